/*
 * Shows five seal styles in a two-column grid and lets the user pick one, then opens
 * SetSealSpecificationActivity with the picked style number. When that screen returns RESULT_OK,
 * this screen passes the same result back and closes. The adapter and the style list are built in
 * initPresenters, and initEvent attaches listeners to them, so initPresenters has to run first or
 * the listener calls fail on null fields.
 */
package com.gy.jaltenia.business.mine.sealmanager;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.mine.adapter.SealStyleAdapter;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.widget.adapter.ItemPayload;
import com.gy.jaltenia.util.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * 印章样式页
 */

public class SelectSealStyleActivity extends BaseActivity{
    private Button btnNext;
    // 默认选择的是img1
    private int selectStyle = 1;
    private RecyclerView recyclerView;
    private SealStyleAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_select_seal_style;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenters() {
        getCommonHeader().setBackImageSize(22);
        getCommonHeader().setBackImageColor(ThemeColors.getColor(com.jaltenia.library.R.color.text_second));
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);

        setTitleText(getString(R.string.seal_style_title));

        recyclerView = findViewById(R.id.recyclerview);
        btnNext = findViewById(R.id.btn_next);

        // With two columns, the five items fill three rows, and the last row holds one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SealStyleAdapter(context, buildStyleList());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        btnNext.setOnClickListener(v -> onNextClick(v));
        // 选择印章样式的点击事件
        adapter.setItemClickListener((v, position) -> onStyleSelected(v, position));
    }

    // 初始化印章数据
    private ItemPayload createStyleItem(int positionIndex) {
        ItemPayload itemPayload = new ItemPayload();
        // Each index from 0 to 4 maps to styleType index + 1 and its own drawable; any other index
        // returns a payload with its fields left at their defaults.
        switch (positionIndex) {
            case 0:
                itemPayload.styleType = 1;
                itemPayload.imageResId = R.drawable.seal_create_1;
                break;
            case 1:
                itemPayload.styleType = 2;
                itemPayload.imageResId = R.drawable.seal_create_2;
                break;
            case 2:
                itemPayload.styleType = 3;
                itemPayload.imageResId = R.drawable.seal_create_3;
                break;
            case 3:
                itemPayload.styleType = 4;
                itemPayload.imageResId = R.drawable.seal_create_4;
                break;
            case 4:
                itemPayload.styleType = 5;
                itemPayload.imageResId = R.drawable.seal_create_5;
                break;
        }
        return itemPayload;
    }

    /**
     * The same list is handed to the adapter, so the position the adapter reports indexes straight
     * into it in onStyleSelected.
     */
    private ArrayList<ItemPayload> styleItems;

    private List<ItemPayload> buildStyleList() {

        styleItems = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            styleItems.add(createStyleItem(i));
        }
        return styleItems;
    }

    private void onNextClick(View v) {
        // Reuses the incoming intent so its extras travel on to the next screen, such as the cert
        // entry that switches it to edit mode; "INTENT_EXTRA" is overwritten with the style.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(this, SetSealSpecificationActivity.class);
        intent.putExtra("INTENT_EXTRA", selectStyle);
        startActivityForResult(intent, 1);
    }

    private void onStyleSelected(View v, int position) {
        ItemPayload i = styleItems.get(position);
        selectStyle = i.styleType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the call in onNextClick, so only a finished specification flow
        // closes this screen.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
