package com.gy.jaltenia.util.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.LogUtils2;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The back camera of the in-app camera screens: shows its preview on a surface, focuses where the
 * user taps, sets the flash (1 off, 2 on, 3 auto) and hands each picture taken as a JPEG file.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {

    public interface PhotoCallback {
        /** A picture was taken and saved at path. */
        void onComplete(String path);
    }

    private static CameraHelper instance;

    private Camera camera;
    private PhotoCallback photoCallback;

    public static synchronized CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    public void setPhotoCallback(PhotoCallback callback) {
        this.photoCallback = callback;
    }

    /**
     * Opens the camera with the preview and picture sizes closest to the given width/height ratio
     * and starts the preview on the surface; false when the camera can't be opened.
     */
    public boolean openCamera(SurfaceHolder holder, float ratio) {
        releaseCamera();
        try {
            camera = Camera.open();
            if (camera == null) {
                return false;
            }
            Camera.Parameters params = camera.getParameters();
            Camera.Size preview = closest(params.getSupportedPreviewSizes(), ratio);
            if (preview != null) {
                params.setPreviewSize(preview.width, preview.height);
            }
            Camera.Size picture = closest(params.getSupportedPictureSizes(), ratio);
            if (picture != null) {
                params.setPictureSize(picture.width, picture.height);
            }
            params.setPictureFormat(android.graphics.ImageFormat.JPEG);
            if (params.getSupportedFocusModes() != null
                    && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(params);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            return true;
        } catch (Exception e) {
            LogUtils2.logErrorThrowable("CameraHelper", "open failed", e);
            releaseCamera();
            return false;
        }
    }

    private static Camera.Size closest(List<Camera.Size> sizes, float ratio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            float r = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            if (best == null || Math.abs(r - ratio) < Math.abs(ratioOf(best) - ratio) - 0.01f
                    || (Math.abs(r - ratioOf(best)) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }

    private static float ratioOf(Camera.Size size) {
        return (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
    }

    /**
     * Focuses on the point (x, y) of a preview of previewWidth x previewHeight pixels.
     */
    public void focus(int previewWidth, int previewHeight, int x, int y) {
        if (camera == null || previewWidth <= 0 || previewHeight <= 0) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() <= 0) {
            return;
        }
        // Camera areas run from -1000 to 1000 on both axes.
        // The preview is shown turned by 90 degrees, so screen y runs along sensor x and screen x against sensor y.
        int cx = y * 2000 / previewHeight - 1000;
        int cy = 1000 - x * 2000 / previewWidth;
        Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                Math.min(1000, cx + 100), Math.min(1000, cy + 100));
        params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(params);
        camera.autoFocus(null);
    }

    public void focusAt(int previewWidth, int previewHeight, int x, int y) {
        focus(previewWidth, previewHeight, x, y);
    }

    /**
     * @param mode 1 off, 2 on, 3 auto
     */
    public void setFlashMode(int mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        String flash = mode == 2 ? Camera.Parameters.FLASH_MODE_ON
                : mode == 3 ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF;
        if (params.getSupportedFlashModes() != null && params.getSupportedFlashModes().contains(flash)) {
            params.setFlashMode(flash);
            camera.setParameters(params);
        }
    }

    /**
     * Takes a picture; it is saved upright in the temp folder and handed to the PhotoCallback, and
     * the preview goes on.
     */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            String path = FileUtils.getTempDir() + File.separator + System.currentTimeMillis() + ".jpg";
            ImageUtils.saveBytesToFile(data, path);
            int degree = ImageUtils.readPictureDegree(path);
            if (degree == 0) {
                // The sensor lies sideways; the preview was turned by 90 degrees, so is the picture.
                android.graphics.Bitmap bitmap = ImageUtils.rotateBitmap(android.graphics.BitmapFactory.decodeFile(path), 90);
                ImageUtils.saveJpeg(bitmap, path, 100);
                ImageUtils.recycle(bitmap);
            }
            cam.startPreview();
            if (photoCallback != null) {
                photoCallback.onComplete(path);
            }
        });
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
