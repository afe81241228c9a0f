/*
 * Runs a full-screen camera that either collects several photos (mode 0) or returns after one shot
 * (mode 1), chosen by the caller's "mode" extra or by the tab picker and swipes. Setup sizes a 3:4
 * preview and the top light bar. The SurfaceHolder callbacks and onResume open the camera through
 * the shared CameraHelper once the surface exists, and onPause, surfaceDestroyed and onDestroy
 * release it. The shutter shows the progress dialog and asks CameraHelper for a picture; its
 * PhotoCallback either appends the file to pickedImages and refreshes the thumbnail, or finishes
 * or hands the item to the image editor. Results go back through setResult with a "mode" extra of
 * 0 plus a list, or 1 plus one item, under "INTENT_EXTRA".
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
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
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.camera.CameraHelper;
import com.gy.jaltenia.ui.model.ContractImageItem;
import com.gy.jaltenia.ui.view.CameraFocusView;
import com.gy.jaltenia.ui.view.ScrollPickTabView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CameraActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

    // 操作模式0-点击拍照，1-单击完成
    private int mode = 0;
    // 原图按钮的状态
    private boolean originalEnabled = false;
    private FrameLayout cameraHolder;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private CameraFocusView focusView;
    private ImageView backButton;
    private Button shutterButton;
    private RelativeLayout cameraLightHolder;
    private ImageView lightIcon;
    private ScrollPickTabView tabPicker;
    private RelativeLayout thumbHolder;
    private SimpleDraweeView thumbPhoto;
    private TextView thumbCountView;
    private TextView completeView;
    // surface是否已可以用
    private boolean surfaceReady = false;
    // 相机预览的款高
    private int previewWidth = 0;
    private int previewHeight = 0;
    // 灯头部及底部的预留高度
    private int topBarHeight = 0;
    private int bottomBarHeight = 0;
    // 计算预览及底部留白所用的参数
    private int minBottomSpace = 0;

    /**
     * Both maps are keyed by the lightMode values 1 to 3 and filled in initData; onClick unboxes
     * the icon lookup directly, so lightMode has to stay within those keys.
     */
    private HashMap<Integer, Integer> lightIconMap = new HashMap<>();
    private HashMap<Integer, String> lightTextMap = new HashMap<>();
    // 闪光灯状态：1-关闭，2-打开，3-自动
    private int lightMode = 1;

    /**
     * Photos taken in mode 0, oldest first. The last element drives the thumbnail, and the size
     * drives the counter, the shot limit and the back confirmation. onActivityResult replaces the
     * contents with the list the preview returns.
     */
    private ArrayList<ContractImageItem> pickedImages = new ArrayList<>();
    /**
     * Cleared when the caller fixes the mode; swipes are then ignored and the tab picker is
     * hidden.
     */
    private boolean allowTabSwitch = true;
    /**
     * Upper bound on mode 0 photos, read from the "limit" extra, with 40 as the default.
     */
    private int pickLimit = 40;
    /**
     * Created on the first flash tap and reused afterwards, so repeated taps update one toast
     * instead of creating new ones.
     */
    private Toast toast;

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initViews() {
        originalEnabled = getIntent().getBooleanExtra("original", false);
        // -1 marks an absent extra; initData turns it into mode 0 with tab switching allowed,
        // while any value that is passed locks the mode.
        mode = getIntent().getIntExtra("mode", -1);
        pickLimit = getIntent().getIntExtra("limit", 40);
    }


    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarAlpha(this, 0.0f);
        StatusBarUtils.setStatusBarMode(this, true);

        cameraHolder = findViewById(R.id.camera_holder);
        surfaceView = findViewById(R.id.camera);
        focusView = findViewById(R.id.focus_index);
        backButton = findViewById(R.id.back);
        cameraLightHolder = findViewById(R.id.light_holder);
        lightIcon = findViewById(R.id.light);
        shutterButton = findViewById(R.id.btn_shutter);
        tabPicker = findViewById(R.id.tab_picker);
        thumbHolder = findViewById(R.id.thumb_holder);
        thumbPhoto = findViewById(R.id.thumb_photo);
        thumbCountView = findViewById(R.id.thumb_count);
        completeView = findViewById(R.id.complete);

        // 相机预览的宽设定为DeviceConstants.SCREEN_WIDTH，3 : 4的比例
        previewWidth = DeviceConstants.SCREEN_WIDTH;
        // For a 1080-pixel-wide screen this gives (int)(1080 * 1.33f) = 1436 pixels, roughly a 3:4
        // portrait frame; the same 1.33 ratio is passed to openCamera.
        previewHeight = (int)(previewWidth * 1.33f);
        // 灯头部及底部的预留高度
        topBarHeight = DeviceConstants.DP * 40;
        bottomBarHeight = DeviceConstants.DP * 22;
        // 计算预览及底部留白所用的参数
        minBottomSpace = DeviceConstants.DP * 60;

        // 设置顶部闪光灯按钮的高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)cameraLightHolder.getLayoutParams();
        layoutParams.width = DeviceConstants.SCREEN_WIDTH;
        // 头部预留状态栏的高度
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // The light bar extends under the transparent status bar, so the status bar height is
        // added to its 40dp.
        layoutParams.height = topBarHeight + statusBarHeight;
        cameraLightHolder.setLayoutParams(layoutParams);

        // 设置相机预览的宽高及距离头部的距离
        layoutParams = (RelativeLayout.LayoutParams)cameraHolder.getLayoutParams();
        layoutParams.width = previewWidth;
        layoutParams.height = previewHeight;
        // 下方留白若比最小值大则正常摆放预览试图
        if (DeviceConstants.SCREEN_HEIGHT - topBarHeight - previewHeight - bottomBarHeight >= minBottomSpace) {
            layoutParams.setMargins(0, topBarHeight, 0, 0);
            // 头部背景设为黑色
            cameraLightHolder.setBackgroundColor(0xFF000000);
        } else {
            // 如果比最小值小，则显示全屏预览试图
            layoutParams.setMargins(0, 0, 0, 0);
            // 头部背景设为透明
            cameraLightHolder.setBackgroundColor(Color.TRANSPARENT);
        }
        cameraHolder.setLayoutParams(layoutParams);

        // 设置SurfaceView的宽高
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)surfaceView.getLayoutParams();
        // The SurfaceView gets the holder's exact size, the same size that initData passes to
        // setFixedSize.
        frameLayoutParams.width = previewWidth;
        frameLayoutParams.height = previewHeight;
        surfaceView.setLayoutParams(frameLayoutParams);

        // The tab click listener uses tab positions as mode values, so index 0 of this array must
        // be the multi-shot mode and index 1 the single-shot mode.
        tabPicker.setTabsToView(getResources().getStringArray(R.array.camera_mode));
    }

    @Override
    protected void initData() {
        // 不传模式则默认为0-点击拍照，并允许切换模式
        if (mode == -1) {
            allowTabSwitch = true;
            mode = 0;
        } else {
            allowTabSwitch = false;
        }

        // 允许手动切换模式则显示tab，不允许则隐藏
        tabPicker.setVisibility(allowTabSwitch ? View.VISIBLE : View.INVISIBLE);

        // 设置surfaceHolder
        surfaceHolder = surfaceView.getHolder();
        // 设置surfaceview固定大小
        surfaceHolder.setFixedSize(previewWidth, previewHeight);
        surfaceHolder.setFormat(PixelFormat.JPEG);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        lightIconMap.put(1, R.drawable.icon_light_off);
        lightIconMap.put(2, R.drawable.icon_light_on);
        lightIconMap.put(3, R.drawable.icon_light_auto);
        lightTextMap.put(1, getString(R.string.camera_light_off));
        lightTextMap.put(2, getString(R.string.camera_light_on));
        lightTextMap.put(3, getString(R.string.camera_light_auto));
    }

    @Override
    protected void initEvent() {
        shutterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        lightIcon.setOnClickListener(this);
        completeView.setOnClickListener(this);
        thumbPhoto.setOnClickListener(this);

        // 创建手势兼容类
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // pre - current
                if (allowTabSwitch) {
                    // distanceX is the previous x minus the current x, so a positive value means
                    // the finger moved left, which selects mode 1; moving right selects mode 0.
                    // onScroll fires many times per drag, and switchTab ignores repeats of the
                    // current mode.
                    if (distanceX > 0) {
                        // 仅在尚未拍照的情况下允许切到单击完成模式
                        if (pickedImages != null && pickedImages.size() != 0) {
                            return false;
                        }
                        switchTab(1);
                    } else {
                        // 切回点击拍照模式
                        switchTab(0);
                    }
                }
                // Returning false leaves the scroll unconsumed here; the touch listener still
                // returns true, so the surface keeps receiving the gesture.
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Adding 0.5 before truncating rounds non-negative coordinates to the nearest
                // pixel, e.g. 10.6 becomes 11 and 10.4 becomes 10.
                int x = (int)(e.getX() + 0.5f);
                int y = (int)(e.getY() + 0.5f);
                showFocusAt(x, y);
                return true;
            }
        });

        // 设置surfaceview的触摸事件
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Claiming every touch lets the detector see the full down-move-up sequence it
                // needs to recognise taps and scrolls.
                return true;
            }
        });

        // 模式切换事件的实现
        tabPicker.setOnClickListener(new ScrollPickTabView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 1 is refused while photos exist, matching the swipe rule; any other
                // position is always accepted.
                if (position == 1) {
                    // 仅在尚未拍照的情况下允许切到单击完成模式
                    if (pickedImages == null || pickedImages.size() == 0) {
                        switchTab(1);
                    }
                } else {
                    switchTab(position);
                }
            }
        });

        CameraHelper.getInstance().setPhotoCallback(new CameraHelper.PhotoCallback() {
            @Override
            public void onComplete(String file) {
                // Pairs with progressDialog.show() in the shutter branch of onClick.
                progressDialog.hide();
                if (mode == 0) {
                    Uri uri = Uri.parse("file://" + file);
                    // 创建imageRequest
                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(50 * DeviceConstants.DP, 50 * DeviceConstants.DP)).build();
                    PipelineDraweeController controller = (PipelineDraweeController)Fresco.newDraweeControllerBuilder().setOldController(thumbPhoto.getController()).setImageRequest(imageRequest).build();
                    thumbPhoto.setController(controller);
                    ContractImageItem item = new ContractImageItem();
                    // Both paths start as the captured file. After a preview or edit, the returned
                    // path may differ, and onActivityResult prefers it when it is non-empty.
                    item.setOriginalPath(file);
                    item.setPath(file);
                    pickedImages.add(item);
                    thumbCountView.setText(String.valueOf(pickedImages.size()));
                    thumbHolder.setVisibility(View.VISIBLE);
                    completeView.setVisibility(View.VISIBLE);
                } else {
                    ContractImageItem item = new ContractImageItem();
                    item.setOriginalPath(file);
                    item.setPath(file);
                    // 单击完成模式：拍完即返回或进入图片处理页面
                    if (originalEnabled) {
                        // 原图不用做编辑直接返回
                        finishWithItem(item);
                    } else {
                        // 其余图片需要编辑
                        Intent intent = new Intent(CameraActivity.this, ImageHandleActivity.class);
                        intent.putExtra("INTENT_EXTRA", item);
                        // Request code 2 marks the editor; onActivityResult finishes with the item
                        // it returns.
                        startActivityForResult(intent, 2);
                    }
                }
            }
        });

    }

    // 切换操作模式
    private void switchTab(int tab) {
        // The guard keeps repeated scroll events from resetting the tab picker for a mode that is
        // already active.
        if (tab != mode) {
            mode = tab;
            tabPicker.setPickedTabIndex(tab);
        }
    }

    // 点击聚焦
    private void showFocusAt(int x, int y) {
        try {
            // Passes the preview size with the tap point so CameraHelper can relate view
            // coordinates to the camera. Any exception is printed, and the focus ring is still
            // shown.
            CameraHelper.getInstance().focusAt(previewWidth, previewHeight, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置聚焦图标的位置
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)focusView.getLayoutParams();
        // 把触点放在中心
        layoutParams.setMargins(x - 20 * DeviceConstants.DP, y  - 20 * DeviceConstants.DP, 0, 0);
        focusView.setLayoutParams(layoutParams);
        // 显示一下，做下动画，并在800毫秒后隐藏
        focusView.setVisibility(View.VISIBLE);
        // Shrinks from 1.2x to 1.0x around the view's centre over 300 ms; the 800 ms timer below
        // then hides it, leaving the ring still for about 500 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        focusView.startAnimation(scaleAnimation);
        // Observable.timer emits on RxJava's computation scheduler by default, so the result is
        // moved to the main thread before the view is touched.
        Observable.timer(800, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long o) throws Exception {
                focusView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onCameraPermissionGranted() {
        // surface创建完成相机初始化
        boolean openSuccess = CameraHelper.getInstance().openCamera(surfaceHolder, 1.33f);
        if (!openSuccess) {
            // 打开相机失败，弹框提示
            ThemeDialogFragment.ThemeDialogFragmentBuilder builder = new ThemeDialogFragment.ThemeDialogFragmentBuilder();
            ThemeDialogFragment dialogFragment = builder.setTitle(getString(R.string.common_notice))
                    .setMessage(getString(R.string.setting_allow_camera))
                    .setPositiveButton(getString(R.string.common_cancel),
                            new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            }
                    )
                    .setNegativeButton(getString(R.string.to_set),
                            new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    Uri packageURI = Uri.parse("package:" + ApplicationUtils.getInstance(MyApp.getInstance()).getPackageName());
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            })
                    .setAllowCancel(true)
                    .build();
            dialogFragment.show(getSupportFragmentManager(), "openCamera");
        }
    }

    @Override
    protected void beforeSetContentView() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected boolean isBottomTransition() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the current photos and views unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 1 comes from openPreview; request 2 comes from the editor started in the
        // PhotoCallback.
        if (requestCode == 1) {
            // 图片预览删除图片后回显
            ArrayList<ContractImageItem> list = (ArrayList<ContractImageItem>)data.getSerializableExtra("INTENT_EXTRA");
            // A missing list keeps the photos as they were.
            if (list == null) {
                return;
            }
            int len = list.size();
            if (len == 0) {
                // 全部删完则隐藏
                pickedImages.clear();
                thumbHolder.setVisibility(View.GONE);
                completeView.setVisibility(View.GONE);
            } else {
                // 设置显示最新照片或编辑过的照片
                pickedImages.clear();
                pickedImages.addAll(list);
                // The thumbnail shows the last item, using its path when set and the original
                // capture path when that path is empty.
                String filePath = pickedImages.get(len - 1).getOriginalPath();
                Uri uri = Uri.parse("file://" + (TextUtils.isEmpty(pickedImages.get(len - 1).getPath()) ? filePath : pickedImages.get(len - 1).getPath()));
                // 创建imageRequest
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(50 * DeviceConstants.DP, 50 * DeviceConstants.DP)).build();
                PipelineDraweeController controller = (PipelineDraweeController)Fresco.newDraweeControllerBuilder().setOldController(thumbPhoto.getController()).setImageRequest(imageRequest).build();
                thumbPhoto.setController(controller);
                // The counter uses the returned length, e.g. 5 photos with 2 deleted in the
                // preview shows 3.
                thumbCountView.setText(String.valueOf(len));
                thumbHolder.setVisibility(View.VISIBLE);
                completeView.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 2) {
            // 单击完成模式编辑后的结果
            ContractImageItem item = (ContractImageItem)data.getSerializableExtra("INTENT_EXTRA");
            finishWithItem(item);
        }
    }

    @Override
    public void onBackPressed() {
        // 点击拍照模式下已有照片时回退需确认
        if (mode == 0) {
            // Only mode 0 can hold photos: switching to mode 1 is refused while the list is
            // non-empty, and mode 1 shots are never added to it.
            if (pickedImages != null && pickedImages.size() > 0) {
                showBackConfirmDialog();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭
            case R.id.back:
                // Same confirmation rule as onBackPressed.
                if (mode == 0) {
                    if (pickedImages != null && pickedImages.size() > 0) {
                        showBackConfirmDialog();
                        break;
                    }
                }
                finish();
                break;
            // 拍照
            case R.id.btn_shutter:
                // 数目限制
                if (pickedImages.size() < pickLimit) {
                    // The dialog stays up until PhotoCallback.onComplete hides it.
                    progressDialog.show();
                    CameraHelper.getInstance().takePicture();
                } else {
                    ToastUtils.show(R.string.camera_count_limit);
                }
                break;
            // 照片预览
            case R.id.thumb_photo:
                openPreview(pickedImages);
                break;
            // 完成照片拍摄
            case R.id.complete:
                // 返回拍摄结果
                finishWithList(pickedImages);
                break;
            // 闪光灯
            case R.id.light:
                // Cycles 1 → 2 → 3 → 1 (off, on, auto), and the same number is passed to
                // setFlashMode.
                if (lightMode == 3) {
                    lightMode = 1;
                } else {
                    ++lightMode;
                }
                lightIcon.setImageResource(lightIconMap.get(lightMode));
                CameraHelper.getInstance().setFlashMode(lightMode);

                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                // 用自定义布局提示闪光灯状态
                View view = LayoutInflater.from(context).inflate(R.layout.view_camera_toast, null);
                TextView toastCamera = view.findViewById(R.id.toast_camera);
                toastCamera.setText(lightTextMap.get(lightMode));
                toast.setView(view);
                toast.show();
                break;
            default:
                break;
        }
    }

    private void finishWithList(ArrayList<ContractImageItem> list) {
        Intent intent = new Intent();
        // "mode" tells the caller whether "INTENT_EXTRA" holds a list (0) or a single item (1).
        intent.putExtra("mode", 0);
        intent.putExtra("INTENT_EXTRA", list);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithItem(ContractImageItem item) {
        Intent intent = new Intent();
        intent.putExtra("mode", 1);
        intent.putExtra("INTENT_EXTRA", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Request code 1: the preview returns the list after deletions or edits, which
     * onActivityResult puts back into pickedImages.
     */
    private void openPreview(ArrayList<ContractImageItem> list) {
        Intent intent = new Intent(this, CameraImagePreviewActivity.class);
        intent.putExtra("INTENT_EXTRA", list);
        startActivityForResult(intent, 1);
    }

    private void showBackConfirmDialog() {
        ThemeDialogFragment.ThemeDialogFragmentBuilder builder = new ThemeDialogFragment.ThemeDialogFragmentBuilder();
        // Cancel has no listener, so it only closes the dialog; confirm finishes without setting a
        // result, so the collected photos are not returned.
        ThemeDialogFragment dialogFragment = builder.setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.camera_back_confirm))
                .setPositiveButton(getString(R.string.common_cancel),
                        null
                )
                .setNegativeButton(getString(R.string.common_confirm),
                        new ThemeDialogFragment.FragmentClickListener() {
                            @Override
                            public void onClick() {
                                finish();
                            }
                        }
                )
                .setAllowCancel(true)
                .build();
        dialogFragment.show(getSupportFragmentManager(), getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is also released in onPause and surfaceDestroyed; it is reopened only from
        // onResume or surfaceCreated.
        CameraHelper.getInstance().releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraHelper.getInstance().releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface survived the pause, the camera is reopened directly; otherwise opening
        // waits for surfaceCreated through the callback added here.
        if (surfaceReady) {
            // surface已就绪则直接重新打开相机
            onCameraPermissionGranted();
        } else {
            // 添加surface事件监听
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    // SurfaceHolder.Callback
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The flag keeps a repeated surfaceCreated call from opening the camera a second time.
        if (!surfaceReady) {
            surfaceReady = true;
            // surface创建完成相机初始化
            onCameraPermissionGranted();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes the next onResume wait for a new surface instead of opening the
        // camera on a destroyed one.
        surfaceReady = false;
        CameraHelper.getInstance().releaseCamera();
    }
}
