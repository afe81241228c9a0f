/*
 * Dialog that lists the exception records of a physical seal under a title that counts them. Each
 * row shows the exception type, the time, the handler, the handling time and the reason. Callers
 * build it with newInstance, then chain setRecords and, optionally, setConfig before it shows.
 * initView writes the record count into the title only once, so records set later do not update
 * it. The bottom bar only dismisses the dialog. createWindowConfig offers a centered, animated
 * window as wide as the screen minus a margin on each side.
 */
package com.gy.jaltenia.frame.physical;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.ExpRecordsBean;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PhySealExceptionDetailDialog extends BaseDialog{

    /**
     * Refilled in place by setRecords rather than replaced, and handed to RecordAdapter in
     * initView.
     */
    private List<ExpRecordsBean> records = new ArrayList<>();
    private DialogConfig config;
    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    private TextView titleView;
    private LinearLayout bottomLayout;
    private TextView bottomText;
    private RelativeLayout contentLayout;

    public static PhySealExceptionDetailDialog newInstance(){
        return new PhySealExceptionDetailDialog();
    }


    public PhySealExceptionDetailDialog setRecords(List<ExpRecordsBean> list) {
        // A null or empty list is ignored and the earlier records stay; a non-empty list replaces
        // all of them.
        if(list!=null&&list.size()>0){
            this.records.clear();
            records.addAll(list);
        }
        return this;
    }

    /**
     * Optional. When null, getWindowConfig falls back to DialogConfig.createDefault().
     */
    public PhySealExceptionDetailDialog setConfig(DialogConfig config){
        this.config = config;
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // bottomLayout is found in initView, so this listener can only be attached once initView
        // has run.
        bottomLayout.setOnClickListener(v -> onBottomClicked(v));
    }

    @Override
    protected void initView() {
        super.initView();
        contentLayout = contentView.findViewById(R.id.ll_exp_content);
        titleView = contentView.findViewById(R.id.tv_title);
        recyclerView = contentView.findViewById(R.id.recycleview);
        bottomLayout = contentView.findViewById(R.id.ll_bottom);
        bottomText = contentView.findViewById(R.id.tv_bottom);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecordAdapter(getContext(),records);
        recyclerView.setAdapter(adapter);
        // Example: with three records the title reads 异常3次; with none it reads 异常0次.
        titleView.setText("异常"+records.size()+"次");
    }

    private void onBottomClicked(View v) {
        dismiss();
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return config==null?DialogConfig.createDefault():config;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_view_seal_exp_detail;
    }

    private class RecordAdapter extends StatusAdapter<ExpRecordsBean>{
        public RecordAdapter(Context context, List<ExpRecordsBean> items) {
            super(context, items);
        }

        @Override

        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflateView(R.layout.dialog_view_seal_exp_detail_item,parent);
            return new RecordViewHolder(itemView);
        }
    }

    private class RecordViewHolder extends GenericViewHolder<ExpRecordsBean>{

        private TextView typeView;
        private TextView timeView;
        private TextView dealNameView;
        private TextView dealTimeView;
        private TextView dealReasonView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.tv_exp_type);
            timeView = itemView.findViewById(R.id.tv_time);
            dealNameView = itemView.findViewById(R.id.tv_deal_name);
            dealTimeView = itemView.findViewById(R.id.tv_deal_time);
            dealReasonView = itemView.findViewById(R.id.tv_deal_reason);
        }

        @Override
        public void bind(int position, List<ExpRecordsBean> items) {
            ExpRecordsBean recordsBean = items.get(position);
            // A null entry returns early, so the recycled row keeps whatever it was last bound
            // with.
            if(recordsBean==null){
                return;
            }
            // Only LONG_PRESS and OUT_OF_AREA map to string resources; any other status, null
            // included, shows the fixed unknown-reason text.
            if(TextUtils.equals(recordsBean.getStatus(),"LONG_PRESS")){
                typeView.setText(context.getString(R.string.phy_seal_detail_use_long_press));
            }else if(TextUtils.equals(recordsBean.getStatus(),"OUT_OF_AREA")){
                typeView.setText(context.getString(R.string.phy_seal_detail_use_out_of_area));
            }else{
                typeView.setText("未知原因");
            }
            timeView.setText(recordsBean.getCreateTime());
            dealNameView.setText(recordsBean.getOperatorName());
            dealTimeView.setText(recordsBean.getOperateTime());
            dealReasonView.setText(recordsBean.getReason());
        }
    }

    /**
     * Example: radius 16 subtracts dp2px(32) from DeviceConstants.SCREEN_WIDTH, trimming 16dp per
     * side. The height wraps the content, and the window is centered with the dialogWindowAnim
     * style.
     */
    public static DialogConfig createWindowConfig(int radius){
        return new DialogConfig.DialogConfigBuilder()
                .setSize(DeviceConstants.SCREEN_WIDTH - DisplayUtil.dp2px(radius*2), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.dialogWindowAnim)
                .setGravity(Gravity.CENTER).build();

    }
}
