/*
 * Loads one employee by the id passed in the intent and shows their avatar, contact details,
 * status, join date and roles. It also offers buttons that ask the server to dismiss the employee
 * or to approve or refuse a resignation. initData reads the id and the admin flag and starts
 * loadEmployee, whose success callback passes the result to showEmployee. showEmployee stores it
 * in the employee field that the click handlers read. On success, each of the three server actions
 * sets RESULT_OK and closes the screen; on failure it shows a toast.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.biz.callback.ApiCallback;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.Role;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.util.AccountUtil;
import com.gy.jaltenia.util.PhoneUtil;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.ImageUrlUtil;

import java.util.ArrayList;

/**
 * Desc：员工详情界面
 */
public class EmployeeDetailActivity extends BaseActivity implements View.OnClickListener {

    private FrescoView avatarView;
    private ImageButton backButton;
    /**
     * Shown to admins by showEmployee and hidden again for the current user, virtual users and
     * legal persons.
     */
    private Button dismissButton; // 开辟离职按钮
    /**
     * Hidden in both branches of showEmployee.
     */
    private LinearLayout checkHolder; // 包含同意离职、拒绝离职两个按钮
    private Button agreeButton; // 同意离职按钮
    private Button refuseButton; // 拒绝离职按钮
    private TextView mobileView;
    private TextView emailView;
    private TextView statusView;
    private TextView timeTypeView;
    private TextView timeView;
    private TextView nameView;
    private LinearLayout roleHolder; // 职务的容器
    private TextView roleView; // 职务的内容

