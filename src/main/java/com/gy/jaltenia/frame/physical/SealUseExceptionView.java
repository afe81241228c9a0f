/*
 * An embeddable list of seal-use exception records, each row showing the user, a reason derived
 * from the status, the time and an optional deal button. The constructor inflates the layout and
 * builds the adapter, so setData can be called right after construction. setData copies the
 * records into the adapter and stores canOperate, which each bind reads to show or hide the deal
 * button. Tapping that button passes the record's id to the registered OnDealClickListener.
 */
package com.gy.jaltenia.frame.physical;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.ExpRecordsBean;
import com.gy.jaltenia.frame.contract.bean.SealExceptionListBean;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;

import java.util.List;

public class SealUseExceptionView extends FrameLayout {
    private RecyclerView recyclerView;
    private ExceptionAdapter adapter;
    private Context context;
    /**
     * Read at bind time, not at creation; setData updates it before notifyDataSetChanged, so every
     * rebound row picks up the new value.
     */
    private  boolean canOperate = false;
    private  OnDealClickListener dealListener;

    public SealUseExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SealUseExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initRecycler();
    }

    private void initRecycler(){
        // Passing this as the parent makes the inflated layout a child of this FrameLayout.
        View contentView = inflate(context, R.layout.view_seal_use_exception,this);
        recyclerView = contentView.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts without records; rows appear only after setData.
        adapter = new ExceptionAdapter(context,null);
        recyclerView.setAdapter(adapter);
    }

    public void setData(SealExceptionListBean listBean){
        canOperate = listBean.isCanOperate();
        if(adapter!=null){
            // Clears and then refills, so each call replaces the previous records instead of
            // appending to them.
            adapter.getItems().clear();
            adapter.getItems().addAll(listBean.getRecords());
            adapter.notifyDataSetChanged();
        }
    }

    private class ExceptionAdapter extends StatusAdapter<ExpRecordsBean>{

        public ExceptionAdapter(Context context, List<ExpRecordsBean> items) {
            super(context, items);
        }

        @Override

        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflateView(R.layout.view_seal_use_exception_item,parent);
            return new ExceptionViewHolder(itemView);
        }

        private class ExceptionViewHolder extends GenericViewHolder<ExpRecordsBean>{

            private TextView nameView;
            private TextView reasonView;
            private TextView timeView;
            private TextView dealView;

            public ExceptionViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                reasonView = itemView.findViewById(R.id.tv_exp_reason);
                timeView = itemView.findViewById(R.id.tv_exp_time);
                dealView = itemView.findViewById(R.id.tv_deal);
            }

            @Override
            public void bind(int position, List<ExpRecordsBean> items) {
                ExpRecordsBean bean = items.get(position);
                if(bean ==  null){
                    return;
                }
                nameView.setText(bean.getUserName());
                // LONG_PRESS and OUT_OF_AREA get their own reason strings; any other status, null
                // included, falls back to the unknown-reason resource.
                if(TextUtils.equals(bean.getStatus(),"LONG_PRESS")){
                    reasonView.setText(context.getString(R.string.phy_seal_detail_use_long_press));
                }else if(TextUtils.equals(bean.getStatus(),"OUT_OF_AREA")){
                    reasonView.setText(context.getString(R.string.phy_seal_detail_use_out_of_area));
                }
                else{
                    reasonView.setText(context.getString(R.string.phy_seal_exp_reason_unknown));
                }
                timeView.setText(bean.getCreateTime());
                dealView.setVisibility(canOperate?VISIBLE:GONE);
                // A new listener is set on every bind, so a recycled row reports the id of the
                // record it now shows rather than the one it showed before.
                dealView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at click time, so one registered after binding
                        // still receives the click.
                        if(dealListener!=null){
                            dealListener.onDealClick(bean.getId());
                        }
                    }
                });
            }
        }
    }

    public void setonDealClickListener(OnDealClickListener listener){
        this.dealListener = listener;
    }

    public interface OnDealClickListener{
        void onDealClick(String expId);
    }
}
