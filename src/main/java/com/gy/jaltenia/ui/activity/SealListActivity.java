/*
 * Lists the physical seals of the owner given under "id" for a single choice and returns the
 * chosen PhysicalSealWithDevice. initViews reads the owner id and the earlier selection, initData
 * binds the adapter and starts loadSeals, and the success callback checks the earlier seal or, if
 * there is none, the first one. Tapping an item makes it the only checked seal. The confirm text
 * calls onFunctionClick, which returns the checked seal with RESULT_OK or shows a hint.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.PhysicalSealWithDevice;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.PhysicalSealAdapter;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

public class SealListActivity extends BaseActivity {

    /**
     * The adapter wraps this same list, so loadSeals changes it in place and then only notifies
     * the adapter.
     */
    private ArrayList<PhysicalSealWithDevice> seals = new ArrayList<>();
    private PhysicalSealAdapter adapter;
    private RecyclerView recyclerView;
    private String ownerId;
    private String selectedId;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {

        ownerId = getIntent().getStringExtra("id");
        selectedId = getIntent().getStringExtra("INTENT_EXTRA");
    }

    @Override
    protected void initPresenters() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        setRightTextResource(R.string.common_confirm);
        setRightTextVisible(true);
    }

    @Override
    public void onRightClick() {
        onFunctionClick();
    }

    @Override
    protected void initData() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhysicalSealAdapter(this, seals);
        recyclerView.setAdapter(adapter);
        sealBizHandler = new SealBizHandler(this);
        loadSeals();
    }

    private void loadSeals() {
        // Clearing before the request prevents duplicates if loadSeals runs again. The view is
        // refreshed only on success.
        seals.clear();
        progressDialog.show();
        sealBizHandler.getPhysicalSeals(tag, ownerId, new ResultCallback<ArrayList<PhysicalSealWithDevice>>() {
            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();

                if (code == -1) {
                    ToastUtils.show(R.string.common_error_server);
                } else {
                    ToastUtils.show(message);

                }
            }

            @Override
            public void onSuccess(ArrayList<PhysicalSealWithDevice> result, String message) {

                progressDialog.hide();
                // For an empty result, the message depends on whether the stored profile marks the
                // user as seal admin or legal person. The list stays empty, so confirm later shows
                // the no-seal hint.
                if (result == null || result.size() <= 0) {
                    if (PrefUtils.isCompanySealAdmin(SealListActivity.this) || PrefUtils.isCompanyLegalperson(SealListActivity.this)) {
                        ToastUtils.show(R.string.intelligent_audit_seal_none);
                    } else {
                        ToastUtils.show(R.string.intelligent_audit_seal_none_no_permition);
                    }
                    return;
                }
                seals.addAll(result);
                // With no earlier selection, the first seal is pre-checked. Otherwise each seal
                // whose id equals selectedId is checked. If none matches, nothing is checked and
                // confirm asks the user to pick one.
                if (TextUtils.isEmpty(selectedId)) {
                    if (seals.size() > 0) {
                        seals.get(0).setCheck(true);
                    }
                } else {
                    for (PhysicalSealWithDevice seal : seals) {

                        if (TextUtils.equals(seal.getId(), selectedId)) {
                            seal.setCheck(true);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initEvent() {

        adapter.setItemClickListener(position -> {
            onItemSelected(position);
        });
    }

    /**
     * Unlike a toggle, tapping the checked seal keeps it checked, so after any tap exactly one
     * seal is checked.
     */
    private void onItemSelected(int position) {

        for (int i = 0; i < seals.size(); i++) {
            seals.get(i).setCheck(position == i);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_seal_list;
    }

    /**
     * Takes the first checked seal. isCheck becomes true only when one is found, and that decides
     * whether the screen returns a result.
     */
    protected void onFunctionClick() {

        PhysicalSealWithDevice selectedDevice = null;
        boolean isCheck = false;
        for (PhysicalSealWithDevice seal : seals) {

            if (seal.isCheck()) {
                isCheck = seal.isCheck();
                selectedDevice = seal;
                break;
            }
        }

        if (isCheck) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA", selectedDevice);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // Shows a "no seals available" hint when the list is empty, and a "please select a seal"
        // hint otherwise.
        if (seals.isEmpty()) {
            ToastUtils.show("暂无可选印章");
        } else {
            ToastUtils.show("请选择一个印章");
        }
    }
}
