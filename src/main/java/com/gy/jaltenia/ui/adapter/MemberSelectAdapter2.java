/*
 * Lists selectable contacts in a RecyclerView with alphabetical section headers. It also
 * implements SectionIndexer so a side index can jump to the first entry for a letter. Binding
 * picks the image address according to the mode given to the constructor and reloads the image
 * only when that address changes. It then draws the check mark in multi- or single-select style
 * and shows a header where the sort letter changes from the previous row. The section methods and
 * header logic assume items are already ordered by sort letter. Clicks reach the
 * OnMemberClickListener only in single-select mode.
 */
package com.gy.jaltenia.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.ui.model.SelectItem;
import com.gy.jaltenia.ui.view.FrescoView;
import com.jaltenia.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人Adapter.
 */
public class MemberSelectAdapter2 extends RecyclerView.Adapter implements SectionIndexer {

    private LayoutInflater inflater;
    private List<SelectItem> items;
    private boolean multiSelect;
    private OnMemberClickListener listener;
    /**
     * Chooses how onBindViewHolder builds the image address; values without a case of their own
     * fall back to the avatar address.
     */
    private int mode;

    public MemberSelectAdapter2(Activity activity, boolean multiSelect, List<SelectItem> mList, int mode) {
        inflater = LayoutInflater.from(activity);
        this.items = mList;
        this.multiSelect = multiSelect;
        this.mode = mode;
    }

