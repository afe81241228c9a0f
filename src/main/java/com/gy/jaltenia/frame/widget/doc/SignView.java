/*
 * Shows one seal image on a document page and lets the user rotate it by dragging a corner handle;
 * personal and timestamp seals can also be resized this way. bindSignEntity must run first,
 * because it fills the size, position and entity that the layout and touch code read, adds the
 * child views and requests layout. onLayout then centers this view on the scaled position and
 * fills corners. A drag that starts on the handle sends each move to handleTouch, which updates
 * scale, rotation and the SignEntity, and lifting the finger runs onRotateFinished.
 */
package com.gy.jaltenia.frame.widget.doc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.SealLayout;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.VibratorUtils;
import com.gy.jaltenia.ui.model.SignEntity;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class SignView extends RelativeLayout {
    /**
     * Padding on each side of the image before the parent scale is applied; the rotate handle is
     * three of these units square.
     */
    public static final int paddingUnit = DeviceConstants.DP * 5;
    //保存图片的原始大小
    private Point originalSize;
    //中心点坐标
    private Point position;
    //上一次触摸点
    private PointF lastTouchPoint = new PointF();
    //父窗口缩放
    private float newScale = 1.0f;
    //印章自身的缩放
    private float selfScale = 1.0f;

    /**
     * True only for the personal and timestamp types, which can be resized by dragging.
     */
    private boolean personalSeal = false;

    /**
     * Corners of the padded view relative to its center, clockwise from top-left as x,y pairs,
     * then the center (0, 0) at indexes 8 and 9.
     */
    private float[] corners;
    private Context context;
    private ImageView borderView;
    private SignEntity signEntity;
    /**
     * Raw rotation summed from moves, neither wrapped nor snapped; the entity keeps the snapped
     * angle that is shown.
     */
    private float rotation;
    /**
     * Set true by bindSignEntity for every seal type, which enables rotation on move.
     */
    private boolean hasSeal = false;
    private float[] positionPer;
    private SealType sealType;
    private int pageWidth;
    private int pageHeight;

    /**
     * 旋转控件所在的角：2 右下角，3 左下角
     */
    private int touchLocation = 3;
    /**
     * Divides SealLayout sizes in setScale and is passed along when bindSignEntity computes the
     * base size.
     */
    private float pageScale;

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

    /**
     * Centers a padded box on the scaled position and records its corners relative to that center.
     * Example: image 100×60 with padding 10 gives a 120×80 box with corners from (-60, -40) to
     * (60, 40); integer halving drops a pixel when a size is odd.
     */
    private void updateBounds() {
        int w = getCalculatedWidth() + getPaddingWidth() * 2;
        int h = getCalculatedHeight() + getPaddingWidth() * 2;
        layout(getCalculatedMarginLeft() - w / 2, getCalculatedMarginTop() - h / 2, getCalculatedMarginLeft() + w / 2, getCalculatedMarginTop() + h / 2);
        w = getCalculatedWidth() + getPaddingWidth() * 2;
        h = getCalculatedHeight() + getPaddingWidth() * 2;
        corners = new float[]{
                -w / 2, -h / 2,
                w / 2, -h / 2,
                w / 2, h / 2,
                -w / 2, h / 2,
                //中心点
                0, 0};
    }

    //点到中心点的距离
    private float distanceToOrigin(float x, float y) {
        // The stored center is (0, 0), so this is the distance from the view's center.
        float tempX = x - corners[8];
        float tempY = y - corners[9];
        return (float) Math.sqrt(tempX * tempX + tempY * tempY);
    }

    //视图布局
    private void layoutChildren() {
        // Bounds and corners are refreshed first so every child is placed against the current
        // size.
        updateBounds();
        for (int index = 0; index < getChildCount(); index++) {
            View v = getChildAt(index);
            // Tested before the ImageView branch, so the image keeps its padded box even if
            // FrescoView is itself an ImageView.
            if (v instanceof FrescoView) {
                v.layout(getPaddingWidth(), getPaddingWidth(), getCalculatedWidth() + getPaddingWidth(), getCalculatedHeight() + getPaddingWidth());
            } else if (v instanceof ImageView) {
                if (TextUtils.equals("line", (CharSequence) v.getTag())) {
                    v.layout(getPaddingWidth() / 2, getPaddingWidth() / 2,
                            getCalculatedWidth() + getPaddingWidth() * 3 / 2,
                            getCalculatedHeight() + getPaddingWidth() * 3 / 2);
                } else if (TextUtils.equals("icon", (CharSequence) v.getTag())) {
                    // The handle is a square three padding units wide at the bottom-right corner
                    // (2) or the bottom-left corner. Example: image 100×60, padding 10, location 2
                    // gives x 90..120 and y 50..80.
                    if (2 == touchLocation) {
                        // 右下角
                        v.layout(getCalculatedWidth() - getPaddingWidth(), getCalculatedHeight() - getPaddingWidth(),
                                getCalculatedWidth() + getPaddingWidth() * 2,
                                getCalculatedHeight() + getPaddingWidth() * 2);
                    } else {
                        // 左下角
                        v.layout(0, getCalculatedHeight() - getPaddingWidth(), getPaddingWidth() * 3,
                                getCalculatedHeight() + getPaddingWidth() * 2);
                    }
                } else {
                    // Other ImageViews, such as the location hint, get the border's box.
                    v.layout(getPaddingWidth() / 2, getPaddingWidth() / 2,
                            getCalculatedWidth() + getPaddingWidth() * 3 / 2,
                            getCalculatedHeight() + getPaddingWidth() * 3 / 2);
                }
            } else if (v instanceof View) {
                // Plain views, such as the selection mask, cover the whole padded view.
                v.layout(0, 0, getCalculatedWidth() + getPaddingWidth() * 2, getCalculatedHeight() + getPaddingWidth() * 2);
            }
        }
    }


    //当前点（p1）与上一点（p2）的差值即为旋转角度
    //角度计算
    //衡量移动方向
    private void handleTouch(MotionEvent event, int action) {
        // Shifts the touch into the center-based frame that corners and lastTouchPoint use.
        float x = event.getX() + corners[0];
        float y = event.getY() + corners[1];
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (personalSeal) {
                    // distanceA runs from the center to the image's bottom-right corner (the
                    // padded corner less one padding unit). The new scale is selfScale times
                    // distanceB / distanceA, and values outside 0.1..3.0 are dropped. Example:
                    // corner 50 away, finger 60 away, selfScale 1 gives 1.2.
                    float distanceA = distanceToOrigin(corners[4] - getPaddingWidth(), corners[5] - getPaddingWidth());
                    float distanceB = distanceToOrigin(x, y);
                    if (Math.abs(distanceB - distanceA) > 0.01) {
                        //缩放比例
                        float tempSelfScale = (distanceB / distanceA) * selfScale;
                        if (tempSelfScale >= 0.1f && tempSelfScale <= 3.0f) setScale(tempSelfScale);
                    }
                }
                if (hasSeal) {
                    PointF rotatePoint = new PointF(corners[8], corners[9]);
                    // Turned by the shown rotation so it sits in the same frame as lastTouchPoint,
                    // which onTouchEvent turned the same way.
                    PointF pointP1 = SignGeometry.rotatePoint(rotatePoint, new PointF(x, y), signEntity.getRotateDegrees());
                    float angleP1 = SignGeometry.angleOf(pointP1.x, pointP1.y, rotatePoint.x, rotatePoint.y);
                    float angleP2 = SignGeometry.angleOf(lastTouchPoint.x, lastTouchPoint.y, rotatePoint.x, rotatePoint.y);
                    //顺时针与逆时针 角度变换
                    float angle;
                    // angleOf measures only height, so the sign is flipped on the left half; a
                    // positive result then means clockwise, as setRotation expects. Example: on
                    // the right, 10 then 15 gives +5.
                    if (SignGeometry.quadrantOf(pointP1.x, pointP1.y) == 1 || SignGeometry.quadrantOf(pointP1.x, pointP1.y) == 2) {
                        angle = angleP1 - angleP2;
                    } else {
                        angle = angleP2 - angleP1;
                    }
                    // A touch exactly on the center makes angleOf return NaN; such a move adds no
                    // rotation.
                    if (Float.isNaN(angle)) angle = 0.0f;
                    // 接着上次的旋转角度
                    rotation += angle;
                    // While the shown angle is a multiple of 90 and the raw rotation stays within
                    // 5 degrees of one, the seal holds still, so the snap below does not repeat
                    // its vibration on every move. Example: shown 90, rotation 93 keeps 90; at 96
                    // the seal shows 96.
                    if (signEntity.getRotateDegrees() % 90 == 0 && (Math.abs(rotation % 90) <= 5 || Math.abs(rotation % 90) >= 85)) {
                        borderView.setBackgroundResource(R.drawable.rect_sign_select_red);
                    } else {
                        int[] signPosition = signEntity.getPosition();
                        int[] signSize = signEntity.getSize();
                        // A rotation that would leave the page is undone, and the return also
                        // skips the lastTouchPoint update and the refresh.
                        if (((PaperView) getParent()).isOutOfBounds(new Point(signPosition[0], signPosition[1]), signSize, rotation)) {
                            rotation -= angle;
                            return;
                        }
                        float degrees = rotation % 360;
                        if (Math.abs(degrees % 90) <= 5 || Math.abs(degrees % 90) >= 85) {
                            // Adding 5 away from zero before the truncating division snaps angles
                            // within 5 degrees of a multiple of 90. Examples: 87 becomes 90, -86
                            // becomes -90 and 3 becomes 0.
                            degrees = (int) (degrees + (degrees > 0 ? 5 : -5)) / 90 * 90;
                            borderView.setBackgroundResource(R.drawable.rect_sign_select_red);
                            VibratorUtils.vibrate(200L);
                        } else {
                            borderView.setBackgroundResource(R.drawable.rect_sign_select);
                        }
                        signEntity.setRotateDegrees(degrees);
                        setRotation(signEntity.getRotateDegrees());
                    }
                    // Kept only after an applied move, so the next move measures from here.
                    lastTouchPoint.x = pointP1.x;
                    lastTouchPoint.y = pointP1.y;
                }
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRotateFinished();
                break;
        }
    }

    /**
     * Matches the handle that layoutChildren places, a square three padding units wide in the
     * chosen bottom corner, given in center-based coordinates.
     */
    private boolean isInRotateHandle(float x, float y) {
        RectF rect;
        if (3 == touchLocation) {
            PointF p = new PointF(corners[6], corners[7]);
            rect = new RectF(p.x, p.y - getPaddingWidth() * 3,
                    p.x + getPaddingWidth() * 3, p.y);
        } else {
            PointF p = new PointF(corners[4], corners[5]);
            rect = new RectF(p.x - getPaddingWidth() * 3, p.y - getPaddingWidth() * 3,
                    p.x, p.y);
        }
        if (rect.contains(x, y)) {
            return true;
        }
        return false;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void onRotateFinished() {
        float rotateDegrees = signEntity.getRotateDegrees();
        // Angles at or below 0 are shifted by 360 for the tests below, so -90 reads as 270 and 0
        // as 360.
        rotateDegrees = rotateDegrees > 0 ? rotateDegrees : 360 + rotateDegrees;
        Log.i("SignView", "rotateDegrees" + rotateDegrees);
        // Once the seal has turned far enough, the handle switches bottom corners: bottom-right
        // moves between 150 and 300, bottom-left between 60 and 180. Example: bottom-left at 90
        // moves to bottom-right.
        if (2 == touchLocation && rotateDegrees > 150 && rotateDegrees < 300) {
            touchLocation = 3;
        } else if (3 == touchLocation && rotateDegrees > 60 && rotateDegrees < 180) {
            touchLocation = 2;
        }
        // Written back so bindSignEntity restores the corner.
        signEntity.touchLoaction = touchLocation;
        lastTouchPoint.x = 0;
        lastTouchPoint.y = 0;

        borderView.setBackgroundResource(R.drawable.rect_sign_select);
        // Relayout moves the handle to its new corner.
        layoutChildren();
        if (personalSeal) {
            signEntity.setPositionPer(positionPer);
        }
        // Only these three personal types report their size; timestamp seals, though resizable, do
        // not.
        if (SealType.PERSONALSEAL == (signEntity.getSeal() != null ? signEntity.getSeal().getType() : null)
                || SealType.PERSONAL == (signEntity.getSeal() != null ? signEntity.getSeal().getType() : null)
                || SealType.PERSONAL_AUTO == (signEntity.getSeal() != null ? signEntity.getSeal().getType() : null)) {
            SignGeometry.updateSealSize(signEntity.getSeal(), selfScale);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * With an attach map the position is rebuilt from the ratios at the new size; without one the
     * center stays and the ratios are rebuilt.
     */
    private void setScale(float selfScale) {
        try {
            int[] sealSize = new int[2];
            if (signEntity.getAttachMap() != null) {
                int[] pageSize = new int[2];
                int[] oldSize;
                int[] ratioPosition;
                pageSize[0] = pageWidth;
                pageSize[1] = pageHeight;
                // The ratio position was made with the old size, so it is turned back into a
                // position with that size before this.selfScale changes.
                oldSize = SealLayout.getSealSizeScaled(signEntity.getSeal(), new int[]{pageWidth, pageHeight}, this.selfScale);
                oldSize[0] = (int) (oldSize[0] / pageScale);
                oldSize[1] = (int) (oldSize[1] / pageScale);
                ratioPosition = SealLayout.toViewPositionFromRatio(positionPer, oldSize, new int[]{pageWidth, pageHeight});
                //设置缩放
                this.selfScale = selfScale;
                int[] newSize = SealLayout.getSealSizeScaled(signEntity.getSeal(), new int[]{pageWidth, pageHeight}, this.selfScale);
                newSize[0] = (int) (newSize[0] / pageScale);
                newSize[1] = (int) (newSize[1] / pageScale);
                // The new size is fitted inside the page at the current rotation, and the ratios
                // are then derived again from the result.
                int[] newPosition = SealLayout.fitRotatedSignBounds(new Point(ratioPosition[0], ratioPosition[1]),
                        newSize, signEntity.getRotateDegrees(), pageWidth, pageHeight);

                this.position.x = newPosition[0];
                this.position.y = newPosition[1];
                signEntity.setSize(newSize);
                signEntity.setPosition(newPosition);
                positionPer = SealLayout.toRatioPosition(newPosition, newSize, pageSize);
            } else {
                int[] docPageSize = signEntity.getDocPageSize();
                int[] position = signEntity.getPosition();
                sealSize[0] = (int) (originalSize.x * selfScale);
                sealSize[1] = (int) (originalSize.y * selfScale);
                // An out-of-bounds size returns here with selfScale, the entity's size and ratios
                // unchanged.
                boolean isOutOfBounds = ((PaperView) getParent()).isOutOfBounds(new Point(position[0], position[1]), sealSize, signEntity.getRotateDegrees());
                if (isOutOfBounds) {
                    return;
                }
                this.selfScale = selfScale;
                signEntity.setSize(sealSize);
                // Ratios measure the left edge from the page's left and the bottom edge from the
                // page's bottom. Example: page 1000×1400, center (300, 500), size 100×60 gives
                // 0.25 and 870/1400, about 0.62.
                float positionPreX = (float) (position[0] - sealSize[0] / 2) / docPageSize[0];
                float positionPreY = (float) (docPageSize[1] - (position[1] + sealSize[1] / 2)) / docPageSize[1];
                positionPer = new float[]{positionPreX, positionPreY};
                signEntity.setPositionPer(positionPer);
                signEntity.setSizePer(new float[]{(float) sealSize[0] / docPageSize[0], (float) sealSize[1] / docPageSize[1]});
            }
            // Any exception above is only printed, and whatever was already updated stays updated.
            signEntity.setSelfScale(this.selfScale);
            layoutChildren();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新当前View的各项数值
     */
    public void refreshFromEntity() {
        // Runs setScale even when the scale is unchanged, so size and position are recomputed from
        // the entity.
        setRotation(signEntity.getRotateDegrees());
        setScale(signEntity.getSelfScale());
    }

    public int getCalculatedHeight() {
        // Base height times the parent scale times the seal's own scale, truncated to pixels; the
        // width getter does the same.
        return (int) (originalSize.y * newScale * selfScale);
    }

    public int getCalculatedMarginLeft() {
        // The center's position on the page, scaled to the parent; updateBounds centers this view
        // on it.
        return (int) (position.x * newScale);
    }

    public int getCalculatedMarginTop() {
        return (int) (position.y * newScale);
    }

    public int getCalculatedOriginalHeight() {
        // As above, but without the seal's own scale.
        return (int) (originalSize.y * newScale);
    }

    //正确的宽高比
    public int getCalculatedOriginalWidth() {
        return (int) (originalSize.x * newScale);
    }

    public int getCalculatedWidth() {
        return (int) (originalSize.x * newScale * selfScale);
    }

    public int getPaddingWidth() {
        return (int) (paddingUnit * newScale);
    }

    public SignEntity getSignInfo() {
        return signEntity;
    }

    /**
     * 绑定印章信息并初始化印章信息
     */
    public void bindSignEntity(SignEntity signEntity, int pageWidth, int pageHeight, float pageScale) {
        // Must run before layout or touch, because those read the fields set here.
        this.signEntity = signEntity;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.pageScale = pageScale;
        this.originalSize = new Point(signEntity.getOriginalSize()[0], signEntity.getOriginalSize()[1]);
        this.position = new Point(signEntity.getPosition()[0], signEntity.getPosition()[1]);
        positionPer = this.signEntity.getPositionPer();
        sealType = signEntity.getSeal().getType();
        this.selfScale = signEntity.getSelfScale();
        this.rotation = signEntity.getRotateDegrees();
        this.touchLocation = signEntity.touchLoaction;

        // The entity's originalSize is replaced by the size the seal layout computes at scale 1
        // for this page.
        int sealSize[] = SealLayout.getSealSizeWithDivisor(signEntity.getSeal(),
                new int[]{this.pageWidth, this.pageHeight}, 1.0f, pageScale);
        originalSize.x = sealSize[0];
        originalSize.y = sealSize[1];
        // The compound assignment truncates to int: 101 at scale 1.5 gives 151.
        sealSize[0] *= selfScale;
        sealSize[1] *= selfScale;
        // Turns the ratio position into a center position, using the scaled size.
        int position[] = SealLayout.toViewPositionFromRatio(positionPer, sealSize,
                new int[]{this.pageWidth, this.pageHeight});
        LogUtils2.logErrorTagged("JC", "info" + signEntity.toString());
        // A cross-page seal has its y passed through clampSignY and its center x set to the page
        // width, the right edge; other seals are fitted at their rotation.
        if (SealType.ACROSS_PAGE == this.signEntity.getSeal().getType()) {
            position = SealLayout.clampSignY(new Point(position[0], position[1]), sealSize, this.pageHeight);
            position[0] = this.pageWidth;
        } else {
            position = SealLayout.fitRotatedSignBounds(new Point(position[0], position[1]),
                    sealSize, signEntity.getRotateDegrees(), this.pageWidth, this.pageHeight);
        }
        this.position.x = position[0];
        this.position.y = position[1];
        this.signEntity.setSize(sealSize);
        this.signEntity.setPosition(position);
        SealType sealType;
        if (null == signEntity.getSeal()) {
            sealType = null;
        } else {
            sealType = signEntity.getSeal().getType();
        }
        //加载视图
        FrescoView frescoView = new FrescoView(context);
        frescoView.getHierarchy()
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        frescoView.getHierarchy().setPlaceholderImage(R.drawable.icon_watermark);
        frescoView.getHierarchy().setFailureImage(R.drawable.icon_watermark);
        frescoView.setImageURIWithMemory(Uri.parse(signEntity.getImgUrl()));
        //添加selectMask
        View selectMask = new View(context);
        selectMask.setBackgroundResource(R.drawable.shape_r3_dd);
        selectMask.setAlpha(0.5f);
        //选中框效果
        borderView = new ImageView(context);
        borderView.setTag("line");
        borderView.setBackgroundResource(R.drawable.rect_sign_select);
        //旋转控件
        ImageView rotateView = new ImageView(context);
        rotateView.setTag("icon");
        rotateView.setBackgroundResource(R.drawable.icon_dragview_control);
        // Children are added in this order so that later ones draw on top: image, mask, border,
        // handle.
        addView(frescoView);
        addView(selectMask);
        addView(borderView);
        addView(rotateView);
        // The mask shows only while the seal is moving; the border and handle show only when it is
        // selected.
        selectMask.setVisibility(signEntity.isMoving() ? VISIBLE : GONE);
        // The location hint is added only for an unselected location view.
        if (signEntity.isLocationView() && !signEntity.isSelect()) {
            //区域提示
            ImageView locationView = new ImageView(context);
            locationView.setBackgroundResource(R.drawable.rect_signed_location);
            addView(locationView);
        }
        if (SealType.PERSONALSEAL == sealType ||
                SealType.PERSONAL == sealType ||
                SealType.PERSONAL_AUTO == sealType ||
                SealType.TIMESTAMP == sealType) {
            personalSeal = true;
            hasSeal = true;
        } else {
            personalSeal = false;
            hasSeal = true;
        }
        borderView.setVisibility(signEntity.isSelect() ? VISIBLE : GONE);
        rotateView.setVisibility(signEntity.isSelect() ? VISIBLE : GONE);
        // The layout pass reaches onLayout, which places the children and fills corners for touch
        // handling.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 视图变化时调用，重新布局自身和子视图
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // layoutChildren runs after RelativeLayout's pass, so its placement replaces it, and it
        // also moves this view to its centered bounds.
        super.onLayout(changed, l, t, r, b);
        layoutChildren();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An unselected seal takes no touches.
        if (!signEntity.isSelect()) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // The first point is kept in the center-based frame; if it lands on the handle it is
            // turned by the shown rotation, so later moves are compared in one frame.
            lastTouchPoint.x = event.getX() + corners[0];
            lastTouchPoint.y = event.getY() + corners[1];
            LogUtils2.logWarnTagged("SignView", "mLastPointX=" + lastTouchPoint.x + ",mLastPointY=" + lastTouchPoint.y);
            if (isInRotateHandle(lastTouchPoint.x, lastTouchPoint.y)) {
                lastTouchPoint.x = event.getX() + corners[0];
                lastTouchPoint.y = event.getY() + corners[1];
                //旋转点转换赋值
                lastTouchPoint = SignGeometry.rotatePoint(new PointF(0, 0), lastTouchPoint, signEntity.getRotateDegrees());
                // Returning true only for a DOWN on the handle makes Android send the rest of the
                // gesture here; a DOWN anywhere else returns false, so no moves follow.
                return true;
            }
        }
        LogUtils2.logWarnTagged("SignView", "mLastPointX=" + lastTouchPoint.x + ",mLastPointY=" + lastTouchPoint.y);
        // A DOWN off the handle also reaches handleTouch, where it matches no case.
        handleTouch(event, action);
        return false;
    }


    /**
     * 设置父窗口的缩放比例
     */
    public void setNewScale(float scale) {
        // Only stores the scale; sizes change at the next layout.
        this.newScale = scale;
    }

    /**
     * 刷新监听
     */
    interface RefreshListener {
        /**
         * Called after each move that is not undone and when a rotation ends.
         */
        void onRefresh();
    }

    private RefreshListener mRefreshListener;

    public void setOnSelfScalChangeListener(RefreshListener listener) {
        this.mRefreshListener = listener;
    }
}
