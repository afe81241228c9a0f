/*
 * Runs an image crop screen. onCreate binds the views, reads crop options and the input/output
 * URIs from the launching Intent, then lays a clickable blocker over the image area until
 * onLoadComplete arrives through TransformListener. The user picks a crop size from a horizontal
 * list of fixed sizes or types two numbers. Both paths go through setCustomSize, which stores the
 * pair in sizeSet and pushes its ratio to the overlay and the gesture image view. Confirm starts
 * an asynchronous crop-and-save. Success returns the output URI, geometry and sizeSet through
 * setResult; a load or crop failure returns the throwable under result code 63. Every outcome ends
 * with finish().
 */
package com.gy.jaltenia.widget.imagecrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.widget.adapter.BaseRecyclerAdapter;
import com.gy.jaltenia.widget.adapter.BaseViewHolder;
import com.gy.jaltenia.widget.imagecrop.callback.CropCallback;
import com.gy.jaltenia.widget.imagecrop.model.AspectRatio;
import com.gy.jaltenia.widget.imagecrop.view.GestureCropImageView;
import com.gy.jaltenia.widget.imagecrop.view.OverlayView;
import com.gy.jaltenia.widget.imagecrop.view.TransformImageView;
import com.gy.jaltenia.widget.imagecrop.view.UCropView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片裁剪页面
 */
public class ImageCropActivity extends BaseActivity implements TransformImageView.TransformListener {
    // 默认保存图片文件格式
    public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.JPEG;
    // 图片文件格式
    private Bitmap.CompressFormat compressFormat = DEFAULT_FORMAT;
    // 图片质量
    private int compressQuality = 90;
    /**
     * 允许的手势
     * allowedGestures[0] 为 1 时开启缩放, allowedGestures[1] 为 2 时开启旋转
     */
    private int[] allowedGestures = new int[]{1, 2};

    /**
     * DATA List
     */
    private String[] sizeLabels = new String[]{"16mm*16mm", "18mm*18mm", "20mm*20mm", "20mm*7mm", "40mm*16mm"};
    /**
     * Row i is the {width, height} pair for sizeLabels[i], so the two arrays must stay the same
     * length and order; index 3, for example, maps "20mm*7mm" to {20, 7}.
     */
    private int[][] sizeValues = new int[][]{{16, 16}, {18, 18}, {20, 20}, {20, 7}, {40, 16}};
    /**
     * Index of the highlighted list item. It starts at 2, which matches the initial sizeSet {20,
     * 20} and the 1f ratio set in setInitiateView.
     */
    private int clickIndex = 2;
    /**
     * Last accepted width/height pair. Only setCustomSize writes it; the mode buttons reapply it
     * and setCropResult returns it to the caller.
     */
    private int[] sizeSet = new int[]{20, 20};
    /**
     * Fixed-size list view of sizeLabels, built in onCreate and shared with SizeAdapter.
     */
    private List<String> sizeList;

    /**
     * Widget
     */
    private ImageButton btnIBBack;
    private UCropView crop_uCropView;
    /**
     * Taken from crop_uCropView in setInitiateView, so this and crop_OverlayView stay null until
     * that runs.
     */
    private GestureCropImageView crop_GestureCropImageView;
    private OverlayView crop_OverlayView;
    private RelativeLayout ll_RootView;
    private SizeAdapter sizeAdapter;
    private RecyclerView recyItemSize;

    // 旋转View
    private ImageButton crop_Rotate;

    //自定义size编辑界面
    private LinearLayout ll_customizeSize;
    /**
     * Both fields feed CropSizeWatcher, which reads this field's text as the first (width)
     * argument of setCustomSize and et_customizeWidth's text as the second.
     */
    private EditText et_customizeHeight;
    private EditText et_customizeWidth;

    private TextView tv_cancle;
    private ImageView iv_modeSwitch;
    private ImageView iv_modeCustom;
    private TextView tv_confirm;

    // 遮挡层, 图片加载完成前及裁剪过程中拦截对图片区域的点击
    private View cleanView;

