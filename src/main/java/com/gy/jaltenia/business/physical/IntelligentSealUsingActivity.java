/*
 * Runs one seal-usage session. With a device in the request, it connects over Bluetooth, then
 * loads a new usage authorization or refreshes an existing one. It keeps the remaining-use count
 * in step between server, device and screen, and reports the phone's location. With no device it
 * shows an offline layout. Photos from the camera or album are compressed when large and uploaded
 * before the usage is marked complete on the server. Cancel calls a separate cancel endpoint.
 * Device loss, low battery, network loss, back, or leaving the screen end the session: the device
 * is disconnected and the screen finishes, returning RESULT_OK once an authorization was loaded.
 */
package com.gy.jaltenia.business.physical;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.SealAuth;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.transfer.progress.listener.ProgressListener;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ble.DeviceState;
import com.gy.jaltenia.ui.activity.PassBackCameraActivity;
import com.gy.jaltenia.ui.adapter.PhotoAdapter;
import com.gy.jaltenia.ui.view.PhotoChooseView;
import com.gy.jaltenia.ui.view.dialog.FileUploadProgressDialog;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.SealCompleteDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.rajesh.zlbum.ui.AlbumActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import com.logging.core.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligentSealUsingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Equals pi times 3000 over 180. It is used only inside bd09ToGcj02 as the frequency of its
     * small sine and cosine corrections.
     */
    public static double X_PI = 3.141592653589793 * 3000.0 / 180.0;
    private RelativeLayout useLayout;
    private LinearLayout onlineSealHolder;
    private RelativeLayout searchLayout;
    private RelativeLayout searchingLayout;
    private TextView sealNameText;
    private TextView useLeftText;
    private TextView commitButton;
    private SimpleDraweeView sealImageView;
    private PhotoChooseView photoChooseView;
    private TextView machineNameText;
    private TextView statusText;
    /**
     * Read once in initViews and used by nearly every step, so every method assumes it is
     * non-null. A null device on it selects the offline flow.
     */
    private SealRequest sealRequest;
    /**
     * Set only when the device reports a remaining count. It decides whether commit completes
     * without asking, whether the photo list is shown, and which branch submitUsage takes.
     */
    private boolean hasLeftCountReceived = false;
    /**
     * Set after an authorization is fetched or refreshed successfully. Every exit path sets
     * RESULT_OK only while it is true.
     */
    private boolean sealAuthLoaded = false;
    /**
     * Parsed from the request in setupViews. refreshOperateBtn compares leftCount against it.
     */
    private int originalCount;
    /**
     * Remaining uses. It is overwritten first by the server authorization and then by each device
     * report, shown by setLeftCount, and sent to the server by sealUsageCallback.
     */
    private int leftCount;
    /**
     * Paths shown by photoChooseView. Pickers append to it, deletes remove by position, and
     * compression replaces entries in place.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Stays true except while the camera, album or photo preview opened from this screen is in
     * front. onPause ends the session when it is true, and onResume sets it back.
     */
    private boolean returningFromPicker = true;
    /**
     * Bluetooth id of the request's device. It stays null in the offline flow.
     */
    private String bluetoothNo;
    /**
     * Taken from the request when it already carries an authorization, otherwise from the fetch
     * result. Location, long-press and upload calls send it.
     */
    private String sealAuthId;
    /**
     * Stays null in the offline flow, which is why each use is null-checked.
     */
    private DeviceState bleManager;
    /**
     * Pending network-loss timer. It is replaced on each new loss and disposed in onDestroy.
     */
    private Disposable timerDisposable;
    /**
     * Collects the compression, location and upload subscriptions so onDestroy can dispose them
     * together.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Last known network state. Starting at true means an initial connected report is ignored and
     * only a change to disconnected acts.
     */
    private boolean networkConnected = true;

    /**
     * Makes handleDeviceDisConnect run once, and makes onChannelAttached ignore an attach that
     * arrives after the loss.
     */
    private boolean deviceDisconnected = false;
    /**
     * Makes handleBatteryLow run once however many low-battery reports arrive.
     */
    private boolean batteryLowHandled = false;

    @Override
    protected void initViews() {
        tag = "IntelligentSealUsingActivity";
        sealBizHandler = new SealBizHandler(this);
        // The caller must put the request under INTENT_EXTRA. Without it sealRequest is null and
        // initData throws on its first use.
        sealRequest = (SealRequest) getIntent().getSerializableExtra("INTENT_EXTRA");
    }

    @Override
    protected void initPresenters() {
        // initData reads these view fields, so this lookup has to happen before it.
        useLayout = (RelativeLayout) findViewById(R.id.rl_use);
        onlineSealHolder = (LinearLayout) findViewById(R.id.on_line_seal_holder);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchingLayout = (RelativeLayout) findViewById(R.id.rl_search_ing);
        sealNameText = (TextView) findViewById(R.id.tv_seal_name);
        useLeftText = (TextView) findViewById(R.id.tv_seal_use_left);

        commitButton = (TextView) findViewById(R.id.tv_commit);
        sealImageView = (SimpleDraweeView) findViewById(R.id.simpledrawee_view);
        photoChooseView = (PhotoChooseView) findViewById(R.id.photo_choose_view);
        machineNameText = (TextView) findViewById(R.id.tv_machine_name);
        statusText = (TextView) findViewById(R.id.status);
    }

    private void showConnectAnimation() {
        // A res URI built from the raw resource id lets Fresco load the bundled animation.
        // Auto-play starts it as soon as it is loaded.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.raw.wifi_connect))
                .build();
        com.facebook.drawee.controller.AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();

        sealImageView.setController(controller);
    }

    @Override
    public void onBackClick() {
        // The title-bar back ends the session the same way as the back key and onPause do.
        finishSealUsage();
    }

    public void showSealConfirmDialog() {
        // Confirming cancels the usage on the server through stopSealUsage. The negative button
        // only closes the dialog.
        ThemeDialogFragment.ThemeDialogFragmentBuilder builder = new ThemeDialogFragment.ThemeDialogFragmentBuilder();
        builder.setTitle(getString(R.string.intelligent_seal_seal))
                .setMessage(getString(R.string.intelligent_seal_seal_tip))
                .setPositiveButton(getString(R.string.common_confirm), () -> {
                    onStopConfirmed();
                })
                .setNegativeButton(getString(R.string.common_cancel), null)
                .setAllowCancel(true)
                .build().show(getSupportFragmentManager(), tag);
    }

    @Override
    protected void initData() {
        // Used only by uploadSignatureImages.
        contractBizHandler = new ContractBizHandler(this);
        showConnectAnimation();

        sealNameText.setText(sealRequest.getAuthSealName());
        initPhotoChooser();
        // Must exist before compressSelectedImages or subscribeLocationReport add subscriptions to
        // it.
        compositeDisposable = new CompositeDisposable();

        // In the offline flow hasLeftCountReceived never becomes true. Commit therefore always
        // asks first, and submitUsage goes straight to completeUsageOnServer.
        if (sealRequest.getDevice() == null) {
            //线下用印
            showOfflineLayout();
        } else {
            machineNameText.setText(sealRequest.getDevice().getName());
            bluetoothNo = sealRequest.getDevice().getBluetoothNo();
            // The connection result arrives later through the listener registered in initBLE.
            bleManager = DeviceState.getInstance();
            initBLE();
        }
    }

    @Override
    protected void initEvent() {
        commitButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        // Layout of this screen handed to BaseActivity, while getLayoutResId returns 0.
        return R.layout.activity_intelligent_seal_use;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the list as it was.
        if (resultCode != RESULT_OK) return;
        // Request 1 is the Matisse album started with forResult(1). All chosen paths are appended.
        if (requestCode == 1) {
            List<String> strings = Matisse.obtainPathResult(data);
            imagePaths.addAll(strings);
            photoChooseView.update();
            // The whole list is scanned again, so earlier entries over the size limit are
            // compressed too.
            compressSelectedImages();
        } else if (requestCode == 2) {
            int mode = data.getIntExtra("mode", 1);
            if (mode == 1) {
                String result = data.getStringExtra("INTENT_EXTRA");
                imagePaths.add(result);
                photoChooseView.update();
            } else {
                ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra("INTENT_EXTRA");
                imagePaths.addAll(result);
                photoChooseView.update();
            }
            compressSelectedImages();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit://完成
                //带有印章 且 剩余次数为0 提交
                if (hasLeftCountReceived && leftCount == 0) {
                    completeSealUsage();
                } else {
                    SealCompleteDialog dialog = SealCompleteDialog.newInstance();
                    dialog.show(getSupportFragmentManager(), tag);
                    dialog.setListener(() -> onCompleteConfirmed());
                }
                break;
            // Asks for confirmation before cancelling the usage.
            case R.id.cancel:
                showSealConfirmDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The device is released, and disposing the timer and subscriptions stops their callbacks
        // from running on a finished screen.
        if (bleManager != null) {
            bleManager.destroy();
        }

        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed so that the session ends through finishSealUsage, which disconnects
        // and sets the result, instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishSealUsage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause not caused by opening the camera, album or a photo's preview ends the session,
        // so pressing Home or switching apps finishes this screen and disconnects the device.
        if (returningFromPicker) {
            finishSealUsage();
        }
    }

    @Override
    protected void onReceiveNetworkStatusChange(boolean connected) {
        // Repeated reports of the same state do nothing.
        if (networkConnected == connected) {
            return;
        }
        networkConnected = connected;
        // Only a loss acts. A reconnect just records the new state.
        if (!connected) {
            // Dropping an earlier timer keeps only one network dialog pending.
            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
            // After 1000 ms on the main thread, the device is disconnected and a non-cancellable
            // dialog is shown. Its button finishes the screen.
            timerDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    if (bleManager != null) {
                        bleManager.disconnect();
                    }

                    new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                            .setTitle(getString(R.string.common_notice))
                            .setMessage(getString(R.string.intelligent_usage_network_error))
                            .setSingleButton(getString(R.string.common_dialog_i_know), new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    if (sealAuthLoaded) {
                                        setResult(RESULT_OK);
                                    }
                                    finish();
                                }
                            })
                            .setAllowCancel(false)
                            .build().show(getSupportFragmentManager(), tag);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the front resets the flag, so a pause after a picker has closed ends the
        // session again.
        returningFromPicker = true;
    }

    /**
     * Runs off the main thread on a copy of the list. Files of 5 MiB or more are replaced in the
     * list by a compressed copy bounded to 1080x1920 and the same byte limit. The replacements
     * are applied to the list on the main thread.
     */
    private void compressSelectedImages() {
        // The background loop works on this snapshot, so main-thread edits to imagePaths during
        // compression do not affect it.
        final List<String> sources = new ArrayList<String>(imagePaths);
        Disposable disposable = Observable.create((ObservableOnSubscribe<Map<String, String>>)
                emitter -> {
                    Map<String, String> replaced = new HashMap<>();
                    String result = "";
                    for (int i = 0; i < sources.size(); i++) {
                        String imgePath = sources.get(i);
                        File sourceImage = new File(imgePath);
                        DebugLog.log("源文件大小：" + sourceImage.length() / 1024 + "K");
                        // A 3 MiB file is skipped, while a 6 MiB file reaches compressImage.
                        if (sourceImage.length() < 5242880L) {
                            continue;
                        } else {
                            result = ImageUtils.compressImage(imgePath, 1080, 1920, 5242880);
                        }
                        // Keyed by the original path, and only for files that were compressed.
                        replaced.put(imgePath, result);
                        File resultFile = new File(result);
                        DebugLog.log("新文件大小：" + resultFile.length() / 1024 + "K");
                    }
                    // A single map, possibly empty, is emitted once every file has been checked.
                    emitter.onNext(replaced);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> replaced) throws Exception {
                        // Replacements are matched by value against the current list. An entry
                        // deleted meanwhile is simply not found, and a path listed twice is
                        // replaced at both positions.
                        for (int i = 0; i < imagePaths.size(); i++) {
                            String compressed = replaced.get(imagePaths.get(i));
                            if (compressed != null) {
                                imagePaths.set(i, compressed);
                            }
                        }
                        photoChooseView.update();
                    }
                });

        // Disposed in onDestroy, so results are not applied after the screen is gone.
        compositeDisposable.add(disposable);
    }

    private void sendSealLongPress() {
        // Both outcomes put long_press on the launching intent and return RESULT_OK, so the caller
        // hears of the long press even when the report failed.
        sealBizHandler.reportDeviceLongPress(tag, sealAuthId, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(int code, String message) {
                Intent intent = getIntent();
                intent.putExtra("long_press", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onSuccess(Boolean success, String message) {
                Intent intent = getIntent();
                intent.putExtra("long_press", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void onImageSourceSelected(String item, int position) {
        // The item is compared with the same strings showImageSourceDialog offers. The position is
        // not used.
        if (getString(R.string.take_photo).equals(item)) {
            // Cleared before launching, so the pause the camera causes does not end the session.
            returningFromPicker = false;
            Intent intent = new Intent(this, PassBackCameraActivity.class);
            // Integer.MAX_VALUE lifts the photo limit. The result returns as request 2.
            intent.putExtra("limit", Integer.MAX_VALUE);
            startActivityForResult(intent, 2);
        } else if (getString(R.string.local_album).equals(item)) {
            // Same reason as the camera branch. Matisse returns its result as request 1.
            returningFromPicker = false;
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .theme(R.style.Matisse_JalteNia)
                    .countable(true).thumbnailScale(0.5f)
                    .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                    .maxSelectable(Integer.MAX_VALUE).forResult(1);
        }
    }

    private void sendUseCode(int leftCount) {
        // The parameter shadows the field: the screen shows the field and the device gets the
        // argument. Both callers pass the field, so the two match.
        setLeftCount();
        if (bleManager != null) {
            bleManager.writeUseCount(leftCount);
        }
    }

    private void setLeftCount() {
        String text = String.format(getString(R.string.seal_use_left), String.valueOf(leftCount));
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        int numberLength = String.valueOf(leftCount).length();
        // The highlighted number is taken to end one character before the end of the text. For
        // example, with a text of length 8 and leftCount 12, numberLength is 2 and startIndex is
        // 5, so both spans cover indices 5 and 6.
        int startIndex = text.length() - numberLength - 1;

        ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(com.jaltenia.library.R.color.btn_normal));
        style.setSpan(greenSpan, startIndex, startIndex + numberLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 20 with dip set to true sizes the number in density-independent pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
        style.setSpan(sizeSpan, startIndex, startIndex + numberLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        useLeftText.setText(style);
    }

    private void setupViews() {
        searchLayout.setVisibility(View.GONE);
        useLayout.setVisibility(View.VISIBLE);
        onlineSealHolder.setVisibility(View.VISIBLE);
        sealNameText.setText(sealRequest.getAuthSealName());
        // The plain count is shown first, then replaced by the styled text on the next line.
        useLeftText.setText(sealRequest.getCount());
        setLeftCount();
        // The count must be a decimal integer string, or parseInt throws NumberFormatException.
        // leftCount starts equal to it until the server or the device reports.
        originalCount = Integer.parseInt(sealRequest.getCount());
        leftCount = originalCount;
    }

    private void onStopConfirmed() {
        stopSealUsage();
    }

    private void subscribeLocationReport() {
        // Gets the current location, then posts it for sealAuthId. Both callers set that id before
        // calling. Results and errors are both ignored.
        Disposable appDisposable = sealBizHandler.getCurrentLocation()
                .flatMap(location -> reportLocationObservable(location))
                .subscribe(sealAuth -> {

                }, throwable -> {

                });
        compositeDisposable.add(appDisposable);
    }

    private ObservableSource reportLocationObservable(BDLocation location) throws Exception {
        // Builds the position upload from the converted location JSON. An exception thrown here
        // becomes an error inside flatMap, which the subscriber ignores.
        return sealBizHandler.setSealPositionObservable(sealAuthId, buildLocationJson(location));
    }

    // Returns {latitude, longitude} after applying the coordinate offset.
    public static double[] bd09ToGcj02(double bd_lat, double bd_lon) {
        // Works in polar form. z is the distance from the origin plus a small latitude-based sine
        // term, and theta is the angle plus a small longitude-based cosine term. Converting back
        // and adding 0.0065 to longitude and 0.006 to latitude gives the result, latitude first.
        double z = Math.sqrt(bd_lon * bd_lon + bd_lat * bd_lat) + Math.sin(X_PI * bd_lat) * 0.00002;
        double theta = Math.atan2(bd_lat, bd_lon) + Math.cos(bd_lon * X_PI) * 0.000003;
        double gg_lon = Math.cos(theta) * z + 0.0065;
        double gg_lat = z * Math.sin(theta) + 0.006;
        double[] data = {gg_lat, gg_lon};
        return data;
    }

    private String buildLocationJson(BDLocation location) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only latitude and longitude are converted. Radius, city and the other fields are
            // copied as the location gives them.
            double[] doubles = bd09ToGcj02(location.getLatitude(), location.getLongitude());

            // Numbers and most fields are stored as strings through concatenation, so a null
            // country becomes the text null.
            jsonObject.put("latTude", "" + doubles[0]);
            jsonObject.put("lonTude", "" + doubles[1]);

            jsonObject.put("radius", "" + location.getRadius());
            jsonObject.put("country", "" + location.getCountry());
            jsonObject.put("province", "" + location.getProvince());
            jsonObject.put("city", "" + location.getCity());
            // Address and district are put as they are. With org.json, a null value removes the
            // key, so those keys are then absent.
            jsonObject.put("address", location.getAddrStr());
            jsonObject.put("cityCode", "" + location.getCityCode());
            jsonObject.put("district", location.getDistrict());
            jsonObject.put("coordinateType", "BD_09");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils2.logError(jsonObject.toString());
        return jsonObject.toString();
    }

    private void handleBatteryLow() {
        // Later low-battery reports are ignored once the dialog has been shown.
        if (batteryLowHandled) {
            return;
        }
        batteryLowHandled = true;

        // Disconnects before the dialog. Its only button leaves through exitWithResult.
        if (bleManager != null) {
            bleManager.disconnect();
        }

        new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.intelligent_usage_battery_error))
                .setSingleButton(getString(R.string.common_dialog_i_know),
                        () -> exitWithResult())
                .setAllowCancel(false)
                .build().show(getSupportFragmentManager(), tag);
    }

    private void initPhotoChooser() {
        // All edits go to imagePaths, and update() is called after each change so the view
        // redraws.
        photoChooseView.setData(imagePaths);
        photoChooseView.setClickListener(new PhotoAdapter.OnPhotoActionListener() {
            @Override
            public void onDelete(int position) {
                // The adapter position indexes imagePaths directly.
                imagePaths.remove(position);
                photoChooseView.update();
            }

            @Override
            public void onAdd(int position) {
                showImageSourceDialog();
            }

            @Override
            public void onPhotoClick(int position, String imagePath) {
                Intent intent = new Intent(context, AlbumActivity.class);
                // Opens a preview through a file URI. The flag is cleared first so this pause
                // keeps the session.
                intent.putExtra("image", "file://" + imagePath);
                returningFromPicker = false;
                startActivity(intent);
            }
        });
    }

    private void refreshOperateBtn() {
        // The commit button ends up visible either way.
        if (leftCount == originalCount) {
            commitButton.setVisibility(View.VISIBLE);
        } else {
            commitButton.setVisibility(View.VISIBLE);
        }

        // The photo list appears only after the device has reported a count.
        if (hasLeftCountReceived && photoChooseView.getVisibility() != View.VISIBLE) {
            photoChooseView.setVisibility(View.VISIBLE);
        }
    }

    private void sealUsageCallback() {
        // Sends the count, authorization id and device id after each device report. The device is
        // non-null here because only the Bluetooth listener calls this.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("leftCount", "" + leftCount);
            jsonObject.put("sealAuthId", sealAuthId);
            jsonObject.put("sealId", sealRequest.getDevice().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.show();
        // isVersionTwo picks the request variant. A failure only shows a toast, with code -1
        // mapped to the generic server error.
        sealBizHandler.sealUsageCallback(tag, jsonObject, isVersionTwo(), new ResultCallback() {
            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();
                if (code == -1) {
                    ToastUtils.show(R.string.common_error_server);
                } else {
                    ToastUtils.show(message);
                }
            }

            @Override
            public void onSuccess(Object result, String message) {
                progressDialog.hide();
            }
        });
    }

    private boolean isVersionTwo() {
        // True only for a device whose version is exactly VERSION_TWO. It is false offline.
        return sealRequest.getDevice() != null && "VERSION_TWO".equals(sealRequest.getDevice().getVersion());
    }

    private void initBLE() {
        bleManager.connect(bluetoothNo, new DeviceState.Listener() {
            @Override
            public void onChannelAttached() {
                // Once a disconnect has been handled, a late attach is ignored.
                if (deviceDisconnected) {
                    return;
                }
                // Shows the request's count before any authorization call returns.
                setupViews();
                //已认证则刷新次数 否则请求认证
                if (sealRequest.getSealAuth() != null) {
                    sealAuthId = sealRequest.getSealAuth().getId();
                    refreshSealAuth();
                    subscribeLocationReport();
                } else {
                    fetchSealAuth();
                }
            }

            @Override
            public void onDevicesConnect() {
                statusText.setText(getString(R.string.intelligent_connect_already));
            }

            @Override
            public void onDevicesDisConnect() {
                handleDeviceDisConnect();
            }

            @Override
            public void onLongPress() {
                sendSealLongPress();
            }

            @Override
            public void onReceiveLeftCount(int count) {
                hasLeftCountReceived = true;//收到剩余次数 表明接触到了印章 是 否显示操作选择
                // The device value replaces the server one, is shown, and is reported back to the
                // server.
                leftCount = count;
                refreshOperateBtn();
                setLeftCount();
                sealUsageCallback();
            }

            @Override
            public void onReceiveBatteryLow() {
                handleBatteryLow();
            }

            @Override
            public void onDevicesNotFind() {

            }
        });
    }

    private void exitWithResult() {
        // Used by the battery dialog. RESULT_OK is sent only once an authorization was loaded.
        if (sealAuthLoaded) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void fetchSealAuth() {
        progressDialog.setMessage(getString(R.string.load_wait));
        progressDialog.show();

        // Loads the authorization by request id, then sets its id, the loaded flag and the count,
        // and writes the count to the device. If this fails, sealAuthId stays null, so no location
        // reports start and an upload falls back to the request's seal id.
        sealBizHandler.getSealUsage(tag, sealRequest.getId(), new ResultCallback<SealAuth>() {
            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();
                refreshOperateBtn();
                if (code == -1) {
                    ToastUtils.show(R.string.common_error_server);
                } else {
                    ToastUtils.show(message);
                }
            }

            @Override
            public void onSuccess(SealAuth sealAuth, String message) {
                progressDialog.hide();
                sealAuthId = sealAuth.getId();
                sealAuthLoaded = true;
                leftCount = sealAuth.getLeftCount();

                sendUseCode(leftCount);
                refreshOperateBtn();
                subscribeLocationReport();
            }
        });
    }

    /**
     * The argument is hasLeftCountReceived, passed by completeSealUsage. True means the device has
     * reported a count.
     */
    private void submitUsage(boolean sendToDevice) {

        if (sendToDevice) {
            if (bleManager != null) {
                bleManager.disconnect();
            }
            //盖章成功 判断打开照片
            if (!imagePaths.isEmpty()) {
                uploadSignatureImages();
            } else if (sealRequest.isPhoto()) {
                ToastUtils.show(getString(R.string.error_image_empty));
            } else {
                completeUsageOnServer();
            }
        } else {
            if (bleManager != null) {
                bleManager.disconnect();
            }
            completeUsageOnServer();
        }
    }

    private void refreshSealAuth() {
        progressDialog.setMessage(getString(R.string.load_wait));
        progressDialog.show();
        // Refreshes by the id the caller already set. Unlike fetchSealAuth, it does not change
        // sealAuthId.
        sealBizHandler.getSealUsageAuth(tag, sealAuthId, new ResultCallback<SealAuth>() {
            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();
                refreshOperateBtn();
                if (code == -1) {
                    ToastUtils.show(R.string.common_error_server);
                } else {
                    ToastUtils.show(message);
                }
            }

            @Override
            public void onSuccess(SealAuth sealAuth, String message) {
                progressDialog.hide();
                sealAuthLoaded = true;
                leftCount = sealAuth.getLeftCount();
                sendUseCode(leftCount);
                refreshOperateBtn();
            }
        });
    }

    private void handleDeviceDisConnect() {
        // Runs once. It disconnects, then shows a non-cancellable dialog whose button finishes the
        // screen.
        if (deviceDisconnected) {
            return;
        }
        deviceDisconnected = true;

        if (bleManager != null) {
            bleManager.disconnect();
        }

        new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.intelligent_usage_bluetooth_error))
                .setSingleButton(getString(R.string.common_dialog_i_know), new ThemeDialogFragment.FragmentClickListener() {
                    @Override
                    public void onClick() {
                        if (sealAuthLoaded) {
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                })
                .setAllowCancel(false)
                .build().show(getSupportFragmentManager(), tag);
    }

    private void onCompleteConfirmed() {
        completeSealUsage();
    }

    private void completeSealUsage() {
        submitUsage(hasLeftCountReceived);
    }

    private void completeUsageOnServer() {
        progressDialog.setMessage(getString(R.string.load_wait));
        progressDialog.show();

        // Marks the request complete. Success broadcasts the change, returns RESULT_OK and
        // finishes. Failure keeps the screen open so the user can try again.
        sealBizHandler.completeSealUsage(tag, sealRequest.getId(), new ResultCallback() {
            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();
                if (code == -1) {
                    ToastUtils.show(R.string.common_error_server);
                } else {
                    ToastUtils.show(message);
                }
            }

            @Override
            public void onSuccess(Object o, String message) {
                progressDialog.hide();
                sendContactChangedBroadcast();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void stopSealUsage() {
        // Disconnects before asking the server to cancel. Success and failure are handled the same
        // way as in completeUsageOnServer.
        if (bleManager != null) {
            bleManager.disconnect();
        }
        progressDialog.setMessage(getString(R.string.load_wait));
        progressDialog.show();
        sealBizHandler.cancelSealUsage(tag, sealRequest.getId(), new ResultCallback() {
            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();
                if (code == -1) {
                    ToastUtils.show(R.string.common_error_server);
                } else {
                    ToastUtils.show(message);
                }
            }

            @Override
            public void onSuccess(Object result, String message) {
                progressDialog.hide();
                sendContactChangedBroadcast();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void finishSealUsage() {
        // Shared by title back, the back key and onPause. It makes no server call, and RESULT_OK
        // is sent only once an authorization was loaded.
        if (bleManager != null) {
            bleManager.disconnect();
        }
        if (sealAuthLoaded) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void uploadSignatureImages() {
        final int imageCount = imagePaths.size();
        // Repeats the empty check from submitUsage, for any other caller.
        if (imageCount == 0) {
            ToastUtils.show(getString(R.string.error_image_empty));
            return;
        }
        // Uploads from this snapshot, so later list edits do not change what is sent.
        final String[] paths = new String[imageCount];
        for (int i = 0; i < imageCount; i++) {
            paths[i] = imagePaths.get(i);
        }
        Map<String, String> params = new HashMap<>();
        params.put("sealUsageId", sealRequest.getId());
        // This local value shadows the field. It uses the auth id held in the field when one is
        // set, and otherwise uses the request's seal id.
        String sealAuthId = this.sealAuthId != null ?
                this.sealAuthId :
                sealRequest.getSealId();
        params.put("sealAuthId", sealAuthId);
        params.put("docType", "SIGNATORY");

        FileUploadProgressDialog uploadDialog = new FileUploadProgressDialog();
        uploadDialog.show(getSupportFragmentManager(), "uploadDialog");
        // The device is non-null here because this path needs hasLeftCountReceived. For example,
        // Bluetooth id AB12 and authorization 77 give the prefix AB12_77_.
        String prefix = sealRequest.getDevice().getBluetoothNo();
        prefix = prefix + "_" + sealAuthId + "_";

        Disposable disposable = contractBizHandler.uploadImageAfterSeal(prefix, params, paths,
                new ProgressListener() {
                    @Override
                    public void onProgress(int currentFile, long currentBytes, long contentLength) {
                        // Copies the values into finals for the inner consumer.
                        final int index = currentFile;
                        final long sent = currentBytes;
                        final long size = contentLength;
                        final int count = paths.length;

                        // A 1 ms timer moves the progress update onto the main thread.
                        Observable.timer(1, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        // Progress is the file index as a share of all files. With
                                        // 3 files, file 1 gives 33. The last file fully sent shows
                                        // 99, and 100 is set only on success.
                                        if (index == count - 1 && sent == size) {
                                            uploadDialog.updateProgress(99);
                                        } else {
                                            int uploadProgress = (int) ((float) index / count * 100);
                                            uploadDialog.updateProgress(uploadProgress);
                                        }
                                    }
                                });
                    }
                }, new ResultCallback() {
                    @Override
                    public void onFailure(int code, String message) {
                        // A failure closes the dialog and does not complete the usage, so commit
                        // can be tried again.
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }

                        if (code == -1) {
                            ToastUtils.show(MyApp.getAppContext().getString(R.string.common_error_server));
                        } else {
                            ToastUtils.show(message);
                        }
                    }

                    @Override
                    public void onSuccess(Object o, String message) {
                        uploadDialog.updateProgress(100);
                        // Shows 100 for 2080 ms, then dismisses the dialog and marks the usage
                        // complete.
                        Observable.timer(2080, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (uploadDialog != null) {
                                    uploadDialog.dismiss();
                                }
                                completeUsageOnServer();
                            }
                        });
                    }
                });

        compositeDisposable.add(disposable);
    }

    private void showOfflineLayout() {
        // Offline layout: no device panel and no count, with commit shown at once.
        searchLayout.setVisibility(View.GONE);
        useLayout.setVisibility(View.VISIBLE);
        onlineSealHolder.setVisibility(View.GONE);
        sealNameText.setText(sealRequest.getAuthSealName());
        commitButton.setVisibility(View.VISIBLE);
    }

    private void showImageSourceDialog() {
        // Offers camera and album. The choice is passed to onImageSourceSelected.
        ItemChooseListView listView = ItemChooseListView.newInstanceWithShow
                (new String[]{getString(R.string.take_photo), getString(R.string.local_album)}, true);
        listView.show(getSupportFragmentManager(), tag);
        listView.setItemSelectListener((item, position) -> onImageSourceSelected(item, position));
    }
}
