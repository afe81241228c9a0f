/*
 * Lets the user straighten and crop a photographed page. Depending on the launch request, it
 * either returns the chosen corner quad, saves a perspective-corrected crop, or goes on to a
 * filter stage before saving. The photo named by the ContractImageItem extra is decoded off the
 * main thread, turned upright from its stored rotation, shown in clipImageView and handed to
 * imageProcessor for corner detection. Background jobs run through RxJava and most keep their
 * Disposable in pendingTask, which is disposed before a new job takes the field, so a stale result
 * cannot land after a newer one. stage switches between the crop panel and the filter panel, and
 * back in the filter stage reloads the original and returns to cropping. workingBitmap,
 * filteredBitmap and snapshotBitmap are recycled by hand when replaced and again in onDestroy.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.ContractImageFilterAdapter;
import com.gy.jaltenia.ui.model.ContractImageItem;
import com.gy.jaltenia.ui.view.ClipImageView;
import com.gy.jaltenia.ui.view.MagnifierView;
import com.gy.jaltenia.ui.view.clip.ClipRectView;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.imageproc.ImageProcessor;
import com.jaltenia.library.commons.constants.Constants;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 图片处理页面
 */
public class ImageHandleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "request" extra in initViews, and also used when that extra is absent. Only
     * this mode goes on from confirm to perspective correction and the filter stage.
     */
    public static int REQUEST_DEFAULT = 1; // 单独处理图片的进入方式，此时需要支持切边和滤镜
    /**
     * On confirm the item is returned with only its clip rect set, after the original file is
     * first rewritten if the user rotated.
     */
    public static int REQUEST_PREVIEW = 0; // 只返回切边位置，不支持滤镜
    /**
     * On confirm the working bitmap is perspective-corrected, saved as a new JPEG, and its path is
     * returned along with the clip rect.
     */
    public static int REQUEST_CROP = 2; // 裁剪后保存图片并返回，不支持滤镜，只能切边

    /**
     * While stage holds this value the crop panel is shown and back closes the activity.
     */
    private static int STAGE_CROP = 0; // 裁剪阶段
    /**
     * In this stage both the back button and the hardware back key reload the original and return
     * to cropping instead of leaving.
     */
    private static int STAGE_FILTER = 1; // 滤镜阶段
    /**
     * Starting value of contourState; the contour button flips between this and CONTOUR_SHOWN on
     * each tap.
     */
    private static int CONTOUR_HIDDEN = 0;
    private static int CONTOUR_SHOWN = 1;

    private ImageButton backButton;
    private MagnifierView magnifierView;
    private ClipImageView clipImageView;
    private ImageView contourButton;
    private ImageView rotateButton;
    private LinearLayout contourHolder;
    private RecyclerView filterList;
    private LinearLayout filterHolder;
    private Button saveFilterButton; // 保存滤镜效果按钮
    private ImageView confirmButton;

    private ContractImageItem contractImageItem; // 要处理的图片
    /**
     * Four x,y points given as fractions of the image size, starting as the corners of the whole
     * picture. Replaced by the detection result and turned along with each 90-degree rotation.
     */
    private float defaultClipRect[] = new float[]{0, 0, 1, 0, 0, 1, 1, 1}; // 识别的默认切边位置
    /**
     * Decoded within a 1280 by 1280 bound in RGB_565, then replaced by the corrected crop in the
     * filter stage. The previous bitmap is recycled on each replacement.
     */
    private Bitmap workingBitmap; // 用于后期处理的bitmap，不一定是原图大小
    private int stage = STAGE_CROP; // 面板展示的状态：判断是切边还是滤镜
    private int contourState = CONTOUR_HIDDEN; // 剪切框显示的状态
    private int requestType = REQUEST_PREVIEW; // 当前请求的数据类型
    private ContractImageFilterAdapter filterAdapter; // 滤镜列表的适配器，适配每个滤镜效果的展示
    private ImageProcessor imageProcessor; // 算法处理类，用于切边和滤镜效果的算法处理
    /**
     * Null when no filter result exists; save_filter then writes workingBitmap instead.
     */
    private Bitmap filteredBitmap; // 滤镜处理后的图片
    /**
     * Most async jobs store their subscription here so that a newer job, back navigation or
     * onDestroy can cancel it.
     */
    private Disposable pendingTask = null; // 正在执行的Task
    /**
     * Extra clockwise turn from the rotate button, kept at 0, 90, 180 or 270. It is written into
     * the file only in the preview and crop modes.
     */
    private int rotationDegrees = 0; // 旋转角度
    /**
     * Copy of the whole window that the magnifier crops from; stays null until captureDecorView
     * gets a drawing cache.
     */
    private Bitmap snapshotBitmap; // 调用窗口的截屏缓存

    @Override
    protected int getLayoutResId() {
        // Returns -1; the screen's layout comes from getExtraLayoutId instead.
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_image_handle;
    }

    @Override
    protected void initViews() {
        // Falls back to REQUEST_DEFAULT, not the field's initial REQUEST_PREVIEW, when the extra
        // is missing.
        requestType = getIntent().getIntExtra("request", REQUEST_DEFAULT);
        contractImageItem = (ContractImageItem) getIntent().getSerializableExtra("INTENT_EXTRA");
        // Without an item or an original path there is nothing to edit, so the activity closes at
        // once and no processor is created.
        if (contractImageItem == null || TextUtils.isEmpty(contractImageItem.getOriginalPath())) {
            finish();
            return;
        }
        imageProcessor = new ImageProcessor();
    }

    @Override
    protected void initPresenters() {
        backButton = findViewById(R.id.back);
        magnifierView = findViewById(R.id.magnifier);
        clipImageView = findViewById(R.id.clip_image);
        contourHolder = findViewById(R.id.contour_holder);
        contourButton = findViewById(R.id.contour);
        rotateButton = findViewById(R.id.rotate);
        confirmButton = findViewById(R.id.confirm);
        filterList = findViewById(R.id.filter);
        filterHolder = findViewById(R.id.filter_holder);
        saveFilterButton = findViewById(R.id.save_filter);
    }

    @Override
    protected void initData() {
        filterAdapter = new ContractImageFilterAdapter(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(linearLayoutManager);
        filterList.setAdapter(filterAdapter);

        // Starts in the crop layout: contour tools shown, filter list and filter panel hidden
        // until confirm moves to the filter stage.
        clipImageView.setMode(3);
        contourHolder.setVisibility(View.VISIBLE);
        filterList.setVisibility(View.GONE);
        filterHolder.setVisibility(View.GONE);

        // Decoding runs on the io scheduler and the bitmap is delivered on the main thread, where
        // it becomes workingBitmap.
        pendingTask = Observable.<Bitmap>create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // 读取图片的旋转角度，然后进行旋转
                int rotateDegree = ImageUtils.readRotationDegrees(contractImageItem.getOriginalPath());
                Bitmap bitmap = null;
                // A non-zero stored rotation means the decoded pixels must be turned by that
                // amount to display upright.
                if (rotateDegree != 0) {
                    Bitmap originalBitmap = ImageUtils.decodeScaledBitmap(contractImageItem.getOriginalPath(), 1280, 1280, Bitmap.Config.RGB_565);
                    bitmap = ImageUtils.rotateBitmap(originalBitmap, rotateDegree);
                } else {
                    bitmap = ImageUtils.decodeScaledBitmap(contractImageItem.getOriginalPath(), 1280, 1280, Bitmap.Config.RGB_565);
                }
                e.onNext(bitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                workingBitmap = bitmap;
                clipImageView.setImageBitmap(workingBitmap);
                // Takes the magnifier's window snapshot right after the new image is set.
                captureDecorView();
                progressDialog.show();
                // pendingTask still holds this load subscription. Its value has arrived but the
                // source never completes, so it is disposed here before detection reuses the
                // field.
                if (null != pendingTask && !pendingTask.isDisposed()) {
                    pendingTask.dispose();
                }
                pendingTask = imageProcessor.detectClipRectAsync(workingBitmap).subscribe(new Consumer<float[]>() {
                    @Override
                    public void accept(float[] clipResult) throws Exception {
                        progressDialog.hide();
                        // The detected quad is only stored here, and the view starts on
                        // ClipRectView.DEFAULT_PERCENT. The detected quad appears on the second
                        // tap of the contour button.
                        defaultClipRect = clipResult;
                        clipImageView.setClipRect(ClipRectView.DEFAULT_PERCENT);
                    }
                });
            }
        });
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(this);
        contourButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        saveFilterButton.setOnClickListener(this);

        // Thumb coordinates arrive relative to the clip view; showMagnifier turns them into window
        // coordinates.
        clipImageView.getClipView().setOnThumbMovingListener(new ClipRectView.ThumbMovingListener() {
            @Override
            public void onThumbDown(int x, int y) {
                showMagnifier(x, y);
            }

            @Override
            public void onThumbMove(int x, int y) {
                showMagnifier(x, y);
            }

            @Override
            public void onThumbUp() {
                hideMagnifier();
            }
        });

        filterAdapter.setListener(new ContractImageFilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(int type) {
                // The adapter position doubles as the filter type passed to applyFilter.
                filterAdapter.setSelectedPosition(type);
                applyFilter(type);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                // In the filter stage back returns to cropping rather than closing.
                if (stage == STAGE_FILTER) {
                    confirmBackExit();
                } else {
                    finish();
                }
                break;
            }
            case R.id.confirm: {
                // Taps are ignored while clipImageView reports the clip rect as not movable.
                if (!clipImageView.isClipRectMovable()) {
                    break;
                }
                // Preview and crop requests end inside this branch; only REQUEST_DEFAULT continues
                // to the filter stage below.
                if (requestType == REQUEST_PREVIEW || requestType == REQUEST_CROP) {
                    // 先旋转
                    if (rotationDegrees != 0) {
                        progressDialog.show();
                        pendingTask = Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                // 读取文件，然后执行旋转操作
                                Bitmap originalBitmap = ImageUtils.decodeScaledBitmap(contractImageItem.getOriginalPath(), 1280, 1280, Bitmap.Config.RGB_565);
                                Matrix matrix = new Matrix();
                                // The file is decoded again rather than reusing workingBitmap, and
                                // the turn is the stored rotation plus the user's. For example, a
                                // stored 90 plus two taps (180) gives 270.
                                matrix.postRotate(ImageUtils.readRotationDegrees(contractImageItem.getOriginalPath()) + rotationDegrees);
                                Bitmap bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                                // 将bitmap保存到原地
                                ImageUtils.recycle(originalBitmap);
                                ImageUtils.saveJpeg(bitmap, contractImageItem.getOriginalPath(), 100);

                                emitter.onNext(true);
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                progressDialog.hide();
                                // Reset because the rotation now lives in the saved file.
                                rotationDegrees = 0;
                                if (requestType == REQUEST_CROP) {
                                    // 裁剪成功后，返回上一个页面
                                    float[] clipRect = clipImageView.getClipRect();
                                    cropAndReturn(clipRect);
                                } else {
                                    float[] clipRect = clipImageView.getClipRect();
                                    saveClipResult(clipRect);
                                }
                            }
                        });
                    } else {
                        if (requestType == REQUEST_CROP) {
                            // 裁剪成功后，返回上一个页面
                            float[] clipRect = clipImageView.getClipRect();
                            cropAndReturn(clipRect);
                        } else {
                            float[] clipRect = clipImageView.getClipRect();
                            saveClipResult(clipRect);
                        }
                    }
                    break;
                }
                // REQUEST_DEFAULT: the quad is applied through perspective correction and the
                // filter stage begins.
                progressDialog.show();
                if (null != pendingTask && !pendingTask.isDisposed()) {
                    pendingTask.dispose();
                }
                // The snapshot is released before correction; confirmBackExit captures a new one
                // when cropping resumes.
                ImageUtils.recycle(snapshotBitmap);
                pendingTask = imageProcessor.perspectiveCorrectAsync(workingBitmap, clipImageView.getClipRect()).subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // A null result is reported to the user as an image that is too large, and
                        // the screen returns to the crop stage with a fresh decode.
                        if (bitmap == null) {
                            ToastUtils.show("图片过大");
                            confirmBackExit();
                            return;
                        }
                        // 应用裁剪区域
                        stage = STAGE_FILTER;
                        ImageUtils.recycle(workingBitmap);
                        workingBitmap = bitmap;
                        clipImageView.setMode(1);
                        clipImageView.setImageBitmap(workingBitmap);
                        contourHolder.setVisibility(View.GONE);
                        filterHolder.setVisibility(View.VISIBLE);
                        // 计算缩略图列表
                        Bitmap thumbnailBitmap = ImageUtils.copyBitmap(workingBitmap, false);
                        thumbnailBitmap = ImageUtils.scaleBitmap(thumbnailBitmap, 70 * DeviceConstants.DP, 70 * DeviceConstants.DP);
                        // This subscription is not stored in pendingTask, so later disposals do
                        // not cancel it.
                        imageProcessor.generateVariantsAsync(thumbnailBitmap).subscribe(new Consumer<Bitmap[]>() {
                            @Override
                            public void accept(Bitmap[] bitmaps) throws Exception {
                                if (bitmaps == null) {
                                    LogUtils2.logInfoThrowable("jdoe", "获取缩略图失败", null);
                                } else {
                                    LogUtils2.logInfoThrowable("jdoe", bitmaps.length + "", null);
                                }
                                progressDialog.hide();
                                filterList.setVisibility(View.VISIBLE);
                                // bitmaps may be null here; after logging it is still handed to
                                // the adapter.
                                filterAdapter.setPreviews(bitmaps);
                                filterAdapter.setSelectedPosition(0);
                                // Type 0 is selected and applied by default, matching position 0
                                // in the list.
                                applyFilter(0);
                            }
                        });
                    }
                });
                break;
            }
            case R.id.contour: {
                // contourState starts HIDDEN, so the first tap shows the full-image
                // DEFAULT_PERCENT rect and marks SHOWN. The next tap shows the detected
                // defaultClipRect and marks HIDDEN, and the taps keep alternating.
                if (contourState != CONTOUR_HIDDEN) {
                    // 显示识别的边缘
                    clipImageView.setClipRect(defaultClipRect);
                    contourState = CONTOUR_HIDDEN;
                } else {
                    clipImageView.setClipRect(ClipRectView.DEFAULT_PERCENT);
                    contourState = CONTOUR_SHOWN;
                }
                break;
            }
            case R.id.rotate: {
                // Only workingBitmap is turned here; the file is untouched until confirm in the
                // preview or crop modes.
                if (null != pendingTask && !pendingTask.isDisposed()) {
                    pendingTask.dispose();
                }
                // 顺时针旋转图片90度
                pendingTask = Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        // A 90-degree matrix gives a bitmap with width and height swapped, e.g.
                        // 1280x960 becomes 960x1280.
                        Bitmap rotateBitmap = Bitmap.createBitmap(workingBitmap, 0, 0, workingBitmap.getWidth(), workingBitmap.getHeight(), matrix, true);
                        emitter.onNext(rotateBitmap);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // Four taps bring the count to 360, which folds back to 0, so the value
                        // stays between 0 and 270.
                        rotationDegrees += 90;
                        if (rotationDegrees == 360) {
                            rotationDegrees = 0;
                        }
                        // 旋转识别的切边位置
                        defaultClipRect = imageProcessor.rotateQuad(defaultClipRect);
                        ImageUtils.recycle(workingBitmap);
                        ImageUtils.recycle(snapshotBitmap);
                        workingBitmap = bitmap;
                        clipImageView.setImageBitmap(workingBitmap);
                        // Recaptured because the old snapshot showed the image before the turn.
                        captureDecorView();
                        clipImageView.showClipRect(imageProcessor.rotateQuad(clipImageView.getClipRect()));
                    }
                });
                break;
            }
            case R.id.save_filter: {
                // Off the main thread, writes the current filter result to a new timestamp-named
                // JPEG in the image directory. If there is no filter result, the unfiltered
                // working bitmap is written instead.
                progressDialog.show();
                if (null != pendingTask && !pendingTask.isDisposed()) {
                    pendingTask.dispose();
                }
                pendingTask = Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        String imagePath = FileUtils.getImageDirectory() + File.separator + System.currentTimeMillis() + ".jpg";
                        ImageUtils.saveScaledJpeg(filteredBitmap != null ? filteredBitmap : workingBitmap, imagePath, 1000, 1300, 250);
                        e.onNext(imagePath);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String imagePath) throws Exception {
                        progressDialog.hide();
                        // 保存滤镜结果
                        saveFilteredResult(imagePath);
                    }
                });
                break;
            }
        }
    }

    // 保存切边结果
    private void saveClipResult(float[] clipRect) {
        // Only the clip rect changes; the item's path is left as it was, and the caller receives
        // the same item under INTENT_EXTRA.
        contractImageItem.setClipRect(clipRect);
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", contractImageItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 保存滤镜效果
    private void saveFilteredResult(String imagePath) {
        // The new file's path replaces the item's path; the original path is not changed.
        contractImageItem.setPath(imagePath);
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", contractImageItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 退出滤镜阶段，重新加载原图并回到切边阶段
     */
    private void confirmBackExit() {
        // The user's rotation count is cleared because the original is reloaded in its stored
        // orientation.
        rotationDegrees = 0;
        progressDialog.show();
        if (null != pendingTask && !pendingTask.isDisposed()) {
            pendingTask.dispose();
        }
        ImageUtils.recycle(snapshotBitmap);
        // The original is decoded and turned upright again as in initData, discarding the
        // corrected crop from the filter stage.
        pendingTask = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                int rotateDegree = ImageUtils.readRotationDegrees(contractImageItem.getOriginalPath());
                Bitmap bitmap = ImageUtils.decodeScaledBitmap(contractImageItem.getOriginalPath(), 1280, 1280, Bitmap.Config.RGB_565);
                if (rotateDegree != 0) {
                    bitmap = ImageUtils.rotateBitmap(bitmap, rotateDegree);
                }
                e.onNext(bitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                // Restores each crop-stage view state that the filter stage changed.
                stage = STAGE_CROP;
                ImageUtils.recycle(workingBitmap);
                workingBitmap = bitmap;
                clipImageView.setMode(3);
                clipImageView.setImageBitmap(workingBitmap);
                // A new snapshot replaces the one recycled before the reload.
                captureDecorView();
                contourHolder.setVisibility(View.VISIBLE);
                filterHolder.setVisibility(View.GONE);
                filterList.setVisibility(View.GONE);
                if (null != pendingTask && !pendingTask.isDisposed()) {
                    pendingTask.dispose();
                }
                pendingTask = imageProcessor.detectClipRectAsync(workingBitmap).subscribe(new Consumer<float[]>() {
                    @Override
                    public void accept(float[] clipResult) throws Exception {
                        defaultClipRect = clipResult;
                        progressDialog.hide();
                        // Unlike the first load, the detected quad is put on screen at once.
                        clipImageView.setClipRect(defaultClipRect);
                    }
                });
            }
        });
    }

    // 裁剪后，保存图片并返回结果
    private void cropAndReturn(float[] clipRect) {
        // The clip rect is set on the item before the async work starts, and the same quad is read
        // again from clipImageView for the correction.
        contractImageItem.setClipRect(clipRect);
        final Intent intent = new Intent();
        if (null != pendingTask && !pendingTask.isDisposed()) {
            pendingTask.dispose();
        }
        progressDialog.show();
        // Correction and file save are chained with flatMap, and the saved path arrives on the
        // main thread.
        pendingTask = imageProcessor.perspectiveCorrectAsync(workingBitmap, clipImageView.getClipRect()).flatMap(new Function<Bitmap, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final Bitmap bitmap) throws Exception {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // A null correction emits an empty path, which the subscriber below still
                        // stores on the item and returns with RESULT_OK.
                        if (bitmap == null) {
                            ToastUtils.show("图片过大");
                            e.onNext("");
                            return;
                        }
                        // 保存图片到文件
                        String imagePath = FileUtils.getImageDirectory() + File.separator + System.currentTimeMillis() + ".jpg";
                        ImageUtils.saveScaledJpeg(bitmap, imagePath, 1000, 1300, 250);
                        e.onNext(imagePath);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                // The activity finishes right after, so the dialog is dismissed rather than
                // hidden.
                progressDialog.dismiss();
                contractImageItem.setPath(path);
                intent.putExtra("INTENT_EXTRA", contractImageItem);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On error the dialog closes and the activity stays open with no result set.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The three bitmaps are recycled and the pending job in pendingTask is disposed.
        super.onDestroy();
        ImageUtils.recycle(snapshotBitmap);
        ImageUtils.recycle(workingBitmap);
        ImageUtils.recycle(filteredBitmap);
        if (null != pendingTask && !pendingTask.isDisposed()) {
            pendingTask.dispose();
        }
    }

    // 截取出当前窗口
    private void captureDecorView() {
        // The drawing cache belongs to the view and is destroyed at the end, so a mutable RGB_565
        // copy is kept in snapshotBitmap. If no cache is produced, snapshotBitmap is not
        // reassigned.
        View decorView = getWindow().getDecorView();
        decorView.buildDrawingCache();
        decorView.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = decorView.getDrawingCache();
        if (null != cacheBitmap) {
            snapshotBitmap = cacheBitmap.copy(Bitmap.Config.RGB_565, true);
        }
        decorView.destroyDrawingCache();
    }

    private void showMagnifier(int x, int y) {
        // The clip view's on-screen bounds turn the view-relative touch point into window
        // coordinates that index the snapshot.
        Rect rect = new Rect();
        clipImageView.getClipView().getGlobalVisibleRect(rect);

        Bitmap src = cropMagnifierBitmap(x + rect.left, y + rect.top);
        if (null == src) {
            hideMagnifier();
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The magnifier is placed on the side away from the finger: a touch on the left half puts
        // it at the right edge, and the reverse.
        if (x < DeviceConstants.SCREEN_WIDTH / 2) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        magnifierView.setLayoutParams(layoutParams);
        magnifierView.setImageBitmap(src);
        magnifierView.setVisibility(View.VISIBLE);
    }

    private Bitmap cropMagnifierBitmap(int x, int y) {
        if (null == snapshotBitmap) {
            return null;
        }
        // The centre is clamped so the square of twice the radius stays inside the snapshot. For a
        // 1080-wide snapshot and a radius of 60, x = 10 becomes 60 and x = 1070 becomes 1020.
        int totalWidth = snapshotBitmap.getWidth();
        int totalHeight = snapshotBitmap.getHeight();
        int radius = (int) Constants.RADIUS_CUT;
        if (x <= radius) {
            x = radius;
        }
        if (y <= radius) {
            y = radius;
        }
        if (x >= totalWidth - radius) {
            x = totalWidth - radius;
        }
        if (y >= totalHeight - radius) {
            y = totalHeight - radius;
        }
        Matrix matrix = new Matrix();
        // The 1.5 scale makes the returned square three times the radius on each side, e.g. 180 px
        // for a radius of 60.
        matrix.setScale(1.5f, 1.5f);  //将截图放大
        Bitmap magnifierBitmap = Bitmap.createBitmap(snapshotBitmap, x - radius, y - radius, radius * 2, radius * 2, matrix, false);
        return magnifierBitmap;
    }

    private void hideMagnifier() {
        magnifierView.setVisibility(View.GONE);
    }

    // 应用滤镜
    private void applyFilter(int type) {
        // Each call cancels the previous filter job, shows the unfiltered bitmap and drops the
        // previous result, so a slow earlier filter cannot replace a later choice.
        if (null != pendingTask && !pendingTask.isDisposed()) {
            pendingTask.dispose();
        }
        clipImageView.setImageBitmap(workingBitmap);
        ImageUtils.recycle(filteredBitmap);
        filteredBitmap = null;
        // Types 0 and 3 both run grayscaleAsync.
        if (type == 0) {
            progressDialog.show();
            pendingTask = imageProcessor.grayscaleAsync(workingBitmap).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    progressDialog.hide();
                    // When the job yields null, filteredBitmap stays null and the unfiltered image
                    // stays on screen, so saving falls back to workingBitmap.
                    if (bitmap != null) {
                        filteredBitmap = bitmap;
                        clipImageView.setImageBitmap(filteredBitmap);
                    }
                }
            });
        } else if (type == 3) {
            progressDialog.show();
            pendingTask = imageProcessor.grayscaleAsync(workingBitmap).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    progressDialog.hide();
                    if (bitmap != null) {
                        filteredBitmap = bitmap;
                        clipImageView.setImageBitmap(filteredBitmap);
                    }
                }
            });
        } else if (type == 1) {
            // Type 1 runs synchronously: an unprocessed RGB_565 copy of workingBitmap, shown
            // without the progress dialog.
            filteredBitmap = workingBitmap.copy(Bitmap.Config.RGB_565, true);
            clipImageView.setImageBitmap(filteredBitmap);
        } else if (type == 2) {
            progressDialog.show();
            pendingTask = imageProcessor.brightenAsync(workingBitmap).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    progressDialog.hide();
                    if (bitmap != null) {
                        filteredBitmap = bitmap;
                        clipImageView.setImageBitmap(filteredBitmap);
                    }
                }
            });
        } else if (type == 4) {
            progressDialog.show();
            pendingTask = imageProcessor.sharpenAsync(workingBitmap).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    progressDialog.hide();
                    if (bitmap != null) {
                        filteredBitmap = bitmap;
                        clipImageView.setImageBitmap(filteredBitmap);
                    }
                }
            });
        } else if (type == 5) {
            progressDialog.show();
            pendingTask = imageProcessor.binarizeAsync(workingBitmap).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    progressDialog.hide();
                    if (bitmap != null) {
                        filteredBitmap = bitmap;
                        clipImageView.setImageBitmap(filteredBitmap);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key-down is intercepted, and only in the filter stage; otherwise the base
        // class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (stage == STAGE_FILTER) {
                confirmBackExit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
