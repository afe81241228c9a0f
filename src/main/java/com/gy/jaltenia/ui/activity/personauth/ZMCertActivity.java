/*
 * Runs an ID-card-plus-Alipay real-name verification flow: a scanned ID image is uploaded, then
 * either the user profile is reloaded or an auth order is fetched and handed to Alipay, through
 * its URL scheme when installed or through AuthSdkManager otherwise. The outcome comes back
 * through onNewIntent (the app scheme) or onSdkResult (the SDK), and both then ask the server via
 * queryAuthResult with the stored orderNo. authType, read from the launch intent, picks the
 * branches: 2 also shows a manual-review panel driven by the loaded RealNameDetail, and 3 skips
 * the profile reload and goes straight to an order. orderNo and payUrl are only filled by
 * fetchAuthInfo, so starting Alipay and querying the result depend on it having succeeded first.
 */
package com.gy.jaltenia.ui.activity.personauth;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.certsdk.AuthSdkCallback;
import com.certsdk.AuthSdkManager;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.KeyName;
import com.gy.jaltenia.dal.jsonbean.RealNameDetail;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.megvii.idcard.IDCardScanActivity;
import com.tendcloud.tenddata.TCAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：支付宝认证页面
 */

public class ZMCertActivity extends BaseActivity implements AuthSdkCallback {
    /**
     * Assigned in setupData rather than here; it is the request tag for every UserBizHandler call
     * and the fragment tag of the "pass" dialog.
     */
    private String TAG;
    private UserBizHandler userBizHandler;
    private AuthSdkManager authSdkManager;
    private LinearLayout holderLayout;
    private TextView tipView;
    private TextView functionView;

    /**
     * Stays empty until fetchAuthInfo succeeds; queryAuthResult sends whatever value is here.
     */
    private String orderNo = "";
    /**
     * Computed once in setupData; it is sent with the order request and also decides which launch
     * path startAlipayAuth takes.
     */
    private boolean alipayInstalled = false;
    private boolean detailLoaded = false;//人工认证信息是否加载完成
    /**
     * Overwritten in setupData from the intent extra, with 2 as the fallback when the extra is
     * missing.
     */
    private int authType = 2;
    private RealNameDetail realNameDetail;//人工认证信息

