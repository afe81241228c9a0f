/*
 * Builds the rows of a document list for a contract: each row shows the title, a private marker
 * and, in sign mode, sign and time status icons or a check box. getView reuses rows through a
 * holder stored in the view's tag and sets every visibility again on each call, so a reused row
 * keeps nothing from the document it showed before. setStepType picks the name icons, or turns
 * sign mode off when there is no step. setContract and setSignMode only affect rows drawn later. A
 * tap on a row gives the listener the row's position, the total page count of all documents before
 * it, and its title.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.ui.model.DocumentSelectItem;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;

/**
 * 合同文档适配器
 */
public class ContractDocAdapter extends BaseAdapter {
    private ArrayList<DocumentSelectItem> docs;
    private LayoutInflater inflater;
    private boolean signMode = false;
    private boolean selectMode = false;
    private OnDocClickListener listener = null;
    /**
     * Set only by setStepType when it is given a real step type; otherwise this and grayIconRes
     * keep the value 0.
     */
    private int signedIconRes;
    private int grayIconRes;
    private Contract contract;
    private Context context;


    public ContractDocAdapter(Context context, ActStepType type, ArrayList<DocumentSelectItem> docs) {
        this.context = context;
        this.docs = docs;
        inflater = LayoutInflater.from(context);
        setStepType(type);
    }

