/*
 * Edits one node of a signing flow: a name, a toggle between audit only and audit with signing,
 * and the employees who act on it. An existing node and its list index may arrive in the intent;
 * the company's employees are then loaded and those already on the node are pre-checked. People
 * can be toggled in the list here or picked on a separate list screen, whose returned items
 * replace the local list. Confirm requires a name and at least one checked person, then returns a
 * new node plus the same index with RESULT_OK.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.dal.jsonbean.SignatoryOperator;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.AddAuditSignListActivity;
import com.gy.jaltenia.ui.adapter.MemberSelectAdapter;
import com.gy.jaltenia.ui.model.SelectItem;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;
import com.gy.jaltenia.util.StatusBarUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddAuditSignActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MemberSelectAdapter adapter;
    /**
     * Same list object the adapter holds, so every change here must be followed by
     * notifyDataSetChanged to show up.
     */
    private List<SelectItem> selectItems;

    private RelativeLayout personnelSelector;
    private EditText nameEdit;
    private TextView personnelText;
    private ImageView checkIcon;

    private SignatoryAction action;
    /**
     * true maps to node type AUDIT_SIGN, false to AUDIT.
     */
    private boolean isAuditSign;
    /**
     * Position of the node in the caller's list, or -1 when none was passed; it is only passed
     * through to the list screen and back to the caller.
     */
    private int index = -1;

    /**
     * Starts as the incoming node's operator ids for pre-checking loaded employees; validateInput
     * later overwrites it with the confirmed selection.
     */
    private ArrayList<String> checkedIds;

    private UserApi employeePresenter;
    private String companyId;
    private final int requestCode = 1;
    /**
     * Ids checked after the last load or return from the list screen; sent to that screen when it
     * is opened.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_add_audit_sign;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        personnelSelector = (RelativeLayout) findViewById(R.id.add_personnel_selector_ll);
        nameEdit = (EditText) findViewById(R.id.et_audit_sign);
        personnelText = (TextView) findViewById(R.id.add_personnel_selector_text);
        // Caps the node name at 50 characters.
        nameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(50)});
        checkIcon = (ImageView) findViewById(R.id.check);
    }

    @Override
    protected void initData() {
        // A missing extra leaves action null: empty name, unchecked box and nobody pre-checked.
        action = (SignatoryAction) getIntent().getSerializableExtra("INTENT_EXTRA");
        index = getIntent().getIntExtra("INTENT_EXTRA_INDEX", -1);
        checkedIds = new ArrayList<>();
        if (action != null) {
            nameEdit.setText(action.getName());
            // Any action type other than AUDIT_SIGN starts the box unchecked.
            isAuditSign = TextUtils.equals(action.getActionType(), "AUDIT_SIGN");
            checkIcon.setImageResource(isAuditSign ? R.drawable.check_selected : R.drawable.check_normal);
            if (action.getOperators() != null) {
                for (SignatoryOperator operator : action.getOperators()) {
                    checkedIds.add(operator.getOperatorId());
                }
            }
        }

        employeePresenter = new UserApi(this);
        selectItems = new ArrayList<>();
        // The cast works because selectItems was just created as an ArrayList; the adapter shares
        // it, so later edits are visible to it.
        adapter = new MemberSelectAdapter(this, (ArrayList<SelectItem>) selectItems);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        companyId = PrefUtils.getCompanyId(this);
        // companyId must be read before this call, since the request is scoped to it.
        loadEmployees();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        findViewById(R.id.function).setOnClickListener(this::onConfirmClick);
        adapter.setOnItemClickListener((index) -> toggleItem(index));
        checkIcon.setOnClickListener(this::onCheckClick);
        personnelSelector.setOnClickListener(this::openPersonnelList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from the list screen leaves the current selection
        // untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == this.requestCode) {
            selectItems.clear();
            // Returned items replace the whole list with their checked flags, so anything absent
            // from the result is dropped.
            selectItems.addAll((List<SelectItem>) data.getSerializableExtra("INTENT_EXTRA"));
            adapter.notifyDataSetChanged();
            refreshPersonnelText();

            // Rebuilds selectedIds from the new flags so the next trip to the list screen sends
            // the current picks.
            this.selectedIds.clear();
            for (int i = 0; i < selectItems.size(); i++) {
                SelectItem selectItem = selectItems.get(i);
                if (selectItem.isChecked()) {
                    selectedIds.add(selectItem.getId());
                }
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onConfirmClick(View view) {
        confirmSelection();
    }

    private void toggleItem(int index) {
        // Flips one item's checked flag and switches the adapter into check mode before redrawing.
        selectItems.get(index).setChecked(!selectItems.get(index).isChecked());
        adapter.setCheckMode(true);
        adapter.notifyDataSetChanged();
    }

    private void onCheckClick(View view) {
        isAuditSign = !isAuditSign;
        checkIcon.setImageResource(isAuditSign ? R.drawable.check_selected : R.drawable.check_normal);
    }

    private boolean isChecked(String id) {
        return checkedIds.contains(id);
    }

    private void openPersonnelList(View view) {
        Intent intent = new Intent(this, AddAuditSignListActivity.class);
        // The picked items come back through onActivityResult under request code 1.
        intent.putExtra("INTENT_EXTRA", selectedIds);
        intent.putExtra("INTENT_EXTRA_INDEX", index);
        startActivityForResult(intent, requestCode);

    }

    private void confirmSelection() {
        if (!validateInput()) {
            return;
        }
        submitResult();
    }

    private boolean validateInput() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getString(R.string.audit_sign_part_null_info));
            return false;
        }

        // Side effect: checkedIds is rebuilt from the list here, so after this it holds the
        // current selection rather than the incoming node's.
        checkedIds.clear();
        for (SelectItem item : selectItems) {
            if (item.isChecked()) {
                checkedIds.add(item.getId());
            }
        }
        // A name with nobody checked is rejected; for example, a name of Finance with zero checked
        // items shows the empty-audit message.
        if (checkedIds.size() == 0) {
            ToastUtils.show(getString(R.string.audit_sign_empty_audit));
            return false;
        }
        return true;
    }

    private void submitResult() {
        Intent intent = new Intent();
        SignatoryAction node = new SignatoryAction();
        // Builds a fresh node rather than editing the incoming one; each checked item becomes an
        // operator of type USER carrying its id and name.
        node.setActionType(isAuditSign ? "AUDIT_SIGN" : "AUDIT");
        node.setName(nameEdit.getText().toString().trim());
        ArrayList<SignatoryOperator> operators = new ArrayList<>();
        for (SelectItem selectItem : selectItems) {
            if (selectItem.isChecked()) {
                SignatoryOperator operator = new SignatoryOperator();
                operator.setOperatorId(selectItem.getId());
                operator.setOperatorName(selectItem.getName());
                operator.setOperatorType("USER");
                operators.add(operator);
            }
        }
        node.setOperators(operators);
        intent.putExtra("INTENT_EXTRA", node);
        // The index is echoed back unchanged, -1 when the screen was opened without one.
        intent.putExtra("INTENT_EXTRA_INDEX", index);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadEmployees() {
        progressDialog.show();
        employeePresenter.listEmployees(tag, companyId, new ResultCallback<ArrayList<Employee>>() {
            @Override
            public void onSuccess(ArrayList<Employee> result, String resultMsg) {
                progressDialog.hide();
                // Employees without a user record are skipped, because the item id comes from the
                // user; items are appended to whatever the list already holds.
                for (Employee e : result) {
                    if (e.getUser() == null) {
                        continue;
                    }
                    SelectItem selectItem = new SelectItem();
                    selectItem.setId(e.getUser().getId());
                    selectItem.setName(e.getName());
                    selectItem.setContact(e.getContact());
                    selectItem.setChecked(isChecked(e.getUser().getId()));
                    selectItems.add(selectItem);
                }
                // Derived after all items are added, so it matches the pre-checked set.
                selectedIds.clear();
                for (int i = 0; i < selectItems.size(); i++) {
                    SelectItem selectItem = selectItems.get(i);
                    if (selectItem.isChecked()) {
                        selectedIds.add(selectItem.getId());
                    }
                }
                adapter.notifyDataSetChanged();
                refreshPersonnelText();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.hide();
                if (errorCode == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(errorMsg);
                }
            }
        });
    }

    private void refreshPersonnelText() {
        // Shows the joined names in the primary text colour, or the add prompt in the third text
        // colour when nothing is checked.
        if (!TextUtils.isEmpty(buildSelectedNames())) {
            personnelText.setText(buildSelectedNames());
            personnelText.setTextColor(getResources().getColor(com.jaltenia.network.R.color.text_primary));
        } else {
            personnelText.setText(getString(R.string.audit_sign_personnel_selector_add));
            personnelText.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_third));
        }
    }

    private String buildSelectedNames() {
        // Joins checked names with 、 and drops the trailing separator: checked A and B give A、B、
        // and then A、B; with none checked the result is empty.
        String names = "";
        for (int i = 0; i < selectItems.size(); i++) {
            if (selectItems.get(i).isChecked()) {
                names = names + selectItems.get(i).getName() + "、";
            }
        }
        if (!TextUtils.isEmpty(names) && names.length() > 1) {
            names = names.substring(0, names.length() - 1);
        }
        return names;
    }
}
