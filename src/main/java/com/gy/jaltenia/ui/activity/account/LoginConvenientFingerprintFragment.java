/*
 * Fingerprint quick-login screen for an account passed in through newInstance. The fingerprint
 * confirm dialog is shown as soon as the view is created, and tapping the fingerprint view shows
 * it again. A successful check dismisses the dialog and starts a login request through
 * LoginPresenter. A successful login clears the activity stack and opens MainActivity with the
 * returned UserInfo, while a failed request only shows its error message. onDestroyView releases
 * the dialog and shuts down the presenter.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.api2.LoginPresenter;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.view.dialog.FingerConfirmDialogFragment;
import com.gy.jaltenia.util.PasswordHelper;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 指纹登录页面
 */
public class LoginConvenientFingerprintFragment extends BaseFragment {

    private TextView fingerprintView;
    private FingerConfirmDialogFragment confirmDialog;

    private String tag = "LoginConvenientFingerprintFragment";
    private String account;
    private LoginPresenter loginClient;

    /**
     * The account travels in the arguments under INTENT_EXTRA. onCreate reads the arguments
     * without a null check, so the fragment must be built through this method.
     */
    public static LoginConvenientFingerprintFragment newInstance(String account) {
        LoginConvenientFingerprintFragment fragment = new LoginConvenientFingerprintFragment();

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_EXTRA", account);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getArguments().getString("INTENT_EXTRA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_convenient_fingerprint, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fingerprintView = view.findViewById(R.id.fingerprint);

        // One dialog instance is created per view and reused by both the first show and the click
        // listener, so the auth listener set here covers every later attempt on this view.
        confirmDialog = FingerConfirmDialogFragment.newInstance();
        confirmDialog.setAuthResultListener(new FingerConfirmDialogFragment.OnAuthResultListener() {
            @Override
            public void onAuthSucceeded() {
                // The dialog is dismissed first so it does not stay open while the login request
                // runs.
                confirmDialog.dismiss();
                login();
            }

            @Override
            public void onAuthFailed() {

            }
        });
        confirmDialog.show(getActivity().getSupportFragmentManager(), tag);
        loginClient = new LoginPresenter(getContext(), tag);

        fingerprintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.show(getActivity().getSupportFragmentManager(), tag);
            }
        });
    }
    /**
     * No password is typed on this page. The second credential is the login password stored for
     * the account (PasswordHelper).
     */
    private void login() {
        showProgressDialog();
        // The subscription is handed to the presenter, whose onDestroy runs in onDestroyView. Both
        // callbacks hide the progress dialog shown just above before acting on the result.
        Disposable request = loginClient.login(account, PasswordHelper.getLoginPassword(account))
            .subscribe(new Consumer<UserInfo>() {
                @Override
                public void accept(UserInfo userInfo) throws Exception {
                    hideProgressDialog();
                    enterMain(userInfo);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    hideProgressDialog();
                    ToastUtils.show(throwable.getMessage());
                }
            });
        loginClient.addDisposable(request);
    }

    private void enterMain(UserInfo userInfo) {
        // All tracked activities are closed before MainActivity starts, and the host activity is
        // finished explicitly afterwards so this login screen does not stay behind it.
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("INTENT_EXTRA", userInfo);
        startActivity(intent);

        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The dialog is released and dropped together with the view; if the view is created again,
        // onViewCreated builds a new one.
        confirmDialog.release();
        confirmDialog = null;

        if (loginClient != null) {
            loginClient.onDestroy();
        }
    }
}
