/*
 * Shows the company's employees as a single-choice list and returns the chosen one to the caller.
 * initData reads the previously chosen user id from the intent, binds the adapter to selectItems,
 * and loadEmployees fills that list asynchronously, pre-checking the matching entry. Tapping an
 * item toggles it and clears all others. The confirm text in the title bar calls submitSelection,
 * which returns the first checked SelectItem under "INTENT_EXTRA" with RESULT_OK. initData uses
 * the recyclerView found in initPresenters, so initPresenters must run before it.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.MemberSelectAdapter;
import com.gy.jaltenia.ui.model.SelectItem;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SealApplyerActivity extends BaseActivity {

    private UserApi employeeService;
    private String companyId;
    private String selectedUserId;
    private List<SelectItem> selectItems;
    private MemberSelectAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutResId() {
        return 0;
    }


    @Override
    protected void initViews() {
    }

    @Override
    protected void initPresenters() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        setRightTextResource(R.string.common_confirm);
        setRightTextVisible(true);

    }

    @Override
    public void onRightClick() {
        submitSelection();
    }

    @Override
    protected void initData() {
        // Holds the user id of the earlier choice, which loadEmployees compares against each
        // employee's user id to pre-check that row.
        selectedUserId = getIntent().getStringExtra("INTENT_EXTRA");


        employeeService = new UserApi(this);
        selectItems = new ArrayList<>();
        adapter = new MemberSelectAdapter(this, selectItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        companyId = PrefUtils.getCompanyId(this);
        loadEmployees();
    }

    /**
     * Items are appended to selectItems without clearing it first; initData calls this once, so
     * the list is not duplicated.
     */
    private void loadEmployees() {
        progressDialog.show();
        employeeService.listEmployees(tag, companyId, new ResultCallback<ArrayList<Employee>>() {
            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();

                // A code of -1 shows the generic server-error string instead of the message
                // returned with the failure.
                if (code == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(message);

                }

            }

            @Override
            public void onSuccess(ArrayList<Employee> result, String message) {
                progressDialog.hide();

                for (Employee employee : result) {
                    // Employees with no linked user are skipped, because each item's id is taken
                    // from the user and not from the employee.
                    if (employee.getUser() == null) {
                        continue;
                    }
                    SelectItem item = new SelectItem();
                    item.setId(employee.getUser().getId());
                    item.setName(employee.getName());
                    item.setContact(employee.getContact());
                    // At most one row matches the earlier user id, so at most one item starts out
                    // checked.
                    item.setChecked(TextUtils.equals(selectedUserId, employee.getUser().getId()));
                    selectItems.add(item);
                }
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void initEvent() {
        adapter.setOnItemClickListener(position -> {
            onItemClick(position);
        });
    }

    /**
     * This is single-choice with toggling. With item 0 checked, tapping 2 leaves only 2 checked,
     * and tapping 2 again leaves nothing checked.
     */
    private void onItemClick(int position) {
        for (int i = 0; i < selectItems.size(); i++) {
            if (i == position) {
                selectItems.get(position).setChecked(!selectItems.get(position).isChecked());
            } else {
                selectItems.get(i).setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void submitSelection() {
        SelectItem selectedItem = null;
        for (SelectItem item : selectItems) {
            if (item.isChecked()) {
                selectedItem = item;
                break;
            }
        }

        // With nothing checked, confirm does nothing and the screen stays open without a message.
        if (selectedItem == null) {
            return;
        }

        Intent intent = new Intent();
        // The caller receives the SelectItem object itself, so its id is the employee's user id.
        intent.putExtra("INTENT_EXTRA", selectedItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_seal_applyer;
    }
}
