/*
 * A layout that stacks an image view and a crop-rectangle view from view_clip_image and sizes the
 * rectangle to the area the image is drawn in. mode, read from the clipMode attribute and changed
 * by setMode, hides the rectangle, shows it fixed, or shows it movable. Rectangles are given as
 * fractions of the image and applied after layout through a posted runnable. clipShown records
 * that one has been applied to the current bitmap, so setMode never reveals a rectangle sized for
 * an earlier image.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.ui.view.clip.ClipRectView;
import com.jaltenia.library.commons.constants.Constants;

public class ClipImageView extends RelativeLayout {
    private ImageView imageView;
    private ClipRectView clipView;
    private int mode = MODE_VIEW;
    /**
     * Default values 0,0 1,0 0,1 1,1, replaced by each array accepted by applyClipRect.
     */
    private float[] clipRect = new float[]{0, 0, 1, 0, 0, 1, 1, 1};
    /*
    * 避免clipview在异步加载下出现在不该出现的地方
    */
    private boolean clipShown = false;

    /**
     * 仅用看
     */
    private static final int MODE_VIEW = 1;
    /**
     * 显示裁剪框，但不可移动
     */
    private static final int MODE_EDIT_PRESERVE = 2;
    /**
     * 裁剪
     */
    private static final int MODE_CLIP = 3;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.ClipImageView, 0, 0);
        // The mode falls back to MODE_VIEW when unset.
        mode = typedArray.getInt(com.gy.jaltenia.R.styleable.ClipImageView_clipMode, MODE_VIEW);
        LayoutInflater.from(context).inflate(R.layout.view_clip_image, this, true);
        imageView = (ImageView) findViewById(R.id.image);
        clipView = (ClipRectView) findViewById(R.id.clip);
        // clipShown is still false here, so the edit modes keep the rectangle hidden until a
        // rectangle is applied.
        setMode(mode);
    }

    private void applyClipRect(float[] clipPercent, final boolean zoom) {
        // In view mode the rectangle is ignored and clipRect stays unchanged.
        if (mode == MODE_VIEW) {
            return;
        }
        clipRect = clipPercent;
        // Posted so the measured sizes exist once layout has run.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                final int aw = imageView.getMeasuredWidth();
                final int ah = imageView.getMeasuredHeight();
                final int w = imageView.getDrawable().getBounds().width();
                final int h = imageView.getDrawable().getBounds().height();
                int dw = 0, dh = 0;
                try {
                    // Fit-center sizing: an 800x400 image in a 600x600 view gives 600x300, and a
                    // 400x800 one gives 300x600; integer division truncates.
                    if ((float) w / h >= (float) aw / ah) {
                        dw = aw;
                        dh = h * dw / w;
                    } else {
                        dh = ah;
                        dw = w * dh / h;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The rectangle exceeds the drawn image by Constants.CLIP_POINT_WIDTH each way and
                // is centered like the image.
                LayoutParams params = new LayoutParams(dw + Constants.CLIP_POINT_WIDTH, dh + Constants.CLIP_POINT_WIDTH);
                params.addRule(CENTER_IN_PARENT, TRUE);
                clipView.setLayoutParams(params);
                if (zoom) {
                    clipView.applyClipRectPercent(clipRect);
                } else {
                    clipView.resetClipRectPercent(clipRect);
                }

                // Marked before showing, so later setMode calls may reveal it again.
                clipShown = true;
                clipView.setVisibility(VISIBLE);
            }
        });
    }

    public boolean isClipRectMovable() {
        return clipView.isValid();
    }

    public void showClipRect(float[] clipPercent) {
        applyClipRect(clipPercent, true);

    }

    public float[] getClipRect() {
        // Returns clipView's current rectangle, which may differ from the clipRect field.
        return clipView.getClipRectPercent();
    }

    public ClipRectView getClipView() {
        return clipView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /*
    *由于是百分比，所以直接重置即可，后面的事情不用管的
     */
    public void setClipRect(float[] clipRect) {
        applyClipRect(clipRect, false);
    }

    public void setImageBitmap(Bitmap bm) {
        Bitmap oldBitmap;
        // Null releases the current bitmap: the drawable is cleared before recycling so the view
        // never draws a recycled bitmap.
        if (bm == null) {
            oldBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            imageView.setImageDrawable(null);
            ImageUtils.recycleBitmap(oldBitmap);
        } else {
            // A new image invalidates the old rectangle size, so the rectangle is hidden until one
            // is applied again.
            clipView.setVisibility(GONE);
            clipShown = false;
            imageView.setImageBitmap(bm);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        // MODE_VIEW hides regardless of clipShown; any other value only updates the stored mode.
        switch (mode) {
            case MODE_CLIP:
                clipView.setClipRectCanMove(true);
                if (clipShown) {
                    clipView.setVisibility(VISIBLE);
                }
                break;
            case MODE_EDIT_PRESERVE:
                clipView.setClipRectCanMove(false);
                if (clipShown) {
                    clipView.setVisibility(VISIBLE);
                }
                break;
            case MODE_VIEW:
                clipView.setClipRectCanMove(false);
                clipView.setVisibility(GONE);
        }
    }
}