    private String employeeId;
    /**
     * Null until loadEmployee succeeds; every button handler checks it before sending a request.
     */
    private Employee employee; // 当前员工详情
    private Context context = this;
    private boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_edit);
        initViews();
        initData();
        // Listeners are attached even when initData has called finish(); the null checks on
        // employee in onClick cover any click that arrives before a load completes.
        initListeners();
    }

    private void initViews() {
        avatarView = (FrescoView) findViewById(R.id.avatar_employee_edit);
        backButton = (ImageButton) findViewById(R.id.back_employee_edit);
        dismissButton = (Button) findViewById(R.id.desert_job);
        checkHolder = (LinearLayout) findViewById(R.id.check_holder);
        agreeButton = (Button) findViewById(R.id.check_agree);
        refuseButton = (Button) findViewById(R.id.check_refuse);
        mobileView = (TextView) findViewById(R.id.mobile_employee_edit);
        emailView = (TextView) findViewById(R.id.email_employee_edit);
        statusView = (TextView) findViewById(R.id.status_employee_edit);
        timeTypeView = (TextView) findViewById(R.id.time_type_employee_edit);
        timeView = (TextView) findViewById(R.id.time_employee_edit);
        nameView = (TextView) findViewById(R.id.name_employee_edit);
        roleHolder = (LinearLayout) findViewById(R.id.role_holder_employee_edit);
        roleView = (TextView) findViewById(R.id.role_employee_edit);
    }

    private void initData() {
        employeeId = getIntent().getStringExtra("INTENT_EXTRA");
        isAdmin = getIntent().getBooleanExtra("admin", false);
        // A missing id closes the screen before any request is sent.
        if (TextUtils.isEmpty(employeeId)) {
            finish();
            return;
        }
        // The tag sent with each request on this screen.
        TAG = "EmployeeEditActivity";
        userBizHandler = new UserBizHandler(context);
        loadEmployee();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
    }

    /**
     * 更新页面
     */
    private void showEmployee(Employee employee) {
        // A null result only shows a toast, and the employee field keeps its previous value.
        if (employee == null) {
            ToastUtils.show(getResources().getString(R.string.contract_employee_no_info));
            return;
        }
        this.employee = employee;
        // Both branches hide checkHolder and set the same time label; they differ only in whether
        // the dismiss button is shown.
        if (isAdmin) {
            // 默认展示开辟离职按钮
            dismissButton.setVisibility(View.VISIBLE);
            checkHolder.setVisibility(View.GONE);
            timeTypeView.setText(getString(R.string.employee_join_time));
        } else {
            dismissButton.setVisibility(View.GONE);
            checkHolder.setVisibility(View.GONE);
            timeTypeView.setText(getString(R.string.employee_join_time));
        }
        if (this.employee.getUser() != null) {
            String url = ImageUrlUtil.getAvatarUrl(this.employee.getUser().getId());
            // The avatar URL is built from the linked user's id.
            avatarView.setImageURINoCache(Uri.parse(url));
            String email = this.employee.getUser().getEmail();
            if (TextUtils.isEmpty(email)) {
                emailView.setText(getString(R.string.employee_unbind));
            } else {
                emailView.setText(email);
            }
            // Runs after the admin branch and overrides it. AccountUtil.getUserId must return
            // non-null, since equals is called on its result.
            if (AccountUtil.getUserId(context).equals(this.employee.getUser().getId()) ||
                    this.employee.getUser().isVirtual() || this.employee.isLegalPerson()){
                // 自己、虚拟用户和法人不能被离职
                dismissButton.setVisibility(View.GONE);
                checkHolder.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(this.employee.getUser().getMobile())) {
                mobileView.setText(R.string.no_set);
            } else {
                mobileView.setText(PhoneUtil.formatMobile(this.employee.getUser().getMobile()));
            }
        } else {
            // With no linked user, email and mobile fall back to placeholder texts, and the
            // dismiss button keeps the visibility set above.
            emailView.setText(getString(R.string.employee_unbind));
            mobileView.setText(R.string.no_set);
        }
        nameView.setText(this.employee.getName());
        // Shows the first ten characters of the join time, such as the date part of a
        // "yyyy-MM-dd..." string; a shorter or null value would throw here.
        timeView.setText(this.employee.getJoinTime().substring(0, 10));
        if (this.employee.isDismissed()) {
            statusView.setText(R.string.employee_fire);
        } else {
            statusView.setText(R.string.employee_job);
        }
        roleHolder.setVisibility(View.VISIBLE);
        roleView.setText(formatRoles(this.employee.getRoles()));
    }

    private String formatRoles(ArrayList<Role> roles) {
        StringBuilder sb = new StringBuilder();
        // A null or empty role list shows the default employee label.
        if (roles == null || roles.isEmpty()) {
            sb.append(getString(R.string.employee));
            return sb.toString();
        }
        // Names are joined with " | ", so [Manager, Accountant] gives "Manager | Accountant".
        sb.append(roles.get(0).getName());
        for (int i = 1; i < roles.size(); i++) {
            sb.append(" | ").append(roles.get(i).getName());

        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_employee_edit:
                finish();
                break;
            case R.id.check_agree:
                // 员工批准离职的逻辑
                if (employee != null) {
                    approveEmployee(employee.getId());
                }
                break;
            case R.id.check_refuse:
                if (employee != null) {
                    rejectEmployee(employee.getId());
                }
                break;
            case R.id.desert_job:
                ThemeDialogFragment.DialogBuilder fireBuilder = new ThemeDialogFragment.DialogBuilder();
                // The dismiss request is sent only from the confirm callback; the negative button
                // has no listener and only closes the dialog.
                fireBuilder.setTitle(getString(R.string.notice))
                        .setMessage((CharSequence) getString(R.string.employee_fire_confirm))
                        .setPositiveButton(getString(R.string.employee_confirm), new ThemeDialogFragment.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // 如果员工为空，也不允许开辟离职
                                if (employee != null) {
                                    // 确认时的开辟离职逻辑
                                    dismissEmployee(employee.getId());
                                }
                            }
                        }).setNegativeButton(getString(R.string.employee_cancel), null).setCancelable(true).build().show(getSupportFragmentManager(), getClass().getName());
                break;
        }
    }

    /**
     * 从网络加载当前的员工的信息
     */
    private void loadEmployee() {
        // The dialog opens before the request and is hidden in both callbacks.
        mProgressDialog.show();
        userBizHandler.getEmployeeDetail(TAG, employeeId, new ApiCallback<Employee>() {
            @Override
            public void onSuccess(Employee employee, String msg) {
                mProgressDialog.hide();
                showEmployee(employee);
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                mProgressDialog.hide();
                if (errCode == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(errMessage);
                }
            }
        });
    }

    /**
     * 同意员工离职
     */
    private void approveEmployee(String employeeId) {
        userBizHandler.agreeEmployee(TAG, employeeId, new ApiCallback() {

            @Override
            public void onSuccess(Object o, String message) {
                // RESULT_OK is set before finishing, so a caller that started this screen for a
                // result learns that the employee changed.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                // Code 1 shows the generic server-error text; any other code shows the server's
                // message.
                if (errCode == 1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(errMessage);
                }
            }
        });
    }

    /**
     * 拒绝员工离职
     */
    private void rejectEmployee(String employeeId) {
        userBizHandler.refuseEmployee(TAG, employeeId, new ApiCallback() {

            @Override
            public void onSuccess(Object o, String message) {
                // Same outcome as approving: the result is set and the screen closes.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                if (errCode == 1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(errMessage);
                }
            }

        });
    }

    /**
     * 开辟离职
     */
    private void dismissEmployee(String employeeId) {
        userBizHandler.fireEmployee(TAG, employeeId, new ApiCallback() {

            @Override
            public void onSuccess(Object o, String message) {
                // Reached only after the user confirmed the dialog; the screen closes with
                // RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                if (errCode == 1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(errMessage);
                }
            }
        });
    }
}
