/*
 * Lets the user pick one seal name from a list passed in the intent, and returns that choice to
 * the caller. Each name becomes a Category row in CategoryAdapter, tagged when it equals the
 * preselected name, so the adapter's check mark shows the current choice. Taps keep at most one
 * row tagged, and the header's right action returns that row's index and name.
 */
package com.gy.jaltenia.contract.start;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

public class ContractStartSelectSealActivity extends BaseActivity {

    /**
     * Built one entry per seal name in the same order, so an index here is also an index into
     * sealNames.
     */
    private ArrayList<Category> categories;
    private CategoryAdapter adapter;
    private ArrayList<String> sealNames;
    private RecyclerView recyclerView;
    private String selectedSealName;
    private TextView subtitleView;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_start_select_seal;
    }

    @Override
    protected void initViews() {
        // Both extras may be absent; a null name list leaves the screen empty.
        sealNames = getIntent().getStringArrayListExtra("INTENT_INDEX");
        selectedSealName = getIntent().getStringExtra("INTENT_EXTRA");
    }

    @Override
    protected void initPresenters() {
        recyclerView = (RecyclerView) findViewById(R.id.content_item_choose);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        categories = new ArrayList<>();
        if (null != sealNames) {
            for (int i = 0; i < sealNames.size(); i++) {
                Category category = new Category();
                category.setName(sealNames.get(i));
                // Every name equal to the preselected one is tagged, so duplicate names all start
                // checked, and confirming then takes the first.
                if (TextUtils.equals(selectedSealName, sealNames.get(i))) {
                    category.setTagSelected(true);
                }
                categories.add(category);
            }
        }
        adapter = new CategoryAdapter(this, categories, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        subtitleView.setVisibility(View.GONE);
        // The confirm text goes into the header's right text (setRightText2), so that is the one
        // shown, as the other screens that confirm there do.
        setRightTextVisible(true);
        setRightText(getString(R.string.common_confirm));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRightClick() {
        onFunctionClick();
    }

    private void onFunctionClick() {
        // The first tagged row wins. With no names at all, no row is found and a toast is shown
        // instead of returning a result.
        int index = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).isTagSelected()) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            ToastUtils.show(getString(R.string.phy_seal_no_seal));
        } else {
            Intent intent = new Intent();
            // The caller gets the index under INTENT_INDEX and the name under INTENT_EXTRA, the
            // same keys it used to send the list and the selection.
            intent.putExtra("INTENT_INDEX", index);
            intent.putExtra("INTENT_EXTRA", sealNames.get(index));
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void initEvent() {
        adapter.setOnItemClickListener((position, data) -> selectSealAt(position, data));
    }

    /**
     * Tapping the checked row clears it and leaves nothing selected; tapping any other row tags
     * only that one. For example, with A, B, C and B checked, tapping C leaves only C, and tapping
     * B leaves none.
     */
    private void selectSealAt(int position, Category category) {
        if (category.isTagSelected()) {
            category.setTagSelected(false);
        } else {
            for (int i = 0; i < categories.size(); i++) {
                categories.get(i).setTagSelected(i == position);
            }
        }
        // A full refresh, because up to two rows change their check mark.
        adapter.notifyDataSetChanged();
    }
}
