/*
 * Lists payment options, each showing an icon resource, a name, a description, and a check box set
 * from the item's checked flag. Taps report only the row position to an optional listener. The
 * check box is refreshed from the item on each bind, so changing the selection means updating the
 * items and notifying the adapter.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.PaymentItem;

import java.util.ArrayList;

public class PaymentAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Reference to the caller's list, read on every count and bind.
     */
    private final ArrayList<PaymentItem> items;
    private PaymentItemClickListener listener;
    /**
     * Created once from the context and reused for every row.
     */
    private LayoutInflater inflater;

    public PaymentAdapter(Context context, ArrayList<PaymentItem> items) {
        inflater=LayoutInflater.from(context);
        this.context=context;
        this.items=items;
    }

    public void setOnItemClickListener(PaymentItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only PaymentViewHolder rows are bound, and onCreateViewHolder creates no other kind.
        if(holder instanceof PaymentViewHolder){
            PaymentViewHolder viewHolder=(PaymentViewHolder)holder;
            PaymentItem item=items.get(position);
            // getImg is used as a drawable resource id.
            viewHolder.iconView.setImageResource(item.getImg());
            viewHolder.nameText.setText(item.getName());
            viewHolder.descText.setText(item.getDesc());
            viewHolder.checkBox.setChecked(item.isChecked());

            // The whole row is the tap target, and its listener is set again on each bind so a
            // recycled row reports its new position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.view_payment, parent, false);
        PaymentViewHolder h = new PaymentViewHolder(v);
        return h;
    }

    private class PaymentViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameText;
        private TextView descText;
        private CheckBox checkBox;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            iconView=(ImageView)itemView.findViewById(R.id.img_payment);
            nameText=(TextView)itemView.findViewById(R.id.name_payment);
            descText=(TextView)itemView.findViewById(R.id.desc_payment);
            checkBox=(CheckBox)itemView.findViewById(R.id.check_payment);
        }
    }


    public interface PaymentItemClickListener {
        void onItemClick(int position);
    }
}
