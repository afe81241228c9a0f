/*
 * Collapsible list of a signatory's progress streams, shown through StreamAdapter in a
 * RecyclerView. bindSignatory hides the view when there are no streams. Otherwise it stores the
 * signatory, gives the adapter a filtered list and wires the expand row. Each tap flips expanded
 * and filters again. Expanded shows every stream and collapsed shows a prefix or nothing.
 * filterStreams also sets the expand row, arrow text and divider.
 */
package com.gy.jaltenia.business.contract.details.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.details.adapter.StreamAdapter;
import com.gy.jaltenia.business.contract.details.listener.DetailActionListener;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.Stream;
import com.gy.jaltenia.ui.view.FullyLinearLayoutManager;
import com.gy.jaltenia.ui.view.LinearDividerDecoration;
import com.jaltenia.library.utils.DisplayUtil;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.ArrayList;
import java.util.List;

public class ItemStreamView extends LinearLayout {

    private Context context;
    private Signatory signatory;

    private RecyclerView recyclerView;
    private StreamAdapter adapter;
    private LinearLayout expandHolder;
    private IconFontView expandIcon;
    private View dividerView;

    /**
     * canExpand is only recomputed on a collapsed pass, and an expanded pass reuses the last
     * value. bindSignatory does not reset expanded, so a rebind keeps the current state.
     */
    private boolean canExpand = true;   //是否可展开
    private boolean expanded = false;   //是否已展开

    public ItemStreamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        setVisibility(GONE);
        LayoutInflater.from(this.context).inflate(R.layout.view_item_streamview, this, true);
        recyclerView = findViewById(R.id.recyclerview);
        expandHolder = findViewById(R.id.ll_expand);
        expandIcon = findViewById(R.id.item_expand);
        dividerView = findViewById(R.id.item_v_divide);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this.context));
        recyclerView.addItemDecoration(
                new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL, DisplayUtil.dp2px(16f),
                        getResources().getColor(com.jaltenia.library.R.color.white)));
        adapter = new StreamAdapter(this.context);
        recyclerView.setAdapter(adapter);
    }

    public void bindSignatory(Signatory signatory, Contract contract) {
        if (signatory == null || signatory.getShowStreams() == null || signatory.getShowStreams().size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // The field must be set before filterStreams runs, because the collapsed pass reads its
        // operating flag and status.
        this.signatory = signatory;
        adapter.setData(signatory, filterStreams(signatory.getShowStreams()), contract);
        // The click listener is replaced on each bind and captures this signatory.
        expandHolder.setOnClickListener(v -> onExpandClick(signatory, v));
    }

    private void onExpandClick(Signatory signatory, View view) {
        expanded = !expanded;
        adapter.setStreams(filterStreams(signatory.getShowStreams()));
    }

    public void setOnActionClickLister(DetailActionListener actionListener) {
        if (adapter != null) {
            adapter.setListener(actionListener);
        }
    }

    //过滤要显示的进度
    private List<Stream> filterStreams(List<Stream> streams) {
        //已展开时显示全部
        if (expanded) {
            expandHolder.setVisibility(canExpand ? VISIBLE : GONE);
            expandIcon.setText(context.getString(R.string.item_stream_view_fond, context.getString(R.string.iconfont_arrow_up)));
            dividerView.setVisibility(GONE);
            return streams;
        }

        if (streams != null) {
            List<Stream> streamList = new ArrayList<>();
            // For an operating signatory, the list is cut just after the first stream whose
            // operate status is 0. Example: with five streams and the first 0 at index 1, two
            // streams show and the list can expand. If that stream is at index 4, all five show
            // and it cannot expand.
            if (signatory.isOperateIng()) {
                int operatingIndex = -1;
                int size = streams.size();
                //查找第一个状态为 0 的进度
                for (int i = 0; i < size; i++) {
                    if (streams.get(i).getOperateStatus(signatory.getStatus()) == 0) {
                        operatingIndex = i;
                        break;
                    }
                }
                if (operatingIndex > -1) {
                    //只显示到该进度为止
                    streamList.addAll(streams.subList(0, operatingIndex + 1));
                    canExpand = streams.size() > 1 && streamList.size() < streams.size();
                } else {
                    //最后一步状态不为 1 时显示全部且不可展开
                    if (streams.get(size - 1).getOperateStatus(signatory.getStatus()) != 1) {
                        streamList.addAll(streams);
                        canExpand = false;
                    } else {
                        canExpand = true;
                    }
                }
            } else {
                //非处理过程中可以展开
                canExpand = true;
            }
            expandHolder.setVisibility(canExpand ? VISIBLE : GONE);
            expandIcon.setText(context.getString(R.string.item_stream_view_unfond, context.getString(R.string.iconfont_arrow_down)));
            // The divider shows only when expansion is possible and the input list is empty.
            dividerView.setVisibility(canExpand && streams.isEmpty() ? VISIBLE : GONE);
            return streamList;
        }
        // A null stream list returns null without touching the expand row.
        return null;
    }
}
