/*
 * Draws one seal on a page: the image, a shadow, an optional gap marker and a drag frame that can
 * resize the seal. Every size is the base size times the page zoom (scale) times the user's resize
 * factor (currentScale). setupSign must run before the first layout, because size and margin are
 * set there. Resizes from the DragIconView come to onScaleChanged, which checks the new size
 * against the page, updates the SignInfo ratios and tells the listener.
 */
package com.gy.jaltenia.ui.view.doc;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.e.o;
import com.cynelin.jaltenia.R;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.ui.model.SignInfo;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.view.FrescoView;

public class SignView extends RelativeLayout implements DragIconView.OnScaleChangeListener {

    /**
     * Gap between the image and its frame; getPaddingWidth scales it with the page zoom.
     */
    public static final int PADDING = 5 * DeviceConstants.DP;

    private Context context;

    /**
     * Base size without the user's resize.
     */
    private Point size;

    private Point margin;

    /**
     * Page zoom, set through setNewScale.
     */
    private float scale = 1f;

    /**
     * User resize factor, started from SignInfo.scale and changed by the drag frame.
     */
    private float currentScale = 1f;



    private SignInfo signInfo;

    OnSignInfoChangeListener listener;

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutChildren();

    }


    /**
     * The image is inset by the padding on every side, while the frame and shadow cover the image
     * plus twice the padding. Example: base width 100, zoom 2, resize 1.5 gives an image 300 wide
     * and a frame 300 plus twice the padding.
     */
    private void layoutChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof FrescoView) {
                //必须设置一个padding,保证图片和边框间有一定距离
                //预览图padding
                view.layout(getPaddingWidth(),
                        getPaddingWidth(),
                        getCalculatedWidth() + getPaddingWidth(),
                        getCalculatedHeight() + getPaddingWidth());
            } else if (view instanceof DragIconView) {
                view.layout(0, 0, getCalculatedWidth() + getPaddingWidth() * 2, getCalculatedHeight() + getPaddingWidth() * 2);
                view.postInvalidate();
            } else if (view instanceof View) {
                view.layout(0, 0, getCalculatedWidth() + getPaddingWidth() * 2, getCalculatedHeight() + getPaddingWidth() * 2);
            }
        }
    }

    public int getCalculatedWidth() {
        return (int) (size.x * scale * currentScale);
    }

    public int getCalculatedHeight() {
        return (int) (size.y * scale * currentScale);
    }

    /**
     * Same as the calculated size but without the user resize.
     */
    public int getCalculatedOriginalWidth() {
        return (int) (size.x * scale);
    }

    public int getCalculatedOriginalHeight() {
        return (int) (size.y * scale);
    }

    public int getCalculatedMarginLeft() {
        return (int) (margin.x * scale);
    }

    public int getCalculatedMarginTop() {
        return (int) (margin.y * scale);
    }


    public int getPaddingWidth() {
        return (int) (PADDING * scale);
    }


    public void setNewScale(float newScale) {
        scale = newScale;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    // 对签章进行初始化
    public void setupSign(SignInfo signInfo) {
        this.signInfo = signInfo;

        // The stored size already includes the stored resize; take it back to the base size.
        size = new Point(Math.round(this.signInfo.getSize()[0] / signInfo.scale),
                Math.round(this.signInfo.getSize()[1] / signInfo.scale));
        // The stored position is used as the margin, scaled by the page zoom in the margin
        // getters.
        margin = new Point(this.signInfo.getPosition()[0], this.signInfo.getPosition()[1]);
        currentScale = signInfo.scale;

        FrescoView fvSign = new FrescoView(context);
        fvSign.getHierarchy().a(o.b_2.c);
        fvSign.getHierarchy().a(R.drawable.icon_watermark);
        fvSign.getHierarchy().b(R.drawable.icon_watermark);
        fvSign.setImageURIWithMemory(Uri.parse(this.signInfo.getImageUrl()));

        View shadow = new View(context);
        shadow.setBackgroundResource(R.drawable.shape_r3_dd);
        shadow.setAlpha(0.5f);

        // 签章上的边框和旋转图标
        DragIconView iconDrag = new DragIconView(context);
        iconDrag.setmScale(currentScale);
        iconDrag.setOnScaleChangeListener(this);


        addView(fvSign);
        addView(shadow);
        addView(iconDrag);

        shadow.setVisibility(signInfo.isShadowVisible() ? VISIBLE : GONE);
        SealType type = signInfo.getSeal() != null ? signInfo.getSeal().getType() : null;
        // The gap marker is added only for timestamp seals bound to a location.
        if (signInfo.isLocationSign() && SealType.TIMESTAMP == type) {
            ImageView gap = new ImageView(context);
            gap.setBackgroundResource(R.drawable.rect_gap_sign_location);

            addView(gap);
        }
        // Only personal-seal, personal and timestamp seals can show the drag frame, and only when
        // the sign asks for it; all other types hide it.
        if (type != null && (SealType.PERSONALSEAL == type ||
                SealType.PERSONAL == type ||
                SealType.TIMESTAMP == type)) {
            iconDrag.setVisibility((signInfo.isDragIconVisible() ? VISIBLE : GONE));
        } else {
            iconDrag.setVisibility(GONE);
        }

        requestLayout();
    }


    public void setOnSelfScalChangeListener(OnSignInfoChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScaleChanged(float newScale) {

        try {

            // The parent must be a PaperView. Any exception, such as a failed cast, is logged and
            // the resize is dropped.
            int[] pageSize = signInfo.getPageSize();
            int[] position = signInfo.getPosition();
            int[] scaledSize = new int[]{(int) (size.x * newScale), (int) (size.y * newScale)};

            PaperView paperView = (PaperView) getParent();
            // If the resized seal would leave the page, the resize is rejected and currentScale
            // stays as it was.
            if (paperView.isOutsidePage(new Point(position[0], position[1]), scaledSize, signInfo.getSize())) {
                return;
            }
            currentScale = newScale;
            float newWidth = size.x * currentScale;
            float newHeight = size.y * currentScale;
            int[] newSize = new int[]{(int) (size.x * newScale), (int) (size.y * newScale)};
            signInfo.setSize(newSize);
            // Example: page 1000×1400, position (300,400), base 100×60, scale 1.5 gives 150×90.
            // The position ratio is (250/1000, (1400-460)/1400 ≈ 0.671) and the size ratio is
            // (0.15, ≈0.064).
            float[] coordRatio = new float[]{
                    (float) (position[0] - size.x / 2) / pageSize[0],
                    (float) (pageSize[1] - (position[1] - size.y / 2 + newHeight)) / pageSize[1]
            };
            float[] sizeRatio = new float[]{
                    newWidth / pageSize[0],
                    newHeight / pageSize[1]
            };
            signInfo.setPositionRatio(coordRatio);
            signInfo.setSizeRatio(sizeRatio);

            // SignInfo.scale is written only when a listener is set.
            if (listener != null) {
                signInfo.scale = currentScale;
                listener.onSignInfoChanged(signInfo);
            }

            layoutChildren();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("SignView",ex.getMessage());
        }

    }

    public interface OnSignInfoChangeListener {
        void onSignInfoChanged(SignInfo signInfo);
    }

}
