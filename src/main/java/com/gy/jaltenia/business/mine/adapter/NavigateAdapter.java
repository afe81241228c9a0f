/*
 * Lists menu entries identified by string codes, looking up each entry's title, icon glyph and
 * color from MineMenuHelper by its code. The holder binds those three values. For one code it also
 * shows a hint with an arrow, depending on a preference. Taps are reported to a listener together
 * with the code. The only state kept is the listener set through setListener.
 */
package com.gy.jaltenia.business.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.mine.menu.MineMenuHelper;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.List;

public class NavigateAdapter extends StatusAdapter<String> {
    /**
     * Read at click time; when it is null, taps are ignored.
     */
    OnNavigateListener listener;

    public NavigateAdapter(Context context, List<String> dataSource) {
        super(context, dataSource);
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.item_navigate_item, parent);
        return new NavigateViewHolder(view);
    }

    public void setListener(OnNavigateListener listener) {
        this.listener = listener;
    }

    public interface OnNavigateListener {
        /**
         * Receives the menu code of the tapped row, not its position.
         */
        void onItemClick(String code);
    }

    private class NavigateViewHolder extends GenericViewHolder<String> {
        private LinearLayout itemLayout;
        private IconFontView iconText;
        private TextView descText;
        private TextView tipText;
        private IconFontView arrowIcon;
        private ImageView certFreeTag;

        public NavigateViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            iconText = itemView.findViewById(R.id.ifv_icon);
            descText = itemView.findViewById(R.id.tv_item_desc);
            tipText = itemView.findViewById(R.id.tv_item_tip);
            arrowIcon = itemView.findViewById(R.id.ifv_arrow);
            certFreeTag = itemView.findViewById(R.id.iv_cert_free_tag);
        }

        @Override
        public void bind(int position, List<String> data) {
            // The code is the only data each row holds; the title, icon and color shown are all
            // looked up from it.
            final String code = data.get(position);
            String name = MineMenuHelper.getMenuTitle(code);
            String icon = MineMenuHelper.getMenuIcon(code);
            int color = MineMenuHelper.getMenuColor(code);
            descText.setText(name);
            iconText.setText(icon);
            // The color is applied to the icon glyph only; the title keeps its layout color.
            iconText.setTextColor(color);
            // The hint and arrow appear only for MOBILE_ALDEREL while the user has no real-name
            // verification. Both branches set their visibility, so each bind fully decides it.
            if (TextUtils.equals(code, "MOBILE_ALDEREL") && !PrefUtils.isUserRealName(MyApp.getAppContext())) {
                tipText.setText(context.getString(R.string.alderel_apply_before_auth));
                tipText.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.VISIBLE);
            } else {
                tipText.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.GONE);
            }
            if ("QYS_CERT_MANEGE".equals(code)) {
                certFreeTag.setVisibility(View.GONE);
            } else {
                certFreeTag.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, so a reused row reports the code it
            // currently shows.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(code);
                    }
                }
            });
        }
    }
}
