/*
 * Shows a list of selectable members. Each row has an avatar, a name, a formatted contact and a
 * check mark that mirrors the item's checked flag. The adapter never changes selection itself; a
 * tap only reports the row position to an optional listener. Whoever holds the item list must
 * update the checked flags and notify the adapter before the check marks change.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.ui.model.SelectItem;
import com.gy.jaltenia.ui.view.FrescoView;

import java.util.List;

public class MemberSelectAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<SelectItem> items;
    private MemberItemClickListener listener;
    private boolean checkMode;


    public MemberSelectAdapter(Context context, List<SelectItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The view argument is not passed on; the listener receives only the position, and nothing
     * happens when no listener is set.
     */
    private void notifyItemClicked(int position, View view){
        if(listener != null){
            listener.onItemClick(position);
        }
    }

    public void setCheckMode(boolean checkMode){
        this.checkMode = checkMode;
    }


    public void setOnItemClickListener(MemberItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelectItem selectItem = items.get(position);

        MemberViewHolder viewHolder = (MemberViewHolder) holder;
        // The avatar URL is built from the item's id.
        String avatarUrl = ImageUrlUtils.getAvatarUrl(selectItem.getId());
        viewHolder.avatarView.setImageURIWithMemory(Uri.parse(avatarUrl));
        // Visibility is set in both branches so a recycled row drops a stale check mark.
        if(selectItem.isChecked()){
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.checkIcon.setVisibility(View.GONE);
        }
        // Name and contact are set when non-empty and cleared otherwise, so a recycled row
        // shows no previous text.
        if(!TextUtils.isEmpty(selectItem.getName())) {
            viewHolder.nameText.setText(selectItem.getName());
        } else {
            viewHolder.nameText.setText("");
        }
        if(!TextUtils.isEmpty(selectItem.getContact())) {
            viewHolder.infoText.setText(ResUtils.formatContact(selectItem.getContact()));
        } else {
            viewHolder.infoText.setText("");
        }

        // The lambda captures the position bound here, so after items move the list must be
        // rebound for taps to report current indices.
        viewHolder.rootLayout.setOnClickListener(v -> notifyItemClicked(position, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row's layout params from the
        // layout file.
        View v= LayoutInflater.from(this.context).inflate(R.layout.item_audit_sign, parent, false);
        MemberViewHolder h=new MemberViewHolder(v);
        return h;
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        private FrescoView avatarView;
        private TextView nameText;
        private TextView infoText;
        private ImageView checkIcon;
        private RelativeLayout rootLayout;

        public MemberViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            avatarView = (FrescoView) itemView.findViewById(R.id.icon_member_item);
            nameText=(TextView)itemView.findViewById(R.id.name_member_item);
            infoText=(TextView) itemView.findViewById(R.id.info_member_item);
            checkIcon=(ImageView) itemView.findViewById(R.id.check_member_item);
            rootLayout=(RelativeLayout) itemView.findViewById(R.id.rel_root);

        }
    }

    public interface MemberItemClickListener {
        void onItemClick(int position);
    }
}
