/*
 * Runs a crop screen. It reads the input and output URIs and the option extras from the launching
 * intent, configures the gesture crop view and its overlay, and lets the user choose a target size
 * from a fixed list of millimetre sizes or by typing a length and width. Every size choice goes
 * through setAspectRatio, which records the size in resultSize and pushes the ratio to both the
 * overlay and the image view. On confirm, the image view crops and saves, and its callback fills
 * the result intent and finishes; load and crop failures set result 63 and finish. Views are bound
 * in initPresenters before initData builds the adapter and reads extras, and initEvent
 * dereferences what initData creates.
 */
package com.gy.jaltenia.frame.widget.imagecrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.frame.widget.imagecrop.callback.CropCallback;
import com.gy.jaltenia.frame.widget.imagecrop.model.AspectRatio;
import com.gy.jaltenia.frame.widget.imagecrop.view.GestureCropImageView;
import com.gy.jaltenia.frame.widget.imagecrop.view.OverlayView;
import com.gy.jaltenia.frame.widget.imagecrop.view.TransformImageView;
import com.gy.jaltenia.frame.widget.imagecrop.view.UCropView;
import com.gy.jaltenia.util.LogUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Crop screen configured entirely by "com.cynelin.jaltenia." intent extras. On success it
 * returns RESULT_OK with the output URI, ratio, offsets, image size and the chosen size in
 * millimetres. On any failure it returns result code 63 with the Throwable.
 */
public class ImageCropActivity extends BaseActivity implements TransformImageView.TransformImageListener {

