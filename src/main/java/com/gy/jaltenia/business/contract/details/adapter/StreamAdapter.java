/*
 * Supplies Stream items to a list in which every row is a StreamNodeHolder. Each holder is built
 * with the Signatory and Contract from the last setData call and the listener from the last
 * setListener call. The adapter starts with no items, and setData and setStreams both replace the
 * whole item list and refresh every row. Holders receive signatory, contract and listener only
 * when they are created, so holders built before a later call keep the values they were built
 * with.
 */
package com.gy.jaltenia.business.contract.details.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.details.listener.DetailActionListener;
import com.gy.jaltenia.business.contract.details.stream.StreamNodeHolder;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.Stream;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;

import java.util.List;

/**
 * 合同流程列表Adapter
 */

public class StreamAdapter extends StatusAdapter<Stream> {

    private Signatory signatory;

    private Contract contract;

    /**
     * Holds the holder created most recently. Every onCreateViewHolder call overwrites it.
     */
    private GenericViewHolder currentHolder;

    private DetailActionListener listener;

    public StreamAdapter(Context context) {
        super(context, null);
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                currentHolder = new StreamNodeHolder(inflateView(R.layout.item_adapter_stream_view, parent), signatory, contract);
                break;
        }
        if (currentHolder instanceof StreamNodeHolder) {
            ((StreamNodeHolder) currentHolder).setListener(listener);
        }
        return currentHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 0, so onCreateViewHolder always builds a StreamNodeHolder.
        return 0;
    }

    /**
     * Replaces the items wholesale and triggers a full refresh. The signatory and contract reach
     * only holders created after this call.
     */
    public void setData(Signatory signatory, List<Stream> streams,  Contract contract) {
        this.contract = contract;
        this.items = streams;
        this.signatory = signatory;
        notifyDataSetChanged();
    }

    /**
     * Swaps only the stream list and keeps the signatory and contract that setData stored earlier.
     */
    public void setStreams(List<Stream> streams) {
        this.items = streams;
        notifyDataSetChanged();
    }

    public void setListener(DetailActionListener listener) {
        this.listener = listener;
    }
}
