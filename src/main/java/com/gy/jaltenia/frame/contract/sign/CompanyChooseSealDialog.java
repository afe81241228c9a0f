/*
 * Dialog for picking one company seal from a list and returning it through a SealCallback.
 * setSeals fills the shared seal list and preselects index 0. The view holders draw each seal and
 * move the selection when a row is tapped. Submit hands the selected seal to the callback, as a
 * copy of type across-page when acrossPage is set, and then closes. When the list is empty,
 * onResume shows an empty state instead, whose text and seal-management button depend on whether
 * the current user is the company's legal person or seal admin.
 */
package com.gy.jaltenia.frame.contract.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.contract.sign.callback.SealCallback;
import com.gy.jaltenia.business.mine.sealmanager.CompanySealActivity;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CompanyChooseSealDialog extends BaseDialog {

    private RecyclerView sealList;
    private LinearLayout emptyLayout;
    private TextView emptyInfoText;

    private SealListAdapter sealAdapter;
    /**
     * The adapter uses this list as its backing list, so it is cleared and refilled in place.
     */
    private ArrayList<Seal> seals = new ArrayList<>();
    /**
     * selectedIndex and selectedSeal must refer to the same row. bind re-syncs selectedSeal from
     * selectedIndex whenever that row is drawn.
     */
    private int selectedIndex = 0;
    /**
     * Starts as a new Seal instead of null, so confirmSelection can call getId without a null
     * check.
     */
    private Seal selectedSeal = new Seal();
    private boolean acrossPage;

    private SealCallback chooseCallback;

    /**
     * True for the company's legal person or a company seal admin. Both are read from preferences
     * on every call.
     */
    private boolean canManageSeals() {
        return PrefUtils.isCompanyLegalperson(MyApp.getAppContext())
                || PrefUtils.isCompanySealAdmin(MyApp.getAppContext());
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onSubmitClicked(View view) {
        confirmSelection();
    }

    /**
     * Opens the seal management screen with the company id and the admin flag, then closes this
     * dialog.
     */
    private void onManageClicked(View view) {
        Intent intent = new Intent(getActivity(), CompanySealActivity.class);
        intent.putExtra("INTENT_EXTRA_COMPANY_ID", PrefUtils.getCompanyId(MyApp.getAppContext()));
        intent.putExtra("INTENT_EXTRA_IS_ADMIN", canManageSeals());
        getActivity().startActivity(intent);
        dismiss();
    }

    /**
     * Nothing is sent when there is no callback or the selected seal's id is empty, but the dialog
     * closes either way. For an across-page choice a clone is retyped, so the seal held in the
     * list keeps its own type.
     */
    private void confirmSelection() {
        if (null != chooseCallback && !TextUtils.isEmpty(selectedSeal.getId())) {
            if (acrossPage) {
                Seal seal = selectedSeal.clone();
                seal.setType(SealType.ACROSS_PAGE);
                chooseCallback.onSealClick(seal);
            } else {
                chooseCallback.onSealClick(selectedSeal);
            }
        }
        dismiss();
    }

    /**
     * A null or empty list keeps the earlier seals and selection but still records acrossPage. The
     * adapter is refreshed only once initData has created it. Before that, onResume decides
     * between the list and the empty state.
     */
    public void setSeals(ArrayList<Seal> seals, boolean acrossPage) {
        this.acrossPage = acrossPage;
        if (null != seals && 0 < seals.size()) {
            this.seals.clear();
            this.seals.addAll(seals);
            selectedIndex = 0;
            selectedSeal = this.seals.get(0);
        }
        if (sealAdapter != null) {
            sealAdapter.notifyDataSetChanged();
            if (!this.seals.isEmpty()) {
                showSealList();
            }
        }
    }

    public void setChooseCallback(SealCallback chooseCallback) {
        this.chooseCallback = chooseCallback;
    }


    @Override
    protected void initView() {
        sealList = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        emptyLayout = (LinearLayout) contentView.findViewById(R.id.company_none_seal);
        emptyInfoText = (TextView) contentView.findViewById(R.id.tv_seal_null_info);
    }

    @Override
    protected void initData() {
        sealList.setLayoutManager(new LinearLayoutManager(getContext()));
        sealAdapter = new SealListAdapter(getContext(), seals);
        sealList.setAdapter(sealAdapter);
    }

    @Override
    protected void initEvents() {
        contentView.findViewById(R.id.tv_cancle).setOnClickListener(this::onCancelClicked);
        contentView.findViewById(R.id.tv_submit).setOnClickListener(this::onSubmitClicked);
        contentView.findViewById(R.id.btn_seal_manager).setOnClickListener(this::onManageClicked);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_companyseal;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so seals supplied before the dialog is shown decide which state
        // appears.
        if (!seals.isEmpty()) {
            showSealList();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            sealList.setVisibility(View.GONE);
            boolean canManage = canManageSeals();
            emptyInfoText.setText(canManage ? R.string.signature_company_null_info_admin
                    : R.string.signature_company_null_info);
            // Submit is made INVISIBLE rather than GONE, so it still takes up its space in the
            // button row.
            contentView.findViewById(R.id.tv_submit).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.btn_seal_manager).setVisibility(
                    canManage ? View.VISIBLE : View.GONE);
        }
    }

    private void showSealList() {
        emptyLayout.setVisibility(View.GONE);
        sealList.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
    }

    private class SealListAdapter extends StatusAdapter<Seal> {

        public SealListAdapter(Context context, List<Seal> list) {
            super(context, list);
        }

        @Override
        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SealViewHolder(inflateView(R.layout.item_company_seal_action, parent));
        }
    }

    private class SealViewHolder extends GenericViewHolder<Seal> {

        private View itemView;
        private FrescoView sealImage;
        private TextView nameText;
        private LinearLayout propertyHolder;
        private TextView typeText;
        private TextView sizeText;
        private ImageView checkIcon;

        public SealViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            sealImage = (FrescoView) itemView.findViewById(R.id.fv_seal);
            nameText = (TextView) itemView.findViewById(R.id.tv_seal_name);
            propertyHolder = (LinearLayout) itemView.findViewById(R.id.ll_seal_property_holder);
            typeText = (TextView) itemView.findViewById(R.id.tv_seal_type);
            sizeText = (TextView) itemView.findViewById(R.id.tv_seal_size);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
        }

        /**
         * A null entry returns early, which leaves the recycled row's earlier text, image and
         * click handler in place.
         */
        @Override
        public void bind(final int position, List<Seal> list) {
            final Seal seal = list.get(position);
            if (seal == null) {
                return;
            }
            nameText.setText(seal.getSealName());
            sealImage.setImageURIWithMemory(Uri.parse(ImageUrlUtils.getSealImageUrl(context, seal.getId())));
            // The size label shows only when the seal has a spec with a non-empty label, and its
            // text is set only in that case.
            sizeText.setVisibility(seal.getSpec() != null && !TextUtils.isEmpty(seal.getSpec().getLabel()) ?
                    View.VISIBLE : View.GONE);
            if (sizeText.getVisibility() == View.VISIBLE) {
                sizeText.setText(seal.getSpec().getLabel());
            }
            // Drawing the selected row also writes selectedSeal. For example, after setSeals picks
            // index 0, the first bind of row 0 confirms that seal.
            if (selectedIndex == position) {
                checkIcon.setVisibility(View.VISIBLE);
                selectedSeal = list.get(position);
            }else{
                checkIcon.setVisibility(View.GONE);
            }
            itemView.setOnClickListener((view) -> {onItemClicked(position, seal,view);});
        }

        /**
         * Stores the tapped row and redraws the whole list, so only the tapped row shows the check
         * icon.
         */
        private void onItemClicked(int position, Seal seal, View view) {
            selectedIndex = position;
            selectedSeal = seal;
            sealAdapter.notifyDataSetChanged();
        }

    }


}
