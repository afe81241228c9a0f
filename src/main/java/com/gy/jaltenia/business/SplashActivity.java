/*
 * Shows a splash screen while a version check runs, then opens the next screen. initData records
 * the start time, and initEvent starts the check and posts message 17 after 2000 ms as a fallback.
 * Each version-check callback stores updateInfo and reposts message 17, so navigation happens no
 * sooner than 1000 ms after start. The handler then opens the empty page, the account guide, or
 * the main-or-guide screen, passing updateInfo along. Separately, a file uri arriving in a VIEW or
 * SEND intent is resolved off the main thread, and its path is saved to preferences.
 */
package com.gy.jaltenia.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.login.account.AccountGuideActivity;
import com.gy.jaltenia.api.SupportApi;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.callback.VersionCallback;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.ui.activity.EmptyActivity;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.utils.PrefUtils;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity {

    /**
     * Posts message 17, the only message handled, to trigger navigation; it holds the activity
     * only weakly.
     */
    private SplashHandler handler;
    /**
     * Size of the activity stack as read in initData; navigation goes to the empty page when this
     * exceeds 1.
     */
    private int cachedCount = 0;
    /**
     * Forwarded to the next screen as the "updateInfo" extra; null when no update should be
     * offered.
     */
    private VersionInfo updateInfo = null;
    /**
     * Time initData ran, used so navigation waits at least 1000 ms after it once the version check
     * answers.
     */
    private long startTime = 0;

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {
        // A failure while reading the incoming intent, such as a missing uri or missing extras, is
        // caught so the splash still goes on to navigate.
        try {
            handleIncomingIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * VIEW intents carry the uri in their data and SEND intents in the EXTRA_STREAM extra; in both
     * cases resolveOtherFile stores a path for it. Other actions do nothing here.
     */
    private void handleIncomingIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getIntent().getData();
            LogUtils2.logWarnTagged("qiyueuso", uri.toString());

            String path = uri.getPath();
            LogUtils2.logWarnTagged("qiyueuso", uri.getAuthority());

            LogUtils2.logWarnTagged("qiyueuso", path);
            resolveOtherFile(uri, path);
        } else if (Intent.ACTION_SEND.equals(action)) {
            Uri uri = (android.net.Uri) (intent.getExtras().getParcelable(Intent.EXTRA_STREAM));

            LogUtils2.logWarnTagged("qiyueuso", uri.toString());

            String path = uri.getPath();
            LogUtils2.logWarnTagged("qiyueuso", uri.getAuthority());

            LogUtils2.logWarnTagged("qiyueuso", path);
            resolveOtherFile(uri, path);
        }
    }

    /**
     * The callback holds the activity weakly, so a late network response does not keep a finished
     * splash alive.
     */
    private void requestVersionCheck() {
        supportApi.checkVersion(BaseActivity.tag, new VersionCheckCallback(this));
    }

    private int getCachedCount() {
        return cachedCount;
    }

    /**
     * Reads the decimal digits of version from pos up to the next '.' or the end, and returns
     * {value, index of that '.' or the length}. Example: "1.10.2" at pos 2 gives {10, 4}. An empty
     * segment, as in "1..2", makes Integer.parseInt throw NumberFormatException.
     */
    public static int[] parseVersionPart(String version, int pos) {
        int[] result = new int[2];
        StringBuilder builder = new StringBuilder();
        while (pos < version.length()) {
            if (version.charAt(pos) == '.') {
                break;
            } else {
                builder.append(version.charAt(pos));
            }
            pos++;
        }
        result[0] = Integer.parseInt(builder.toString());
        result[1] = pos;
        return result;
    }

    /**
     * True when serverVersion is not newer than the stored ignored version, compared numerically
     * part by part. Example: server "2.1" against ignored "2.3" gives 2 == 2, then 1 < 3, so true.
     * "2.1" against "2.1.5" leaves ignored parts over, so true. "2.1.5" against "2.1" gives false.
     * A null or empty value on either side gives false.
     */
    private boolean isVersionIgnored(String serverVersion) {
        String ignoreVersion = PrefUtils.getIgnoreVersion(getApplicationContext());
        LogUtils2.logVerboseTagged("zhufeng", "version:" + serverVersion + " ignore:" + ignoreVersion);

        PrefUtils.putString(getApplicationContext(), "KEY_IGNORE_VERSION", serverVersion);
        if (serverVersion == null || serverVersion.length() == 0 || ignoreVersion == null || ignoreVersion.length() == 0) {
            return false;
        }
        if (serverVersion.equalsIgnoreCase(ignoreVersion)) {
            return true;
        }
        int serverPos = 0;
        int ignorePos = 0;

        while (serverPos < serverVersion.length()
                && ignorePos < ignoreVersion.length()) {
            int[] serverVerPart = parseVersionPart(serverVersion, serverPos);
            int[] ignoreVerPart = parseVersionPart(ignoreVersion, ignorePos);
            if (serverVerPart[0] < ignoreVerPart[0]) {
                return true;
            }
            if (serverVerPart[0] > ignoreVerPart[0]) {
                return false;
            }
            // Moves past the '.' to the first digit of the next part.
            serverPos = serverVerPart[1] + 1;
            ignorePos = ignoreVerPart[1] + 1;
        }
        // All compared parts are equal but the ignored version has more parts, so it is the newer
        // one.
        if (ignorePos < ignoreVersion.length()) {
            return true;
        }
        return false;
    }

    /**
     * Reached when the activity stack held more than one activity at start.
     */
    private void openEmptyPage() {
        LogUtils2.logWarnTagged("login", "启动到当前页");
        finish();
        startActivity(new Intent(SplashActivity.this, EmptyActivity.class));
    }

    private void openAccountGuide() {
        Intent guide = new Intent(this, AccountGuideActivity.class);
        guide.putExtra("updateInfo", updateInfo);
        startActivity(guide);
        finish();
    }

    /**
     * With a saved login user name, the login intent for that account is used; otherwise the
     * account guide opens.
     */
    private void openMainOrGuide() {
        Intent intent;
        String userName = PrefUtils.getLoginUserName(context);
        if (!TextUtils.isEmpty(userName)) {
            intent = getLoginIntentForAccount(userName);
        } else {
            intent = new Intent(this, AccountGuideActivity.class);
        }
        getIntent();
        // intentAction is never assigned in this class, so this branch is not taken
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            String p = getIntent().getData().getEncodedPath();
            intent.putExtra("INTENT_OTHER_FILE_PATH", Uri.decode(p));
        }
        intent.putExtra("updateInfo", updateInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on the io scheduler; emits the File resolved from the uri, or an error when none could
     * be produced.
     */
    private void copyUriToFile(Uri uri, ObservableEmitter<File> emitter) throws Exception {
        File file = FileUtils.getFileFromUri(this, uri);
        if (file == null && !emitter.isDisposed()) {
            emitter.onError(new Throwable("get file Failed"));
        } else {
            emitter.onNext(file);
        }
    }

    /**
     * Stores the resolved file's path, falling back to the uri's own path when the emitted file is
     * null.
     */
    private void saveOtherFilePath(String path, File file) throws Exception {
        if (file == null) {
            PrefUtils.putOtherFilePath(this, path);
        } else {
            PrefUtils.putOtherFilePath(this, file.getPath());
            LogUtils2.logWarnTagged("qiyueuso", file.getPath());
        }
    }

    /**
     * Resolves the uri to a file on the io thread and records the path on the main thread. On
     * error, the raw uri path is stored instead.
     */
    private void resolveOtherFile(final Uri uri, final String path) {
        Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                    copyUriToFile(uri, emitter);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<File>() {
                @Override
                public void accept(File file) throws Exception {
                    saveOtherFilePath(path, file);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    PrefUtils.putOtherFilePath(SplashActivity.this, path);
                }
            });
    }

    /**
     * Replaces any pending message 17, including the 2000 ms fallback. Navigation runs immediately
     * if more than 1000 ms have passed since initData, otherwise after the remainder: for example,
     * 300 ms used gives a 700 ms delay.
     */
    private void scheduleNavigation() {
        handler.removeMessages(17);
        long used = System.currentTimeMillis() - startTime;
        if (used > 1000) {
            handler.sendEmptyMessage(17);
        } else {
            handler.sendEmptyMessageDelayed(17, 1000 - used);
        }
    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarAlpha(this, 0.0F);
        StatusBarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void initData() {
        UserSession.showNewAppTip = true;
        supportApi = new SupportApi(context);
        ActivityStack.getInstance().getActivities().clear();
        cachedCount = ActivityStack.getInstance().getActivities().size();
        // Baseline for the minimum splash time computed in scheduleNavigation.
        startTime = System.currentTimeMillis();
        // Reports the device's primary CPU ABI as an analytics event.
        TCAgent.onEvent(this, "CPU_ABI_ANDROID", Build.CPU_ABI);
    }

    @Override
    protected void initEvent() {
        requestVersionCheck();
        handler = new SplashHandler(this);
        // Fallback navigation after 2000 ms in case no version-check callback arrives.
        handler.sendEmptyMessageDelayed(17, 2000);
    }

    /**
     * Each outcome stores updateInfo and calls scheduleNavigation; each method returns early when
     * the activity has already been collected.
     */
    private static class VersionCheckCallback implements VersionCallback {

        private final WeakReference<SplashActivity> activityRef;

        public VersionCheckCallback(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onVersionChecked(boolean hasNewVersion , VersionInfo versionInfo) {
            // The update-point flag is saved even when the activity is already gone.
            if(hasNewVersion){
                PrefUtils.setNeedUpdatePoint(true);
            }else {
                PrefUtils.setNeedUpdatePoint(false);
            }
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Update info is kept when a newer version exists that the user has not ignored, or
            // when the server marks the update FORCE; FORCE applies even to an ignored version.
            if ((hasNewVersion && !activity.isVersionIgnored(versionInfo.getLatest().getVersion()))
                || VersionType.FORCE.name().equalsIgnoreCase(versionInfo.getUpdate())){
                activity.updateInfo = versionInfo;
                activity.scheduleNavigation();
            } else {
                activity.updateInfo = null;
                activity.scheduleNavigation();
            }
        }

        /**
         * A successful check without version data still navigates, with no update info.
         */
        @Override
        public void onSuccess(Object o, String msg) {
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            LogUtils2.logWarnTagged("zhufeng", "没数据：" + (System.currentTimeMillis() - activity.startTime));
            activity.updateInfo = null;
            activity.scheduleNavigation();
        }

        /**
         * A failed check still navigates, only without update info.
         */
        @Override
        public void onFailure(int code, String msg) {
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            LogUtils2.logWarnTagged("zhufeng", "网络异常用时：" + (System.currentTimeMillis() - activity.startTime));
            activity.updateInfo = null;
            activity.scheduleNavigation();
        }
    }

    /**
     * The weak reference keeps delayed messages from holding the activity alive.
     */
    private static class SplashHandler extends Handler {

        private final WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 17:
                    // More than one cached activity sends the user to the empty page instead of
                    // the normal flow.
                    if (activityRef.get().getCachedCount() > 1) {
                        activityRef.get().openEmptyPage();
                        break;
                    }
                    // The guide flag is cleared before the guide opens, so the guide is shown only
                    // on the first such launch.
                    if(PrefUtils.isNeedGuide(MyApp.getAppContext())){
                        PrefUtils.setNeedGuide(MyApp.getAppContext(), false);
                        activityRef.get().openAccountGuide();
                    }else{
                        activityRef.get().openMainOrGuide();
                    }
                    break;
            }
        }
    }

    private String intentAction;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending navigation so no screen is started after the splash is destroyed.
        handler.removeMessages(17);
    }
}
