/*
 * Shows one employee's details and lets an admin dismiss that employee. initViews reads the
 * employee id and an admin flag from the launching intent and creates the UserApi that every
 * request here uses. initData starts the load, and showEmployee fills the bound views from the
 * returned Employee. The loaded Employee is kept in a field so later clicks can use its id.
 * Dismissing, approving and rejecting each call the server and, on success, return RESULT_OK to
 * the caller and close the page.
 */
package com.gy.jaltenia.business.mine.organization;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Department;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.Role;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

/**
 *  员工详情页
 */
public class EmployeeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Spacer view that is sized to the status bar height, so the header is not drawn under the
     * transparent status bar.
     */
    private View statusbarheight;
    private SimpleDraweeView avatar;
    private ImageView backbt;
    private TextView desertJob;

    private String employeeId;
    private TextView mobileText;
    private TextView statusText;
    private TextView emailText;
    /**
     * Set only by showEmployee after a successful load and null until then, which is why every
     * click action checks it first.
     */
    private Employee employee;
    private TextView departmentText;
    private TextView timetip;
    private TextView timetext;
    /**
     * The field initializer runs during construction, so this always refers to this activity.
     */
    private Context activityContext = this;
    private TextView name;
    /*审核*/
    private LinearLayout checklayout;
    private Button checkAgree;
    private Button checkRefuse;
    /*end */

    private boolean iscompanyadmin;
    private TextView role;

    /**
     * Asks the server to dismiss the employee with this id. Error code 1 shows the generic
     * server-error text; any other code shows the server's message.
     */
    private void fireEmployee(String id) {
        userApi.fireEmployee(tag, id, new ResultCallback() {
            @Override
            public void onFailure(int code, String error) {
                if(code == 1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(error);
                }
            }

            @Override
            public void onSuccess(Object data, String msg) {
                // RESULT_OK tells the launching screen that something changed.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        // The employee id arrives under the "INTENT_EXTRA" key.
        employeeId = getIntent().getStringExtra("INTENT_EXTRA");
        iscompanyadmin = getIntent().getBooleanExtra("admin", false);
        // Without an id nothing can be loaded, so the page closes. Returning here leaves tag and
        // userApi unset for this instance.
        if (TextUtils.isEmpty(employeeId)) {
            finish();
            return;
        }
        tag = "EmployeeDetailActivity";
        userApi = new UserApi(activityContext);
    }

    @Override
    protected void initPresenters() {
        // Alpha 0 makes the status bar fully transparent, and the light flag switches it to dark
        // icons so they stay visible on a light header.
        StatusBarUtils.setStatusBarAlpha(this, 0.0F);
        StatusBarUtils.setLightStatusBar(this, true);
        statusbarheight = findViewById(R.id.statusbar_height);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar_employee_edit);
        backbt = (ImageView) findViewById(R.id.back_employee_edit);
        desertJob = (TextView) findViewById(R.id.desert_job);

        checklayout = (LinearLayout)findViewById(R.id.check_holder);
        checkAgree = (Button)findViewById(R.id.check_agree);
        checkRefuse = (Button)findViewById(R.id.check_refuse);

        mobileText = findViewById(R.id.mobile_employee_edit);
        emailText = findViewById(R.id.email_employee_edit);
        statusText = findViewById(R.id.status_employee_edit);
        departmentText = findViewById(R.id.tv_department);
        timetip = (TextView) findViewById(R.id.time_type_employee_edit);
        timetext = (TextView) findViewById(R.id.time_employee_edit);
        name = (TextView) findViewById(R.id.name_employee_edit);
        role = (TextView) findViewById(R.id.role_employee_edit);

        statusbarheight.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);
    }

    @Override
    protected void initData() {
        loadEmployee();
    }

    /**
     * Shows the progress dialog and fetches the employee by employeeId, using the tag and userApi
     * set in initViews. The dialog is hidden on both outcomes. Failure code -1 shows the generic
     * server-error text and any other code shows the server's message. On success the result goes
     * to showEmployee, which also handles a null body.
     */
    private void loadEmployee() {
        progressDialog.show();
        userApi.getEmployeeDetailByPath(tag, employeeId, new ResultCallback<Employee>() {
            @Override
            public void onFailure(int code, String error) {
                progressDialog.hide();
                if(code == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(error);
                }
            }

            @Override
            public void onSuccess(Employee employeeDetail, String msg) {
                progressDialog.hide();
                showEmployee(employeeDetail);
            }
        });
    }

    /**
     * Accepts the pending invitation with this id, with the same result and error handling as
     * fireEmployee.
     */
    private void agreeEmployee(String id) {
        userApi.passInvitation(tag, id, new ResultCallback() {
            @Override
            public void onFailure(int code, String error) {
                if(code == 1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(error);
                }
            }

            @Override
            public void onSuccess(Object data, String msg) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Rejects the pending invitation with this id, with the same result and error handling as
     * fireEmployee.
     */
    private void refuseEmployee(String id) {
        userApi.rejectInvitation(tag, id, new ResultCallback() {
            @Override
            public void onFailure(int code, String error) {
                if(code == 1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(error);
                }
            }

            @Override
            public void onSuccess(Object data, String msg) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * When the body is null, a toast is shown, the views keep their layout defaults and the
     * employee field is left unchanged.
     */
    private void showEmployee(Employee employee) {
        if(employee == null) {
            ToastUtils.show(getResources().getString(R.string.employee_detail_no_info));
            return;
        }
        this.employee = employee;

        // Both branches hide the review row and set the same join-time label, so the admin flag
        // only decides whether the dismiss action starts out visible.
        if(iscompanyadmin){
            desertJob.setVisibility(View.VISIBLE);
            checklayout.setVisibility(View.GONE);
            timetip.setText(getString(R.string.employee_join_time));
        }else{
            desertJob.setVisibility(View.GONE);
            checklayout.setVisibility(View.GONE);
            timetip.setText(getString(R.string.employee_join_time));
        }
        // Without a linked user account, the email and mobile fields show placeholders and the
        // avatar is not loaded.
        if(this.employee.getUser() != null) {

            avatar.setImageURI(Uri.parse(ImageUrlUtils.getAvatarUrl(this.employee.getUser().getId())));
            String email = this.employee.getUser().getEmail();
            if (TextUtils.isEmpty(email)) {
                emailText.setText(getString(R.string.employee_unbind));
            } else {
                emailText.setText(email);
            }
            // Even for an admin, the dismiss action is hidden when the employee is the signed-in
            // user, a virtual user or the legal person.
            if(PrefUtils.getUserId(activityContext).equals(this.employee.getUser().getId())|| this.employee.getUser().isVirtual() || this.employee.isLegalPerson()){
                desertJob.setVisibility(View.GONE);
                checklayout.setVisibility(View.GONE);
            }

            if(TextUtils.isEmpty(this.employee.getUser().getMobile())) {
                mobileText.setText(R.string.common_not_set);
            } else {
                mobileText.setText(ResUtils.formatMobile(this.employee.getUser().getMobile()));
            }
        } else {
            emailText.setText(getString(R.string.employee_unbind));
            mobileText.setText(R.string.common_not_set);
        }

        name.setText(this.employee.getName());

        // Shows only the first ten characters of the join time. The value must be non-null and at
        // least ten characters long, or substring throws.
        String joinTime = this.employee.getJoinTime().substring(0,10);
        timetext.setText(joinTime);
        // A dismissed employee never gets the dismiss action, whatever the earlier checks decided.
        if(this.employee.isDismissed()) {
            desertJob.setVisibility(View.GONE);
            statusText.setText(R.string.employee_fire);
        } else {
            statusText.setText(R.string.employee_job);
        }
        // When there is neither a department nor a company, the department text keeps whatever the
        // layout set.
        Department department = this.employee.getDepartment();
        //部门，无部门时显示企业名
        if (department != null) {
            departmentText.setText(department.getName());
        }else if(this.employee.getCompany() != null){
            departmentText.setText(this.employee.getCompany().getName());
        }

        role.setText(buildRoleText(this.employee.getRoles()));
    }

    /**
     * Joins the roles' localized names with " | ". For example, roles A, B and C become "A | B |
     * C", and a single role gives just its name. A null or empty list gives the generic employee
     * label.
     */
    private String buildRoleText(ArrayList<Role> roles) {
        StringBuilder builder = new StringBuilder();
        if(roles == null || roles.isEmpty()) {
            builder.append(getString(R.string.employee));
        } else {
            builder.append(roles.get(0).getI18nName());
            for(int i = 1; i < roles.size(); i++) {
                builder.append(" | ");
                builder.append(roles.get(i).getI18nName());
            }
        }
        return builder.toString();
    }

    @Override
    protected void initEvent() {
        backbt.setOnClickListener(this);
        desertJob.setOnClickListener(this);
        checkAgree.setOnClickListener(this);
        checkRefuse.setOnClickListener(this);
    }

    /**
     * Handles every click by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_employee_edit:
                finish();
                break;
            case R.id.desert_job:
                // Dismissing an employee requires confirmation. Only the positive button calls
                // fireEmployee, and only once the employee has loaded. Cancel or dismissing the
                // dialog does nothing.
                new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.employee_fire_confirm))
                .setPositiveButton(getString(R.string.common_confirm), new ThemeDialogFragment.FragmentClickListener() {
                    @Override
                    public void onClick() {
                            if (employee != null) {
                                fireEmployee(employee.getId());
                            }
                    }
                }).setNegativeButton(getString(R.string.common_cancel), null).setAllowCancel(true).build()
                .show(getSupportFragmentManager(), getClass().getName());
                break;
            // Approve and reject do nothing until the employee has loaded.
            case R.id.check_agree:
                if(employee != null){
                    agreeEmployee(employee.getId());
                }

                break;
            case R.id.check_refuse:
                if(employee != null){
                    refuseEmployee(employee.getId());
                }
                break;
        }

    }

    @Override
    protected int getLayoutResId() {
        // Returns -1, and the page layout is supplied through getExtraLayoutId instead.
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_employee_detail;
    }
}
