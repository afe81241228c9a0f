/*
 * Lets the user set an unlock pattern by drawing it twice, optionally after first matching the
 * pattern already stored, and saves it per user. initViews reads the mode from the intent and
 * loads the stored bytes from ACache under the login user name plus "GesturePassword";
 * initPresenters finds the views and attaches patternListener. Each finished drawing reaches
 * onPatternComplete, which picks a PatternStatus: in mode 1 it checks the drawing against the
 * stored bytes, otherwise it runs a two-step create-and-confirm using firstPattern. showStatus
 * applies that status's message and color and drives the pattern view. On a matching confirmation
 * it saves the pattern and finishes with RESULT_OK.
 */
package com.gy.jaltenia.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.view.pattern.widget.LockPatternIndicator;
import com.gy.jaltenia.ui.view.pattern.widget.LockPatternView;
import com.gy.jaltenia.ui.view.gesture.util.PatternUtils;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建、修改手势密码
 */
public class CreateAndModifyPatternActivity extends BaseActivity {

    /**
     * intent 传递参数：modeId
     */
    public static final String INTENT_MODE = "INTENT_MODE";// type:int

    /**
     * Flow selector read from INTENT_MODE: 1 means verify the stored pattern first, and any other
     * value goes straight to the create-and-confirm branch of onPatternComplete. It is set to 2
     * once verification passes.
     */
    private int mode = 0;

    private LockPatternIndicator indicator;

    private LockPatternView patternView;

    private Button resetButton;

    private TextView messageText;

    private ACache cache;

    /**
     * First drawing of at least four cells, held until the confirmation drawing; null means the
     * first step is still pending. resetPattern clears it.
     */
    private List<LockPatternView.PatternCell> firstPattern = null;
    private String userKey;
    /**
     * Stored pattern bytes for the current user, loaded in initViews and compared against only in
     * mode 1.
     */
    private byte[] savedPattern;

    /**
     * 提示状态
     */
    private enum PatternStatus {
        /**
         * Each constant pairs a message string with a text color; showStatus applies both and
         * switches on the constant to set the pattern view's display.
         */
        CREATE(R.string.create_gesture_default, com.jaltenia.library.R.color.patten_normal),
        CORRECT(R.string.create_gesture_correct, com.jaltenia.library.R.color.patten_normal),
        LESS_ERROR(R.string.create_gesture_less_error, com.jaltenia.library.R.color.patten_wrong_cell),
        CONFIRM_ERROR(R.string.create_gesture_confirm_error, com.jaltenia.library.R.color.patten_wrong_cell),
        CONFIRM_CORRECT(R.string.create_gesture_confirm_correct, com.jaltenia.library.R.color.patten_normal),
        MODIFY(R.string.gesture_pattern_modify_title, com.jaltenia.library.R.color.patten_normal),
        VERIFY_ERROR(R.string.gesture_pattern_modify_error, com.jaltenia.library.R.color.patten_wrong_cell),
        ;

        private int strId;
        private int colorId;

        PatternStatus(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Cancels any pending delayed clear left by an earlier error, so it cannot wipe the
            // drawing just started, and leaves the error display.
            patternView.cancelClearPattern();
            patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        }