    /**
     * @param savedInstanceState
     * @return void
     * @Desc 设置展示数据列表 + 从意图中读取相关数据并设置 + 初始化相关 + 从Intent中获取图片并加载
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        // 设置展示数据列表 + 从意图中读取相关数据并设置 + 初始化相关
        Intent _shareIntent = getIntent();
        // Must be built before setInitiateView, which creates the adapter from it.
        sizeList = Arrays.asList(sizeLabels);
        setInitiateView(_shareIntent);
        // Runs after setInitiateView because the listeners use the views and the sizeAdapter
        // assigned there.
        setClickListener();

        // 从Intent中获取输入输出图片Uri并加载图片
        setImageData(_shareIntent);

        // 添加遮挡层
        addCleanView();
    }


    /**
     * @param savedInstanceState
     * @return void
     * @Desc 设置初始化的View + 设置SizeList的Layout + 读取裁剪相关设置
     */
    private void setInitiateView(final Intent savedInstanceState) {

        // init - Button
        btnIBBack = (ImageButton) findViewById(R.id.back);
        crop_Rotate = (ImageButton) findViewById(R.id.rotate);

        // init - RelativeLayout
        ll_RootView = (RelativeLayout) findViewById(R.id.image_content);

        // init - View
        crop_uCropView = (UCropView) findViewById(R.id.ucrop);

        // init - recyle
        recyItemSize = (RecyclerView) findViewById(R.id.recycleview);
        ll_customizeSize = (LinearLayout) findViewById(R.id.ll_customer);
        et_customizeHeight = (EditText) findViewById(R.id.et_length);
        et_customizeWidth = (EditText) findViewById(R.id.et_width);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        iv_modeSwitch = (ImageView) findViewById(R.id.iv_fixed_mode);
        iv_modeCustom = (ImageView) findViewById(R.id.iv_cutomer_mode);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        // Horizontal, non-reversed list, so the size labels scroll sideways.
        recyItemSize.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Item colours depend on clickIndex, which is read on every bind.
        sizeAdapter = new SizeAdapter(this, sizeList);
        // 设置数据适配器
        recyItemSize.setAdapter(sizeAdapter);

        // Get UCropView
        crop_GestureCropImageView = crop_uCropView.getCropImageView();
        crop_OverlayView = crop_uCropView.getOverlayView();

        // Registers this activity for the load, failure, scale and rotate callbacks handled below.
        crop_GestureCropImageView.setTransformImageListener(this);

        // 初始化基本的长宽比选择
        crop_GestureCropImageView.setTargetAspectRatio(1f);

        // 初始化裁剪Layout的比例样式
        crop_OverlayView.setTargetAspectRatio(1f);


        /*
         * 读取裁剪相关设置
         */
        readCropOptions(savedInstanceState);
    }

    /**
     * @param :
     * @return void
     * @Desc 为各个按钮设置点击监听
     */
    private void setClickListener() {
        // 返回 Button
        btnIBBack.setOnClickListener(new View.OnClickListener() {
            // Leaves without calling setResult here.
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 截图旋转 Button
        crop_Rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 裁剪框变化时同步到图片视图
        crop_OverlayView.setOverlayViewChangeListener(cropRect -> crop_GestureCropImageView.setCropRect(cropRect));

        // 确认按钮
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImage();
            }
        });

        // Fixed mode. INVISIBLE keeps the inputs' layout space. Reapplying sizeSet keeps the frame
        // at the last accepted size, which may be a typed custom size rather than the highlighted
        // item.
        iv_modeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_customizeSize.setVisibility(View.INVISIBLE);
                recyItemSize.setVisibility(View.VISIBLE);

