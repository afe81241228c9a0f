/*
 * Runs one seal-usage session from the SealRequest passed in the intent. When the request names a
 * device, it connects to it over Bluetooth, fetches the seal authorization record, and reports the
 * remaining use count and the device location to the server. The user can attach photos from the
 * camera or the album. These are compressed in the background and uploaded before the usage is
 * ended on the server. Bluetooth callbacks, network callbacks and click handlers share connected,
 * leftCount, sealAuthId and authLoaded, and authLoaded decides whether leaving the page returns
 * RESULT_OK.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.facebook.drawee.a.a.e;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.biz.handler.ContractBizHandler;
import com.gy.jaltenia.biz.handler.SealBizHandler;
import com.gy.jaltenia.biz.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.SealAuth;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.ui.adapter.PhotoAdapter;
import com.gy.jaltenia.ui.view.PhotoChooseView;
import com.gy.jaltenia.ui.view.dialog.FileUploadProgressDialog;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.SealCompleteDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.util.FileUtil;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.bluetooth.BluetoothHelper;
import com.gy.jaltenia.util.http.progress.ProgressCallback;
import com.rajesh.zlbum.ui.AlbumActivity;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盖章或者印章用章详情页
 */
public class IntelligentSealUsingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Made visible, with searchLayout hidden, by both showNoDeviceLayout and showDeviceLayout.
     */
    private RelativeLayout useLayout;
    private LinearLayout onlineSealHolder;//在线时包含的layout容器
    private RelativeLayout searchLayout;
    private RelativeLayout searchingLayout;
    private TextView sealNameView;//公章名称
    private TextView sealUseLeftView;//印章使用次数
    private TextView commitView;//完成
    private SimpleDraweeView animationView;
    private PhotoChooseView photoChooseView;
    private TextView machineNameView;//印章机名称
    private TextView statusView;//设备连接状态

    /**
     * Read from the "INTENT_EXTRA" serializable extra in onCreate; every later step dereferences
     * it without a null check.
     */
    private SealRequest sealRequest;
    /**
     * Assigned only when the request has a device, so it stays null otherwise; this is why every
     * use is null-checked.
     */
    private BluetoothHelper bluetoothHelper;
    private String bluetoothNo;
    /**
     * Collects the location report, photo compression and photo upload subscriptions so that
     * onDestroy can dispose them together.
     */
    private CompositeDisposable disposables;
    /**
     * The pending delayed network-loss dialog, kept apart from disposables so it can be replaced
     * each time the network drops.
     */
    private Disposable networkDisposable;

    /**
     * Parsed from the request count in showDeviceLayout; it is only compared against leftCount in
     * updateCommitButton.
     */
    private int totalCount;
    /**
     * Starts equal to totalCount, then is overwritten by each device onLeftCount callback and by
     * each fetched SealAuth record.
     */
    private int leftCount;

    /**
     * Set to true only in onLeftCount and never reset, so one reported count marks the session as
     * device-connected for the rest of the page.
     */
    private boolean connected = false;//蓝牙是否连接上
    /**
     * Becomes true after either authorization fetch succeeds; exitActivity and the error dialogs
     * use it to decide whether to set RESULT_OK before finishing.
     */
    private boolean authLoaded = false;
    private ArrayList<String> photoPaths = new ArrayList<>();//印章照片

    /**
     * 为true时onPause会退出当前页面；打开拍照或相册前置为false
     */
    private boolean exitOnPause = true;

    private boolean networkConnected = true;//网络状态

    /**
     * Each error flag makes its dialog show at most once; bluetoothErrorShown also stops a later
     * onReady from building the device layout.
     */
    private boolean bluetoothErrorShown = false;
    private boolean batteryErrorShown = false;

    /**
     * Taken from the request's own SealAuth in onReady, or from the fetched record in
     * loadSealAuth; the location report, the count report and the photo upload read it.
     */
    private String sealAuthId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_seal_use);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TAG = "IntelligentSealUsingActivity";

        sealBizHandler = new SealBizHandler(this);
        sealRequest = (SealRequest) getIntent().getSerializableExtra("INTENT_EXTRA");

        // Views must be bound before setupContent, because setupContent writes to them right away.
        bindViews();
        setupContent();
    }

    private void setupContent() {
        contractBizHandler = new ContractBizHandler(this);
        loadAnimation();

        sealNameView.setText(sealRequest.getAuthSealName());

        setupPhotoView();

        // Created before the Bluetooth connection starts, because its callbacks lead to
        // reportLocation, which adds to this container.
        disposables = new CompositeDisposable();
        // With no device there is no Bluetooth step, so the page goes straight to the layout with
        // only the commit button.
        if (sealRequest.getDevice() == null) {
            showNoDeviceLayout();
        } else {
            machineNameView.setText(sealRequest.getDevice().getName());
            bluetoothNo = sealRequest.getDevice().getBluetoothNo();
            bluetoothHelper = BluetoothHelper.getInstance();
            connectBluetooth();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home-up button goes through exitActivity so the device is stopped and the
                // result is set, the same as for back.
                exitActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by returning true, so the default finish never skips stopping the
        // device.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause ends the session unless a camera, album or preview launch has cleared the flag
        // first.
        if (exitOnPause) {
            exitActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the exit-on-pause rule after returning from the camera, album or preview.
        exitOnPause = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                showConfirmDialog();
                break;
            case R.id.tv_commit:
                /*
                 *  设备已连接且剩余次数为0时直接完成，否则先弹出完成确认框。
                 */
                if (connected && leftCount == 0) {
                    // The dialog is shown before its listener is attached; completing it goes
                    // through the same confirmSeal path.
                    confirmSeal();
                } else {
                    SealCompleteDialog dialog = SealCompleteDialog.newInstance();
                    dialog.show(getSupportFragmentManager(), TAG);
                    dialog.setOnCompleteListener(() -> IntelligentSealUsingActivity.this.confirmSeal());
                }
                break;
            default:
                break;
        }
    }

    private void loadAnimation() {
        // Builds a res: URI whose path is the numeric raw resource id, and hands the resulting
        // controller to animationView.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.raw.wifi_connect))
                .build();
        com.facebook.drawee.controller.a_2 controller = ((e) com.facebook.drawee.a.a.c.a()
                .a(uri)
                .a(true))
                .k();
        animationView.setController(controller);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Bluetooth helper is released, not just stopped, because the page is going away for
        // good.
        if (bluetoothHelper != null)
            bluetoothHelper.release();
        if (networkDisposable != null && !networkDisposable.isDisposed())
            networkDisposable.dispose();
        if (disposables != null)
            disposables.dispose();
    }

    private void bindViews() {

        useLayout = findViewById(R.id.rl_use);
        onlineSealHolder = findViewById(R.id.on_line_seal_holder);
        searchLayout = findViewById(R.id.rl_search);
        searchingLayout = findViewById(R.id.rl_search_ing);
        sealNameView = findViewById(R.id.tv_seal_name);
        sealUseLeftView = findViewById(R.id.tv_seal_use_left);
        commitView = findViewById(R.id.tv_commit);
        animationView = findViewById(R.id.simpledrawee_view);
        photoChooseView = findViewById(R.id.photo_choose_view);
        machineNameView = findViewById(R.id.tv_machine_name);
        statusView = findViewById(R.id.status);

        commitView.setOnClickListener(this);
    }


    /**
     * Used when the request has no device: the online-only counters stay hidden and the commit
     * button appears at once, since no device callback will ever reveal it.
     */
    private void showNoDeviceLayout() {
        searchLayout.setVisibility(View.GONE);
        useLayout.setVisibility(View.VISIBLE);

        onlineSealHolder.setVisibility(View.GONE);
        sealNameView.setText(sealRequest.getAuthSealName());
        commitView.setVisibility(View.VISIBLE);
    }

    /**
     * 扫描到设备后展示在线时扫描成功的layout
     */
    private void showDeviceLayout() {
        searchLayout.setVisibility(View.GONE);
        useLayout.setVisibility(View.VISIBLE);

        onlineSealHolder.setVisibility(View.VISIBLE);
        sealNameView.setText(sealRequest.getAuthSealName());
        // The plain count is set first and then replaced by the styled text on the next line.
        sealUseLeftView.setText(sealRequest.getCount());
        updateLeftCountText();
        // Integer.parseInt throws NumberFormatException if the request count is not a plain
        // integer.
        totalCount = Integer.parseInt(sealRequest.getCount());
        leftCount = totalCount;
    }

    private void connectBluetooth() {
        // Results of the connection arrive through these callbacks; onLeftCount, not onConnected,
        // is what marks the device as connected.
        bluetoothHelper.connect(bluetoothNo, new BluetoothHelper.ConnectCallback() {
            @Override
            public void onConnected() {
                statusView.setText(getString(R.string.intelligent_connect_already));
            }

            @Override
            public void onConnectFailed() {
                showBluetoothError();
            }

            @Override
            public void onReady() {
                // Once the connection-failure dialog has been shown, a late ready signal is
                // ignored so the layout does not change under the dialog.
                if (bluetoothErrorShown) return;
                showDeviceLayout();
                // If the request already carries an auth record, its id is known, so the location
                // is reported at once. Otherwise loadSealAuth fetches the record by usage id and
                // reports the location only after sealAuthId is set.
                if (sealRequest.getSealAuth() != null) {
                    sealAuthId = sealRequest.getSealAuth().getId();
                    loadSealAuthById();
                    reportLocation();
                } else {
                    loadSealAuth();
                }
            }

            @Override
            public void onBatteryError() {
                showBatteryError();
            }

            @Override
            public void onLeftCount(int leftCount) {
                connected = true;
                // The callback parameter shadows the field, so the field is written through the
                // outer instance.
                IntelligentSealUsingActivity.this.leftCount = leftCount;
                updateCommitButton();
                updateLeftCountText();
                // Each count the device reports is sent to the server, with the progress dialog
                // shown while the call is in flight.
                reportLeftCount();
            }

            @Override
            public void onSearchStart() {

            }

            @Override
            public void onSearchEnd() {

            }
        });
    }

    /**
     * 上报定位信息
     */
    private void reportLocation() {
        // Gets one location, turns it into JSON and posts it under sealAuthId; both the result and
        // any error are ignored.
        Disposable locationDisposable = sealBizHandler.getLocation().flatMap(bdLocation -> {
            String locationJson = buildLocationJson(bdLocation);
            return sealBizHandler.reportLocation(sealAuthId, locationJson);
        }).subscribe(o -> {
        }, throwable -> {

        });
        disposables.add(locationDisposable);
    }

    /**
     * Scaling constant used by the angle and radius offsets in convertToBd09.
     */
    public static double X_PI = 3.14159265358979324 * 3000.0 / 180.0;
    /**
     * Applies fixed offsets to the radius and angle of the (lng, lat) point. Example: lat 0 and
     * lng 0 give z = 0 and theta = 0.000003, so the result is {0.006, 0.0065}. The array holds
     * latitude first, then longitude.
     */
    public static double[] convertToBd09(double lat, double lng) {

        double x = lng;
        double y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;

        return new double[]{bd_lat, bd_lng};
    }

    private String buildLocationJson(BDLocation location) {
        JSONObject jsonObject = new JSONObject();
        try {
            double[] coordinate = convertToBd09(location.getLatitude(), location.getLongitude());
            // Numbers are turned into strings by concatenation, so a null country, province, city
            // or cityCode is sent as the text "null".
            jsonObject.put("latTude", coordinate[0] + "");
            jsonObject.put("lonTude", coordinate[1] + "");
            jsonObject.put("radius", location.getRadius() + "");
            jsonObject.put("country", location.getCountry() + "");
            jsonObject.put("province", location.getProvince() + "");
            jsonObject.put("city", location.getCity() + "");
            // address and district are put without concatenation; org.json removes a key when put
            // is given null, so these two are left out when missing.
            jsonObject.put("address", location.getAddrStr());
            jsonObject.put("cityCode", location.getCityCode() + "");
            jsonObject.put("district", location.getDistrict());
            /*
             * 百度地图服务认定的坐标系统
             */
            jsonObject.put("coordinateType", "BD_09");

        } catch (JSONException e) {
            // A JSON error is only logged, and the object built so far is still returned.
            e.printStackTrace();
        }
        LogUtils.d(jsonObject.toString());
        return jsonObject.toString();
    }

    private void reportLeftCount() {
        JSONObject jsonObject = new JSONObject();
        try {
            // sealAuthId is put as it stands; if it is null because the auth fetch has not
            // finished, org.json leaves the key out.
            jsonObject.put("leftCount", leftCount + "");
            jsonObject.put("sealAuthId", sealAuthId);
            jsonObject.put("sealId", sealRequest.getDevice().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgressDialog.show();
        // The device version flag from isVersionTwo is passed along with the report.
        sealBizHandler.submitLeftCount(TAG, jsonObject, isVersionTwo(), new ResultCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                mProgressDialog.hide();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mProgressDialog.hide();
                // An errorCode of -1 shows the generic server-error string; any other code shows
                // the server's own message. The other server calls in this class use the same
                // rule.
                if (errorCode == -1) {
                    ToastUtils.show(R.string.error_server);
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    private boolean isVersionTwo() {
        // True only when a device is present and its version is exactly "VERSION_TWO"; calling
        // equals on the literal avoids a null version.
        if (sealRequest.getDevice() != null &&
                "VERSION_TWO".equals(sealRequest.getDevice().getVersion())) {
            return true;
        }
        return false;
    }

    /**
     * 通过sealAuthId获取印章授权记录。
     */
    private void loadSealAuthById() {
        mProgressDialog.setMessage(getString(R.string.load_wait));
        mProgressDialog.show();
        sealBizHandler.getSealAuth(TAG, sealAuthId, new ResultCallback<SealAuth>() {
            @Override
            public void onSuccess(SealAuth sealAuth, String message) {
                mProgressDialog.hide();
                authLoaded = true;
                // The fetched count replaces the field and is then pushed to the device through
                // updateLeftCount.
                IntelligentSealUsingActivity.this.leftCount = sealAuth.getLeftCount();
                updateLeftCount(leftCount);
                updateCommitButton();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mProgressDialog.hide();
                // The commit button is refreshed even on failure, so the photo area can still
                // appear if the device has already reported a count.
                updateCommitButton();
                if (errorCode == -1) {
                    ToastUtils.show(R.string.error_server);
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    /**
     * 通过sealUsageId获取印章授权记录（用印）。
     */
    private void loadSealAuth() {
        mProgressDialog.setMessage(getString(R.string.load_wait));
        mProgressDialog.show();
        sealBizHandler.fetchSealAuth(TAG, sealRequest.getId(), new ResultCallback<SealAuth>() {
            @Override
            public void onSuccess(SealAuth sealAuth, String message) {
                mProgressDialog.hide();
                // sealAuthId must be set here before reportLocation, which posts under that id.
                sealAuthId =  sealAuth.getId();
                authLoaded = true;
                IntelligentSealUsingActivity.this.leftCount = sealAuth.getLeftCount();
                updateLeftCount(leftCount);
                updateCommitButton();
                reportLocation();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mProgressDialog.hide();
                updateCommitButton();
                if (errorCode == -1) {
                    ToastUtils.show(R.string.error_server);
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    /**
     * The device receives the parameter value, while the label reads the field; both callers pass
     * the field, so the two match.
     */
    private void updateLeftCount(int leftCount) {
        updateLeftCountText();
        if (bluetoothHelper != null) {
            bluetoothHelper.updateLeftCount(leftCount);
        }
    }

    @Override
    protected void onReceiveNetworkStatusChange(boolean connected) {
        // Reacts only when the state changes; repeated reports of the same state do nothing.
        if (networkConnected != connected) {
            networkConnected = connected;
            if (!networkConnected) {
                // Any earlier pending dialog is cancelled first, so at most one network-loss
                // dialog is ever scheduled.
                if (networkDisposable != null && !networkDisposable.isDisposed()) {
                    networkDisposable.dispose();
                }
                // After a 1000 ms delay on the main thread, stops the device and shows a dialog
                // that cannot be cancelled; its only button leaves the page.
                networkDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                if (bluetoothHelper != null)
                                    bluetoothHelper.stop();
                                new ThemeDialogFragment.Builder()
                                        .setTitle(getString(R.string.notice))
                                        .setMessage(getString(R.string.intelligent_usage_network_error))
                                        .setSingleButton(getString(R.string.theme_dialog_ok), new ThemeDialogFragment.ClickListener() {
                                            @Override
                                            public void onClick() {
                                                if (authLoaded) setResult(RESULT_OK);
                                                finish();
                                            }
                                        })
                                        .setCancelable(false).build()
                                        .show(getSupportFragmentManager(), TAG);
                            }
                        });
            }
        }
    }

    /**
     * Shown at most once. It stops the device and blocks the page with a dialog that cannot be
     * cancelled; its single button finishes, with RESULT_OK only if the auth record loaded.
     */
    private void showBluetoothError() {
        if (bluetoothErrorShown) return;
        bluetoothErrorShown = true;
        if (bluetoothHelper != null) bluetoothHelper.stop();
        new ThemeDialogFragment.Builder()
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.intelligent_usage_bluetooth_error))
                .setSingleButton(getString(R.string.theme_dialog_ok), new ThemeDialogFragment.ClickListener() {
                    @Override
                    public void onClick() {
                        if (authLoaded) setResult(RESULT_OK);
                        finish();
                    }
                })
                .setCancelable(false).build()
                .show(getSupportFragmentManager(), TAG);
    }

    /**
     * Same flow as showBluetoothError but for the battery warning, with its own once-only flag.
     */
    private void showBatteryError() {
        if (batteryErrorShown) return;
        batteryErrorShown = true;
        if (bluetoothHelper != null) bluetoothHelper.stop();
        new ThemeDialogFragment.Builder()
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.intelligent_usage_battery_error))
                .setSingleButton(getString(R.string.theme_dialog_ok), () -> {
                    if (authLoaded) setResult(RESULT_OK);
                    finish();
                })
                .setCancelable(false).build()
                .show(getSupportFragmentManager(), TAG);
    }

    /**
     * The common exit path for back, home-up and pause: stop the device, return RESULT_OK only if
     * an auth record loaded, then finish.
     */
    private void exitActivity() {
        if (bluetoothHelper != null)
            bluetoothHelper.stop();
        if (authLoaded)
            setResult(RESULT_OK);
        finish();
    }

    /**
     * Reached from the confirm dialog. Unlike sealDirectly, it calls completeSealUsage; on success
     * it broadcasts the contract change and finishes with RESULT_OK, and on failure it stays open
     * with a toast.
     */
    private void completeSeal() {
        if (bluetoothHelper != null)
            bluetoothHelper.stop();
        mProgressDialog.setMessage(getString(R.string.load_wait));
        mProgressDialog.show();
        sealBizHandler.completeSealUsage(TAG, sealRequest.getId(), new ResultCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                mProgressDialog.hide();
                broadcastContractChanged();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mProgressDialog.hide();
                if (errorCode == -1) {
                    ToastUtils.show(R.string.error_server);
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    /**
     * 按当前设备连接状态完成用印
     */
    private void confirmSeal() {
        // Reads the connected field at the moment of the click, so a device that never reported a
        // count takes the path without photos.
        startSealing(connected);
    }

    /**
     * 已连接时先上传照片（如有）再完成用印，未连接时直接完成
     */
    private void startSealing(boolean connected) {
        // Connected: if there are photos, upload them (which then ends the usage); if there are
        // none and the request requires a photo, show a toast and stay; otherwise end the usage
        // directly. Both branches stop the device first.
        if (connected) {
            if (bluetoothHelper != null)
                bluetoothHelper.stop();
            if (!photoPaths.isEmpty()) {
                uploadPhotos();
            } else if (sealRequest.isPhoto()) {
                ToastUtils.show(getString(R.string.error_image_empty));
            } else {
                sealDirectly();
            }
        } else {
            if (bluetoothHelper != null)
                bluetoothHelper.stop();
            sealDirectly();
        }
    }

    /**
     * 剩余次数的数字使用不同颜色和字号显示
     */
    private void updateLeftCountText() {
        // The span covers the count digits that end one character before the end of the formatted
        // text. For example, a count of 12 in a 10-character result colors and sizes indices 7 and
        // 8. This holds only if exactly one character follows the number in the format string.
        String formatText = String.format(getString(R.string.seal_use_left), String.valueOf(leftCount));
        SpannableStringBuilder spannableString = new SpannableStringBuilder(formatText);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_normal)),
                formatText.length() - String.valueOf(leftCount).length() - 1,
                formatText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes the size 20 density-independent pixels rather than raw pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(20, true), formatText.length() - String.valueOf(leftCount).length() -1,
                formatText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sealUseLeftView.setText(spannableString);

    }

    private void updateCommitButton() {
        if (leftCount == totalCount) {
            commitView.setVisibility(0);
        } else {
            commitView.setVisibility(0);
        }

        // The photo area appears only after the device has reported a count, because connected
        // becomes true only in onLeftCount.
        if (connected && photoChooseView.getVisibility() != View.VISIBLE) {
            photoChooseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The positive button calls completeSeal; the negative button has no listener and only closes
     * the dialog.
     */
    public void showConfirmDialog() {
        new ThemeDialogFragment.Builder()
                .setTitle(getString(R.string.intelligent_seal_seal))
                .setMessage(getString(R.string.intelligent_seal_seal_tip))
                .setPositiveButton(getString(R.string.confirm), () -> completeSeal())
                .setNegativeButton(getString(com.valmeza.etas.R.string.cancel), null)
                .setCancelable(true).build()
                .show(getSupportFragmentManager(), TAG);
    }

    private void setupPhotoView() {
        // The chooser view gets the same list instance, so later adds, removals and compressions
        // to photoPaths show after refresh().
        photoChooseView.setData(photoPaths);
        photoChooseView.setClickListener(new PhotoAdapter.ClickListener() {
            @Override
            public void onAddClick(int location) {
                showPhotoChooser();
            }

            @Override
            public void onDeleteClick(int location) {
                // Removes by adapter position, which matches the list index because the view shows
                // photoPaths directly.
                photoPaths.remove(location);
                photoChooseView.refresh();
            }

            @Override
            public void onPreviewClick(int location, String path) {
                Intent intent = new Intent(mContext, AlbumActivity.class);
                // Clears exitOnPause first so the pause caused by opening the preview does not end
                // the session.
                intent.putExtra("image", "file://" + path);
                exitOnPause = false;
                startActivity(intent);
            }
        });
    }

    private void showPhotoChooser() {
        ItemChooseListView itemChooseListView = ItemChooseListView.newInstance(new String[]{getString(R.string.take_photo),
                getString(R.string.local_album)}, true);
        itemChooseListView.show(getSupportFragmentManager(), TAG);
        itemChooseListView.setItemClickListener((item, pos) -> {
            // The chosen item is matched by its localized label text, not by position.
            if (getString(R.string.take_photo).equals(item)) {
                exitOnPause = false;
                Intent intent = new Intent(this, PassBackCameraActivity.class);
                intent.putExtra("limit", Integer.MAX_VALUE);
                // Request code 2 is the camera and 1 is the album; onActivityResult tells the two
                // apart by these codes.
                startActivityForResult(intent, 2);
            } else if (getString(R.string.local_album).equals(item)) {
                exitOnPause = false;
                com.zhihu.matisse.Matisse.from(IntelligentSealUsingActivity.this)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Matisse_JalteNia)
                        .countable(true)
                        .thumbnailScale(0.5F)
                        .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                        .maxSelectable(Integer.MAX_VALUE)
                        .forResult(1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the list is unchanged.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 1) {//相册
            photoPaths.addAll(com.zhihu.matisse.Matisse.obtainPathResult(data));
            photoChooseView.refresh();
            compressPhotos();
        } else if (requestCode == 2) {
            // The camera returns a single path string when mode is 1, which is also the default,
            // and a serialized list of paths otherwise.
            int mode = data.getIntExtra("mode", 1);
            if (mode == 1) {
                String newPhotoPath = (String) data.getStringExtra("INTENT_EXTRA");
                photoPaths.add(newPhotoPath);
                photoChooseView.refresh();
            } else {
                ArrayList<String> photoList = (ArrayList<String>) data.getSerializableExtra("INTENT_EXTRA");
                photoPaths.addAll(photoList);
                photoChooseView.refresh();
            }
            compressPhotos();
        }
    }

    private void compressPhotos() {
        // On an io thread, replaces each path whose file is at least 5242880 bytes with a
        // recompressed copy at 1080×1920 and that byte limit; smaller files keep their path. For
        // example, a 6,000,000-byte photo is recompressed and a 3,000,000-byte photo is kept. The
        // emitted value is not used.
        Disposable callBackDisposable = Observable.create((ObservableOnSubscribe<String>) e -> {
            String outputPath = "";
            for (int i = 0; i < photoPaths.size(); i++) {
                String photoPath = photoPaths.get(i);
                File file = new File(photoPath);
                com.b.a.f.a("源文件大小：" + (file.length() / 1024) + "K");
                if (file.length() < 5242880L) {
                    photoPaths.set(i, photoPath);
                } else {
                    outputPath = FileUtil.compressImage(photoPath, 1080, 1920, 5242880);
                    photoPaths.set(i, outputPath);
                    File outputFile = new File(outputPath);
                    com.b.a.f.a("新文件大小：" + (outputFile.length() / 1024) + "K");
                }
            }
            e.onNext(outputPath);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                    }
                });
        disposables.add(callBackDisposable);
    }

    private void uploadPhotos() {
        // Copies the list into an array so that the uploaded paths are fixed at this moment.
        int photoCount = photoPaths.size();
        if (photoCount == 0) {
            ToastUtils.show(getString(R.string.error_image_empty));
            return;
        }
        String[] paths = new String[photoCount];
        for (int i = 0; i < photoCount; i++) {
            paths[i] = photoPaths.get(i);
        }
        Map<String, String> params = new HashMap<>();
        params.put("sealUsageId", sealRequest.getId());
        // This local shadows the field. When the request carries no device or no auth record, it
        // uses the fetched field, falling back to sealRequest.getSealId() if none was fetched.
        String sealAuthId;
        if (sealRequest.getDevice() == null || sealRequest.getSealAuth() == null) {
            sealAuthId = this.sealAuthId != null ? this.sealAuthId : sealRequest.getSealId();
        } else {
            sealAuthId = sealRequest.getSealAuth().getId();
        }
        params.put("sealAuthId", sealAuthId);
        // Checks whether a request that has no device or no auth record has an auth id from the
        // fetched field.
        params.put("docType", "SIGNATORY");//盖章时默认类型是签署单
        final FileUploadProgressDialog dialog = new FileUploadProgressDialog();
        dialog.show(getSupportFragmentManager(), "uploadDialog");
        // The upload name prefix joins the device Bluetooth number and the auth id chosen above,
        // each followed by an underscore; this dereferences the device, so the request must have
        // one.
        String sealNum = sealRequest.getDevice().getBluetoothNo() + "_" + sealAuthId + "_";
        Disposable disposable = contractBizHandler.uploadPhotos(sealNum, params,
                paths, new ProgressCallback() {
                    @Override
                    public void onProgress(int index, long uploadBytes, long totalBytes) {
                        int total = paths.length;
                        // The 1 ms timer only moves the progress update onto the main thread.
                        Observable.timer(1, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) {
                                        if (index == total - 1 && uploadBytes == totalBytes) {
                                            dialog.setProgress(99);//最后一个文件上传完毕时显示99
                                        } else {
                                            // Progress is counted per file, not per byte. For
                                            // example, with 4 photos, index 2 gives 50, and the
                                            // last file fully sent gives 99; 100 is set only on
                                            // success.
                                            int progress = (int) ((float) index / total * 100);
                                            dialog.setProgress(progress);
                                        }
                                    }
                                });
                    }
                }, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data, String message) {
                        dialog.setProgress(100);
                        // After showing 100, waits 2080 ms, then closes the dialog and ends the
                        // usage through sealDirectly.
                        Observable.timer(2080, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) {
                                        if (dialog != null) dialog.dismiss();
                                        sealDirectly();
                                    }
                                });
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (dialog != null) dialog.dismiss();
                        if (errorCode == -1) {
                            // The error string is read from the application instance rather than
                            // from the activity.
                            ToastUtils.show(MyApp.getInstance().getString(R.string.error_server));
                        } else {
                            ToastUtils.show(message);
                        }
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Ends the usage with endSealUsage using the usage id. On success it broadcasts the contract
     * change and finishes with RESULT_OK; on failure it stays open with a toast.
     */
    private void sealDirectly() {
        mProgressDialog.setMessage(getString(R.string.load_wait));
        mProgressDialog.show();
        sealBizHandler.endSealUsage(TAG, sealRequest.getId(), new ResultCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                mProgressDialog.hide();
                broadcastContractChanged();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mProgressDialog.hide();
                if (errorCode == -1) {
                    ToastUtils.show(R.string.error_server);
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }


}
