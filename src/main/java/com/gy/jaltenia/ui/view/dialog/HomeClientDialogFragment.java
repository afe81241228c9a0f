/*
 * Runs a two-step survey dialog that cannot be cancelled by the user. First the user picks one of
 * four client types. The type list then fades out and an input panel fades in, asking for a
 * personal name and, for three of the types, a company or supplier name. The chosen type is kept
 * as a string in currentType. Every type switch and every text edit goes through
 * updateConfirmEnabled, which enables the confirm button only once the fields that type needs are
 * filled. Confirm passes the type and both raw texts to the ConfirmCallback without closing the
 * dialog.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.TagShapeView;

public class HomeClientDialogFragment extends BaseDialog implements View.OnClickListener, TextWatcher {
    private ConfirmCallback confirmCallback;

    private LinearLayout typeLayout;
    private TagShapeView selfTryView;
    private TagShapeView companyTryView;
    private TagShapeView companyRequireView;
    private TagShapeView customerRequireView;

    private LinearLayout inputLayout;
    private LinearLayout editLayout;

    private EditText selfNameEdit;
    private EditText companyNameEdit;

    private Button confirmButton;

    private TextView backView;

    /**
     * One of TRYOUT, COMPANY_TRYOUT, COMPANY, CUSTOMER or back. It is set by switchType and read
     * both when enabling confirm and when confirm is pressed.
     */
    private String currentType;

    public static HomeClientDialogFragment newInstance() {
        HomeClientDialogFragment dialogFragment = new HomeClientDialogFragment();
        return dialogFragment;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.fragment_home_client_dialog;
    }

    @Override
    protected void initData() {
        super.initData();
        // The back key and outside taps do not close the survey; it closes only when code calls
        // dismiss.
        setCancelable(false);
    }

    @Override
    protected void initEvents() {
        selfTryView.setOnClickListener(this);
        companyTryView.setOnClickListener(this);
        companyRequireView.setOnClickListener(this);
        customerRequireView.setOnClickListener(this);
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Both fields share this class as their watcher, so editing either one re-checks the
        // confirm button.
        companyNameEdit.addTextChangedListener(this);
        selfNameEdit.addTextChangedListener(this);
    }

    @Override
    protected void initView() {
        typeLayout = (LinearLayout) contentView.findViewById(R.id.ll_type);
        selfTryView = (TagShapeView) contentView.findViewById(R.id.type_self_try);
        companyTryView = (TagShapeView) contentView.findViewById(R.id.type_company_try);
        companyRequireView = (TagShapeView) contentView.findViewById(R.id.type_company_require);
        customerRequireView = (TagShapeView) contentView.findViewById(R.id.type_customer_require);

        inputLayout = (LinearLayout) contentView.findViewById(R.id.ll_input);
        editLayout = (LinearLayout) contentView.findViewById(R.id.ll_edit);
        selfNameEdit = (EditText) contentView.findViewById(R.id.et_self_name);
        companyNameEdit = (EditText) contentView.findViewById(R.id.et_company_name);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);

        backView = (TextView) contentView.findViewById(R.id.back);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createWithSideMargin(40);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_self_try:
                switchType("TRYOUT");
                break;
            case R.id.type_company_try:
                switchType("COMPANY_TRYOUT");
                break;
            case R.id.type_company_require:
                switchType("COMPANY");
                break;
            case R.id.type_customer_require:
                switchType("CUSTOMER");
                break;
            case R.id.back:
                switchType("back");
                break;
            case R.id.btn_confirm:
                // For TRYOUT the company field is hidden and still empty, because the only way
                // back to the type list clears it. The dialog stays open; the callback decides
                // when to close it.
                if (confirmCallback != null) {
                    String selfName = selfNameEdit.getText().toString();
                    String companyName = companyNameEdit.getText().toString();
                    confirmCallback.onConfirm(currentType, selfName, companyName);
                }
                break;
        }
    }

    private void switchType(String type) {
        // Visibility is reset first so that, after TRYOUT hid the company field, the other types
        // show it again.
        companyNameEdit.setVisibility(View.VISIBLE);
        currentType = type;
        switch (type) {
            case "TRYOUT":
                animateSwitch(true);
                companyNameEdit.setVisibility(View.GONE);
                break;
            case "COMPANY_TRYOUT":
            case "COMPANY":
                animateSwitch(true);
                companyNameEdit.setHint(getString(R.string.user_survey_dialog_company_name_hint));
                break;
            case "CUSTOMER":
                animateSwitch(true);
                companyNameEdit.setHint(getString(R.string.user_survey_dialog_supplier_name_hint));
                break;
            // Clearing the texts fires afterTextChanged, but currentType is already back and
            // matches no case there. The button keeps its state until the next type choice
            // re-evaluates it.
            case "back":
                //清空输入并返回类型选择
                companyNameEdit.setText("");
                selfNameEdit.setText("");
                animateSwitch(false);
                break;
        }
        // Re-evaluated on every switch because each type needs different fields; for example,
        // switching into COMPANY with an empty company name disables confirm.
        updateConfirmEnabled();
    }

    private void updateConfirmEnabled() {
        String selfName = selfNameEdit.getText().toString();
        String companyName = companyNameEdit.getText().toString();
        switch (currentType) {
            case "TRYOUT":
                confirmButton.setEnabled(!TextUtils.isEmpty(selfName));
                break;
            case "COMPANY_TRYOUT":
            case "COMPANY":
            case "CUSTOMER":
                // Example: a filled name with an empty company leaves confirm disabled.
                // Whitespace-only text counts as filled, since TextUtils.isEmpty checks only for
                // null or zero length.
                confirmButton.setEnabled(!TextUtils.isEmpty(selfName) && !TextUtils.isEmpty(companyName));
                break;
        }
    }

    private void animateSwitch(boolean input) {
        // Visibility is set at once and the fades play on top, so the layout does not wait for the
        // animations to end.
        Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_hide);
        Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_show);
        if (input) {
            inputLayout.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.GONE);
            typeLayout.startAnimation(hideAnim);
            inputLayout.startAnimation(showAnim);
        } else {
            inputLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.VISIBLE);
            typeLayout.startAnimation(showAnim);
            inputLayout.startAnimation(hideAnim);
        }
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        this.confirmCallback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateConfirmEnabled();
    }

    public interface ConfirmCallback {
        void onConfirm(String type, String selfName, String companyName);
    }
}
