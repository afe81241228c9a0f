/*
 * Lets the user name a seal whose style was built on an earlier screen, choose who may use it, and
 * then create it on the server. It reads the style from the launching intent and loads the
 * company's available employees. Seal admins and legal persons are preselected, and the user can
 * change the selection through SelectMemberActivity. Each change of selection goes through
 * refreshSelectedUsers, which rewrites both the name label and sealStyle.sealUsers. submitSeal
 * checks the name and users, sends the style as a flat parameter map, and returns the new seal id
 * to the caller with RESULT_OK.
 */
package com.gy.jaltenia.business.mine.sealmanager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.EmployeeService;
import com.gy.jaltenia.api.cert.SealService;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.mine.bean.SealStyleBean;
import com.gy.jaltenia.ui.activity.SelectMemberActivity;
import com.gy.jaltenia.ui.model.SelectItem;
import com.gy.jaltenia.ui.view.edittext.CustomerEditText;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.ArrayList;
import java.util.HashMap;

//设置印章权限页面
public class SealPermissionsSetActivity extends BaseActivity {
    /**
     * Comes from the launching intent and is changed in place. refreshSelectedUsers sets
     * sealUsers, submitSeal sets name and owner, and buildSealParams reads every request field
     * from it.
     */
    private SealStyleBean sealStyle;
    private CustomerEditText nameEdit;
    private TextView addUserText;
    private IconFontView addUserIcon;
    private TextView usersText;
    /**
     * The current selection. It is rebuilt from scratch after the employee load and after each
     * picker result, never merged.
     */
    private ArrayList<Employee> selectedEmployees = new ArrayList<>();
    private String companyId;
    /**
     * Stays null until loadEmployees succeeds. toEmployee uses it to turn picker items back into
     * full employee records.
     */
    private ArrayList<Employee> allEmployees;
    private RxManager rxManager;
    /**
     * 选择成员回调
     */
    private final int selectMemberRequestCode = 9;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_seal_permissions_set;
    }

    @Override
    protected void initViews() {
        // Callers must put a SealStyleBean under INTENT_EXTRA, because refreshSelectedUsers and
        // submitSeal use sealStyle without a null check.
        sealStyle = (SealStyleBean) getIntent().getSerializableExtra("INTENT_EXTRA");
        // This stored company id only drives the employee query and the member picker; the seal's
        // own companyId comes from sealStyle.
        companyId = PrefUtils.getCompanyId(MyApp.getAppContext());
        rxManager = RxManager.getInstance();
    }

    @Override
    protected void initPresenters() {
        getCommonHeader().setBackImageSize(22);
        getCommonHeader().setBackImageColor(ThemeColors.getColor(com.jaltenia.library.R.color.text_second));
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);
        setTitleText(getString(R.string.seal_permission_title));
        nameEdit = findViewById(R.id.et_seal_name);
        nameEdit.getEditText().setTextColor(ThemeColors.getEditTextColor());
        addUserText = findViewById(R.id.tv_add_user);
        addUserIcon = findViewById(R.id.ifv_add_user);
        usersText = findViewById(R.id.seal_users);
    }

    @Override
    protected void initData() {

        loadEmployees();
    }

    @Override
    protected void initEvent() {
        addUserText.setOnClickListener(this::onAddUserClick);
        addUserIcon.setOnClickListener(this::onAddUserIconClick);
        findViewById(R.id.btn_next).setOnClickListener(this::onNextClick);
    }

    /**
     * A null or empty value leaves the key out of the map, so the server never gets an empty
     * string for that field.
     */
    private void putIfNotEmpty(HashMap<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    //提交创建
    private void submitSeal() {

        // Trimmed, so a name made only of spaces counts as empty and stops the submit.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getString(R.string.seal_permission_seal_name));
            return;
        }
        // sealUsers is written only by refreshSelectedUsers, so it stays empty until the employee
        // load or a picker result yields at least one user.
        if (TextUtils.isEmpty(sealStyle.sealUsers)) {
            ToastUtils.show(getString(R.string.seal_permission_seal_user_choose));
            return;
        }
        sealStyle.name = name;
        // The seal's owner is always the company from the style, not a user.
        sealStyle.owner = sealStyle.companyId;
        // The progress dialog is not cancelable while the request runs. On code 0 with a result,
        // the new seal id goes back in INTENT_EXTRA and the screen closes; otherwise the server
        // message is shown and the form stays open.
        rxManager.addObserver(RetrofitManager.getApiService(SealService.class).createAutoCompanySeal(buildSealParams()), new RxObservableListener<BaseResponse<Seal>>(null) {
            @Override
            public void onNext(BaseResponse<Seal> response) {
                if (response.code == 0 && response.result != null) {
                    String sealId = response.result.getId();
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_EXTRA", sealId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show(response.message);
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable throwable) {
                super.onNetError(throwable);
                // The dialog is dismissed on both the error path and the completion path, so it
                // does not stay on screen after a failure.
                progressDialog.dismiss();
            }

            @Override
            public void onNetStart(String netDesc) {
                super.onNetStart(netDesc);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressDialog.dismiss();
            }
        });
    }

    //加载用户
    private void loadEmployees() {
        rxManager.addObserver(RetrofitManager.getApiService(EmployeeService.class).getAvailableEmployees(companyId), new RxObservableListener<BaseResponse<ArrayList<Employee>>>(null) {
            @Override
            public void onNext(BaseResponse<ArrayList<Employee>> allResponse) {
                if (allResponse.code == 0 && allResponse.result != null) {
                    // Cleared first, so a repeated load replaces the preselection instead of
                    // adding duplicates.
                    selectedEmployees.clear();
                    allEmployees = allResponse.result;
                    //默认已有权限的用户处于选中状态
                    for (Employee employee : allEmployees) {
                        // Only seal admins and legal persons start out selected. With none of
                        // them, the list stays empty and sealUsers becomes "".
                        if (employee.isSealAdmin() || employee.isLegalPerson()) {
                            selectedEmployees.add(employee);
                        }
                    }
                    refreshSelectedUsers();
                } else {
                    ToastUtils.show(allResponse.message);
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable throwable) {
                super.onNetError(throwable);
                progressDialog.dismiss();
            }

            @Override
            public void onNetStart(String netDesc) {
                super.onNetStart(netDesc);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressDialog.dismiss();
            }
        });
    }

    private HashMap<String, Object> buildSealParams() {
        HashMap<String, Object> params = new HashMap<>();
        putIfNotEmpty(params, "companyId", sealStyle.companyId);
        putIfNotEmpty(params, "sealUsers", sealStyle.sealUsers);
        putIfNotEmpty(params, "owner", sealStyle.owner);
        putIfNotEmpty(params, "name", sealStyle.name);
        putIfNotEmpty(params, "spec", sealStyle.spec);
        putIfNotEmpty(params, "sealCategory", sealStyle.sealCategoty);
        // The child company text is appended straight after the main content with no separator;
        // for example, "Acme" plus "Branch" becomes "AcmeBranch".
        putIfNotEmpty(params, "content", sealStyle.content + (sealStyle.childContent == null ? "" : sealStyle.childContent));
        putIfNotEmpty(params, "innerContent", sealStyle.innerContent);
        putIfNotEmpty(params, "foot", sealStyle.foot);
        putIfNotEmpty(params, "head", sealStyle.head);
        putIfNotEmpty(params, "enterpriseCode", sealStyle.enterpriseCode);
        // Concatenating with "" always produces a non-empty string, so sealLogo is always in the
        // map.
        putIfNotEmpty(params, "sealLogo", "" + sealStyle.sealLogo);
        putIfNotEmpty(params, "edgeWidth", sealStyle.edgeWidth);
        putIfNotEmpty(params, "innerEdgeWidth", sealStyle.innerEdgeWidth);
        putIfNotEmpty(params, "logoSize", sealStyle.logoSize);
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling the picker leaves the current selection and sealUsers unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case selectMemberRequestCode:
                // The picker result replaces the selection entirely. A null or empty result leaves
                // nothing selected, and refreshSelectedUsers then sets sealUsers to "".
                selectedEmployees.clear();
                ArrayList<SelectItem> select = (ArrayList<SelectItem>) data.getSerializableExtra("REQUEST_RESULT_SELECT");
                if (select != null && select.size() > 0) {
                    for (SelectItem selectItem : select) {
                        selectedEmployees.add(toEmployee(selectItem));
                    }
                }
                refreshSelectedUsers();
                break;
        }
    }

    /**
     * Matches the picker item id against each employee's user id, not the employee id. If there is
     * no match, or the list is not loaded yet, it builds a bare Employee that holds only the
     * item's id and name.
     */
    private Employee toEmployee(SelectItem item) {
        if (null != allEmployees && allEmployees.size() > 0) {
            for (Employee employee : allEmployees) {
                if (TextUtils.equals(employee.getUser().getId(), item.getId())) {
                    return employee;
                }
            }
        }
        Employee employee = new Employee();
        employee.setId(item.getId());
        employee.setName(item.getName());
        return employee;
    }

    /**
     * Uses the linked user's id when there is one, and otherwise the employee's own id. Bare
     * employees from toEmployee therefore still give back the picker's id.
     */
    private String userIdOf(Employee employee) {
        return employee.getUser() != null ? employee.getUser().getId() : employee.getId();
    }


    private void onAddUserClick(View view) {
        openMemberPicker();
    }

    private void onAddUserIconClick(View view) {
        openMemberPicker();
    }

    private void onNextClick(View view) {
        submitSeal();
    }

    private void openMemberPicker() {
        // The current selection is sent to the picker as user ids, the same form used in
        // sealUsers.
        ArrayList<String> ids = new ArrayList<>();
        for (Employee employee : selectedEmployees) {
            ids.add(userIdOf(employee));
        }
        Intent intent = new Intent(SealPermissionsSetActivity.this, SelectMemberActivity.class);
        intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
        intent.putExtra("INTENT_EXTRA_SELECT_MEMBER_ID_LIST", ids);
        intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.company_seal_label_user));
        intent.putExtra("INTENT_FROM", getString(R.string.company_seal_label_user));
        intent.putExtra("INTENT_EXTRA_IS_MULTIPLY", true);
        intent.putExtra("INTENT_EXTRA_SELECT_MODE", 2304);
        // The result comes back in onActivityResult under selectMemberRequestCode.
        startActivityForResult(intent, selectMemberRequestCode);
    }

    //刷新选中
    private void refreshSelectedUsers() {
        // Clears both the label and sealUsers, so submitSeal will refuse to proceed.
        if (selectedEmployees == null || selectedEmployees.size() == 0) {
            sealStyle.sealUsers = "";
            usersText.setText("");
        } else {
            StringBuilder sb = new StringBuilder();
            StringBuilder nameBuilder = new StringBuilder();
            for (Employee employee : selectedEmployees) {
                // Names are joined with "、" and ids with ",". For employees A (u1) and B (u2), the
                // label reads "A、B" and sealUsers becomes "u1,u2,", keeping the trailing comma.
                nameBuilder.append(employee.getName() + "、");
                sb.append(userIdOf(employee) + ",");
            }
            // Always true in this branch, because each loop pass adds at least the separator. The
            // substring removes only the last "、".
            if (nameBuilder.length() > 0) {
                String users = nameBuilder.substring(0, nameBuilder.length() - 1);
                usersText.setText(users);
            }
            sealStyle.sealUsers = sb.toString();
        }
    }
}
