/*
 * Renders the approval and usage timeline of one SealRequest, one row per Task. Every bind first
 * resets the recycled row to its defaults: the dot holder is visible and every type-specific
 * section is hidden. It then sets the status icon from the task's complete and active flags and
 * fills in the body for the task type: a creation line, audit result or pending-auditor text, or
 * an operator view for seal use. Connector lines are hidden at the ends of the list, and the
 * bottom line's height is recalculated shortly after layout. Taps on usage records go to the
 * OperatorRecordsListener, while taps on usage images open PhysealUsingDetailActivity directly.
 */
package com.gy.jaltenia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.physical.PhysealUsingDetailActivity;
import com.gy.jaltenia.dal.jsonbean.ExpRecordsBean;
import com.gy.jaltenia.dal.jsonbean.Operator;
import com.gy.jaltenia.dal.jsonbean.SealAuth;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.dal.jsonbean.SealTaskData;
import com.gy.jaltenia.dal.jsonbean.SealUsageImage;
import com.gy.jaltenia.dal.jsonbean.Task;
import com.gy.jaltenia.ui.view.SealOpearatorItemView;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SealTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Nothing shown changes this value, so the top line is hidden for position 0 in every case.
     */
    private int pageIndex = 1;
    private Context context;
    private SealRequest request;
    private OperatorRecordsListener listener;
    private ArrayList<Task> tasks;
    /**
     * Seal names longer than this are cut to maxNameLength - 3 characters plus "...". A
     * 12-character name becomes 7 characters followed by "...".
     */
    private int maxNameLength = 10;

    public SealTaskAdapter(Context context, SealRequest request) {
        this.context = context;
        // The task list is taken from the request once, so the adapter shows the request's list as
        // it stands at construction.
        tasks = request.getTasks();
        this.request = request;
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    public void setListener(OperatorRecordsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TaskViewHolder viewHolder = (TaskViewHolder) holder;
        Task task = tasks.get(position);
        // Resetting to WRAP_CONTENT before setting the text lets the recycled row measure the new
        // name. Without it, the fixed height pinned by the earlier bind would still apply.
        viewHolder.subtitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        viewHolder.subtitle.setText(task.getName());
        // Runs after layout and pins the height to the measured value.
        viewHolder.subtitle.post(() -> {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHolder.subtitle.getMeasuredHeight());
            viewHolder.subtitle.setLayoutParams(params);
        });
        viewHolder.time.setText(task.getCompleteTime());
        // Completed tasks get the complete icon by default. File or seal audits whose first task
        // data has a false result switch to the reject icon instead.
        if (task.isComplete()) {
            viewHolder.statusIcon.setImageResource(R.drawable.icon_seal_stasu_complete);
            //判断是否在文件审批或者印章审批中被拒绝
            if (("FILE_AUDIT".equals(task.getTaskType()) || "SEAL_AUDIT".equals(task.getTaskType()))
                    && task.getTaskDatas() != null) {
                if ((task.getTaskDatas().size() > 0)) {
                    if (!task.getTaskDatas().get(0).getDataEntity().isResult()) {//审批被拒绝或者用印被撤回
                        viewHolder.statusIcon.setImageResource(R.drawable.icon_seal_status_reject);
                    }
                }
            }

        } else {
            // Unfinished tasks show the in-progress icon while active and the waiting icon
            // otherwise.
            if (task.isActive()) {
                viewHolder.statusIcon.setImageResource(R.drawable.icon_seal_status_ing);
            } else {
                viewHolder.statusIcon.setImageResource(R.drawable.icon_seal_status_wait);
            }
        }
        if ((position == getItemCount() - 1)) {
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        }
        if (position == 0 && pageIndex == 1) {
            viewHolder.topLine.setVisibility(View.INVISIBLE);
        }
        //默认展示dot,item布局，不需要的item时隐藏
        viewHolder.dotHolder.setVisibility(View.VISIBLE);
        // Rows are recycled, so every section the switch may reveal is hidden here first. Each
        // case below turns on only what its type needs.
        viewHolder.apartmentHolder.setVisibility(View.GONE);
        viewHolder.sealUseHolder.setVisibility(View.GONE);
        viewHolder.startTime.setVisibility(View.GONE);
        viewHolder.useRoot.setVisibility(View.GONE);
        viewHolder.operatorView.setVisibility(View.GONE);

        // A missing type is written back into the task as SEAL_CREATE, so the switch never
        // receives null.
        if (task.getTaskType() == null) {
            task.setTaskType("SEAL_CREATE");
        }
        switch (task.getTaskType()) {
            //创建
            case "SEAL_CREATE":
                viewHolder.startTime.setVisibility(View.VISIBLE);
                viewHolder.startTime.setText(String.format(context.getString(R.string.item_phy_seal_apply), request.getCreatorName(), request.getApplyerName()));
                // Creation rows always show the complete icon, overriding any icon chosen above.
                viewHolder.statusIcon.setImageResource(R.drawable.icon_seal_stasu_complete);
                break;
            //文件审批结果
            //印章审批
            case "FILE_AUDIT":
            case "SEAL_AUDIT":
                viewHolder.apartmentHolder.setVisibility(View.VISIBLE);
                // Reset to WRAP_CONTENT for the same reason as the subtitle: so the new text is
                // measured before the height is pinned at the end of this case.
                viewHolder.auditApartment.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                if (task.isComplete()) {
                    // This break leaves the whole switch, so the height-pinning post at the end of
                    // this case does not run for such rows.
                    if (task.getTaskDatas() == null || task.getTaskDatas().isEmpty()) {
                        break;
                    }

                    SealTaskData.Data dataEntity = task.getTaskDatas().get(0).getDataEntity();
                    // The first task data holds the audit decision.
                    String taskString = dataEntity.isResult() ? context.getString(R.string.phy_seal_audit_approve) :
                            context.getString(R.string.phy_seal_audit_reject);
                    //针对撤回的判断
                    if (!dataEntity.isResult() && request.getStatus() != null) {
                        // A rejected result on a request whose status key is RECALLED is worded as
                        // a recall rather than a rejection.
                        if ("RECALLED".equals(request.getStatus().getKey())) {
                            taskString = context.getString(R.string.status_seal_usage_recalled);
                        }
                    }
                    String comment = "";
                    if (!TextUtils.isEmpty(dataEntity.getComment())) {
                        comment = dataEntity.getComment();
                    } else {
                        // An empty or null comment is shown as the "none" string.
                        comment = context.getString(R.string.common_none);
                    }
                    // Seal audits with an assigned seal name get the longer assignment sentence.
                    // All other audits, and seal audits without a name, fall through to the plain
                    // auditor, result and comment line.
                    if ("SEAL_AUDIT".equals(task.getTaskType()) && !TextUtils.isEmpty(request.getAuthSealName())) {
                        //印章审批结果
                        String sealName = request.getAuthSealName();
                        //名称过长时截断
                        if (sealName.length() > maxNameLength) {
                            sealName = sealName.substring(0, maxNameLength - 3) + "...";
                        }
                        String describ = String.format(context.getString(R.string.item_phy_seal_audit_assignseal)
                                , dataEntity.getAuditorName());
                        String deviceName = context.getString(R.string.intelligent_usage_seal_without_device);
                        // Without a device, the text uses the "no device" string.
                        if (request.getDevice() != null) {
                            deviceName = request.getDevice().getName();
                        }
                        String content = String.format(context.getString(R.string.item_phy_seal_audit_assignseal1), describ, sealName, String.valueOf(request.getCount()), deviceName, comment);
                        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                        // The orange span runs from describ.length() to describ.length() +
                        // sealName.length(). It only covers the seal name if the format string
                        // puts the name directly after describ. With an 8-character describ and a
                        // 10-character name, it spans indices 8 to 18.
                        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.jaltenia.library.R.color.text_orange)), describ.length(), describ.length() + sealName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.auditApartment.setText(ssb);
                    } else {
                        viewHolder.auditApartment.setText(String.format(context.getString(R.string.item_phy_seal_audit_audit), dataEntity.getAuditorName(), taskString, comment));
                    }
                } else {
                    // For a pending audit, operator names are joined with "、" and the trailing
                    // separator is dropped: A and B give "A、B、", then "A、B". No operators gives an
                    // empty string.
                    StringBuilder sb = new StringBuilder();
                    if (task.getOperators() != null && !task.getOperators().isEmpty()) {
                        for (Operator operator : task.getOperators()) {
                            sb.append(operator.getOperatorName()).append("、");
                        }
                    }
                    viewHolder.auditApartment.setText(String.format(context.getString(R.string.intelligent_stream_audit), sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : ""));
                }

                // After layout, pins the text's height to its measured value, pairing with the
                // WRAP_CONTENT reset at the start of this case.
                viewHolder.auditApartment.post(() -> {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHolder.auditApartment.getMeasuredHeight());
                    viewHolder.auditApartment.setLayoutParams(params);
                });
                break;
            //印章使用
            case "USE_SEAL":
                //隐藏默认的dotHolder,显示印章操作holder
                viewHolder.dotHolder.setVisibility(View.GONE);
                viewHolder.operatorView.setVisibility(View.VISIBLE);
                // Seal-use rows hide the dot holder and let the operator view render the task
                // together with its request.
                viewHolder.operatorView.bind(task, request);
                //设置用印记录和详情监听
                viewHolder.operatorView.setOnOperatorClickListener(new SealOpearatorItemView.OnOperatorClickListener() {
                    @Override
                    public void onExpRecordsClick(List<ExpRecordsBean> expRecords) {
                        //展示用印记录
                        if (listener != null) listener.onRecordsSelected(expRecords);
                    }

                    @Override
                    public void onUsageImagesClick(List<SealUsageImage> images) {
                        //根据图片跳转到详情
                        ArrayList<SealAuth> authUser = request.getSealLogs();
                        // Seal logs from the request are copied into a new list that is sent with
                        // the intent. A null or empty log list sends an empty list.
                        ArrayList sealUsers = new ArrayList<>();
                        if (authUser != null && !authUser.isEmpty()) {
                            for (SealAuth user : authUser) {
                                sealUsers.add(user);
                            }
                        }
                        Intent intent = new Intent(SealTaskAdapter.this.context, PhysealUsingDetailActivity.class);
                        if (!(context instanceof Activity)) {
                            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
                            // Context that is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        }
                        // The images go under "INTENT_EXTRA" and the seal users under
                        // "INTENT_SEAL_USER"; the detail screen reads these keys.
                        intent.putExtra("INTENT_EXTRA", (ArrayList) images);
                        intent.putExtra("INTENT_SEAL_USER", sealUsers);
                        context.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }

        // Delayed by 100 ms so the row's content has been set. Both views are measured with
        // MeasureSpec 0, which is UNSPECIFIED, then the bottom line is resized to 1 dp wide and as
        // tall as the holder minus the icon minus 3 dp. Example: a 200 px holder, a 48 px icon,
        // and 3 dp equal to 9 px give 143 px.
        viewHolder.rootView.postDelayed(() -> {
            viewHolder.operatorHolder.measure(0, 0);
            int oHeight = viewHolder.operatorHolder.getMeasuredHeight();
            viewHolder.statusIcon.measure(0, 0);
            int tvHeight = viewHolder.statusIcon.getMeasuredHeight();
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DisplayUtil.dp2px(1.0F), oHeight - tvHeight - DisplayUtil.dp2px(3.0F));
            viewHolder.bottomLine.setLayoutParams(param);
        }, 100);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_seal_apply_stream_view, parent, false);
        return new TaskViewHolder(view);
    }

    /**
     * Caches the row's views once per inflation so that binds only change their content and
     * visibility.
     */
    private class TaskViewHolder extends RecyclerView.ViewHolder {
        private TextView subtitle;
        private TextView time;
        private TextView startTime;
        private ImageView statusIcon;
        private View topLine;
        private View bottomLine;
        private FrameLayout dotHolder;//显示提交审批，已同意相关信息
        private RelativeLayout apartmentHolder;//用于显示部门名称
        private RelativeLayout sealUseHolder;//用于显示用印相关内容
        private TextView auditApartment;//审批部门
        private TextView auditSealUse;//审批印章
        private View rootView;
        private SealOpearatorItemView operatorView;//印章相关操作，审批和用印
        private LinearLayout useRoot;
        private LinearLayout operatorHolder;

        public TaskViewHolder(View itemView) {
            super(itemView);
            // The item view itself is the root, and is used to schedule the delayed line resize.
            rootView = itemView;
            subtitle = (TextView) itemView.findViewById(R.id.item_tv_subtitle);
            time = (TextView) itemView.findViewById(R.id.item_tv_time);
            startTime = (TextView) itemView.findViewById(R.id.item_tv_start);
            dotHolder = (FrameLayout) itemView.findViewById(R.id.fl_single_dot_holder);
            apartmentHolder = (RelativeLayout) itemView.findViewById(R.id.item_rel_audit_apartment_holder);
            sealUseHolder = (RelativeLayout) itemView.findViewById(R.id.item_rel_audit_seal_use_holder);

            auditApartment = (TextView) itemView.findViewById(R.id.item_tv_audit_apartment);
            auditSealUse = (TextView) itemView.findViewById(R.id.item_tv_audit_seal_use);
            useRoot = (LinearLayout) itemView.findViewById(R.id.item_tv_use_root);
            statusIcon = (ImageView) itemView.findViewById(R.id.item_iv_status);
            topLine = itemView.findViewById(R.id.v_top_line);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
            operatorView = (SealOpearatorItemView) itemView.findViewById(R.id.item_operator_view);
            operatorHolder = (LinearLayout) itemView.findViewById(R.id.ll_operator_holder);
        }
    }

    /**
     * 获取用印记录监听
     */
    public interface OperatorRecordsListener {
        void onRecordsSelected(List<ExpRecordsBean> records);
    }
}