        @Override
        public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
            switch (mode) {
                // 模式 1：先验证已保存的手势，通过后进入创建
                case 1:
                    if (pattern != null) {
                        if (PatternUtils.checkPattern(pattern, savedPattern)) {
                            showStatus(PatternStatus.CREATE, pattern);
                            // With mode 2, later drawings take the default branch, so the next two
                            // drawings become the new pattern and its confirmation.
                            mode = 2;
                            initData();
                        } else {
                            showStatus(PatternStatus.VERIFY_ERROR, pattern);
                        }
                    }
                    break;
                default:
                    // Example: a 3-cell first drawing gives LESS_ERROR and firstPattern stays
                    // null; a 5-cell one is stored and shown in the indicator through CORRECT.
                    if (firstPattern == null && pattern.size() >= 4) {
                        // A new list is made, so the stored first drawing does not share the list
                        // object passed in by the view.
                        firstPattern = new ArrayList<LockPatternView.PatternCell>(pattern);
                        showStatus(PatternStatus.CORRECT, pattern);
                    } else if (firstPattern == null && pattern.size() < 4) {
                        showStatus(PatternStatus.LESS_ERROR, pattern);
                    } else if (firstPattern != null) {
                        // List.equals compares cells in order, so the same cells drawn in another
                        // sequence fail confirmation.
                        if (firstPattern.equals(pattern)) {
                            showStatus(PatternStatus.CONFIRM_CORRECT, pattern);
                        } else {
                            showStatus(PatternStatus.CONFIRM_ERROR, pattern);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 保存手势设置
     */
    private void saveGesturePassword(List<LockPatternView.PatternCell> pattern) {
        byte[] b = PatternUtils.patternToBytes(pattern);
        // Same key that initViews reads, so the pattern is stored per login user name.
        cache.put(userKey + "GesturePassword", b);
    }

    private void finishWithSuccess() {
        // RESULT_OK tells the calling screen that a pattern was saved.
        setResult(RESULT_OK);
        Toast.makeText(MyApp.getAppContext(), getString(R.string.gesture_create_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    private void updateIndicator() {
        if (firstPattern == null) {
            return;
        }
        indicator.setIndicator(firstPattern);
    }

    private void showStatus(PatternStatus status, List<LockPatternView.PatternCell> pattern) {
        messageText.setTextColor(getResources().getColor(status.colorId));
        messageText.setText(status.strId);
        switch (status) {
            case CREATE:
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CORRECT:
                updateIndicator();
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case LESS_ERROR:
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CONFIRM_ERROR:
                // The mismatch shows in error style and clears after 600 ms; firstPattern is kept,
                // so the next drawing is again a confirmation attempt.
                patternView.setPattern(LockPatternView.DisplayMode.ERROR);
                patternView.clearPatternDelayed(600L);
                break;
            case CONFIRM_CORRECT:
                // Saves before finishing; the pattern here is the confirming drawing, equal to
                // firstPattern.
                saveGesturePassword(pattern);
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                finishWithSuccess();
                break;
            case MODIFY:
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case VERIFY_ERROR:
                // mode stays 1 here, so the next drawing is again checked against the stored
                // pattern.
                patternView.setPattern(LockPatternView.DisplayMode.ERROR);
                patternView.clearPatternDelayed(600L);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // 获取模式
        mode = getIntent().getIntExtra(INTENT_MODE, 3);

        // 读取已保存的手势密码
        cache = ACache.get(this);
        userKey = PrefUtils.getLoginUserName(this);
        savedPattern = cache.getAsBinary(userKey + "GesturePassword");
    }

    @Override
    protected void initPresenters() {
        indicator = (LockPatternIndicator) findViewById(R.id.lockPatterIndicator);
        patternView = (LockPatternView) findViewById(R.id.lockPatternView);
        // Drawing events reach patternListener only after this call.
        patternView.setOnPatternListener(patternListener);
        resetButton = (Button) findViewById(R.id.resetBtn);
        messageText = (TextView) findViewById(R.id.messageTv);
    }

    /**
     * Drops the first drawing and the indicator, so the next drawing starts step one again.
     */
    void resetPattern() {
        firstPattern = null;
        indicator.resetIndicator();
        showStatus(PatternStatus.CREATE, null);
        patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
    }

    @Override
    protected void initData() {
        // Mode 1 shows the modify title and hides the indicator; 2 and 3 change nothing; other
        // values show the create prompt and the indicator.
        switch (mode) {
            case 1:
                messageText.setText(R.string.gesture_pattern_modify_title);
                indicator.setVisibility(View.INVISIBLE);
                resetButton.setVisibility(View.INVISIBLE);
                break;
            case 2:
            case 3:
                break;
            default:
                messageText.setText(R.string.create_gesture_default);
                indicator.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.VISIBLE);
                break;
        }
        // Runs after the switch, so the reset button ends up invisible in every mode.
        resetButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initEvent() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPattern();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_create_n_modify_pattern;
    }

}
