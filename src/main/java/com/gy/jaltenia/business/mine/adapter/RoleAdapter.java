/*
 * Lists roles, showing each by its company name with an authorization icon and a check mark on the
 * selected entry. Selection comes from each RoleItem's checked flag, so callers change the items
 * and refresh the list to move the mark. Taps go to the inherited itemClickListener along with the
 * row position.
 */
package com.gy.jaltenia.business.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.model.RoleItem;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.List;

public class RoleAdapter extends StatusAdapter<RoleItem> {
    public RoleAdapter(Context context, List<RoleItem> dataSource) {
        super(context, dataSource);
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateView(R.layout.view_role_item,parent);
        return new RoleViewHolder(itemView);
    }

    class RoleViewHolder extends GenericViewHolder<RoleItem>{
        private TextView nameText;
        private ImageView checkIcon;
        private IconFontView authIcon;
        public RoleViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_role_item);
            checkIcon = itemView.findViewById(R.id.iv_check);
            authIcon = itemView.findViewById(R.id.iv_auth);
        }

        @Override
        public void bind(int position, List<RoleItem> data) {
            RoleItem item = data.get(position);
            // Every item must carry a company, since its name, id and auth flag are read without a
            // null check.
            String role = item.getCompany().getName();
            nameText.setText(role);
            // An empty company id means the role has no company, so no authorization icon is
            // shown. Otherwise the icon is green when the company is authorized and uses the third
            // text color when it is not.
            if (TextUtils.isEmpty(item.getCompany().getId())) {
                authIcon.setVisibility(View.GONE);
            } else {
                authIcon.setVisibility(View.VISIBLE);
                if (item.getCompany().isAuth()) {
                    authIcon.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_green));
                } else {
                    authIcon.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.text_third));
                }
            }

            // Both branches set the check visibility, so a reused row never keeps a stale mark.
            if (item.isChecked()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }

            // The position reported is the one captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