    /**
     * Used whenever the intent carries no compression format name.
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Both compression settings are replaced by applyIntentExtras and then passed to
     * cropAndSaveImage on confirm.
     */
    private Bitmap.CompressFormat mCompressFormat = DEFAULT_COMPRESS_FORMAT;
    private int mCompressQuality = 100;
    /**
     * Holds a scale flag and then a rotate flag. These defaults match the enabling values checked
     * in applyIntentExtras, where 1 in the first slot enables scaling and 2 in the second enables
     * rotation.
     */
    private int[] mAllowedGestures = {1, 2};
    private RecyclerView recyclerView;
    private ImageButton backButton;
    private ImageButton rotateButton;
    private UCropView cropView;
    private GestureCropImageView gestureCropView;
    private List<String> ratioNames;
    private OverlayView overlayView;
    // 所有比例集合
    private String[] sizeData = {"16mm*16mm","18mm*18mm","20mm*20mm","20mm*7mm","40mm*16mm"};
    /**
     * Parallel to sizeData, so each label at an index describes the pair at the same index, e.g.
     * index 3 "20mm*7mm" gives {20,7}, a ratio of about 2.86.
     */
    private int[][] sizes = {{16,16},{18,18},{20,20},{20,7},{40,16}};
    //默认选中的位置
    private int selectIndex = 2;
    private LinearLayout customLayout;
    private RatioAdapter adapter;
    // 图片加载完成前拦截点击
    private View clickMask;
    private RelativeLayout imageContent;
    private TextView cancelText;
    private TextView confirmText;
    private EditText lengthEdit,widthEdit;
    private ImageView fixedModeIcon,customModeIcon;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // A fixed-size list backed by sizeData, which setupViews hands to the RatioAdapter.
        ratioNames = Arrays.asList(sizeData);
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_image_crop;
    }

    @Override
    protected void initPresenters() {
        // Every later method assumes these views were found, so the layout from getExtraLayoutId
        // must contain each of these ids.
        backButton = (ImageButton) findViewById(R.id.back);
        rotateButton = (ImageButton) findViewById(R.id.rotate);
        imageContent = (RelativeLayout) findViewById(R.id.image_content);
        cropView = (UCropView) findViewById(R.id.ucrop);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        customLayout = (LinearLayout) findViewById(R.id.ll_customer);
        lengthEdit = (EditText) findViewById(R.id.et_length);
        widthEdit = (EditText) findViewById(R.id.et_width);
        cancelText = (TextView) findViewById(R.id.tv_cancle);
        fixedModeIcon = (ImageView) findViewById(R.id.iv_fixed_mode);
        customModeIcon = (ImageView) findViewById(R.id.iv_cutomer_mode);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
    }


    @Override
    protected void initData() {
        // setupViews must come first because it assigns gestureCropView and overlayView, which
        // readUris and applyIntentExtras use. The mask is added last, so it becomes the topmost
        // child of image_content.
        Intent intent = getIntent();
        setupViews(intent);
        readUris(intent);
        addClickMaskView();
    }

    /**
     * Lays a clickable full-size view over the image area so that touches are consumed until
     * onLoadComplete makes it non-clickable.
     */
    private void addClickMaskView() {
        if (clickMask == null) {
            clickMask = new View(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Placed below R.id.toolbar, which leaves the toolbar area uncovered by the mask.
            lp.addRule(RelativeLayout.BELOW, R.id.toolbar);
            clickMask.setLayoutParams(lp);
            clickMask.setClickable(true);
        }
        imageContent.addView(clickMask);
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(v-> onBackClick(v));
        cancelText.setOnClickListener(v-> onCancelClick(v));
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap turns the image by a further 180 degrees; a half turn leaves the crop
                // frame's aspect ratio unchanged.
                rotateImage(180);
            }
        });
       // Forwards every overlay frame change to the image view, so the image's crop rect follows
       // the frame the user drags.
       overlayView
               .setOverlayViewChangeListener(rect -> onCropRectChanged(rect));
        confirmText.setOnClickListener(v-> onConfirmClick(v));
        fixedModeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customLayout.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                fixedModeIcon.setImageResource(R.drawable.icon_crop_fixed_select);
                customModeIcon.setImageResource(R.drawable.icon_crop_customer_unselect);
                // Reapplies the last recorded resultSize, which may be a size typed in custom mode
                // rather than sizes[selectIndex].
                setAspectRatio(resultSize[0],resultSize[1]);
            }
        });
        customModeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.INVISIBLE);
                customLayout.setVisibility(View.VISIBLE);
                // Clearing the fields fires SizeTextWatcher, but empty text returns early, so the
                // ratio stays at the resultSize reapplied just below.
                lengthEdit.setText("");
                widthEdit.setText("");
                fixedModeIcon.setImageResource(R.drawable.icon_crop_fixed_unselect);
                customModeIcon.setImageResource(R.drawable.icon_crop_customer_select);
                setAspectRatio(resultSize[0],resultSize[1]);
            }
        });
        adapter.setItemClickListener(new StatusAdapter.StatusAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int positon) {
                // selectIndex is updated before notifyDataSetChanged so that the rebind highlights
                // the newly chosen row.
                selectIndex = positon;
                setAspectRatio(sizes[positon][0], sizes[positon][1]);
                adapter.notifyDataSetChanged();
            }
        });
        // Each watcher reads both fields, so an edit in either one applies length:width once both
        // fields hold text.
        lengthEdit.addTextChangedListener(new SizeTextWatcher());
        widthEdit.addTextChangedListener(new SizeTextWatcher());
    }

    private void onCancelClick(View v) {
        finish();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Shows the size labels and highlights the row equal to the activity's selectIndex; clicks are
     * reported through StatusAdapter's itemClickListener.
     */
    private class RatioAdapter extends StatusAdapter<String> {

        public RatioAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SizeViewHolder(inflater.inflate(R.layout.item_vh_rotatio_size, parent, false));
        }

        private class SizeViewHolder extends GenericViewHolder<String> {

            TextView sizeText;

            public SizeViewHolder(View itemView) {
                super(itemView);
                sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            }

            @Override
            public void bind(int position, List<String> data) {
                // The selected row gets the first color and every other row gets the second, so a
                // stale highlight clears when rows are rebound.
                if (position == selectIndex){
                    sizeText.setTextColor(Color.parseColor("#FF2489F2"));
                }else {
                    sizeText.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                sizeText.setText(data.get(position));
                // The listener is set again on every bind and captures that bind's position, which
                // the outer click handler uses to index sizes.
                sizeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != RatioAdapter.this.itemClickListener) {
                            RatioAdapter.this.itemClickListener.onItemClick(v, position);
                        }
                    }
                });

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // gestureCropView is only assigned in setupViews, hence the null check.
        if (gestureCropView != null) {
            gestureCropView.cancelAllAnimations();
        }
    }

    @Override
    public void onLoadComplete() {
        // Fades the crop view to full opacity over 300 ms once the image has loaded.
        cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        // Lets touches through to the crop view now that an image is present.
        clickMask.setClickable(false);
    }

    @Override
    public void onLoadFailure(@NonNull Exception e) {
        setErrorResult(e);
        finish();
    }

    private void onConfirmClick(View v) {
        cropAndSave();
    }

    protected void cropAndSave() {
        // Crops using the current format and quality; both callbacks end the screen after setting
        // a result.
        gestureCropView.cropAndSaveImage(
                mCompressFormat,
                mCompressQuality,
                new CropCallback() {

                    @Override
                    public void onBitmapCropped(Uri uri, int offsetX,int offsetY,int imageWidth,int imageHeight) {
                        // The ratio reported is the view's current target ratio, which reflects
                        // the last setAspectRatio call or the intent settings.
                        setResultData(uri,gestureCropView.getTargetAspectRatio(), offsetX,offsetY,imageWidth,imageHeight);
                        finish();
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        setErrorResult(t);
                        finish();
                    }
                });
    }

    protected void setErrorResult(@NonNull Throwable throwable) {
        // Returns custom result code 63 with the Throwable stored as a Serializable extra under
        // the Error key.
        setResult(63, new Intent().putExtra("com.cynelin.jaltenia.Error", throwable));
    }

    protected void setResultData(@Nullable Uri uri, float ratio, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        // resultSize is nested in its own bundle under SIZE, e.g. {40,16} after choosing
        // "40mm*16mm".
        Bundle bundle = new Bundle();
        bundle.putIntArray("com.cynelin.jaltenia.SIZE",resultSize);
        setResult(RESULT_OK, new Intent().putExtra("com.cynelin.jaltenia.OutputUri", uri)
                .putExtra("com.cynelin.jaltenia.CropAspectRatio", ratio)
                .putExtra("com.cynelin.jaltenia.ImageWidth", imageWidth)
                .putExtra("com.cynelin.jaltenia.ImageHeight",imageHeight)
                .putExtra("com.cynelin.jaltenia.OffsetX",offsetX)
                .putExtra("com.cynelin.jaltenia.OffsetY",offsetY)
                .putExtra("com.cynelin.jaltenia.Bundle",bundle));
    }

    private void applyIntentExtras(Intent intent) {
        // A non-empty name must match a Bitmap.CompressFormat constant exactly, because valueOf
        // throws for any other text.
        String compressFormatName = intent.getStringExtra("com.cynelin.jaltenia.CompressionFormatName");
        Bitmap.CompressFormat compressFormat = !TextUtils.isEmpty(compressFormatName) ? Bitmap.CompressFormat.valueOf(compressFormatName) : null;
        mCompressFormat = compressFormat == null ? DEFAULT_COMPRESS_FORMAT : compressFormat;
        mCompressQuality = intent.getIntExtra("com.cynelin.jaltenia.CompressionQuality", 100);

        int[] gestureArray = intent.getIntArrayExtra("com.cynelin.jaltenia.AllowedGestures");
        // Gesture settings change only when exactly two entries are given, e.g. {1,0} enables
        // scaling and disables rotation; otherwise the view keeps its own settings.
        if (gestureArray != null && gestureArray.length == 2) {
            mAllowedGestures = gestureArray;
            gestureCropView.setScaleEnabled(mAllowedGestures[0] == 1);
            gestureCropView.setRotateEnabled(mAllowedGestures[1] == 2);
        }
        gestureCropView.setMaxBitmapSize(intent.getIntExtra("com.cynelin.jaltenia.MaxBitmapSize", 0));
        gestureCropView.setMaxScaleMultiplier(intent.getFloatExtra("com.cynelin.jaltenia.MaxScaleMultiplier", 10));
        gestureCropView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.cynelin.jaltenia.ImageToCropBoundsAnimDuration", 500));
        overlayView.setFreestyleCropEnabled(intent.getBooleanExtra("com.cynelin.jaltenia.FreeStyleCrop", false));
        // Whatever this extra sets, setAspectRatio later forces the fixed-ratio mode on whenever a
        // size is chosen.
        overlayView.setIsFixedRatio(intent.getBooleanExtra("com.cynelin.jaltenia.FIXED_RATIO",false));
        overlayView.setDimmedColor(intent.getIntExtra("com.cynelin.jaltenia.DimmedLayerColor", getResources().getColor(com.jaltenia.library.R.color.ucrop_color_default_dimmed)));
        overlayView.setCircleDimmedLayer(intent.getBooleanExtra("com.cynelin.jaltenia.CircleDimmedLayer", false));
        overlayView.setShowCropFrame(intent.getBooleanExtra("com.cynelin.jaltenia.ShowCropFrame", true));
        overlayView.setCropFrameColor(intent.getIntExtra("com.cynelin.jaltenia.CropFrameColor", getResources().getColor(com.jaltenia.library.R.color.ucrop_color_default_crop_frame)));
        overlayView.setCropFrameStrokeWidth(intent.getIntExtra("com.cynelin.jaltenia.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        overlayView.setShowCropGrid(intent.getBooleanExtra("com.cynelin.jaltenia.ShowCropGrid", true));
        overlayView.setCropGridRowCount(intent.getIntExtra("com.cynelin.jaltenia.CropGridRowCount", 2));
        overlayView.setCropGridColumnCount(intent.getIntExtra("com.cynelin.jaltenia.CropGridColumnCount", 2));
        overlayView.setCropGridColor(intent.getIntExtra("com.cynelin.jaltenia.CropGridColor", getResources().getColor(com.jaltenia.library.R.color.ucrop_color_default_crop_grid)));
        overlayView.setCropGridStrokeWidth(intent.getIntExtra("com.cynelin.jaltenia.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));
        // Aspect ratio options
        float aspectRatioX = intent.getFloatExtra("com.cynelin.jaltenia.AspectRatioX", 0);
        float aspectRatioY = intent.getFloatExtra("com.cynelin.jaltenia.AspectRatioY", 0);
        int aspectRationSelectedByDefault = intent.getIntExtra("com.cynelin.jaltenia.AspectRatioSelectedByDefault", 0);
        ArrayList<AspectRatio> aspectRatioList = intent.getParcelableArrayListExtra("com.cynelin.jaltenia.AspectRatioOptions");
        // Precedence: explicit X and Y, both positive, win (4 and 3 give 1.33). Otherwise the list
        // entry at the default index is used, and failing that the ratio is 0. This replaces the
        // 1.0 that setupViews gave the image view but leaves the overlay at 1.0.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            gestureCropView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
        } else if (aspectRatioList != null && aspectRationSelectedByDefault < aspectRatioList.size()) {
            gestureCropView.setTargetAspectRatio(aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioX() / aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioY());
        } else {
            gestureCropView.setTargetAspectRatio(0);
        }

        int maxSizeX = intent.getIntExtra("com.cynelin.jaltenia.MaxSizeX", 0);
        int maxSizeY = intent.getIntExtra("com.cynelin.jaltenia.MaxSizeY", 0);
        // Result size limits apply only when both extras are positive; a single limit is ignored.
        if (maxSizeX > 0 && maxSizeY > 0) {
            gestureCropView.setMaxResultImageSizeX(maxSizeX);
            gestureCropView.setMaxResultImageSizeY(maxSizeY);
        }
    }

    private void rotateImage(int angle) {
        // After rotating, the current target ratio is set again and the image is moved to wrap the
        // crop bounds.
        gestureCropView.postRotate(angle);
        gestureCropView.setTargetAspectRatio(gestureCropView.getTargetAspectRatio());
        gestureCropView.setImageToWrapCropBounds();
    }

    /**
     * Both URIs are required. If either is missing, or setImageUri throws, an error result is set
     * and finish is called, and initData still goes on to add the click mask.
     */
    private void readUris(Intent intent) {
        Uri inputUri = intent.getParcelableExtra("com.cynelin.jaltenia.InputUri");
        Uri outputUri = intent.getParcelableExtra("com.cynelin.jaltenia.OutputUri");
        if (inputUri != null && outputUri != null) {
            try {
                gestureCropView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }
        } else {
            setErrorResult(new NullPointerException(""));
            finish();
        }
    }

    private void setupViews(Intent intent) {
        // Lays the size labels out in a single horizontal row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RatioAdapter(this, ratioNames);
        recyclerView.setAdapter(adapter);
        gestureCropView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        gestureCropView.setTransformImageListener(this);
        // Starts both views at a square ratio; applyIntentExtras may then replace the image view's
        // ratio but not the overlay's.
        gestureCropView.setTargetAspectRatio(1.0f);
        overlayView.setTargetAspectRatio(1.0f);
        applyIntentExtras(intent);
    }

    /**
     * Records the size and applies ratioX:ratioY. A zero in either value is ignored and leaves
     * everything unchanged. The int cast truncates, so 12.7 typed as a length is stored as 12
     * while the ratio keeps 12.7.
     */
    private void setAspectRatio(float ratioX, float ratioY)  {
        if (ratioX == 0 || ratioY == 0) {
            return;
        }
        // resultSize is updated even if the views below are not yet available, so the returned
        // size can differ from the ratio shown.
        resultSize[0] = (int) ratioX;
        resultSize[1] = (int) ratioY;
        if (cropView == null || overlayView == null || gestureCropView == null) {
            return;
        }
        // Forces fixed-ratio mode and sends the raw width and height as well as their quotient,
        // e.g. 40 and 16 give 2.5.
        overlayView.setIsFixedRatio(true);
        overlayView.setRoatioWidth(ratioX);
        overlayView.setRoatioHeight(ratioY);
        overlayView.setTargetAspectRatio(ratioX / ratioY);
        gestureCropView.setTargetAspectRatio(ratioX / ratioY);

    }

    private class SizeTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The Editable argument is ignored; both fields are read each time so that one watcher
            // class serves either field.
            try {
                String len = lengthEdit.getText().toString().trim();
                String wid = widthEdit.getText().toString().trim();
                if (TextUtils.isEmpty(len) || TextUtils.isEmpty(wid)){
                    return;
                }
                // Unparsable text such as "." makes parseFloat throw; the exception is caught
                // below and only logged, so the ratio stays as it was.
                setAspectRatio(Float.parseFloat(len),Float.parseFloat(wid));
            }catch (Exception e){
                e.printStackTrace();
                LogUtils2.logErrorTagged(tag,e.getMessage());
            }
        }
    }

    private void onCropRectChanged(RectF cropRect) {
        // Hands the overlay's new frame rectangle to the image view.
        gestureCropView.setCropRect(cropRect);
    }


    // 随裁剪结果返回的尺寸
    private int[] resultSize = {20,20};

    @Override
    public void onRotate(float currentAngle) {

    }

    @Override
    public void onScale(float currentScale) {
        // Logs each scale change at warning level and changes no state.
        LogUtils2.logWarnTagged("ImageCropActivity","currentScale=="+currentScale);
    }
}