    public void setSignMode(boolean signMode) {
        this.signMode = signMode;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public void setOnDocClickListener(OnDocClickListener listener) {
        this.listener = listener;
    }

    public void setStepType(ActStepType type) {
        // A null type and ActStepType.NULL both count as no step.
        if (type != null && type != ActStepType.NULL) {
            signedIconRes = R.drawable.icon_name_signed;
            grayIconRes = R.drawable.icon_name_gray;
        } else {
            signMode = false;
        }
    }

    @Override
    public int getCount() {
        return docs.size();
    }

    @Override
    public Object getItem(int location) {
        return location;
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        DocViewHolder docViewHolder;
        if (convertView == null) {
            docViewHolder = new DocViewHolder();
            convertView = inflater.inflate(R.layout.view_contract_doc, null);
            docViewHolder.holderView = (LinearLayout) convertView.findViewById(R.id.holder_doc);
            docViewHolder.statusHolderView = (LinearLayout) convertView.findViewById(R.id.status_holder_doc);
            docViewHolder.titleView = (TextView) convertView.findViewById(R.id.title_doc);
            docViewHolder.acrossPageView = (ImageView) convertView.findViewById(R.id.across_page_doc);
            docViewHolder.signView = (ImageView) convertView.findViewById(R.id.sign_doc);
            docViewHolder.timeView = (ImageView) convertView.findViewById(R.id.time_doc);
            docViewHolder.checkView = (ImageView) convertView.findViewById(R.id.check_doc);
            docViewHolder.titleDotView = (TextView) convertView.findViewById(R.id.title_dot);
            docViewHolder.privateView = (ImageView) convertView.findViewById(R.id.iv_private);
            // Storing the holder in the tag is what lets the else branch skip the findViewById
            // lookups when a row is reused.
            convertView.setTag(docViewHolder);
        } else {
            docViewHolder = (DocViewHolder) convertView.getTag();
        }

        final DocumentSelectItem docItem = docs.get(position);
        docViewHolder.titleView.setText(docItem.getTitle());
        // A checked document gets the btn_normal title color and a visible dot. INVISIBLE rather
        // than GONE keeps the dot's space, so the title does not shift when the check state
        // changes.
        if (docItem.isChecked()) {
            docViewHolder.titleView.setTextColor(parent.getContext().getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            docViewHolder.titleDotView.setVisibility(View.VISIBLE);
        } else {
            docViewHolder.titleView.setTextColor(parent.getContext().getResources().getColor(com.jaltenia.library.R.color.text_second));
            docViewHolder.titleDotView.setVisibility(View.INVISIBLE);
        }
        // The private marker shows only when all of these hold: the authority type is not PUBLIC,
        // the document type is not INVALID, the stored prefs say the user is not active, a
        // contract is set, the user is its sponsor, and its status is REQUIRED.
        if ("PUBLIC".equals(docItem.getAuthorityType()) || "INVALID".equals(docItem.getDocumentType())
                || PrefUtils.isUserActive(MyApp.getAppContext()) || contract == null || !contract.isSponsor()
                || !"REQUIRED".equals(contract.getStatus())) {
            docViewHolder.privateView.setVisibility(View.GONE);
        } else {
            docViewHolder.privateView.setVisibility(View.VISIBLE);
        }
        if (signMode) {
            docViewHolder.signView.setVisibility(View.VISIBLE);
            docViewHolder.timeView.setVisibility(View.VISIBLE);
            // Each operation flag chooses between the signed image and the gray image. The name
            // icon uses the resources chosen in setStepType.
            if (docItem.isSignOperate()) {
                docViewHolder.signView.setImageResource(signedIconRes);
            } else {
                docViewHolder.signView.setImageResource(grayIconRes);
            }
            if (docItem.isTimeOperate()) {
                docViewHolder.timeView.setImageResource(R.drawable.icon_date_signed);
            } else {
                docViewHolder.timeView.setImageResource(R.drawable.icon_date_gray);
            }
            if (docItem.isChecked()) {
                docViewHolder.checkView.setImageResource(R.drawable.check_selected);
                docViewHolder.acrossPageView.setVisibility(View.VISIBLE);
            } else {
                // An unchecked document with 2 to 100 pages gets the check_normal image. One page
                // or fewer, or more than 100, gets check_un.
                if (docItem.getPageNum() > 1 && docItem.getPageNum() <= 100) {
                    docViewHolder.checkView.setImageResource(R.drawable.check_normal);
                } else {
                    docViewHolder.checkView.setImageResource(R.drawable.check_un);
                }
                docViewHolder.acrossPageView.setVisibility(View.GONE);
            }

            // In select mode the check box replaces the sign and time status group; otherwise the
            // status group shows and the check box is hidden.
            if (selectMode) {
                docViewHolder.statusHolderView.setVisibility(View.GONE);
                docViewHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                docViewHolder.statusHolderView.setVisibility(View.VISIBLE);
                docViewHolder.checkView.setVisibility(View.GONE);
            }
        } else {
            docViewHolder.statusHolderView.setVisibility(View.GONE);
            docViewHolder.acrossPageView.setVisibility(View.GONE);
            docViewHolder.signView.setVisibility(View.GONE);
            docViewHolder.timeView.setVisibility(View.GONE);
            docViewHolder.checkView.setVisibility(View.GONE);
        }
        // This reads the visibility set just above. When the status icons show, the title may use
        // the screen width minus 135dp; otherwise it may use the screen width minus 65dp, so the
        // icons keep room beside the title.
        if (docViewHolder.statusHolderView.getVisibility() == View.VISIBLE) {
            docViewHolder.titleView.setMaxWidth(DeviceConstants.SCREEN_WIDTH - DisplayUtil.dp2px(135));
        } else {
            docViewHolder.titleView.setMaxWidth(DeviceConstants.SCREEN_WIDTH - DisplayUtil.dp2px(65));
        }
        docViewHolder.holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page offset is summed when the tap happens, from the page counts of all
                // earlier documents. For example, counts 3, 5 and 2 give page 0 for position 0 and
                // page 8 for position 2.
                int page = 0;
                for (int i = 0; i < position; i++) {
                    page += docs.get(i).getPageNum();
                }
                if (listener != null) {
                    listener.onDocClick(position, page, docItem.getTitle());
                }
            }
        });
        return convertView;
    }

    /**
     * Receives the row position, the number of pages that come before the document, and its title.
     */
    public interface OnDocClickListener {
        public void onDocClick(int position, int page, String title);
    }

    private class DocViewHolder {
        private LinearLayout holderView;
        private LinearLayout statusHolderView;
        private ImageView acrossPageView;
        private TextView titleView;
        private TextView titleDotView;
        private ImageView signView;
        private ImageView timeView;
        private ImageView checkView;
        private ImageView privateView;
    }
}
