/*
 * Shows one employee's details, passed in the launching intent, and lets an admin act on that
 * employee. onCreate binds the views, then showEmployee reads the EmployeeItem and an "admin"
 * flag, fills the views and decides which action controls are visible, and only then are click
 * listeners attached. Clicks go through onClick to approve, reject or dismiss requests on UserApi.
 * Each success sets RESULT_OK and finishes so the caller can react, while each failure shows a
 * toast. The TAG, userBizHandler and employee fields are all set in showEmployee and read later by
 * the click handlers.
 */
package com.gy.jaltenia.ui.activity;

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
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Role;
import com.gy.jaltenia.ui.model.EmployeeItem;
import com.gy.jaltenia.ui.model.type.EmployeeType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.ImageUrlUtils;

import java.util.ArrayList;

/**
 * 员工修改页面
 *
 */
public class EmployeeEditActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    /**
     * Assigned in showEmployee and passed as the first argument of every UserApi request made
     * here.
     */
    private String TAG;
    private UserApi userBizHandler;

    private FrescoView avatarView;
    private ImageButton backButton;
    private Button desertJobButton;
    private LinearLayout checkHolder;
    private Button agreeButton;
    private Button refuseButton;
    private TextView mobileText;
    private TextView emailText;
    private TextView statusText;
    private TextView timeTypeText;
    private TextView timeText;
    private TextView nameText;
    private LinearLayout roleHolder;
    private TextView roleText;

    /**
     * Read from the "INTENT_EXTRA" extra; the click handlers send its id with each request.
     */
    private EmployeeItem employee;
    private boolean isAdmin; //是否为管理员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_employee_edit);

        // bindViews must run before showEmployee, because showEmployee writes into the views.
        bindViews();
        showEmployee();
        bindListeners();

    }

    private void bindViews() {
        avatarView = findViewById(R.id.avatar_employee_edit);
        backButton = findViewById(R.id.back_employee_edit);
        desertJobButton = findViewById(R.id.desert_job);
        checkHolder = findViewById(R.id.check_holder);
        agreeButton = findViewById(R.id.check_agree);
        refuseButton = findViewById(R.id.check_refuse);
        mobileText = findViewById(R.id.mobile_employee_edit);
        emailText = findViewById(R.id.email_employee_edit);
        statusText = findViewById(R.id.status_employee_edit);
        timeTypeText = findViewById(R.id.time_type_employee_edit);
        timeText = findViewById(R.id.time_employee_edit);
        nameText = findViewById(R.id.name_employee_edit);
        roleHolder =findViewById(R.id.role_holder_employee_edit);
        roleText = findViewById(R.id.role_employee_edit);
    }


    private void showEmployee() {
        TAG = "EmployeeEditActivity";

        userBizHandler = new UserApi(context);

        // The extra must be a Serializable EmployeeItem, or this cast throws.
        employee = (EmployeeItem) getIntent().getSerializableExtra("INTENT_EXTRA");
        isAdmin = getIntent().getBooleanExtra("admin", false);

        // Returning here keeps the getters below from running on null; onCreate still calls
        // bindListeners afterwards while the activity finishes.
        if (employee == null) {
            finish();
            return;
        }

        // Three layouts: an admin viewing a NORMAL employee gets the dismiss button and join-time
        // labels; an admin viewing any other type gets agree/refuse and invite-time labels; a
        // non-admin gets neither control.
        if (isAdmin) {
            if (employee.getType() == EmployeeType.NORMAL) {
                desertJobButton.setVisibility(View.VISIBLE);
                checkHolder.setVisibility(View.GONE);
                statusText.setText(getString(R.string.employee_job));
                timeTypeText.setText(getString(R.string.employee_join_time));
            } else {
                desertJobButton.setVisibility(View.GONE);
                checkHolder.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.employee_request));
                timeTypeText.setText(getString(R.string.employee_invite_time));
            }
        } else {
            desertJobButton.setVisibility(View.GONE);
            checkHolder.setVisibility(View.GONE);
            statusText.setText(getString(R.string.employee_job));
            timeTypeText.setText(getString(R.string.employee_join_time));
        }

        // The avatar URL is built from the user id alone and loaded without cache, so a changed
        // avatar at the same URL still shows.
        avatarView.setImageURINoCache(Uri.parse(ImageUrlUtils.getAvatarUrl(employee.getUserId())));
        nameText.setText(employee.getName());

        String email = employee.getEmail();
        // Both null and empty email show the "unbound" text.
        if (TextUtils.isEmpty(email)) {
            emailText.setText(getString(R.string.employee_unbind));
        } else {
            emailText.setText(email);
        }

        mobileText.setText(employee.getMobile());
        // Keeps only the first ten characters of the time string, so the string must be at least
        // that long or substring throws.
        timeText.setText(employee.getTime().substring(0, 10));

        // Invited employees have no role row; the text is cleared as well as hidden.
        if (employee.getType() == EmployeeType.INVITATION) {
            roleHolder.setVisibility(View.GONE);
            roleText.setText("");
        } else {
            StringBuilder roleName = new StringBuilder();

            // Role names are joined with " | ", e.g. roles A, B, C give "A | B | C" and a single
            // role gives just "A"; a null or empty list falls back to the generic employee string.
            ArrayList<Role> roles = employee.getRoles();

            if (roles != null) {
                int size = roles.size();

                if (size > 0) {
                    if (size > 1) {
                        roleName.append(roles.get(0).getName());

                        for (int i = 1; i < size; i++) {
                            roleName.append(" | ").append(roles.get(i).getName());
                        }
                    } else {
                        roleName.append(roles.get(0).getName());
                    }
                } else {
                    roleName.append(getString(R.string.employee));
                }
            } else {
                roleName.append(getString(R.string.employee));
            }

            roleHolder.setVisibility(View.VISIBLE);
            roleText.setText(roleName.toString());
        }

        // This check runs after the admin branch on purpose, so it overrides that branch's
        // visibility. The viewer's own account, a virtual employee or a legal person never gets
        // dismiss or approve/refuse controls.
        if (PrefUtils.getUserId(context).equals(employee.getUserId())
                || employee.isVirtual() || employee.isLegalPerson()) {
            desertJobButton.setVisibility(View.GONE);
            checkHolder.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        desertJobButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
    }

    /**
     * All four listeners share this handler, and it dispatches by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_agree: {
                approveEmployee(employee.getId());
                break;
            }

            case R.id.check_refuse: {
                rejectEmployee(employee.getId());
                break;
            }

            // Dismissal is sent only from the dialog's confirm button; cancel has no listener and
            // the dialog can be dismissed without acting.
            case R.id.desert_job: {
                ThemeDialogFragment dialogFragment = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                        .setTitle(getString(R.string.notice))
                        .setMessage(getString(R.string.employee_fire_confirm))
                        .setPositiveButton(getString(R.string.employee_confirm), new ThemeDialogFragment.FragmentClickListener() {
                            @Override
                            public void onClick() {
                                dismissEmployee(employee.getId());
                            }
                        })
                        .setNegativeButton(getString(R.string.employee_cancel), null)
                        .setAllowCancel(true)
                        .build();
                // The class name serves as the fragment tag.
                dialogFragment.show(getSupportFragmentManager(), this.getClass().getName());
                break;
            }

            case R.id.back_employee_edit: {
                finish();
                break;
            }

            default:
                break;
        }
    }

    /**
     * On success the activity closes with RESULT_OK. Error code 1 shows the local server-error
     * string instead of the returned message, and other codes show the message as given.
     */
    private void approveEmployee(String employeeId) {
        userBizHandler.passInvitation(TAG, employeeId, new ResultCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == 1) {
                    ToastUtils.show(getString(R.string.error_server));
                    return;
                }

                ToastUtils.show(message);
            }
        });
    }

    /**
     * Same result handling as approveEmployee, but sends a rejection of the invitation.
     */
    private void rejectEmployee(String employeeId) {
        userBizHandler.rejectInvitation(TAG, employeeId, new ResultCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == 1) {
                    ToastUtils.show(getString(R.string.error_server));
                    return;
                }

                ToastUtils.show(message);
            }
        });
    }

    /**
     * Called only from the confirm dialog; result handling matches approveEmployee.
     */
    private void dismissEmployee(String employeeId) {
        userBizHandler.fireEmployee(TAG, employeeId, new ResultCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == 1) {
                    ToastUtils.show(getString(R.string.error_server));
                    return;
                }

                ToastUtils.show(message);
            }
        });
    }
}
