/*
 * Runs real-name verification: the start button opens the ID card scanner with request code 200.
 * The returned card image is uploaded; on success a confirmation flag is saved and user info is
 * fetched again. If the upload or that fetch fails, the flow falls back to a face liveness check
 * with request code 100, and a passing liveness result is submitted with its image and delta
 * string. Both successful paths end in onRealNameSuccess, which stores the returned user and its
 * real-name flag. progressDialog stays up while a request runs and is hidden on each outcome.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.net.request.ApiClient;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.gy.jaltenia.frame.common.UserSession;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.megvii.idcard.IDCardScanActivity;
import com.megvii.liveness.LivenessActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNamedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate; the upload, user info and liveness requests all go through it.
     */
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_real_name_guide);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupListeners();
        initApi();
    }

    private void initApi() {
        apiClient = new ApiClient(this);
    }

    private void setupListeners() {
        findViewById(R.id.btn_real_name_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_real_name_start:
                // 身份证扫描
                Intent intent = new Intent(getApplicationContext(), IDCardScanActivity.class);
                // onActivityResult matches 200 to the ID card branch and 100 to the liveness
                // branch.
                startActivityForResult(intent, 200);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled results from either scanner fall through with no message and no request.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 100) {
                String result = intent.getStringExtra("result"); // 检测结果
                byte[] img = intent.getByteArrayExtra("best_img"); // 最优图像
                String deltas = intent.getStringExtra("delta"); // 活体检测的验证串

                LogUtils.d("HomeFragment", "活体检测结果 result:" + result + " delata:" + deltas);
                // Liveness passes only when the returned text equals the verify_success string;
                // any other text is shown to the user as is.
                if (result.equals(getString(R.string.verify_success))) {
                    submitLiveness(img, deltas);
                    progressDialog.show();
                } else {
                    ToastUtils.show(result);
                }

            } else if (requestCode == 200) {
                progressDialog.show();
                byte[] idCardImg = intent.getByteArrayExtra("idcardImg");
                uploadIdCard(idCardImg);
            }
        }
    }

    private void uploadIdCard(byte[] idCardImg) {
        JSONObject params = new JSONObject();
        try {
            // If putting the image fails, the exception is only printed and the request below is
            // still sent with whatever params holds.
            params.put("image", idCardImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiClient.uploadIdCard(activityName, params, new ApiCallback<JSONObject>() {

            // progressDialog stays open here; fetchUserInfo's outcome hides it, through
            // onRealNameSuccess or its own failure branch.
            @Override
            public void onSuccess(JSONObject jsonObject, String reasonDesc) {
                //身份证采集成功
                PrefUtils.putBoolean(getApplicationContext(), "ID_CARD_CONFIRMED", true);
                //身份证采集成功，重新拉取用户信息
                fetchUserInfo();
            }

            @Override
            public void onFailure(int errorCode, final String reasonDesc) {
                // A failed card upload does not end the flow; it hands over to the liveness check
                // with code 100.
                LogUtils.d(activityName, "身份证采集失败，原因" + reasonDesc);
                ToastUtils.show("身份证采集失败");
                //身份证采集失败，进行人脸识别
                Intent intent = new Intent(getApplicationContext(), LivenessActivity.class);
                startActivityForResult(intent, 100);
                progressDialog.hide();
            }
        });
    }

    /**
     * Success reaches onRealNameSuccess with the refreshed user. Failure, like a failed upload,
     * falls back to the liveness check.
     */
    private void fetchUserInfo() {
        apiClient.getUserInfo(activityName, new ApiCallback<UserInfo>() {

            @Override
            public void onSuccess(UserInfo userInfo, String reasonDesc) {
                onRealNameSuccess(userInfo);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Intent intent = new Intent(getApplicationContext(), LivenessActivity.class);
                startActivityForResult(intent, 100);
                progressDialog.hide();
            }
        });
    }

    private void submitLiveness(byte[] img, String deltas) {

        JSONObject params = new JSONObject();
        try {
            // The delta string and the best image from the liveness screen are sent together as
            // the verification payload.
            params.put("delta", deltas);
            params.put("image", (img));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(activityName, "活体检测参数组装完成：" + params.toString());

        apiClient.verifyLiveness(activityName, params, new ApiCallback<UserInfo>() {

            @Override
            public void onSuccess(UserInfo userInfo, String reasonDesc) {
                onRealNameSuccess(userInfo);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Code 200 adds a specific toast before the generic retry toast, so two messages
                // appear in a row.
                if (errorCode == 200) {
                    ToastUtils.show(
                            getString(R.string.real_name_liveness_fail_200)
                    );
                }
                ToastUtils.show(
                        "实名认证失败，请重试"
                );
                LogUtils.d(activityName, errorMsg);
                progressDialog.hide();
            }
        });
    }

    /**
     * The toast and the hidden dialog happen even when userInfo is null; only a non-null user is
     * saved, and its real-name flag comes from the server's answer. The screen is not finished
     * here.
     */
    private void onRealNameSuccess(UserInfo userInfo) {
        ToastUtils.show("实名认证成功！");
        progressDialog.hide();
        if (userInfo != null) {
            UserSession.saveUserInfo(userInfo);
            PrefUtils.setUserRealName(
                    getApplicationContext(),
                    userInfo.getUser().isRealNamed()
            );
        }
    }

}
