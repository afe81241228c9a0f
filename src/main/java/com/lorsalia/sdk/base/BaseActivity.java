/*
 * Base screen that, in onCreate, sets the status bar mode, creates an RxJava disposable container
 * and a progress dialog, and registers a connectivity receiver. In onDestroy it dismisses the
 * dialog if it is showing, unregisters the receiver and disposes the container. Subclasses call
 * initActionBar after setting their layout to wire the custom title bar. They override
 * onFunctionClick and onReceiveNetworkStatusChange, which are empty hooks here. Disposables added
 * to mCompositeDisposable are all disposed together in onDestroy.
 */
package com.lorsalia.sdk.base;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.util.StatusUtil;

import io.reactivex.disposables.CompositeDisposable;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created in onCreate and disposed in onDestroy; a disposed CompositeDisposable immediately
     * disposes anything added to it afterwards, so it is not usable after onDestroy.
     */
    protected CompositeDisposable mCompositeDisposable;
    public ProgressDialog mProgressDialog;

    private BroadcastReceiver mBroadcastReceiver = null;

    /**
     * Starts at 1 and is replaced in onCreate by whatever StatusUtil.setStatusBarLightMode
     * returns.
     */
    protected int mStatusBarFlag = 1;

    /* 自定义标题栏
    */
    private TextView mFunctionTv;
    protected RelativeLayout mActionBar; // 自定义标题栏
    protected TextView mTitleTv;


    /** 自定义标题栏 */
    protected TextView getActionBarFunction() {
        return mFunctionTv;
    }

    /** 自定义标题栏 */
    protected CharSequence getActivityLabel() {
        // Reads this activity's own manifest entry to get its label resource; if the lookup or
        // getText throws, the trace is printed and the empty label is returned, so the title shows
        // blank instead of crashing the screen.
        PackageManager pm = getPackageManager();
        ActivityInfo activityInfo = null;
        CharSequence label = "";
        try {
            activityInfo = pm.getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA);
            label = getText(activityInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    protected String getRunningActivityName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for at most one task and reads the class name of that task's top activity; an empty
        // task list makes get(0) throw IndexOutOfBoundsException.
        String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
        return runningActivity;
    }

    /**
     * Does nothing unless the layout contains jaltenia_default_action_bar. Without it mTitleTv and
     * mFunctionTv stay null and the title and function setters do nothing. Once the bar exists,
     * the back and function views are expected inside it.
     */
    protected void initActionBar() {
        mActionBar = (RelativeLayout) findViewById(R.id.jaltenia_default_action_bar);
        if (mActionBar != null) {
            // 返回键
            findViewById(R.id.jaltenia_default_action_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // 标题
            mTitleTv = findViewById(R.id.jaltenia_default_action_title);
            // The title starts as the manifest label from getActivityLabel, and a subclass can
            // replace it afterwards with setActionbarTitle.
            setActionbarTitle(getActivityLabel());
            // 按钮
            mFunctionTv = findViewById(R.id.jaltenia_default_action_function);
            mFunctionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFunctionClick();
                }
            });
        }
    }

    protected void onFunctionClick() {

    }

    protected void initProgressDialog() {
        //初始化ProgressDialog
        mProgressDialog = new ProgressDialog(this);
        // Only configures the dialog; nothing here shows it, and onDestroy dismisses it if a
        // subclass left it showing.
        mProgressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTranslucency);
        mProgressDialog.setMessage(getString(R.string.progress_common));
    }

    /** 非直接获取不准确 */
    protected boolean isRunningOnTop() {
        // Compares fully qualified names using the runtime subclass, so an instance matches only
        // when that exact subclass is the top activity, not this base class.
        return getRunningActivityName().equals(getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /** 状态栏黑色 */
        mStatusBarFlag = StatusUtil.setStatusBarLightMode(this, -1);

        super.onCreate(savedInstanceState);

        mCompositeDisposable = new CompositeDisposable();

        initProgressDialog();
        // Registration happens for every subclass; pages that do not care about network changes
        // simply leave onReceiveNetworkStatusChange empty.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /* 释放ProgressDialog */
        if(   mProgressDialog != null
                && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        /* 网络监听 */
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        /* RxJava 释放资源 */
        mCompositeDisposable.dispose();
    }

    /* 不是所有的页面都需要处理网络变化 */
    protected void onReceiveNetworkStatusChange(boolean isOnline){

    }


    /* 监听网络变化，回调到 onReceiveNetworkStatusChange()  */
    protected void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(100);
        // Calling registerReceiver again replaces this field, and onDestroy unregisters only the
        // receiver stored last.
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    /** 网络状态改变 */
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    // A null active network counts as offline, so the hook gets false both when
                    // there is no network at all and when one exists but is not connected.
                    if (info != null && info.isConnected()) {
                        onReceiveNetworkStatusChange(true);
                    } else {
                        onReceiveNetworkStatusChange(false);
                    }
                }
            }
        };
        registerReceiver(mBroadcastReceiver, filter);
    }


    protected void setActionbarTitle(CharSequence title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    protected void setActionbarFunction(String text) {
        if (mFunctionTv != null) {
            mFunctionTv.setText(text);
        }
    }
}
