/*
 * Screen where the user types a reason for leaving the company whose id and name arrive as intent
 * extras. initPresenters binds the views and sets the title, and initData reads the extras and
 * fills the hint, so initData depends on hintView already being bound. Submitting checks that the
 * reason is not empty, then sends the company id and reason through ExitCompanyPresenter. A
 * response code of 0 returns RESULT_OK to the caller, finishes the screen and sends a company
 * refresh broadcast; any other code or an error only shows a toast.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.dal.jsonbean.ExitCompanyBean;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.company.ExitCompanyPresenter;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import io.reactivex.functions.Consumer;

public class ExitCompanyActivity extends BaseActivity{

    private TextView titleView;
    private IconFontView backButton;
    private EditText inputEdit;
    private TextView hintView;
    private TextView submitButton;

    /**
     * Both values come from the starting intent in initData and are null when the extra is absent;
     * companyId is what the exit request sends.
     */
    private String companyId;
    private String companyName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        companyName = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_NAME");
        // hintView is assigned in initPresenters, so this line needs initPresenters to have run
        // first or it throws a NullPointerException.
        hintView.setText(getString(R.string.exit_company_hint, companyName));
    }

    @Override
    protected void initPresenters() {
        // The views are bound here rather than in initViews, which is left empty.
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (IconFontView) findViewById(R.id.back_employee_edit);
        inputEdit = (EditText) findViewById(R.id.exit_company_edit);
        hintView = (TextView) findViewById(R.id.exit_company_text);
        submitButton = (TextView) findViewById(R.id.company_submit);
        titleView.setText(getString(R.string.company_exit_title, ProprietaryNames.getProprietaryLabel()));
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Delegates to onSubmitClick, which ignores the view and runs submitExit.
        submitButton.setOnClickListener(view -> onSubmitClick(view));
    }

    @Override
    protected int getExtraLayoutId() {
        // The real layout comes from here, while getLayoutResId returns -1.
        return R.layout.activity_company_exit;
    }

    private void onSubmitClick(View view){
        submitExit();
    }

    private void submitExit() {
        String input = inputEdit.getText().toString();
        // TextUtils.isEmpty is true only for null or "", so a reason made only of spaces still
        // passes and is sent.
        if (TextUtils.isEmpty(input)) {
            ToastUtils.show(getString(R.string.exit_company_null));
            return;
        }
        requestExit(input);
    }

    private void requestExit(String reason){
        // Each submit creates a new presenter with the activity's tag, and the subscription is
        // handed to that presenter through addDisposable.
        ExitCompanyPresenter presenter = new ExitCompanyPresenter(this, tag);
        presenter.addDisposable(presenter.exitCompany(companyId, reason)
                .subscribe(new Consumer<ExitCompanyBean>() {
                    @Override
                    public void accept(ExitCompanyBean bean) throws Exception {
                        // The dialog is dismissed only if it is showing, so a dialog that was
                        // never shown causes no problem.
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // Code 0 is treated as success: the caller receives RESULT_OK with
                        // INTENT_EXTRA_EDIT_SUCCESS set to true.
                        if(bean != null && bean.getCode() == 0){
                            ToastUtils.show(getString(R.string.exit_company_success));
                            Intent intent = new Intent();
                            intent.putExtra("INTENT_EXTRA_EDIT_SUCCESS", true);
                            setResult(RESULT_OK, intent);
                            finish();
                            // finish() does not stop this method, so the refresh broadcast is
                            // still sent after the activity starts closing.
                            sendCompanyRefreshBroadcast();
                        }else{
                            ToastUtils.show(bean.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a failed request the progress dialog is closed and the exception's
                        // own message is shown as a toast.
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        ToastUtils.show(throwable.getMessage());
                    }
                }));
    }
}
