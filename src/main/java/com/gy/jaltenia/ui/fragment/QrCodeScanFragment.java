/*
 * Camera preview fragment that scans QR codes and reports each decode to a callback. The preview
 * surface drives the camera. onResume opens the camera at once if a surface exists, and otherwise
 * registers this fragment as the surface callback and waits for surfaceCreated. onPause stops the
 * CaptureHandler and closes the camera driver. The handler is created only after the preview
 * display is set, and decoded results come back through handleDecode to the callback given to
 * setResultCallback. CameraManager must be initialised in onCreate before any of this runs.
 */
package com.gy.jaltenia.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cynelin.jaltenia.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.VibratorUtils;
import com.gy.jaltenia.util.qrcode.camera.CameraManager;
import com.gy.jaltenia.util.qrcode.decode.QrCodeDecoder;
import com.gy.jaltenia.util.scan.decode.CaptureHandler;
import com.gy.jaltenia.util.scan.decode.InactivityTimer;
import com.gy.jaltenia.ui.view.QrCodeScanView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.ApplicationUtils;

import java.util.Vector;

/**
 * Desc: 摄像头
 */
public class QrCodeScanFragment extends Fragment implements SurfaceHolder.Callback {
    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can open the
     * camera right away.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private CaptureHandler handler;
    /**
     * Both are set to null in onResume before any handler is built, and are then passed to
     * CaptureHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Taken from CameraManager once the preview display is set, and used in surfaceDestroyed to
     * stop the preview.
     */
    private Camera camera;

    private QrCodeDecoder.ScanResultCallback resultCallback;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private QrCodeScanView scanView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化 CameraManager
        CameraManager.initialize(getActivity().getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A caller may supply its own layout through "layout_id", and -1 falls back to
            // fragment_capture. That layout must contain a QrCodeScanView with id viewfinder_view
            // and a SurfaceView with id preview_view, or the casts below fail.
            int layoutId = bundle.getInt("layout_id", -1);
            if (layoutId != -1) {
                view = inflater.inflate(layoutId, null);
            }
        }
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_capture, null);
        }
        scanView = (QrCodeScanView) view.findViewById(R.id.viewfinder_view);
        surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is stopped and set to null so that the next openCamera builds a fresh one.
        // The driver is closed only after decoding has stopped.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在，打开camera
            openCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // Push buffers were needed for camera preview on old Android versions, and newer
            // versions ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
    }

    /**
     * Any exception from setting the display or getting the camera shows a dialog and returns
     * before a handler exists, so no decoding starts. The positive button finishes the activity.
     * The negative button opens this app's details page in system settings.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().setPreviewDisplay(surfaceHolder);
            camera = CameraManager.get().getCamera();
        } catch (Exception e) {
            new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                    .setTitle(getString(R.string.common_notice))
                    .setMessage(getString(R.string.setting_allow_camera))
                    .setPositiveButton(getString(R.string.common_cancel), new ThemeDialogFragment.FragmentClickListener() {
                        @Override
                        public void onClick() {
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.to_set), new ThemeDialogFragment.FragmentClickListener() {
                        @Override
                        public void onClick() {
                            Uri packageURI = Uri.parse("package:" + ApplicationUtils.getInstance(MyApp.getAppContext()).getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setAllowCancel(true)
                    .build().show(getActivity().getSupportFragmentManager(), "openCamera");
            return;
        }
        // Only one handler is made, and it is kept until onPause.
        if (handler == null) {
            handler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Does nothing while no handler exists.
     */
    public void restartPreview() {
        if (handler != null) {
            handler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    /**
     * 刷新
     */
    public void drawViewfinder() {
        scanView.refresh();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // Acts only when a camera was obtained and CameraManager reports it open. The preview is
        // stopped and the handlers are detached, but the camera is released later by closeDriver
        // in onPause.
        if (camera != null) {
            if (camera != null && CameraManager.get().isOpen()) {
                if (!CameraManager.get().isUsingOneShotPreviewCallback()) {
                    camera.setPreviewCallback(null);
                }
                camera.stopPreview();
                CameraManager.get().getPreviewHandler().setHandler(null, 0);
                CameraManager.get().getAutoFocusHandler().setHandler(null, 0);
                CameraManager.get().setPreviewing(false);
            }
        }
    }

    /**
     * Returns null before openCamera succeeds and after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Resets the inactivity timer and vibrates on every result. A null result or empty text goes
     * to onScanFailed, and anything else goes to onScanSuccess with the bitmap and text. Without a
     * callback the result is dropped.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        VibratorUtils.vibrate(100);
        if (result == null || TextUtils.isEmpty(result.getText())) {
            if (resultCallback != null) {
                resultCallback.onScanFailed();
            }
        } else {
            if (resultCallback != null) {
                resultCallback.onScanSuccess(barcode, result.getText());
            }
        }
    }

    public void setResultCallback(QrCodeDecoder.ScanResultCallback callback) {
        this.resultCallback = callback;
    }
}
