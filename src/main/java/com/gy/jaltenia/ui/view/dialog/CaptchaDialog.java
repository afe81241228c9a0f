/*
 * Shows an image captcha in a dialog, checks the typed code through an AccountPresenter and passes
 * the accepted key and code to a listener. The presenter is created in onViewCreated, so every
 * request runs only after the view exists. onResume fetches a key and its image, and each confirm
 * tap checks the text locally before sending it. The int type picks one of two server paths for
 * both loading and verifying: 1 uses token, captcha image and verifyCode, and any other value uses
 * session key, image and submit. Every subscription is registered with the presenter, which is
 * torn down in onDestroyView.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api2.AccountPresenter;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.ImageCaptchaView;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class CaptchaDialog extends BaseDialog {

    /**
     * Handed to the presenter and sent with submit as the caller tag.
     */
    private final String TAG = "CaptchaDialog";

    private TextView cancelView;

    private TextView confirmView;

    private ImageCaptchaView captchaView;

    private TextView changeView;

    private ClearEditText codeInput;

    private TextView errorView;

    private TextWatcher textWatcher;

    private AccountPresenter captchaApi;

    /**
     * Set through setMobile and sent with submit on the non-1 path; it stays null if setMobile is
     * never called.
     */
    private String signToken;

    /**
     * Key of the captcha image on screen, replaced on each load and sent with the typed code so
     * the two can be matched.
     */
    private String captchaKey;

    /**
     * Stays 0 unless setType is called, so by default the session-key path is used, not the type 1
     * path.
     */
    private int type;

    private OnCaptchaConfirmListener listener;

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_captcha_verify;
    }

    /**
     * Fetches a key, then the image for that key. flatMap chains the two so the image request
     * starts only after the key is stored in captchaKey. On failure only a toast shows the
     * message, and the progress state is left as it is.
     */
    private void loadCaptcha() {
        captchaView.showProgress();
        Disposable disposable = (type == 1 ? captchaApi.fetchToken() : captchaApi.fetchSessionKey())
            .flatMap(new Function<String, Observable<Bitmap>>() {
                @Override
                public Observable<Bitmap> apply(String s) throws Exception {
                    captchaKey = s;
                    if (type == 1) {
                        return captchaApi.fetchCaptchaImage(captchaKey);
                    }
                    return captchaApi.fetchImage(captchaKey);
                }
            }).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    captchaView.getCaptchaView().setImageBitmap(bitmap);
                    captchaView.showCaptcha();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtils.show(throwable.getMessage());
                }
            });
        // Registering the disposable lets the presenter cancel a load that is still running when
        // the view is destroyed.
        captchaApi.addDisposable(disposable);
    }

    private void onChangeClick(View view) {
        loadCaptcha();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Input that fails the presenter's local check never reaches the server; the presenter's error
     * message is toasted instead.
     */
    private void onConfirmClick(View view) {
        String code = codeInput.getText().toString();
        if (captchaApi.validateGraphicCode(code)) {
            verifyCode(code);
        } else {
            ToastUtils.show(captchaApi.getErrorMessage());
        }
    }

    /**
     * Takes no arguments, so type, mobile and listener must be set through the setters before the
     * dialog is shown.
     */
    public static CaptchaDialog newInstance() {
        CaptchaDialog dialog = new CaptchaDialog();
        return dialog;
    }

    /**
     * Both branches end the same way. On success the listener is told and the dialog closes. On
     * failure the message is toasted, or the stock send-failed text if the message is empty, the
     * input is cleared and a fresh captcha is loaded, so the next try uses a new key.
     */
    private void verifyCode(String code) {
        Disposable disposable;
        if (type == 1) {
            disposable = captchaApi.verifyCode(captchaKey, code).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                     if (listener != null) {
                         // The code passed on is the input text as read when success arrives.
                         listener.onCaptchaConfirmed(captchaKey, codeInput.getText().toString());
                     }
                     dismiss();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtils.show(TextUtils.isEmpty(throwable.getMessage()) ? getString(R.string.common_sms_send_failed) : throwable.getMessage());
                    codeInput.setText("");
                    loadCaptcha();
                }
            });
        } else {
            disposable = captchaApi.submit(TAG, captchaKey, code, signToken).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    if (listener != null) {
                        listener.onCaptchaConfirmed(captchaKey, codeInput.getText().toString());
                    }
                    dismiss();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtils.show(TextUtils.isEmpty(throwable.getMessage()) ? getString(R.string.common_sms_send_failed) : throwable.getMessage());
                    codeInput.setText("");
                    loadCaptcha();
                }
            });
        }
        captchaApi.addDisposable(disposable);
    }


    public void setListener(OnCaptchaConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnCaptchaConfirmListener {
        void onCaptchaConfirmed(String captchaKey, String code);
    }

    /**
     * Must be set before onResume, because loadCaptcha and verifyCode read it on every call.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The mobile that a confirmed code (types other than 1) sends the SMS code to.
     */
    public void setMobile(String mobile) {
        this.signToken = mobile;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the requests registered through addDisposable.
        captchaApi.onDestroy();
        if (codeInput != null) {
            codeInput.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the dialog requests a new captcha and empties
        // the field.
        loadCaptcha();
        codeInput.setText("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelView = view.findViewById(R.id.cancel);
        confirmView = view.findViewById(R.id.confirm);
        captchaView = view.findViewById(R.id.captcha_img);
        changeView = view.findViewById(R.id.change);
        errorView = view.findViewById(R.id.error_code);
        codeInput = view.findViewById(R.id.captcha_code);
        codeInput.requestFocus();
        // Resize mode lets the window shrink for the soft keyboard that the focused input brings
        // up.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        captchaApi = new AccountPresenter(getContext(), TAG);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error line.
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        codeInput.addTextChangedListener(textWatcher);
        changeView.setOnClickListener(this::onChangeClick);
        cancelView.setOnClickListener(this::onCancelClick);
        confirmView.setOnClickListener(this::onConfirmClick);
    }
}
