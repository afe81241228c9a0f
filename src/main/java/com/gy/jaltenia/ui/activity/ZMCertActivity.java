package com.gy.jaltenia.ui.activity;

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

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.service.RealNameApi;
import com.gy.jaltenia.api.callback.ApiCallback;
import com.gy.jaltenia.dal.jsonbean.KeyName;
import com.gy.jaltenia.dal.jsonbean.RealNameDetail;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.UserInfoUtil;
import com.megvii.idcard.IDCardScanActivity;
import com.tendcloud.tenddata.TCAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZMCertActivity extends BaseActivity implements com.certsdk.AuthSdkCallback {
    private LinearLayout manMadeHolder;
    private TextView manMadeTip;
    private TextView manMadeFunction;

    /**
     * orderNo and authUrl are written only by a successful requestAuthOrder. startAuth and
     * queryAuthResult read them, so a result query uses the order number from the latest request.
     */
    private String orderNo = "";
    private String authUrl = "";
    /**
     * Checked once in initData and then reused to pick the launch route and to inform the order
     * request.
     */
    private boolean isAlipayInstalled = false;
    private com.certsdk.AuthSdkManager authSdk;
    /**
     * Set true when the detail request succeeds, even with null data, and false when it fails. Its
     * negation is passed to the manual-review screen.
     */
    private boolean isRealNamed = false;

    /**
     * Read from the "INTENT_EXTRA" extra, defaulting to 2. Value 2 shows the manual-review
     * section, and value 3 sends a successful upload straight to an auth order.
     */
    private int authType = 2;
    private RealNameDetail realNameDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zm_cert);

        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        getTitleBar().setBackEnabled(true);
        manMadeHolder = (LinearLayout) findViewById(R.id.man_made_holder);
        manMadeTip = (TextView) findViewById(R.id.man_made_tip);
        manMadeFunction = (TextView) findViewById(R.id.man_made_function);
    }

    private void initData() {
        authType = getIntent().getIntExtra("INTENT_EXTRA", 2);
        tag = "ZMCertActivity";
        realNameApi = new RealNameApi(context);
        isAlipayInstalled = isAlipayInstalled();
        authSdk = com.certsdk.AuthSdkManager.getInstance();
        authSdk.setCallback(this);

        if (authType == 2) {
            manMadeHolder.setVisibility(View.VISIBLE);
            loadRealNameDetail();
        } else {
            manMadeHolder.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        findViewById(R.id.start_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user already marked real-named under authType 3 skips the ID scan and goes
                // directly to the auth order. Every other case starts with the scanner.
                if (UserInfoUtil.isRealNamed(MyApp.getContext()) && authType == 3) {
                    requestAuthOrder();
                } else {
                    startIdCardScan();
                }
            }
        });

        manMadeFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZMCertActivity.this, RealNameManMadeActivity.class);
                intent.putExtra("INTENT_EXTRA_BOOL", !isRealNamed);
                // realNameDetail stays null until loadRealNameDetail succeeds with data, so a
                // click before that passes null.
                intent.putExtra("INTENT_EXTRA", realNameDetail);
                startActivity(intent);
            }
        });
    }

    private boolean isAlipayInstalled() {
        PackageManager packageManager = getPackageManager();
        Intent alipayIntent = new Intent(Intent.ACTION_VIEW);
        alipayIntent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> appsList = packageManager.queryIntentActivities(alipayIntent, PackageManager.GET_RESOLVED_FILTER);
        return appsList != null && appsList.size() > 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        // Any intent carrying a data URI is taken as the external app returning and triggers a
        // result query. Intents without data are ignored.
        if (data != null) {
            Log.i(tag, "支付宝回调URL：" + data.toString());
            queryAuthResult();
        }
    }

    private void startAuth() {
        if (isAlipayInstalled) {
            Log.i("devuser", "芝麻认证--支付宝，订单号：" + orderNo);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // authUrl is URL-encoded so its own query parameters survive inside the url= parameter
            // of the deep link.
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067" + "&url=" + URLEncoder.encode(authUrl)));
            startActivity(intent);
        } else {
            Log.i("devuser", "芝麻认证--SDK，订单号：" + orderNo);
            authSdk.startAuth(this, orderNo, "MERCHANT_ID_PLACEHOLDER", null);
        }
    }

    private void startIdCardScan() {
        // 身份证扫描
        Intent intent = new Intent(this, IDCardScanActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                try {
                    // A missing intent or missing "idcardImg" bytes throws inside the try block,
                    // so the user gets the scan-error toast instead of a crash.
                    byte[] bytes = data.getByteArrayExtra("idcardImg");
                    uploadIdCardImage(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.real_name_card_scan_error);
                }
                break;
            default:
                break;
        }
    }

    private void uploadIdCardImage(final byte[] bytes) {
        progressDialog.show();

        JSONObject parameter = new JSONObject();
        try {
            parameter.put("image", bytes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the success callback moves the flow forward. Failures stop it with a toast after
        // the analytics event is sent.
        realNameApi.uploadIdCard(tag, parameter, new ApiCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object, String s) {
                progressDialog.hide();
                if (authType == 3) {
                    requestAuthOrder();
                } else {
                    checkRealNameStatus();
                }
            }

            @Override
            public void onFailure(int e, String msg) {
                progressDialog.hide();
                try {
                    // Sending the analytics event is wrapped in try so a failure there cannot skip
                    // the error handling that follows.
                    HashMap<String, String> event = createEventParams();
                    event.put("错误代码", e + "");
                    event.put("错误信息", msg);
                    TCAgent.onEvent(getApplicationContext(), "REAL_NAMED", "UPLOAD", event);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                switch (e) {
                    // Code 102 logs the session out, opens login and closes this screen. Code 103
                    // reports an unusable ID card, and every other code is treated as a network
                    // failure.
                    case 102:
                        ToastUtils.show(R.string.real_name_login);
                        userSession.logout();
                        startActivity(createLoginIntent());
                        finish();
                        break;
                    case 103:
                        ToastUtils.show(R.string.real_name_id_card_error);
                        break;
                    default:
                        ToastUtils.show(R.string.retry_network_fail);
                        break;
                }
            }


        });
    }

    private void checkRealNameStatus() {
        progressDialog.show();
        realNameApi.getUserInfo(tag, new ApiCallback<User>() {
            @Override
            public void onSuccess(User o, String s) {
                progressDialog.hide();
                onRealNameSuccess(o);
            }

            @Override
            public void onFailure(int e, String msg) {
                progressDialog.hide();
                try {
                    HashMap<String, String> event = createEventParams();
                    event.put("错误代码", e + "");
                    event.put("错误信息", msg);
                    TCAgent.onEvent(getApplicationContext(), "REAL_NAMED", "IVS", event);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // A failed user-info check is not shown to the user; the flow continues with the
                // auth order instead.
                requestAuthOrder();
            }
        });
    }

    private void requestAuthOrder() {
        progressDialog.show();
        // The install flag is sent with the request, and on success pair.first becomes orderNo and
        // pair.second becomes authUrl before startAuth runs.
        realNameApi.requestAuthOrder(tag, isAlipayInstalled, new ApiCallback<Pair<String, String>>() {
            @Override
            public void onSuccess(Pair<String, String> pair, String s) {
                progressDialog.hide();
                orderNo = pair.first;
                authUrl = pair.second;
                startAuth();
            }

            @Override
            public void onFailure(int e, String msg) {
                progressDialog.hide();
                // -1 gets a generic server-error message, and any other code shows the message
                // returned with it.
                if (e == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void queryAuthResult() {
        progressDialog.show();
        // Relies on the orderNo stored by the latest requestAuthOrder. Success saves the user and
        // closes the screen through onRealNameSuccess.
        realNameApi.queryAuthResult(tag, orderNo, new ApiCallback<User>() {
            @Override
            public void onSuccess(User o, String s) {
                progressDialog.hide();
                onRealNameSuccess(o);
            }

            @Override
            public void onFailure(int e, String msg) {
                progressDialog.hide();
                if (e == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void loadRealNameDetail() {
        realNameApi.getRealNameDetail(tag, new ApiCallback<RealNameDetail>() {
            @Override
            public void onSuccess(RealNameDetail data, String msg) {
                isRealNamed = true;
                realNameDetail = data;
                // A null detail or a null status both fall back to the same prompt as a failed
                // load.
                if (data == null) {
                    showAuthStatus((String) null);
                } else {
                    KeyName status = data.getStatus();
                    if (status == null) {
                        showAuthStatus((String) null);
                    } else {
                        showAuthStatus(status.getKey());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                isRealNamed = false;
                showAuthStatus((String) null);
            }
        });
    }

    private void showAuthStatus(String key) {
        // A null key invites a manual-review application, "audit" shows the pending text and
        // "reject" the rejection text. "pass" hides the section and opens a dialog that cannot be
        // cancelled, whose confirm logs out and opens login. Any other key just hides the section.
        if (key == null) {
            manMadeTip.setText(getString(R.string.real_name_tip_1));
            manMadeFunction.setText(getString(R.string.real_name_man_made));
        } else if (key.equals("audit")) {
            manMadeTip.setText(getString(R.string.real_name_tip_2));
            manMadeFunction.setText(getString(R.string.real_name_man_made_audit));
        } else if (key.equals("reject")) {
            manMadeTip.setText(getString(R.string.real_name_tip_3));
            manMadeFunction.setText(getString(R.string.real_name_man_made_error));
        } else if (key.equals("pass")) {
            manMadeTip.setVisibility(View.GONE);
            manMadeFunction.setVisibility(View.GONE);
            new ThemeDialogFragment.ThemeDialogBuilder().setTitle(getString(R.string.notice)).setMessage(getString(R.string.real_name_login)).setPositiveButton(getString(R.string.confirm), new ThemeDialogFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    userSession.logout();
                    startActivity(createLoginIntent());
                }
            }).setCancelable(false).build().show(getSupportFragmentManager(), tag);
        } else {
            manMadeTip.setVisibility(View.GONE);
            manMadeFunction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSdkResult(boolean success, boolean getInfoResultFromFaceId, int errorCode) {
        Log.i("devuser", success + " " + getInfoResultFromFaceId + " " + errorCode);
        // Only getInfoResultFromFaceId decides whether to query the result; success and errorCode
        // are only logged.
        if (getInfoResultFromFaceId) {
            queryAuthResult();
        }
    }

    private void onRealNameSuccess(User user1) {
        ToastUtils.show(getString(R.string.real_name_liveness_success));
        progressDialog.hide();
        // A null user is skipped, but the screen still finishes after the success toast.
        if (user1 != null) {
            saveUserInfo(user1);
        }
        finish();
    }
}
