/*
 * Signs a user in by gesture pattern. The account comes from the fragment arguments, the stored
 * pattern bytes are loaded from ACache under that account's key, and each completed pattern is
 * compared with them. A match restores normal styling and logs in with the password PasswordHelper
 * returns for the account; a mismatch shows an error and clears the pattern after a delay. On
 * login success ActivityStack.finishOthers is called and MainActivity is opened with the returned
 * UserInfo. The LoginPresenter is created in onViewCreated and torn down in onDestroyView, so it
 * exists only while the view does.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api2.LoginPresenter;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.view.pattern.widget.LockPatternView;
import com.gy.jaltenia.ui.view.gesture.util.PatternUtils;
import com.gy.jaltenia.util.PasswordHelper;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class LoginConvenientGestureFragment extends BaseFragment {
    private final String tag = "LoginConvenientGestureFragment";
    private LockPatternView patternView;
    private TextView messageView;
    private LoginPresenter presenter;
    private String userAccount;
    private ACache cache;
    private byte[] savedPattern;

    /**
     * The pattern itself is not sent; the server login uses the account plus the password from
     * PasswordHelper, and a progress dialog stays up until either callback hides it.
     */
    private void loginWithGesture() {
        showProgressDialog();
        Disposable disposable = presenter.login(userAccount, PasswordHelper.getLoginPassword(userAccount)).subscribe(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo userInfo) throws Exception {
                hideProgressDialog();
                onLoginSuccess(userInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgressDialog();
                ToastUtils.show(throwable.getMessage());
            }
        });
        // Handing the subscription to the presenter ties it to presenter.onDestroy in
        // onDestroyView.
        presenter.addDisposable(disposable);
    }

    private void onLoginSuccess(UserInfo userInfo) {
        ActivityStack.getInstance().finishOthers();
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("INTENT_EXTRA", userInfo);
        // The host activity is finished after MainActivity is started, so back navigation does not
        // return to this screen.
        startActivity(intent);
        getActivity().finish();
    }

    private void showResult(boolean isCorrect) {
        if (isCorrect) {
            messageView.setText(getString(R.string.gesture_correct));
            messageView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.patten_normal));
            patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
            loginWithGesture();
        } else {
            messageView.setText(getString(R.string.gesture_error));
            messageView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.patten_wrong_cell));
            patternView.setPattern(LockPatternView.DisplayMode.ERROR);
            // The delayed clear leaves the error visible for a moment; onPatternStart cancels it
            // if a new attempt begins first.
            patternView.clearPatternDelayed(600);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the account under INTENT_EXTRA before this fragment is created,
        // since the cache key and the login both depend on it.
        userAccount = getArguments().getString("INTENT_EXTRA");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_convenient_gesture, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        patternView = view.findViewById(R.id.lockPatternView);
        messageView = view.findViewById(R.id.messageTv);

        cache = ACache.get(getContext());
        // The cache key is the account with GesturePassword appended, so each account keeps its
        // own pattern.
        savedPattern = cache.getAsBinary(userAccount + "GesturePassword");
        // Line display defaults to shown when the preference is absent.
        boolean isShowLine = PrefUtils.getValueWithUserInfo("KEY_PATTERN_SHOW_LINE", true);
        patternView.setShowLine(isShowLine);

        presenter = new LoginPresenter(getContext(), tag);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                patternView.cancelClearPattern();
            }

            @Override
            public void onPatternComplete(List<LockPatternView.PatternCell> cellList) {
                // A null cell list is ignored, leaving the view unchanged with no message.
                if (cellList != null) {
                    boolean isSame = PatternUtils.checkPattern(cellList, savedPattern);
                    showResult(isSame);
                }
            }
        });
    }
}