    private String payUrl = "";//支付宝认证的URL

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before setupData, because setupData toggles holderLayout and the
        // loadRealNameDetail callback writes to tipView and functionView.
        setContentView(R.layout.activity_zm_cert);
        bindViews();
        setupData();
        bindListeners();
    }

    private void bindViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        holderLayout = (LinearLayout) findViewById(R.id.man_made_holder);
        tipView = (TextView) findViewById(R.id.man_made_tip);
        functionView = (TextView) findViewById(R.id.man_made_function);
    }

    private void setupData() {
        authType = getIntent().getIntExtra("INTENT_EXTRA", 2);
        TAG = "ZMCertActivity";
        userBizHandler = new UserBizHandler(context);
        alipayInstalled = isAlipayInstalled();
        authSdkManager = AuthSdkManager.getInstance();
        // Registers this activity so the SDK path started in startAlipayAuth reports back through
        // onSdkResult.
        authSdkManager.setCallback(this);
        // Only type 2 shows the manual-review panel and loads its detail; any other value hides
        // the panel and never sets detailLoaded.
        if (authType == 2) {
            holderLayout.setVisibility(View.VISIBLE);
            loadRealNameDetail();
        } else
            holderLayout.setVisibility(View.GONE);
    }

    private void bindListeners() {
        findViewById(R.id.start_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user already marked real-named in preferences on a type 3 screen skips the
                // scan and goes straight to ordering; every other case scans first.
                if (PrefUtils.isUserRealName(MyApp.getAppContext()) && authType == 3) {
                    fetchAuthInfo();
                } else
                    startIdCardScan();
            }
        });
        functionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZMCertActivity.this, RealNameManMadeActivity.class);
                // Sends the inverse of detailLoaded, so the next screen is told true when the
                // detail request failed or has not finished yet.
                intent.putExtra("INTENT_EXTRA_BOOL", !detailLoaded);
                intent.putExtra("INTENT_EXTRA", realNameDetail);
                startActivity(intent);
            }
        });
    }

    private boolean isAlipayInstalled() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return (list != null && list.size() > 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A data URI marks a return from the Alipay app; its contents are only logged, and the
        // result itself is read from the server by orderNo.
        Uri uri = intent.getData();
        if (uri != null) {
            Log.i(TAG, "支付宝回调URL：" + uri.toString());
            queryAuthResult();
        }
    }

    private void startAlipayAuth() {
        if (alipayInstalled) {//安装了支付宝
            Log.i("devlog", "芝麻认证--支付宝，订单号：" + orderNo);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(payUrl)));
            startActivity(intent);
        } else {//没安装支付宝
            Log.i("devlog", "芝麻认证--SDK，订单号：" + orderNo);
            // SDK fallback for devices without Alipay; it uses only orderNo, not payUrl.
            authSdkManager.startAuth(this, orderNo, "YOUR_MERCHANT_ID", null);
        }
    }

    private void startIdCardScan() {
        Intent idCardIntent = new Intent(this, IDCardScanActivity.class);
        // Request code 1 is the one onActivityResult matches for this scan.
        startActivityForResult(idCardIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed scan returns here silently.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1://新增用户身份证信息
                try {
                    // Any exception here, including a missing data intent, is caught and reported
                    // as a scan error toast instead of crashing.
                    byte[] result = data.getByteArrayExtra("idcardImg");
                    uploadIdCardImage(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.real_name_card_scan_error);
                }
                break;
        }
    }

    private void uploadIdCardImage(byte[] result) {
        progressDialog.show();
        JSONObject param = new JSONObject();
        try {
            param.put("image", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userBizHandler.uploadIdCard(TAG, param, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                progressDialog.hide();
                // After a good upload, type 3 goes straight to an auth order; other types first
                // try to finish by reloading the user.
                if (authType == 3)
                    fetchAuthInfo();
                else
                    loadUserInfo();
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                try {
                    // Analytics reporting is wrapped in its own try so a failure there cannot skip
                    // the error handling below.
                    HashMap statisticUserInfo = getStatisticUserInfo();
                    statisticUserInfo.put("错误代码", "" + code);
                    statisticUserInfo.put("错误信息", msg);
                    TCAgent.onEvent(getApplicationContext(), "REAL_NAMED", "UPLOAD", statisticUserInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 103 reports a bad ID card; 102 clears every activity and sends the user to
                // login; any other code is shown as a network failure.
                switch (code) {
                    case 103:
                        ToastUtils.show(R.string.real_name_id_card_error);
                        break;
                    case 102:
                        ToastUtils.show(R.string.real_name_login);
                        appStateManager.finishAll();
                        startActivity(getLoginIntent());
                        finish();
                        break;
                    default:
                        ToastUtils.show(R.string.retry_network_fail);
                        break;
                }
            }
        });
    }

    private void loadUserInfo() {
        progressDialog.show();
        // A successful reload counts as verified and closes the screen; a failure logs an event
        // and falls back to the Alipay order flow.
        userBizHandler.getUser(TAG, new ResultCallback<User>() {
            @Override
            public void onSuccess(User user, String message) {
                progressDialog.hide();
                onAuthSuccess(user);
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                try {
                    HashMap statisticUserInfo = getStatisticUserInfo();
                    statisticUserInfo.put("错误代码", "" + code);
                    statisticUserInfo.put("错误信息", msg);
                    TCAgent.onEvent(getApplicationContext(), "REAL_NAMED", "IVS", statisticUserInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fetchAuthInfo();
            }
        });
    }

    private void fetchAuthInfo() {
        progressDialog.show();
        userBizHandler.getAuthOrder(TAG, alipayInstalled, new ResultCallback<Pair<String, String>>() {
            @Override
            public void onSuccess(Pair<String, String> data, String message) {
                progressDialog.hide();
                // The pair carries the order number first and the Alipay URL second.
                orderNo = data.first;
                payUrl = data.second;
                startAlipayAuth();
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                // Code -1 shows a generic server error; any other code shows the server message as
                // given.
                if (code == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else
                    ToastUtils.show(msg);
            }
        });
    }

    private void queryAuthResult() {
        progressDialog.show();
        // Depends on orderNo from the last fetchAuthInfo; before that it is sent as an empty
        // string.
        userBizHandler.queryAuthResult(TAG, orderNo, new ResultCallback<User>() {
            @Override
            public void onSuccess(User user, String message) {
                progressDialog.hide();
                onAuthSuccess(user);
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                if (code == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else
                    ToastUtils.show(msg);
            }
        });
    }

    private void loadRealNameDetail() {
        // Runs without the progress dialog; a null detail and a null status both fall back to the
        // "submit" state, the same as a failed request.
        userBizHandler.getRealNameDetail(TAG, new ResultCallback<RealNameDetail>() {
            @Override
            public void onSuccess(RealNameDetail data, String message) {
                detailLoaded = true;
                realNameDetail = data;
                if (realNameDetail == null)
                    updateStatusView(null);
                else {
                    KeyName status = realNameDetail.getStatus();
                    if (status == null)
                        updateStatusView(null);
                    else
                        updateStatusView(status.getKey());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                detailLoaded = false;
                updateStatusView(null);
            }
        });
    }

    /**
     * Maps the review status key to panel text: null means nothing submitted, "audit" in review,
     * "reject" rejected, "pass" verified; any other key hides both views.
     */
    private void updateStatusView(String key) {
        if (key == null) {//提交信息
            tipView.setText(getString(R.string.real_name_tip_1));
            functionView.setText(getString(R.string.real_name_man_made));
        } else if (key.equals("audit")) {//审核中
            tipView.setText(getString(R.string.real_name_tip_2));
            functionView.setText(getString(R.string.real_name_man_made_audit));
        } else if (key.equals("reject")) {//审核失败
            tipView.setText(getString(R.string.real_name_tip_3));
            functionView.setText(getString(R.string.real_name_man_made_error));
        } else if (key.equals("pass")) {//已认证
            tipView.setVisibility(View.GONE);
            functionView.setVisibility(View.GONE);
            // The dialog cannot be cancelled, so confirming is the only way out; it finishes all
            // activities and opens login.
            ThemeDialogFragment dlg = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                    .setTitle(getString(R.string.notice)).setMessage(getString(R.string.real_name_login))
                    .setSingleButton(getString(R.string.confirm), new ThemeDialogFragment.FragmentClickListener() {
                        @Override
                        public void onClick() {
                            appStateManager.finishAll();
                            startActivity(getLoginIntent());
                        }
                    }).setAllowCancel(false).build();
            dlg.show(getSupportFragmentManager(), TAG);
        } else {
            tipView.setVisibility(View.GONE);
            functionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSdkResult(boolean resultOK, boolean changeView, int code) {
        Log.i("devlog", resultOK + " " + changeView + " " + code);
        if (changeView) {
            queryAuthResult();
        }
    }

    private void onAuthSuccess(User user) {
        ToastUtils.show(getString(R.string.real_name_liveness_success));
        progressDialog.hide();
        // The broadcast is sent only with a non-null user, but the screen finishes either way.
        if (user != null)
            sendRealNameBroadcast(user);
        finish();
    }
}
