package com.gy.jaltenia.ui.view.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.net.api.CompanyApiService;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import io.reactivex.observers.DisposableObserver;

/**
 * A dialog where the user types a company name that is checked with the server while typing and
 * handed to a listener on confirm. Each text change trims the input. Empty input resets the error
 * styling, and any other input goes to checkCompanyName, which disposes the pending check before
 * starting a new one through RxManager. That check's response either clears the error UI or calls
 * showError. Confirm neither waits for nor consults that check: submitName rejects only an empty
 * name, otherwise passes the trimmed text to the listener and leaves the dialog open.
 */
public class InputCompanyNameDialog extends BaseDialog {

    private TextView cancelView, confirmView, errorTip, adminText;

    private ClearEditText nameEdit;

    private CompanyNameListener listener;

    /**
     * Holds the observer returned for the latest name check, so the next keystroke can dispose it
     * before another request starts.
     */
    private DisposableObserver<BaseResponse> checkRequest;

    private LinearLayout bottomTips;

    public void setNameListener(CompanyNameListener listener) {
        this.listener = listener;
    }

    /**
     * The message argument is not used. The error line always gets the fixed input-error string,
     * and only admins is put into the help line under the field.
     */
    public void showError(String message, String admins) {
        bottomTips.setVisibility(View.VISIBLE);
        adminText.setText(getString(R.string.dialog_company_name_help, admins));

        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(getString(R.string.dialog_company_name_input_error));
        nameEdit.setBackgroundResource(R.drawable.shape_r4_line_red);
    }

    @Override
    protected void initEvents() {
        cancelView.setOnClickListener(this::onCancelButtonClicked);
        confirmView.setOnClickListener(this::onConfirmButtonClicked);
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes whitespace-only input count as empty, so typing "  " resets the
                // styling instead of sending a request.
                String input = editable.toString().trim();
                if (TextUtils.isEmpty(input)) {
                    bottomTips.setVisibility(View.GONE);
                    errorTip.setVisibility(View.INVISIBLE);
                    nameEdit.setBackgroundResource(R.drawable.shape_r4_line_e5e7ea);
                } else {
                    checkCompanyName(input);
                }
            }
        });
    }

    private void checkCompanyName(String input) {
        // cancel the previous check before starting a new one
        if (checkRequest != null && !checkRequest.isDisposed()) {
            checkRequest.dispose();
        }

        // Only onNext is handled here. Code 0 means the name passed and restores the normal
        // border, and any other code shows the error with the admins from that response.
        checkRequest = RxManager.getInstance().addObserver(RetrofitManager.getApiService(CompanyApiService.class)
                .checkCompanyName(input), new RxObservableListener<BaseResponse>(null) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.code == 0) {
                    bottomTips.setVisibility(View.GONE);
                    errorTip.setVisibility(View.INVISIBLE);
                    nameEdit.setBackgroundResource(R.drawable.shape_r4_line_e5e7ea);
                } else {
                    showError(baseResponse.message, baseResponse.admins);
                }
            }
        });
    }

    private void onConfirmButtonClicked(View view) {
        submitName();
    }

    private void submitName() {
        String inputName = nameEdit.getText().toString().trim();
        // Empty input after trimming shows the input hint as the error text, unlike a failed
        // server check. The admin tips are hidden because there is no server answer to show.
        if ("".equals(inputName)) {
            bottomTips.setVisibility(View.GONE);
            errorTip.setVisibility(View.VISIBLE);
            errorTip.setText(getString(R.string.dialog_company_name_input_hint));
            nameEdit.setBackgroundResource(R.drawable.shape_r4_line_red);
        } else {
            // Without a listener, confirming a non-empty name does nothing. Either way the dialog
            // stays open, so closing it is left to the listener or the cancel button.
            if (listener != null) {
                listener.onNameConfirmed(inputName);
            }
        }
    }

    private void onCancelButtonClicked(View view) {
        dismiss();
    }

    @Override
    protected void initView() {
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmView = (TextView) contentView.findViewById(R.id.tv_comfirm);
        nameEdit = (ClearEditText) contentView.findViewById(R.id.cet_content);
        errorTip = (TextView) contentView.findViewById(R.id.tv_error_tip);
        bottomTips = (LinearLayout) contentView.findViewById(R.id.ll_bottom_tips);
        adminText = (TextView) contentView.findViewById(R.id.tv_bottom_admin);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_input_company_name;
    }

    public interface CompanyNameListener {
        void onNameConfirmed(String name);
    }
}