    /**
     * Replaces the list by reference and redraws all rows.
     */
    public void setItems(ArrayList<SelectItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //根据分组的首字母获取其第一次出现的位置
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top and returns the first row whose sort letter begins with the char code
        // sectionIndex; for example, 66 matches "B". The scan stops with -1 at the first row with
        // an empty sort letter, so rows after it are never found.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = items.get(i).getSortLetter();
            if (TextUtils.isEmpty(sortStr)) {
                return -1;
            }
            char firstChar = sortStr.charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character's code as the section, for example 65 for "A". An empty sort
        // letter throws here.
        String sortStr = items.get(position).getSortLetter();
        char firstChar = sortStr.charAt(0);
        return firstChar;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; callers work with the char codes from the two methods
        // above.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //取得对应位置的item
        SelectItem item = items.get(position);
        String iconUrl = "";
        MemberHolder memberHolder = (MemberHolder) holder;
        // 按列表模式取头像地址
        switch (mode) {
            case 2304:
                iconUrl = ImageUrlUtils.getAvatarUrl(item.getId());
                break;
            // Chooses between avatar and logo address by the item's user type.
            case 2305:
                if (TextUtils.equals(items.get(position).getUserType(), "PERSONAL")) {
                    iconUrl = ImageUrlUtils.getAvatarUrl(item.getId());
                } else {
                    iconUrl = ImageUrlUtils.getLogoImageUrl(item.getId());
                }
                break;
            case 2307:
                // This mode hides the icon and colours the first row with the primary colour and
                // all others with the normal text colour. It leaves the address empty.
                memberHolder.iconView.setVisibility(View.GONE);
                if (position == 0) {
                    memberHolder.nameText.setTextColor(MyApp.getAppContext().getResources().getColor(R.color.color_primary));
                } else {
                    memberHolder.nameText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.network.R.color.text_primary));
                }
                iconUrl = "";
                break;
            case 2308:
                // The item id is passed as the source for the seal image address.
                String url = item.getId();
                iconUrl = ImageUrlUtils.getSealImageUrl(MyApp.getAppContext(), url);
                break;
            case 2322:
                iconUrl = ImageUrlUtils.getLogoImageUrl(item.getId());
                break;
            default:
                iconUrl = ImageUrlUtils.getAvatarUrl(item.getId());
                break;
        }

        // The last loaded address is stored on the view under a tag id. Rebinding a row with the
        // same address therefore skips setImageURI and avoids reloading the image; a null tag
        // means nothing has been loaded into this view yet.
        String tag = (String) memberHolder.iconView.getTag(com.cynelin.jaltenia.R.id.tag);
        if (tag == null) {
            memberHolder.iconView.setImageURI(Uri.parse(iconUrl));
            memberHolder.iconView.setTag(com.cynelin.jaltenia.R.id.tag, iconUrl);
        } else if (!tag.equals(iconUrl)) {
            memberHolder.iconView.setImageURI(Uri.parse(iconUrl));
            memberHolder.iconView.setTag(com.cynelin.jaltenia.R.id.tag, iconUrl);
        }
        memberHolder.nameText.setText(item.getName());

        //判断是否是多选
        if (multiSelect) {
            // Multi-select shows the checked icon only for checked items. Single-select always
            // shows the icon, switching between the selected and normal drawables.
            if (item.isChecked()) {
                memberHolder.checkIcon.setVisibility(View.VISIBLE);
                memberHolder.checkIcon.setImageResource(com.cynelin.jaltenia.R.drawable.icon_checked);
            } else {
                memberHolder.checkIcon.setVisibility(View.GONE);
                memberHolder.checkIcon.setImageResource(com.cynelin.jaltenia.R.drawable.icon_checked);
            }
        } else {
            if (item.isChecked()) {
                memberHolder.checkIcon.setVisibility(View.VISIBLE);
                memberHolder.checkIcon.setImageResource(com.cynelin.jaltenia.R.drawable.check_selected);
            } else {
                memberHolder.checkIcon.setVisibility(View.VISIBLE);
                memberHolder.checkIcon.setImageResource(com.cynelin.jaltenia.R.drawable.check_normal);
            }
        }
        // Row 0 always gets a header. A later row gets one only when its letter differs, ignoring
        // case, from the previous row's, so "a" after "A" shares one header.
        String currentStr = item.getSortLetter();
        if (!TextUtils.isEmpty(currentStr)) {
            //根据item的首字母来显示或隐藏view
            if (position == 0) {
                memberHolder.sectionText.setText(currentStr);
                memberHolder.sectionLayout.setVisibility(View.VISIBLE);
            } else {
                //取得上一个item的首字母
                String previousStr = items.get(position - 1).getSortLetter();
                //判断两个字母是否相同，不同则显示
                if (!currentStr.equalsIgnoreCase(previousStr)) {
                    memberHolder.sectionText.setText(currentStr);
                    memberHolder.sectionLayout.setVisibility(View.VISIBLE);
                } else {
                    memberHolder.sectionLayout.setVisibility(View.GONE);
                }
            }
        }
        //点击监听
        memberHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only single-select mode forwards clicks; position is the value captured when
                // this row was last bound.
                if (listener != null && !multiSelect) {
                    listener.onMemberClick(memberHolder, position);
                }
            }
        });

        //设置隐藏内容
        String content = item.getContact();
        // The info line is always shown, with the contact passed through ResUtils.formatContact.
        memberHolder.infoText.setVisibility(View.VISIBLE);
        memberHolder.infoText.setText(ResUtils.formatContact(content));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, so viewType is not consulted.
        View root = inflater.inflate(com.cynelin.jaltenia.R.layout.view_member_select, parent, false);
        MemberHolder holder = new MemberHolder(root);
        return holder;
    }


    /**
     * Public because it is handed to OnMemberClickListener; root is the whole row and carries the
     * click listener.
     */
    public class MemberHolder extends RecyclerView.ViewHolder {

        public final View root;
        private FrescoView iconView;
        private TextView nameText;
        private TextView infoText;
        private ImageView checkIcon;
        private LinearLayout sectionLayout;
        private TextView sectionText;

        public MemberHolder(View itemView) {
            super(itemView);
            root = itemView;
            iconView = (FrescoView) itemView.findViewById(com.cynelin.jaltenia.R.id.icon_member_item);
            nameText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.name_member_item);
            infoText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.info_member_item);
            checkIcon = (ImageView) itemView.findViewById(com.cynelin.jaltenia.R.id.check_member_item);
            sectionLayout = (LinearLayout) itemView.findViewById(com.cynelin.jaltenia.R.id.ll_section);
            sectionText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.tv_section);
        }
    }

    /**
     * 联系人点击事件回调
     */
    public interface OnMemberClickListener {
        void onMemberClick(MemberHolder holder, int position);
    }
}
