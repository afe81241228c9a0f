/*
 * Lists four personal details (name, ID card, email and mobile), each with a confirmation state,
 * in a vertical RecyclerView through InfoAdapter. The rows are built in onViewCreated into a list
 * that lives as long as the fragment. A new adapter over that same list is attached each time the
 * view is created.
 */
package com.gy.jaltenia.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.adapter.InfoAdapter;
import com.gy.jaltenia.ui.model.InfoItem;
import com.gy.jaltenia.ui.model.type.ConfirmType;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人
 */
public class SelfInfoFragment extends BaseFragment {

    /**
     * The field outlives the view, so onViewCreated clears it before appending.
     */
    private List<InfoItem> infoItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoItems.clear();
        // Each row pairs a label string resource with a value and a ConfirmType: NONE for name,
        // CONFIRM for ID card, UNCONFIRM for email and BIND for mobile.
        infoItems.add(new InfoItem(getString(R.string.mine_name), "张三", ConfirmType.NONE));
        infoItems.add(new InfoItem(getString(R.string.mine_card_id), "0000000000000000000000", ConfirmType.CONFIRM));
        infoItems.add(new InfoItem(getString(R.string.mine_email), "zhang.san@mail.example", ConfirmType.UNCONFIRM));
        infoItems.add(new InfoItem(getString(R.string.mine_mobile), "13800000000", ConfirmType.BIND));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_self_info);
        // Vertical orientation, not reversed, so the rows appear top to bottom in insertion order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new InfoAdapter(getActivity(), infoItems));
    }
}
