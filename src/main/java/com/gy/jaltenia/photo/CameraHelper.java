/*
 * Launches the system camera, a single-image picker and an image cropper from an Activity,
 * checking runtime permissions first. Capture results return to onActivityResult with 2009 and
 * picks with 2010, while permission outcomes return to onRequestPermissionsResult with 1001 or
 * 1002. The camera writes to a path the caller chooses, such as one from newImagePath, and the
 * caller must keep that path to read the photo afterwards.
 */
package com.gy.jaltenia.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.widget.imagecrop.ImageCropBuilder;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.util.FileUriUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.utils.ApplicationUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;

public class CameraHelper {

    /**
     * @param activity
     * @param path     图片完整路径
     *                 启动相机
     */
    public static void openCamera(Activity activity, String path) {
        // Uses fixed codes 2009 for the capture and 1001 for the permission request; callers
        // needing other codes call checkPermissionAndCapture directly.
        checkPermissionAndCapture(activity, path, 2009, 1001);
    }

    public static void checkPermissionAndCapture(Activity activity, String path, int cameraRequestCode, int permissionRequestCode) {
        // Both storage write and camera must already be granted; if either is missing, both are
        // requested together and the camera does not start, so the Activity must call again after
        // the permission result.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startCaptureIntent(activity, path, cameraRequestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, permissionRequestCode);
        }
    }

    public static void pickImage(Activity activity) {
        // Only storage permission gates the picker; when it is missing, storage and camera are
        // requested under 1002 and the picker stays closed until called again.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            openImagePicker(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, 1002);
        }
    }

    public static String newImagePath() {
        // Builds a timestamped name under the app directory, e.g. at millis 123 the path ends in
        // acmesign_123.jpg; two calls in the same millisecond give the same path.
        return StorageDirs.getAppDirectory() + File.separator + "acmesign" + "_" + System.currentTimeMillis() + ".jpg";
    }

    public static void openImagePicker(Activity activity) {
        // Allows one image, loaded through Glide, and returns the choice to the Activity under
        // request code 2010.
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_JalteNia)
                .countable(true)
                .maxSelectable(1)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .forResult(2010);
    }

    public static void captureImage(Activity activity, String path) {
        startCaptureIntent(activity, path, 2009);
    }

    public static void startCaptureIntent(Activity activity, String path, int cameraRequestCode) {
        Intent intent = new Intent();
        // 指定开启系统相机的Action
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // With EXTRA_OUTPUT set, the camera writes the full-size photo to this Uri instead of the
        // result Intent, so the caller reads the image from path after a successful result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUriFromPath(path));
        activity.startActivityForResult(intent, cameraRequestCode);
    }

    public static void showCameraPermissionDialog(BaseActivity activity) {
        try {
            // Any exception while building or showing the dialog is caught and only logged, so the
            // caller gets no signal that the dialog failed to appear.
            new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                    .setTitle(activity.getString(R.string.common_notice))
                    .setMessage(activity.getString(R.string.setting_allow_camera))
                    .setPositiveButton(activity.getString(R.string.common_cancel), new ThemeDialogFragment.FragmentClickListener() {
                        @Override
                        public void onClick() {
                            // The button labelled cancel closes the whole Activity, not just the
                            // dialog.
                            activity.finish();
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.to_set), new ThemeDialogFragment.FragmentClickListener() {
                        @Override
                        public void onClick() {
                            // Opens this app's details page in system settings so the user can
                            // grant the permission there; the Activity stays open.
                            Uri packageURI = Uri.parse("package:" + ApplicationUtils.getInstance(MyApp.getAppContext()).getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            activity.startActivity(intent);
                        }
                    })
                    .setAllowCancel(true)
                    .build()
                    .show(activity.getSupportFragmentManager(), "openCamera");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.logInfo(e.getMessage());
        }
    }

    public static void cropImage(Activity activity, Uri originUri, String outputFile) {
        // Output is JPEG at quality 100, written to outputFile through a file Uri, and the crop
        // screen is started from activity.
        ImageCropBuilder.CropOptions options = new ImageCropBuilder.CropOptions();
        options.setCompressFormat(Bitmap.CompressFormat.JPEG);
        options.setAllowedGestures(1, 0);
        options.setFixedRatio(true);
        options.setCompressQuality(100);
        options.setFreeStyleCrop(true);
        ImageCropBuilder.of(originUri, Uri.fromFile(new File(outputFile)))
                .withOptions(options)
                .start(activity);
    }
}