                iv_modeSwitch.setImageResource(R.drawable.icon_crop_fixed_select);
                iv_modeCustom.setImageResource(R.drawable.icon_crop_customer_unselect);
                setCustomSize(sizeSet[0], sizeSet[1]);
            }
        });

        // Custom mode. Each setText("") fires CropSizeWatcher, which returns early on empty text,
        // so clearing the fields leaves the current size unchanged before sizeSet is reapplied.
        iv_modeCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyItemSize.setVisibility(View.INVISIBLE);
                ll_customizeSize.setVisibility(View.VISIBLE);
                et_customizeHeight.setText("");
                et_customizeWidth.setText("");

                iv_modeSwitch.setImageResource(R.drawable.icon_crop_fixed_unselect);
                iv_modeCustom.setImageResource(R.drawable.icon_crop_customer_select);
                setCustomSize(sizeSet[0], sizeSet[1]);
            }
        });

        //设置每个item的点击事件
        sizeAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Stored before notifyDataSetChanged so the rebind highlights the tapped item.
                // Tapping position 4, for example, sets sizeSet to {40, 16} and the ratio to 2.5.
                clickIndex = position;
                setCustomSize(sizeValues[position][0], sizeValues[position][1]);
                sizeAdapter.notifyDataSetChanged();
            }
        });

        // Two watcher instances, but each reads both fields, so editing either one re-evaluates
        // the pair.
        et_customizeHeight.addTextChangedListener(new CropSizeWatcher());
        et_customizeWidth.addTextChangedListener(new CropSizeWatcher());
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Stops running image animations once the screen is no longer visible; the view may be
        // null if setup did not complete.
        if (crop_GestureCropImageView != null) {
            crop_GestureCropImageView.cancelAnimations();
        }
    }


    /**
     * @param intent
     * @return void
     * @Desc 从意图获取裁剪图片相关参数 + 设置裁剪图片相关设置
     */
    private void readCropOptions(Intent intent) {

        // Bitmap.CompressFormat.valueOf accepts only an exact constant name such as JPEG or PNG
        // and throws IllegalArgumentException for any other non-empty string.
        String compressionFormatName = intent.getStringExtra("com.cynelin.jaltenia.CompressionFormatName");
        Bitmap.CompressFormat compressFormat = null;
        if (!TextUtils.isEmpty(compressionFormatName)) {
            compressFormat = Bitmap.CompressFormat.valueOf(compressionFormatName);
        }
        // The local is null only when the extra is missing or empty, which falls back to JPEG.
        this.compressFormat = (compressFormat == null) ? DEFAULT_FORMAT : compressFormat;

        // Passed to cropAndSaveImage in cropImage; defaults to 90 like the field.
        compressQuality = intent.getIntExtra("com.cynelin.jaltenia.CompressionQuality", 90);

        int[] allowedGestures = intent.getIntArrayExtra("com.cynelin.jaltenia.AllowedGestures");
        // The array is used only with exactly two entries. Otherwise the field keeps {1, 2} and
        // this method leaves the image view's scale and rotate flags as they are.
        if (allowedGestures != null && allowedGestures.length == 2) {
            this.allowedGestures = allowedGestures;

            // Scaling is enabled only when the first value is exactly 1, rotation only when the
            // second is exactly 2; {1, 0}, for example, keeps scaling and disables rotation.
            crop_GestureCropImageView.setScaleEnabled(this.allowedGestures[0] == 1);

            crop_GestureCropImageView.setRotateEnabled(this.allowedGestures[1] == 2);
        }


        // 读取剪切View相关设置
        crop_GestureCropImageView.setMaxBitmapSize(intent.getIntExtra("com.cynelin.jaltenia.MaxBitmapSize", 0));

        crop_GestureCropImageView.setMaxScaleMultiplier(intent.getFloatExtra("com.cynelin.jaltenia.MaxScaleMultiplier", 10.0f));

        crop_GestureCropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.cynelin.jaltenia.ImageToCropBoundsAnimDuration", 500));

        // crop layout 相关数据
        crop_OverlayView.setFreestyleCropEnabled(intent.getBooleanExtra("com.cynelin.jaltenia.FreeStyleCrop", false));
        // Starts false by default, but any later setCustomSize call switches the overlay to a
        // fixed ratio.
        crop_OverlayView.setIsFixedRatio(intent.getBooleanExtra("com.cynelin.jaltenia.FIXED_RATIO", false));

        // Unset colour and dimension extras fall back to resource values.
        crop_OverlayView.setDimmedColor(intent.getIntExtra("com.cynelin.jaltenia.DimmedLayerColor", getResources().getColor(R.color.ucrop_color_default_dimmed)));

        crop_OverlayView.setCircleDimmedLayer(intent.getBooleanExtra("com.cynelin.jaltenia.CircleDimmedLayer", false));

        crop_OverlayView.setShowCropFrame(intent.getBooleanExtra("com.cynelin.jaltenia.ShowCropFrame", true));

        crop_OverlayView.setCropFrameColor(intent.getIntExtra("com.cynelin.jaltenia.CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));

        crop_OverlayView.setCropFrameStrokeWidth(intent.getIntExtra("com.cynelin.jaltenia.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));

        crop_OverlayView.setShowCropGrid(intent.getBooleanExtra("com.cynelin.jaltenia.ShowCropGrid", true));

        crop_OverlayView.setCropGridRowCount(intent.getIntExtra("com.cynelin.jaltenia.CropGridRowCount", 2));

        crop_OverlayView.setCropGridColumnCount(intent.getIntExtra("com.cynelin.jaltenia.CropGridColumnCount", 2));

        crop_OverlayView.setCropGridColor(intent.getIntExtra("com.cynelin.jaltenia.CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));

        crop_OverlayView.setCropGridStrokeWidth(intent.getIntExtra("com.cynelin.jaltenia.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));

        float aspectRatioX = intent.getFloatExtra("com.cynelin.jaltenia.AspectRatioX", 0.0f);
        float aspectRatioY = intent.getFloatExtra("com.cynelin.jaltenia.AspectRatioY", 0.0f);
        int aspectRatioSelectedByDefault = intent.getIntExtra("com.cynelin.jaltenia.AspectRatioSelectedByDefault", 0);
        ArrayList<AspectRatio> aspectRatioList = intent.getParcelableArrayListExtra("com.cynelin.jaltenia.AspectRatioOptions");


        // Precedence: an explicit X/Y pair when both are positive, then the chosen list entry,
        // then 0.0f. X=16, Y=9 gives about 1.78. Only the image view's ratio is set here; the
        // overlay keeps the 1f set just before this call.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            // 设置CropImageView的宽高比
            crop_GestureCropImageView.setTargetAspectRatio((aspectRatioX / aspectRatioY));
        } else if (aspectRatioList != null && aspectRatioSelectedByDefault < aspectRatioList.size()) {
            crop_GestureCropImageView.setTargetAspectRatio(aspectRatioList.get(aspectRatioSelectedByDefault).getRatioX() / aspectRatioList.get(aspectRatioSelectedByDefault).getRatioY());
        } else {
            crop_GestureCropImageView.setTargetAspectRatio(0.0f);
        }

        // 设置图片最大长宽
        int maxSizeX = intent.getIntExtra("com.cynelin.jaltenia.MaxSizeX", 0);
        int maxSizeY = intent.getIntExtra("com.cynelin.jaltenia.MaxSizeY", 0);
        // Both limits must be positive; if either is missing or zero, neither is applied.
        if (maxSizeX > 0 && maxSizeY > 0) {
            crop_GestureCropImageView.setMaxResultImageSizeX(maxSizeX);
            crop_GestureCropImageView.setMaxResultImageSizeY(maxSizeY);
        }
    }


    /**
     * @param intent
     * @return void
     * @Desc 从intent获取输入输出图片Uri并加载图片
     */
    private void setImageData(Intent intent) {
        // Both URIs are required. A missing one is reported as a NullPointerException with an
        // empty message, and a failure inside setImageUri is reported the same way; each case then
        // closes the screen.
        Uri inputUri = intent.getParcelableExtra("com.cynelin.jaltenia.InputUri");
        Uri outputUri = intent.getParcelableExtra("com.cynelin.jaltenia.OutputUri");
        if (inputUri != null && outputUri != null) {
            try {
                crop_GestureCropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }
        } else {
            setErrorResult(new NullPointerException(""));
            finish();
        }

    }


    @Override
    public void onLoadComplete() {
        // Fades the crop view to full opacity over 300 ms once the image is ready.
        crop_uCropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        // Releases the blocker so touches reach the image.
        cleanView.setClickable(false);
    }


    @Override
    public void onRotate(float currentAngle) {

    }

    @Override
    public void onScale(float currentScale) {
        // Logs every scale change reported by the image view.
        LogUtils.d("ImageCropActivity", "currentScale==" + currentScale);
    }


    /**
     * @param
     * @return void
     * @Desc 添加遮挡层, 拦截对图片区域的点击
     */
    private void addCleanView() {

        // Created only once. It fills the parent below the toolbar, and being clickable, it
        // consumes touches on the image area.
        if (cleanView == null) {
            cleanView = new View(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.toolbar);
            cleanView.setLayoutParams(lp);
            cleanView.setClickable(true);
        }
        // ll_RootView is assigned in setInitiateView, so this must run after it, as onCreate does.
        ll_RootView.addView(cleanView);
    }

    @Override
    public void onLoadFailure(Exception e) {
        // Reports the load error to the caller and closes.
        setErrorResult(e);
        finish();
    }


    protected void cropImage() {
        // Blocks touches again while the asynchronous crop runs; both callbacks finish the
        // activity, so it is never released here.
        cleanView.setClickable(true);
        crop_GestureCropImageView.cropAndSaveImage(compressFormat, compressQuality,
                new CropCallback() {

                    @Override
                    public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                        // The ratio is read from the image view when the crop completes, not when
                        // confirm was tapped.
                        setCropResult(resultUri, crop_GestureCropImageView.getTargetAspectRatio(), offsetX, offsetY, imageWidth, imageHeight);
                        finish();
                    }

                    @Override
                    public void onCropFailure(Throwable t) {
                        setErrorResult(t);
                        finish();
                    }
                });
    }


    /**
     * @param uri
     * @param resultAspectRatio
     * @param offsetX
     * @param offsetY
     * @param imageWidth
     * @param imageHeight
     * @return void
     * @Desc 设置截图成功 + 设置裁剪结果
     */
    protected void setCropResult(Uri uri, float resultAspectRatio, int offsetX, int offsetY, int imageWidth, int imageHeight) {

        // Carries the latest accepted pair, for example {40, 16}, nested under the Bundle extra.
        Bundle bundle = new Bundle();
        bundle.putIntArray("com.cynelin.jaltenia.SIZE", sizeSet);
        setResult(RESULT_OK, new Intent()
                .putExtra("com.cynelin.jaltenia.OutputUri", uri)
                .putExtra("com.cynelin.jaltenia.CropAspectRatio", resultAspectRatio)
                .putExtra("com.cynelin.jaltenia.ImageWidth", imageWidth)
                .putExtra("com.cynelin.jaltenia.ImageHeight", imageHeight)
                .putExtra("com.cynelin.jaltenia.OffsetX", offsetX)
                .putExtra("com.cynelin.jaltenia.OffsetY", offsetY)
                .putExtra("com.cynelin.jaltenia.Bundle", bundle));
    }


    /**
     * 处理回调错误
     *
     * @param throwable
     * @return void
     */
    protected void setErrorResult(Throwable throwable) {
        // Result code 63 with the throwable as a Serializable extra, which Throwable is.
        setResult(63, new Intent().putExtra("com.cynelin.jaltenia.Error", throwable));
    }

    /**
     * 设置裁剪框的长宽比例
     *
     * @param width
     * @param height
     * @return void
     */
    private void setCustomSize(float width, float height) {
        // Rejects a zero side so the ratios below are never infinite or NaN; typing 0 in a field
        // leaves the previous size in place.
        if (width == 0 || height == 0) {
            return;
        }

        // The cast truncates: typing 12.7 and 5 stores {12, 5} in sizeSet, while the ratio uses
        // 12.7 / 5 = 2.54.
        sizeSet[0] = (int) width;
        sizeSet[1] = (int) height;

        // The views are null until setInitiateView has run.
        if (crop_uCropView != null && crop_OverlayView != null && crop_GestureCropImageView != null) {
            // Forces a fixed ratio regardless of the FIXED_RATIO extra read in readCropOptions.
            crop_OverlayView.setIsFixedRatio(true);
            crop_OverlayView.setRoatioWidth(width);
            crop_OverlayView.setRoatioHeight(height);

            // Overlay and image view get the same ratio so the frame and the image bounds agree;
            // 20 by 7 gives about 2.857.
            crop_OverlayView.setTargetAspectRatio(width / height);
            crop_GestureCropImageView.setTargetAspectRatio(width / height);
        }
    }

    /**
     * Uses the inflater and itemClickListener inherited from BaseRecyclerAdapter; items are the
     * strings in sizeList.
     */
    private class SizeAdapter extends BaseRecyclerAdapter {

        public SizeAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type is built by createItemViewHolder.
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // One layout per size label, attached to the parent later by RecyclerView.
            return new SizeViewHolder(inflater.inflate(R.layout.item_vh_rotatio_size, parent, false));
        }

        private class SizeViewHolder extends BaseViewHolder<String> {
            TextView tv_size;

            public SizeViewHolder(View view) {
                super(view);
                tv_size = (TextView) view.findViewById(R.id.tv_size);
            }

            @Override
            public void bindData(final int position, List<String> data) {
                // Compares against the activity's clickIndex, so the highlight only moves after a
                // rebind such as notifyDataSetChanged in the item click listener.
                if (position == clickIndex) {
                    tv_size.setTextColor(Color.parseColor("#FF2489F2"));
                } else {
                    tv_size.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                tv_size.setText(data.get(position));
                // A new listener is set on each bind so it captures the position being bound now,
                // not one from a recycled holder.
                tv_size.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view, position);
                        }
                    }
                });

            }
        }
    }

    /**
     * Reacts only after an edit is applied; the other two callbacks do nothing.
     */
    private class CropSizeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Catches NumberFormatException from partial input such as "." or "-"; the size then
            // stays unchanged and the error is logged.
            try {
                String width = et_customizeHeight.getText().toString().trim();
                String height = et_customizeWidth.getText().toString().trim();

                // Both fields must be non-empty, so typing into only one of them changes nothing.
                if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
                    return;
                }
                //控制长宽
                setCustomSize(Float.parseFloat(width), Float.parseFloat(height));
            } catch (Exception e) {
                e.printStackTrace();
                com.gy.jaltenia.util.LogUtils.e(TAG, e.getMessage());
            }
        }
    }
}
