package com.gy.jaltenia.util.qrcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.jaltenia.library.commons.constants.DeviceConstants;

import java.io.IOException;

/**
 * The camera of the QR scanner: opens it on a preview surface, hands preview frames and focus
 * results to a handler, and knows the framing rectangle (the square drawn on screen, whose part
 * of a frame is decoded).
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /** Top of the framing rectangle in pixels; -1 centres it. Set by QrCodeScanView. */
    public static int frameMargin = -1;
    public static int frameWidth = DeviceConstants.SCREEN_WIDTH * 2 / 3;
    public static int frameHeight = DeviceConstants.SCREEN_WIDTH * 2 / 3;

    private static CameraManager cameraManager;

    private final Context context;
    private final FrameCallback previewHandler = new FrameCallback();
    private final FrameCallback autoFocusHandler = new FrameCallback();
    private Camera camera;
    private boolean previewing;

    /**
     * Hands a camera callback (a preview frame, or a focus result) to a handler as one message,
     * once, and then forgets the handler.
     */
    public static final class FrameCallback implements Camera.PreviewCallback, Camera.AutoFocusCallback {
        private Handler handler;
        private int message;

        public void setHandler(Handler handler, int message) {
            this.handler = handler;
            this.message = message;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (handler != null) {
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                handler = null;
            }
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(message, success), 1500L);
                handler = null;
            }
        }
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera, when not open yet, and shows its preview on the surface.
     */
    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean isOpen() {
        return camera != null;
    }

    /** Frames are asked for one at a time. */
    public boolean isUsingOneShotPreviewCallback() {
        return true;
    }

    public FrameCallback getPreviewHandler() {
        return previewHandler;
    }

    public FrameCallback getAutoFocusHandler() {
        return autoFocusHandler;
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewHandler.setHandler(null, 0);
            autoFocusHandler.setHandler(null, 0);
            previewing = false;
        }
    }

    /** Asks for the next preview frame; it goes to handler as message. */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler.setHandler(handler, message);
            camera.setOneShotPreviewCallback(previewHandler);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler.setHandler(handler, message);
            try {
                camera.autoFocus(autoFocusHandler);
            } catch (RuntimeException e) {
                autoFocusHandler.setHandler(null, 0);
            }
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The square the user aims the code into, in screen pixels.
     */
    public Rect getFramingRect() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int left = (screenWidth - frameWidth) / 2;
        int top = frameMargin >= 0 ? frameMargin : (screenHeight - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }
}
