/*
 * Lets the user build one approval step: a name, a set of employees of the current company, and
 * whether the step is a plain audit or an audit with signature. An existing step can be passed in
 * the "INTENT_EXTRA" extra; its name, mode and operator ids preset the screen, and those ids
 * decide which loaded employees start checked. On confirm the input is validated, and a new
 * SignatoryAction is returned with RESULT_OK together with the index received in
 * "INTENT_EXTRA_INDEX".
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.dal.jsonbean.SignatoryOperator;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.ui.adapter.MemberSelectAdapter;
import com.gy.jaltenia.ui.model.SelectItem;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonnelSelectorActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private EditText actionNameInput;

    private List<SelectItem> selectItems;
    private MemberSelectAdapter selectAdapter;

    private UserApi employeePresenter;

    private String companyId;
    /**
     * Holds the operator ids of the incoming action until the employees load; validateInput later
     * rebuilds it from the checked rows.
     */
    private ArrayList<String> selectedIds;

    /**
     * Index received from the caller, -1 when none was given. It is only passed back, unchanged,
     * in the result.
     */
    private int selectedIndex = -1;

    private ImageView checkView;

    /**
     * True means the action type is "AUDIT_SIGN" and false means "AUDIT"; the check image toggles
     * it.
     */
    private boolean signMode;

    /**
     * Fails with a toast when the trimmed name is empty (for example "   ") or when no row is
     * checked. As a side effect it clears selectedIds and refills it with the ids of the checked
     * rows.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(actionNameInput.getText().toString().trim())) {
            ToastUtils.show(getString(R.string.audit_sign_part_null_info));
            return false;
        }
        selectedIds.clear();
        for (SelectItem item : selectItems) {
            if (item.isChecked()) {
                selectedIds.add(item.getId());
            }
        }
        if (selectedIds.size() == 0) {
            ToastUtils.show(getString(R.string.audit_sign_empty_audit));
            return false;
        }
        return true;
    }

    /**
     * Operators are built from the checked rows in list order, each with the row's user id, the
     * employee name and the type "USER". The result extras use the same keys as the input extras.
     */
    private void returnSelectedAction() {
        Intent i = new Intent();
        SignatoryAction action = new SignatoryAction();
        action.setActionType(signMode ? "AUDIT_SIGN" : "AUDIT");
        action.setName(actionNameInput.getText().toString().trim());
        ArrayList<SignatoryOperator> operators = new ArrayList<>();
        for (SelectItem item : selectItems) {
            if (item.isChecked()) {
                SignatoryOperator operator = new SignatoryOperator();
                operator.setOperatorId(item.getId());
                operator.setOperatorName(item.getName());
                operator.setOperatorType("USER");
                operators.add(operator);
            }
        }
        action.setOperators(operators);
        i.putExtra("INTENT_EXTRA", action);
        i.putExtra("INTENT_EXTRA_INDEX", selectedIndex);
        setResult(RESULT_OK, i);
        finish();

    }

    /**
     * Called once, from initData, so selectItems is empty when rows are appended. Employees
     * without a user are skipped, because the row id is the user id; the row name and contact come
     * from the employee itself. Error code -1 shows a generic server error, and any other code
     * shows the server's message.
     */
    private void loadEmployees() {
        progressDialog.show();
        employeePresenter.listEmployees(tag, companyId, new ResultCallback<ArrayList<Employee>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                progressDialog.hide();
                if (errorCode == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onSuccess(ArrayList<Employee> result, String msg) {
                progressDialog.hide();
                for (Employee employee : result) {
                    if (employee.getUser() == null) {
                        continue;
                    }
                    SelectItem selectItem = new SelectItem();
                    selectItem.setId(employee.getUser().getId());
                    selectItem.setName(employee.getName());
                    selectItem.setContact(employee.getContact());
                    selectItem.setChecked(isSelected(employee.getUser().getId()));
                    selectItems.add(selectItem);
                }
                selectAdapter.notifyDataSetChanged();
            }
        });
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onConfirmClicked(View v) {
        submit();
    }

    /**
     * Flips one row's check, puts the adapter into check mode and redraws the whole list.
     */
    private void toggleItem(int pos) {
        selectItems.get(pos).setChecked(!selectItems.get(pos).isChecked());
        selectAdapter.setCheckMode(true);
        selectAdapter.notifyDataSetChanged();
    }

    private void onSignToggled(View v) {
        signMode = !signMode;
        checkView.setImageResource(signMode ? R.drawable.check_selected : R.drawable.check_normal);
    }

    private boolean isSelected(String id) {
        return selectedIds.contains(id);
    }

    private void submit() {
        if (validateInput()) {
            returnSelectedAction();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        actionNameInput = (EditText) findViewById(R.id.et_audit_sign);
        // The action name is capped at 50 by MaxLengthFilter.
        actionNameInput.setFilters(new InputFilter[]{new MaxLengthFilter(50)});
        checkView = (ImageView) findViewById(R.id.check);
    }

    @Override
    protected void initData() {
        // Without this extra the name stays empty, the mode stays off and nothing is preselected.
        SignatoryAction action = (SignatoryAction) getIntent().getSerializableExtra("INTENT_EXTRA");
        selectedIndex = getIntent().getIntExtra("INTENT_EXTRA_INDEX", -1);
        selectedIds = new ArrayList<>();
        if (action != null) {
            actionNameInput.setText(action.getName());
            signMode = TextUtils.equals(action.getActionType(), "AUDIT_SIGN");
            // Set here as well as in onSignToggled, so the image matches the mode read from the
            // incoming action.
            checkView.setImageResource(signMode ? R.drawable.check_selected : R.drawable.check_normal);
            if (action.getOperators() != null) {
                for (SignatoryOperator operator : action.getOperators()) {
                    selectedIds.add(operator.getOperatorId());
                }
            }
        }
        employeePresenter = new UserApi(this);
        selectItems = new ArrayList<>();
        // The adapter is bound to the same list that loadEmployees fills, so the
        // notifyDataSetChanged call there is enough to show the new rows.
        selectAdapter = new MemberSelectAdapter(this, selectItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(selectAdapter);
        companyId = PrefUtils.getCompanyId(this);
        loadEmployees();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));
        findViewById(R.id.function).setOnClickListener(v -> onConfirmClicked(v));
        selectAdapter.setOnItemClickListener(pos -> toggleItem(pos));
        checkView.setOnClickListener(v -> onSignToggled(v));
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_personnel_selector;
    }
}
