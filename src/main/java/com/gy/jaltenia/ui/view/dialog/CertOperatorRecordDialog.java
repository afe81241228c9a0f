/*
 * Shows a certificate's operation records in a pull-to-refresh list, fetched from
 * CertService.getSignLogs ten at a time for the value passed to newInstance. initView must find
 * the views before initData creates the adapter, wires the listeners and calls reloadRecords.
 * reloadRecords resets paging and starts loadRecords, and the adapter's load-more and reload
 * callbacks also call loadRecords. Each response appends to the shared records list and sets the
 * adapter's footer status from the server's page numbers. The apply type only changes the label
 * shown for seal-change records.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.CertRecordResult;
import com.gy.jaltenia.dal.jsonbean.CertOperatorEnum;
import com.gy.jaltenia.api.cert.CertService;
import com.gy.jaltenia.ui.adapter.PullToLoadAdapter;
import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.jaltenia.library.base.BasePage;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书操作记录
 */
public class CertOperatorRecordDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Value passed to getSignLogs to pick whose records are fetched; read from the arguments in
     * initData.
     */
    private String extraValue;//extra_value

    public static CertOperatorRecordDialog newInstance(String value, CertApplyType type){
        CertOperatorRecordDialog frag=new CertOperatorRecordDialog();
        Bundle args=new Bundle();
        // Stored with putSerializable, but because the object is a String, initData can read it
        // back with getString.
        args.putSerializable("INTENT_EXTRA",value);
        args.putSerializable("INTENT_EXTRA_TYPE",type);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_cert_operator_record;
    }

    private CertApplyType applyType;
    /**
     * Page number sent with the next request; set to 1 by reloadRecords and advanced in onNext
     * while more pages remain.
     */
    private int pageNo;
    private int totalPages;
    /**
     * Backing list for the adapter, shared by loadRecords (appends), reloadRecords (clears) and
     * onBindContentViewHolder (reads by position).
     */
    private List<CertRecordResult> records=new ArrayList<>();
    private RecordAdapter adapter;

    /**
     * 加载证书操作记录
     */
    private void loadRecords() {
        // Asks for page pageNo with a page size of 10, so the threshold of 10 in onNext matches
        // one page's worth of rows.
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).getSignLogs(extraValue, pageNo, 10), new RxObservableListener<BaseResponse<List<CertRecordResult>>>(null) {
            @Override
            public void onNext(BaseResponse<List<CertRecordResult>> response) {
                // Stops the refresh spinner whether the response succeeds or fails.
                refreshLayout.setRefreshing(false);
                BasePage page = response.page;
                // A response counts as success only with code 0 and a page object; code 0 without
                // a page goes to the error branch.
                if (response.code == 0 && page != null) {
                    List<CertRecordResult> result = response.result;
                    // pageNo is taken from the server rather than kept locally, so the next
                    // request continues from whatever page the server reports.
                    pageNo = page.getPageNo();
                    totalPages = page.getTotalPages();
                    if (result != null && !result.isEmpty()) {
                        records.addAll(result);
                    }
                    // Last page reached, or no pages at all. COMPLETE is shown only when the
                    // adapter reports more than 10 items; a short list gets NONE instead.
                    if (totalPages == 0 || pageNo >= totalPages) {
                        if (adapter.getItemCount() > 10) {
                            adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.COMPLETE);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.NONE);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // More pages remain, so pageNo moves on: page 1 of 3 makes the next
                        // load-more ask for page 2, while page 3 of 3 would have taken the branch
                        // above.
                        pageNo = pageNo + 1;
                        adapter.setLoading(false);
                        adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.show(response.message);
                    adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.ERROR);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                refreshLayout.setRefreshing(false);
                ToastUtils.show(e.getMessage());
                adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.ERROR);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * reset and reload records
     */
    public void reloadRecords() {
        // Paging starts over at page 1 and old rows are cleared before the request, so a refresh
        // replaces the list instead of appending to it.
        pageNo = 1;
        records.clear();
        adapter.setLoading(false);
        adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.NONE);
        adapter.notifyDataSetChanged();
        // Shows the spinner for the first page; onNext and onNetError turn it off again.
        refreshLayout.setRefreshing(true);
        loadRecords();
    }

    @Override
    protected void initData() {
        super.initData();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecordAdapter();
        adapter.bindRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        if (getArguments() != null) {
            extraValue = getArguments().getString("INTENT_EXTRA");
            applyType = (CertApplyType) getArguments().getSerializable("INTENT_EXTRA_TYPE");
        }

        // A tap on the root layout closes the dialog.
        rootLayout.setOnClickListener(view->onCloseClick(view));

        refreshLayout.setOnRefreshListener(()-> onRefreshRequested());
        adapter.setOnLoadListener(new PullToLoadAdapter.LoadListener() {
            @Override
            public void onLoadMore() {
                loadRecords();
            }

            // Called when the user retries from the ERROR footer: shows LOADING again and repeats
            // the same page, since pageNo was not advanced on failure.
            @Override
            public void onReload() {
                adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
                adapter.notifyDataSetChanged();
                loadRecords();
            }
        });

        // Starts the first load as soon as the listeners are in place.
        reloadRecords();

    }

    private void onRefreshRequested() {
        this.reloadRecords();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    class RecordAdapter extends PullToLoadAdapter {

        class RecordViewHolder extends RecyclerView.ViewHolder{

            private TextView operatorName;
            private IconFontView signTime;

            public RecordViewHolder(View itemView) {
                super(itemView);
                this.operatorName= itemView.findViewById(R.id.tv_operator_name);
                this.signTime=itemView.findViewById(R.id.ifv_time);
            }
        }

        @Override
        protected int getContentItemViewType(int position) {
            // Every position gets its own view type. A holder is therefore only reused for the
            // same position. onCreateContentViewHolder ignores the type.
            return position;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cert_record,parent,false));
        }

        @Override
        protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecordViewHolder viewHolder=(RecordViewHolder)holder;
            // Positions map straight onto records; getContentItemCount reports records.size().
            CertRecordResult record=records.get(position);

            viewHolder.signTime.setText(record.getSignDate());
            String operate = record.getOperate();
            // operate is matched against the enum constant names; the displayed label comes from
            // the constant's value.
            if(CertOperatorEnum.APPLYCERT.name().equals(operate)){
                viewHolder.operatorName.setText(CertOperatorEnum.APPLYCERT.getValue());
            }else if(CertOperatorEnum.CHANGESEAL.name().equals(operate)){
                // For personal certificates a seal change is shown with a string resource label
                // instead of the enum's value.
                viewHolder.operatorName.setText(applyType== CertApplyType.PERSONAL?CertOperatorRecordDialog.this.getContext().getString(R.string.qys_cert_redraw_record):CertOperatorEnum.CHANGESEAL.getValue());
            }else if(CertOperatorEnum.SIGN.name().equals(operate)){
                // The SIGN value is a format string that receives the signed file's name.
                viewHolder.operatorName.setText(String.format(CertOperatorEnum.SIGN.getValue(),record.getFileName()));
            }else{
                // An unknown or null operation shows an empty label, which also clears any text
                // left in the holder.
                viewHolder.operatorName.setText("");
            }
            // Tapping the name shows the full text in a toast only when its last line is
            // ellipsized; any exception here, such as from a layout that is not yet measured, is
            // ignored.
            viewHolder.operatorName.setOnClickListener(view->{
                try{
                    Layout layout = viewHolder.operatorName.getLayout();
                    int ellipsisCount = layout.getEllipsisCount(viewHolder.operatorName.getLineCount() - 1);
                    if (ellipsisCount > 0) {
                        ToastUtils.show(viewHolder.operatorName.getText().toString());
                    }
                }catch (Exception e){
                }
            });
        }

        @Override
        protected int getContentItemCount() {
            return records.size();
        }

    }

    @Override
    protected void initView() {
        super.initView();
        this.recyclerView=contentView.findViewById(R.id.recyclerview);
        this.rootLayout=contentView.findViewById(R.id.rel_root);
        this.refreshLayout=contentView.findViewById(R.id.refresh_holder);
    }
}
