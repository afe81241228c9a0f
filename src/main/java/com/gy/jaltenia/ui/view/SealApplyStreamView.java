/*
 * Shows the progress of a seal application as a list of tasks under a title. setupData first
 * prepends a completed SEAL_CREATE task named 提交申请 when the request has tasks but none of that
 * type. It then builds a SealTaskAdapter over the request and forwards record selections from it
 * to the StreamClickListener. The title and list are hidden when the request has no tasks.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.ExpRecordsBean;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.dal.jsonbean.Task;
import com.gy.jaltenia.ui.adapter.SealTaskAdapter;

import java.util.List;

/**
 * 印章申请任务流
 */
public class SealApplyStreamView extends LinearLayout {

    private Context context;
    private RecyclerView recyclerView;
    private TextView streamTitle;
    private SealTaskAdapter adapter;
    private StreamClickListener clickListener;

    public SealApplyStreamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SealApplyStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Changes the request's task list in place; a null or empty list is left alone. Calling
     * setupData again with the same request adds nothing, because hasCreateTask then finds the
     * inserted task.
     */
    private SealRequest addSubmitTask(SealRequest data) {
        if (data.getTasks() != null && !data.getTasks().isEmpty()) {
            if (!hasCreateTask(data)) {
                Task task = new Task();
                task.setTaskType("SEAL_CREATE");
                task.setComplete(true);
                task.setName("提交申请");
                // The request's creation time becomes the completion time of the submit step, and
                // index 0 puts it first in the stream.
                task.setCompleteTime(data.getCreateTime());
                data.getTasks().add(0, task);
            }
        }
        return data;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_seal_apply_stream, this, true);
        recyclerView = findViewById(R.id.recyclerview);
        streamTitle = findViewById(R.id.tv_stream_title);
    }

    private boolean hasCreateTask(SealRequest data) {
        if (data.getTasks() != null && !data.getTasks().isEmpty()) {
            for (Task task : data.getTasks()) {
                if (TextUtils.equals("SEAL_CREATE", task.getTaskType())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setClickListener(StreamClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setupData(SealRequest data) {
        data = addSubmitTask(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A new layout manager and adapter are built on every call, replacing the previous ones.
        adapter = new SealTaskAdapter(context, data);
        adapter.setListener(new SealTaskAdapter.OperatorRecordsListener() {
            @Override
            public void onRecordsSelected(List<ExpRecordsBean> records) {
                // The listener is read when a selection happens, so it may be set before or after
                // setupData.
                if (clickListener != null) {
                    clickListener.onRecordsClick(records);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        if (data.getTasks() == null || data.getTasks().isEmpty()) {
            streamTitle.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            streamTitle.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public interface StreamClickListener {
        void onRecordsClick(List<ExpRecordsBean> records);
    }
}
