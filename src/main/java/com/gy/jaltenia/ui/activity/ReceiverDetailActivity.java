/*
 * Shows one receiver, passed in as a Serializable INTENT_EXTRA, as a read-only form and offers to
 * delete it. setupViews binds every view first, then fillViews shows either the personal or the
 * company section depending on the receiver's user type. The delete button returns the same
 * receiver with RESULT_OK and closes; any removal is left to the calling screen.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.ReceiverInfo;
import com.gy.jaltenia.ui.model.type.UserType;
import com.gy.jaltenia.ui.view.SelectView;

public class ReceiverDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in fillViews and sent back unchanged by the delete button.
     */
    private ReceiverInfo receiver;

    // 类型
    private SelectView typeView;

    // 个人
    private LinearLayout personalLayout;
    private SelectView personalNameView;
    private SelectView personalContactView;
    private SelectView verifyRolesView;

    // 公司
    private LinearLayout companyLayout;
    private SelectView companyNameView;
    private SelectView companyOperateNameView;
    private SelectView companyOperateMobileView;
    private SelectView companyVerifyRolesView;
    private TextView ownerControlView;
    private TextView operateControlView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_receiver);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // fillViews writes into the views bound here, so the two calls cannot be swapped.
        setupViews();
        fillViews();
    }

    private void fillViews() {
        // The extra must hold a ReceiverInfo; the branches below call its getters directly.
        receiver = (ReceiverInfo) getIntent().getSerializableExtra("INTENT_EXTRA");

        // 个人
        if(UserType.PERSONAL.equals(receiver.getUserType())){
            // Only the chosen section is made visible; the other keeps its layout default.
            personalLayout.setVisibility(View.VISIBLE);
            typeView.setMessage(getString(R.string.personal));
            personalNameView.setMessage(receiver.getName());
            personalContactView.setMessage(receiver.getContact());
            // Personal receivers show whether verification is required, from isNeedVerify.
            verifyRolesView.setMessage(
                    receiver.isNeedVerify() ? getString(R.string.contract_add_need_verify) : getString(R.string.contract_add_need_verify_no)
            );
        } else { // 企业
            companyLayout.setVisibility(View.VISIBLE);
            typeView.setMessage(getString(R.string.company));
            companyNameView.setMessage(receiver.getCompanyName());
            companyOperateNameView.setMessage(receiver.getName());
            companyOperateMobileView.setMessage(receiver.getContact());
            // Company receivers show advanced or basic verification, from isAdvancedVerify.
            companyVerifyRolesView.setMessage(
                    receiver.isAdvancedVerify() ? getString(R.string.verify_advanced) : getString(R.string.verify_basic)
            );
            // Both control labels are shown or hidden together, each driven by isOwnerControl.
            ownerControlView.setVisibility(receiver.isOwnerControl() ? View.VISIBLE : View.GONE);
            operateControlView.setVisibility(receiver.isOwnerControl() ? View.VISIBLE : View.GONE);
        }
    }

    private void setupViews(){
        typeView = (SelectView) findViewById(R.id.view_type); // 类型

        // 个人
        personalLayout = (LinearLayout) findViewById(R.id.ll_personal);
        personalNameView = (SelectView) findViewById(R.id.view_personal_name);
        personalContactView = (SelectView) findViewById(R.id.view_personal_contact);
        verifyRolesView = (SelectView) findViewById(R.id.view_verify_roles);

        // 公司
        companyLayout = (LinearLayout) findViewById(R.id.ll_company);
        companyNameView = (SelectView) findViewById(R.id.view_company_name);
        ownerControlView = (TextView) findViewById(R.id.owner_control_start);
        operateControlView = (TextView) findViewById(R.id.operate_control_start);

        companyOperateNameView = (SelectView) findViewById(R.id.view_company_operate_name);
        companyOperateMobileView = (SelectView) findViewById(R.id.view_company_operate_mobile);
        companyVerifyRolesView = (SelectView) findViewById(R.id.view_company_verify_roles);

        // Delete is the only click this screen handles.
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_delete: // 删除
                // The result carries the whole receiver, so the caller can tell which entry to
                // remove.
                Intent intent = new Intent();
                intent.putExtra("INTENT_EXTRA", receiver);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}
