/*
 * Shows an employee card with avatar, name, department or company, phone, email and joined role
 * names, built from an Employee given through setEmployee. A dismissed employee's info table is
 * hidden and a leave tag is shown instead. Tapping the phone number opens a confirm dialog, whose
 * confirm passes the trimmed number to the StringResultCallback. Tapping the email opens a send
 * chooser. Both taps do nothing when the employee's info is hidden. The chainable setters must be
 * called before initData reads the employee.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Department;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.Role;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialog;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.dialog.callback.StringResultCallback;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.ArrayList;

/**
 * Describe: 员工信息弹框
 */
public class EmployeeInfoDialog extends BaseDialog {
    private TextView leaveTag;
    private TableLayout infoTable;

    private FrescoView avatarView;
    private TextView nameView;
    private TextView departmentView;
    private TableRow phoneRow;
    private TextView mobileView;
    private TableRow emailRow;
    private TextView emailView;
    private TextView roleView;

    private Employee employee;

    private StringResultCallback callback;

    public static EmployeeInfoDialog newInstance() {
        EmployeeInfoDialog fragment = new EmployeeInfoDialog();

        return fragment;
    }

    /**
     * Joins role names with "、", for example roles A and B give "A、B". A null or empty list gives
     * the employee string resource instead.
     */
    private String roleNames(ArrayList<Role> roles) {
        StringBuilder builder = new StringBuilder();
        if (roles != null && !roles.isEmpty()) {
            builder.append(roles.get(0).getName());
            for (int i = 1; i < roles.size(); i++) {
                builder.append("、").append(roles.get(i).getName());
            }
        } else {
            builder.append(getString(R.string.employee));
        }
        return builder.toString();
    }

    /**
     * Returns this so it can be chained after newInstance. Example:
     * newInstance().setEmployee(e).setCallback(c).
     */
    public EmployeeInfoDialog setEmployee(Employee employee) {
        this.employee = employee;
        return this;
    }

    public EmployeeInfoDialog setCallback(StringResultCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void initData() {
        // With no employee, only the phone row, the email row and the role text are reset. The
        // name, avatar and department keep whatever the layout holds.
        if (this.employee != null) {
            if (this.employee.isDismissed()) {
                infoTable.setVisibility(View.GONE);
                leaveTag.setVisibility(View.VISIBLE);
            } else {
                infoTable.setVisibility(View.VISIBLE);
                leaveTag.setVisibility(View.GONE);
            }

            User user = this.employee.getUser();
            if (user != null) {
                // A row is hidden when its value is empty, so an employee with no email shows only
                // the phone row.
                phoneRow.setVisibility(TextUtils.isEmpty(user.getMobile()) ? View.GONE : View.VISIBLE);
                emailRow.setVisibility(TextUtils.isEmpty(user.getEmail()) ? View.GONE : View.VISIBLE);

                nameView.setText(user.getName());
                mobileView.setText(user.getMobile());
                emailView.setText(user.getEmail());
                roleView.setText(roleNames(this.employee.getRoles()));
                // The avatar URL comes from the user's id and is loaded without the image cache.
                avatarView.setImageURINoCache(Uri.parse(ImageUrlUtils.getAvatarUrl(user.getId())));
            } else {
                phoneRow.setVisibility(View.GONE);
                emailRow.setVisibility(View.GONE);
            }

            // The department name wins over the company name, and either is shown in parentheses.
            // When both are absent the view is left unchanged.
            Department department = this.employee.getDepartment();
            if (department != null) {
                departmentView.setText("(" + department.getName() + ")");
            } else if (this.employee.getCompany() != null) {
                departmentView.setText("(" + this.employee.getCompany().getName() + ")");
            }
        } else {
            phoneRow.setVisibility(View.GONE);
            emailRow.setVisibility(View.GONE);
            roleView.setText("");
        }
    }

    @Override
    protected void initEvents() {
        mobileView.setOnClickListener(new View.OnClickListener() {
            // Ignores the input it is given and sends the trimmed text from mobileView to the
            // callback, if one is set.
            private void dialPhone(String input) {
                if (callback != null) {
                    callback.onResult(mobileView.getText().toString().trim());
                }
            }

            @Override
            public void onClick(View v) {
                try {
                    // 有隐藏信息直接返回
                    if (employee.isHiddenInfo()) {
                        return;
                    }
                    // 弹出拨号框
                    CommonAlertDialog.newInstance(null)
                            .setWindowConfig(CommonAlertDialog.createWindowConfig(55))
                            .setSingleBottom(false)
                            .setMessageMode(true)
                            .setConfirmText(getString(R.string.contract_detail_call_phone))
                            .setTitle(mobileView.getText().toString().trim())
                            .setConfirmCallback(input -> dialPhone(input))
                            .show(getFragmentManager(), "EmployeeInfoDialog");
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有隐藏信息直接返回
                if (employee.isHiddenInfo()) {
                    return;
                }
                try {
                    // Puts the shown email address in as the only recipient, with an empty
                    // subject, body and chooser title. Any exception from starting the activity is
                    // printed and dropped.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailView.getText().toString()});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(intent, ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initView() {
        leaveTag = contentView.findViewById(R.id.tv_leave);
        infoTable = contentView.findViewById(R.id.table_info);

        avatarView = contentView.findViewById(R.id.iv_avatar_employee);
        nameView = contentView.findViewById(R.id.tv_employee_name);
        departmentView = contentView.findViewById(R.id.tv_employee_dep);
        phoneRow = contentView.findViewById(R.id.tab_phone_num);
        emailRow = contentView.findViewById(R.id.tab_email);
        mobileView = contentView.findViewById(R.id.tv_mobile_employee);
        emailView = contentView.findViewById(R.id.email_employee_edit);
        roleView = contentView.findViewById(R.id.role_employee_edit);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_contract_detail_employee_info;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        // The width is the screen width minus 80dp and the height wraps the content, centered with
        // the dialogWindowAnim animation.
        return new DialogConfig.DialogConfigBuilder()
                .setSize(DeviceConstants.SCREEN_WIDTH - DisplayUtil.dp2px(80), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.dialogWindowAnim) //动画
                .setGravity(Gravity.CENTER)
                .build();
    }


}
