/*
 * Full-screen camera screen that captures photos and returns their file paths to the calling
 * activity as a result. In multi-photo mode each shot is added to a list, up to a limit, with a
 * thumbnail and a count. In single-photo mode the first shot is returned at once. The CameraHelper
 * singleton opens the camera once the preview surface exists, either from surfaceCreated or from
 * onResume when the surface is still alive, and releases it on pause, destroy and surface
 * destruction. Taps focus the camera and show an indicator, and swipes or the tab picker change
 * the mode.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.camera.CameraHelper;
import com.gy.jaltenia.ui.view.CameraFocusView;
import com.gy.jaltenia.ui.view.ScrollPickTabView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PassBackCameraActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback {
    /**
     * Mode values are also tab positions in the picker: setMode passes the mode to
     * setPickedTabIndex, and tab clicks pass their position to setMode.
     */
    private static final int MODE_PHOTOS = 0;
    private static final int MODE_PHOTO = 1;

    /**
     * Light states are consecutive, so the light button cycles them by adding one and wrapping
     * from AUTO back to OFF. The same value is handed to CameraHelper.setFlashMode.
     */
    private static final int LIGHT_OFF = 1;
    private static final int LIGHT_ON = 2;
    private static final int LIGHT_AUTO = 3;

    private FrameLayout cameraHolder;
    private SurfaceView camera;
    private CameraFocusView focusIndex;
    private ImageView back;
    private Button shutter;
    private ScrollPickTabView tabPicker;
    private TextView completeButton;
    private RelativeLayout lightHolder;
    private ImageView light;
    private RelativeLayout thumbHolder;
    private SimpleDraweeView thumbPhoto;
    private TextView thumbCount;
    private int mode = MODE_PHOTOS;

    /**
     * Set on the first surfaceCreated and cleared in surfaceDestroyed. onResume reads it to decide
     * between reopening the camera directly and waiting for the surface callback.
     */
    private boolean surfaceReady = false;
    private SurfaceHolder surfaceHolder;
    /**
     * Preview size in pixels, computed in initPresenters and reused for the surface size and for
     * mapping focus taps.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    private int lightHolderHeight = 0;
    private int bottomSpace = 0;
    private int minBottomSpace = 0;

    private HashMap<Integer, Integer> lightIcons = new HashMap<>();
    private HashMap<Integer, String> lightTexts = new HashMap<>();
    private int lightState = LIGHT_OFF;
    /**
     * A single Toast instance is reused, so repeated taps on the light button replace its content
     * instead of queuing new toasts.
     */
    private Toast toast;

    /**
     * Paths captured in multi-photo mode, in capture order. While it is non-empty, switching to
     * single mode is refused and leaving the screen asks for confirmation.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * Default cap on photos per session. initData replaces it with the caller's "limit" extra.
     */
    private int photoLimit = 40;

    @Override
    protected void beforeSetContentView() {
        // Keeps the display awake while the camera preview is showing. It is set before the
        // content view is attached.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarAlpha(this, 0.0f);
        StatusBarUtils.setLightStatusBar(this, true);
        cameraHolder = findViewById(R.id.camera_holder);
        camera = findViewById(R.id.camera);
        focusIndex = findViewById(R.id.focus_index);
        back = findViewById(R.id.back);

        lightHolder = findViewById(R.id.light_holder);
        light = findViewById(R.id.light);
        shutter = findViewById(R.id.btn_shutter);
        tabPicker = findViewById(R.id.tab_picker);
        thumbHolder = findViewById(R.id.thumb_holder);
        thumbPhoto = findViewById(R.id.thumb_photo);
        thumbCount = findViewById(R.id.thumb_count);
        completeButton = findViewById(R.id.complete);
        lightHolder.getLayoutParams().height =
                DisplayUtil.dp2px(40.0f) + StatusBarUtils.getStatusBarHeight(this);
        previewWidth = DeviceConstants.SCREEN_WIDTH;
        // The preview height is 1.33 times the screen width, roughly 4:3 portrait. For example,
        // width 1080 gives (int)(1.33 × 1080) = 1436 px.
        float rate = 1.33f;
        previewHeight = (int) (rate * previewWidth);
        lightHolderHeight = 40 * DeviceConstants.DP;
        bottomSpace = 22 * DeviceConstants.DP;
        minBottomSpace = 60 * DeviceConstants.DP;
        RelativeLayout.LayoutParams lightParam =
                (RelativeLayout.LayoutParams) lightHolder.getLayoutParams();
        lightParam.width = DeviceConstants.SCREEN_WIDTH;
        lightParam.height = lightHolderHeight;
        lightHolder.setLayoutParams(lightParam);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) cameraHolder.getLayoutParams();
        layoutParams.width = previewWidth;
        layoutParams.height = previewHeight;
        // Space left below the preview after the top bar and the bottom gap. For example, with
        // height 1920, DP 3 and width 1080: 1920 − 120 − 1436 − 66 = 298. That is at least
        // minBottomSpace (180), so the preview sits below an opaque black bar. When the space is
        // smaller, the preview moves to the top and the bar becomes a transparent overlay.
        int leftSpace =
                DeviceConstants.SCREEN_HEIGHT - lightHolderHeight - previewHeight - bottomSpace;
        if (leftSpace < minBottomSpace) {
            layoutParams.setMargins(0, 0, 0, 0);
            lightHolder.setBackgroundColor(Color.TRANSPARENT);
        } else {
            layoutParams.setMargins(0, lightHolderHeight, 0, 0);
            lightHolder.setBackgroundColor(Color.BLACK);
        }
        cameraHolder.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams cameraParam =
                (FrameLayout.LayoutParams) camera.getLayoutParams();
        cameraParam.width = previewWidth;
        cameraParam.height = previewHeight;
        camera.setLayoutParams(cameraParam);
        // Tab labels come from the camera_mode array. Their positions must line up with
        // MODE_PHOTOS and MODE_PHOTO.
        tabPicker.setTabsToView(getResources().getStringArray(R.array.camera_mode));
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        photoLimit = this.getIntent().getIntExtra("limit", 40);
        tabPicker.setVisibility(View.VISIBLE);
        surfaceHolder = camera.getHolder();
        // The surface buffer is fixed to the computed preview size, so the preview is not
        // stretched to whatever the layout would give it.
        surfaceHolder.setFixedSize(previewWidth, previewHeight);
        surfaceHolder.setFormat(PixelFormat.JPEG);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Lookup tables keyed by light state. The light button uses them for its icon and for the
        // toast text.
        lightIcons.put(LIGHT_OFF, R.drawable.icon_light_off);
        lightIcons.put(LIGHT_ON, R.drawable.icon_light_on);
        lightIcons.put(LIGHT_AUTO, R.drawable.icon_light_auto);
        lightTexts.put(LIGHT_OFF, getString(R.string.camera_light_off));
        lightTexts.put(LIGHT_ON, getString(R.string.camera_light_on));
        lightTexts.put(LIGHT_AUTO, getString(R.string.camera_light_auto));
    }

    @Override
    protected void initEvent() {
        shutter.setOnClickListener(this);
        back.setOnClickListener(this);
        light.setOnClickListener(this);
        thumbPhoto.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        GestureDetector gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent event) {
                        // Adding 0.5 before truncating rounds the non-negative tap coordinates to
                        // the nearest pixel.
                        int x = (int) (event.getX() + 0.5f);
                        int y = (int) (event.getY() + 0.5f);
                        focusAt(x, y);
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                            float distanceY) {
                        // GestureDetector reports distance as previous minus current position, so
                        // a positive distanceX is a leftward swipe. A left swipe selects single
                        // mode only when no photos are held; any other scroll returns to multi
                        // mode. Returning false leaves the event unconsumed.
                        if (distanceX > 0) {
                            if (photoPaths == null || photoPaths.size() == 0) {
                                setMode(MODE_PHOTO);
                            }
                        } else {
                            setMode(MODE_PHOTOS);
                        }
                        return false;
                    }
                });
        camera.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Always returning true keeps the surface receiving the whole touch sequence,
                // which the detector needs to recognise taps and scrolls.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        tabPicker.setOnClickListener(new ScrollPickTabView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Single mode is selectable only before any photo is taken. Any other tab position
                // is passed straight to setMode.
                if (position == MODE_PHOTO) {
                    if (photoPaths == null || photoPaths.size() == 0) {
                        setMode(MODE_PHOTO);
                    }
                } else {
                    setMode(position);
                }
            }
        });

        // Runs when CameraHelper has saved a shot. It hides the progress dialog shown by the
        // shutter. In multi mode it adds the path, loads a thumbnail, updates the count and
        // reveals the complete button. In single mode it returns the path immediately.
        CameraHelper.getInstance().setPhotoCallback(new CameraHelper.PhotoCallback() {
            @Override
            public void onComplete(String path) {
                progressDialog.hide();
                if (mode == MODE_PHOTOS) {
                    // Decodes the thumbnail at 50dp square rather than full size. The old
                    // controller is handed to the new one so Fresco can reuse it.
                    ImageRequest request =
                            ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + path))
                                    .setResizeOptions(new ResizeOptions(50 * DeviceConstants.DP, 50 * DeviceConstants.DP))
                                    .build();
                    AbstractDraweeController imageController =
                            Fresco.newDraweeControllerBuilder()
                                    .setOldController(thumbPhoto.getController())
                                    .setImageRequest(request)
                                    .build();
                    thumbPhoto.setController(imageController);
                    photoPaths.add(path);
                    thumbCount.setText(String.valueOf(photoPaths.size()));
                    thumbHolder.setVisibility(View.VISIBLE);
                    completeButton.setVisibility(View.VISIBLE);
                } else {
                    finishWithPhoto(path);
                }
            }
        });
    }

    @Override
    public void onCameraPermissionGranted() {
        // Opens the camera on the prepared surface with a 1.33 ratio. A false result shows a
        // dialog: its cancel button finishes the screen, and its other button opens this app's
        // system details page.
        boolean result =
                CameraHelper.getInstance().openCamera(surfaceHolder, 1.33f);
        if (result == false) {
            new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                    .setTitle(getString(R.string.common_notice))
                    .setMessage(getString(R.string.setting_allow_camera))
                    .setPositiveButton(getString(R.string.common_cancel),
                            new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            })
                    .setNegativeButton(getString(R.string.to_set),
                            new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    Uri packageURI = Uri.parse("package:" +
                                            ApplicationUtils.getInstance(MyApp.getAppContext())
                                                    .getPackageName());
                                    Intent intent =
                                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    packageURI);
                                    startActivity(intent);
                                }
                            }).setAllowCancel(true)
                    .build()
                    .show(getSupportFragmentManager(), "openCamera");
        }
    }

    /**
     * Multi-mode result: mode 0 plus the path list under INTENT_EXTRA. The caller tells this apart
     * from a single path by the "mode" extra.
     */
    private void finishWithPhotos(ArrayList<String> photoPaths) {
        Intent intent = new Intent();
        intent.putExtra("mode", MODE_PHOTOS);
        intent.putExtra("INTENT_EXTRA", photoPaths);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Single-mode result: mode 1 plus one path string under the same INTENT_EXTRA key.
     */
    private void finishWithPhoto(String path) {
        Intent intent = new Intent();
        intent.putExtra("mode", MODE_PHOTO);
        intent.putExtra("INTENT_EXTRA", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setMode(int mode) {
        // Returning early when the mode is unchanged avoids re-selecting the tab that is already
        // picked.
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;
        tabPicker.setPickedTabIndex(mode);
    }

    private void focusAt(int x, int y) {
        try {
            // Focus errors are caught and printed, so the indicator is still drawn even when the
            // camera rejects the focus request.
            CameraHelper.getInstance().focus(previewWidth, previewHeight, x, y);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) focusIndex.getLayoutParams();
        // The indicator's top-left corner is placed 20dp up and left of the tap. For example, with
        // DP 3, a tap at (300, 500) gives margins (240, 440).
        params.setMargins(x - 20 * DeviceConstants.DP, y - 20 *DeviceConstants.DP, 0, 0);
        focusIndex.setLayoutParams(params);
        focusIndex.setVisibility(View.VISIBLE);
        // The indicator shrinks from 1.2× to normal size about its own centre over 300 ms. After
        // 800 ms it is hidden on the main thread.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1, 1.2f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        focusIndex.startAnimation(scaleAnimation);
        Observable.timer(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        focusIndex.setVisibility(View.INVISIBLE);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // In multi mode with unsent photos, back asks for confirmation; otherwise it behaves
        // normally.
        if (mode == MODE_PHOTOS && photoPaths != null && photoPaths.size() > 0) {
            showBackConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming finishes without calling setResult, so the captured paths are not returned. The
     * cancel button has no listener.
     */
    private void showBackConfirmDialog() {
        new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.camera_back_confirm))
                .setPositiveButton(getString(R.string.common_cancel),
                        null)
                .setNegativeButton(getString(R.string.common_confirm),
                        new ThemeDialogFragment.FragmentClickListener() {
                            @Override
                            public void onClick() {
                                finish();
                            }
                        }).setAllowCancel(true)
                .build()
                .show(getSupportFragmentManager(), getClass().getName());
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_camera_pass_back;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_shutter:
                // The shutter works only below photoLimit. The progress dialog stays up until the
                // photo callback hides it.
                if (photoPaths.size() < photoLimit) {
                    progressDialog.show();
                    CameraHelper.getInstance().takePicture();
                } else {
                    ToastUtils.show(R.string.camera_count_limit);
                }
                break;
            case R.id.back:
                if (mode == MODE_PHOTOS && photoPaths != null && photoPaths.size() > 0) {
                    showBackConfirmDialog();
                } else {
                    finish();
                }
                break;
            case R.id.light:
                // Cycles OFF → ON → AUTO → OFF, then updates the icon and the flash mode before
                // showing the state's text.
                if (lightState == LIGHT_AUTO) {
                    lightState = LIGHT_OFF;
                } else {
                    lightState = lightState + 1;
                }
                light.setImageResource(lightIcons.get(lightState));
                CameraHelper.getInstance().setFlashMode(lightState);
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                // A fresh toast view is inflated on each tap and attached to the shared Toast,
                // then filled with the new state's text.
                View toastView =
                        LayoutInflater.from(context).inflate(R.layout.view_camera_toast, null);
                TextView message = toastView.findViewById(R.id.toast_camera);
                message.setText(lightTexts.get(lightState));
                toast.setView(toastView);
                toast.show();
                break;
            case R.id.thumb_photo:
            // Tapping the thumbnail and pressing complete both return the whole collected list.
            case R.id.complete:
                finishWithPhotos(photoPaths);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released here as well as in onPause and surfaceDestroyed.
        CameraHelper.getInstance().releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause lets onResume reopen the camera when the screen returns.
        CameraHelper.getInstance().releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface survived the pause, the camera is reopened directly; otherwise this
        // registers for the surface callbacks and opens the camera in surfaceCreated.
        if (surfaceReady) {
            onCameraPermissionGranted();
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The guard makes only the first creation after the surface is marked not ready open the
        // camera.
        if (surfaceReady == false) {
            surfaceReady = true;
            onCameraPermissionGranted();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes the next onResume wait for a new surface instead of opening the
        // camera on a dead one.
        surfaceReady = false;
        CameraHelper.getInstance().releaseCamera();
    }
}
