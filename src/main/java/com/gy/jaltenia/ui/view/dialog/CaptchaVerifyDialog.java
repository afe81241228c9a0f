/*
 * Shows an image captcha and, once its code is accepted, asks the server to send or resend a
 * verification code for signToken, then reports the result to a listener. The purpose, LOGIN,
 * SIGNUP or RESET, comes from the int passed to newInstance and read back in onCreate. mode, set
 * by setMode, picks send (1, the default) or resend. The presenter is created in onViewCreated,
 * and every request is registered with it so onDestroyView can stop them. A server error whose
 * message is "201" is marked inline on the input, other errors are toasted, and each failure loads
 * a new captcha.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api2.AccountPresenter;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.ImageCaptchaView;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class CaptchaVerifyDialog extends BaseDialog {

    /**
     * Handed to the presenter and used as the log tag.
     */
    private final String TAG = "CaptchaVerifyDialog";

    private TextView cancelView;

    private TextView confirmView;

    private ImageCaptchaView captchaView;

    private TextView changeView;

    private ClearEditText codeInput;

    private TextView errorView;

    private TextWatcher textWatcher;

    private AccountPresenter captchaApi;

    /**
     * Set through setSignToken and sent with both the send and the resend request.
     */
    private String signToken;

    private String captchaKey;

    /**
     * Read from the arguments in onCreate, 17 when absent, and mapped to a purpose string in
     * verifyCode.
     */
    private int type;

    private OnVerifyResultListener listener;

    /**
     * 1 sends a code and any other value resends. The constructor sets 1, so setMode is needed
     * only for resend.
     */
    private int mode;

    public CaptchaVerifyDialog() {
        mode = 1;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_captcha_verify;
    }

    /**
     * Unlike CaptchaDialog, this always takes the token path: fetch a key, store it in captchaKey,
     * then fetch its image.
     */
    private void loadCaptcha() {
        captchaView.showProgress();
        Disposable disposable = captchaApi.fetchToken()
                .flatMap(new Function<String, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> apply(String s) throws Exception {
                        captchaKey = s;
                        return captchaApi.fetchCaptchaImage(captchaKey);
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
        captchaApi.addDisposable(disposable);
    }

    /**
     * The type goes into the arguments bundle, so it survives re-creation of the fragment;
     * onCreate reads it back.
     */
    public static CaptchaVerifyDialog newInstance(int type) {
        CaptchaVerifyDialog dialog = new CaptchaVerifyDialog();
        Bundle args = new Bundle();
        args.putInt("INTENT_EXTRA", type);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Maps the stored type to a purpose string: 18 gives SIGNUP, 19 gives RESET, and any other
     * value, such as the default 17, gives LOGIN.
     */
    private void verifyCode(String code) {
        String type = "LOGIN";
        switch (this.type) {
            case 18:
                type = "SIGNUP";
                break;
            case 19:
                type = "RESET";
                break;
            default:
                break;
        }
        Disposable disposable;
        // Send and resend differ only in the presenter call and in the first value given to the
        // listener, 1 or 2.
        if (mode == 1) {
            LogUtils2.logWarnTagged(TAG, signToken);
            disposable = captchaApi.sendVerifyCode(signToken, captchaKey, code, type).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (listener != null) {
                        // The listener gets the Boolean the server call emitted, and then the
                        // dialog closes.
                        listener.onVerifyResult(1, aBoolean);
                    }
                    dismiss();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Clearing the field fires the text watcher, which hides the error line and
                    // resets the background. For that reason the 201 branch below must set the
                    // error state after this clear.
                    codeInput.setText("");
                    // A "201" message is shown as a wrong code, with the error line and the error
                    // background. Any other message is toasted and the field is styled normally.
                    if ("201".equals(throwable.getMessage())) {
                        errorView.setVisibility(View.VISIBLE);
                        codeInput.setBackgroundResource(R.drawable.rect_invite_edit_err);
                    } else {
                        errorView.setVisibility(View.GONE);
                        codeInput.setBackgroundResource(R.drawable.rect_invite_edit);
                        ToastUtils.show(throwable.getMessage());
                    }
                    // A fresh captcha is fetched after every failure so the next attempt uses a
                    // new key.
                    loadCaptcha();
                }
            });
        } else {
            disposable = captchaApi.resendVerifyCode(signToken, captchaKey, code, type).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (listener != null) {
                        listener.onVerifyResult(2, aBoolean);
                    }
                    dismiss();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    codeInput.setText("");
                    if ("201".equals(throwable.getMessage())) {
                        errorView.setVisibility(View.VISIBLE);
                        codeInput.setBackgroundResource(R.drawable.rect_invite_edit_err);
                    } else {
                        errorView.setVisibility(View.GONE);
                        codeInput.setBackgroundResource(R.drawable.rect_invite_edit);
                        ToastUtils.show(throwable.getMessage());
                    }
                    loadCaptcha();
                }
            });
        }
        // Lets the presenter cancel the request when the view is destroyed.
        captchaApi.addDisposable(disposable);
    }

    public void setSignToken(String token) {
        this.signToken = token;
    }

    public void setListener(OnVerifyResultListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public interface OnVerifyResultListener {
        void onVerifyResult(int type, boolean success);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments that newInstance sets, so the dialog has to be created through
        // newInstance.
        type = getArguments().getInt("INTENT_EXTRA", 17);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captchaApi.onDestroy();
        if (codeInput != null) {
            codeInput.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a returning user gets a new captcha and an empty field.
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
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        captchaApi = new AccountPresenter(getContext(), TAG);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorView.setVisibility(View.GONE);
                // Typing clears both the inline error and the error background set by a 201
                // failure.
                codeInput.setBackgroundResource(R.drawable.rect_invite_edit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        codeInput.addTextChangedListener(textWatcher);
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                // Input that fails the local check is not sent; the presenter's error message is
                // toasted instead.
                if (captchaApi.validateGraphicCode(code)) {
                    verifyCode(code);
                } else {
                    ToastUtils.show(captchaApi.getErrorMessage());
                }
            }
        });
    }

}
