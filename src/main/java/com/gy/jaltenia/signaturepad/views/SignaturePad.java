/*
 * Draws a handwritten signature into an off-screen bitmap, which onDraw copies onto the view.
 * onTouchEvent passes each touch position to addPoint. Once addPoint holds four points, it draws a
 * cubic Bezier between the middle two, and the stroke gets thinner as the smoothed speed rises. A
 * tap, or a stroke too short to fill four points, is drawn as straight lines when the finger
 * lifts. Each lift stores a copy of the bitmap in SignaturePadCache, onSizeChanged paints that
 * copy back into a rebuilt pad, and clear wipes both.
 */
package com.gy.jaltenia.signaturepad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gy.jaltenia.signaturepad.utils.BezierCurve;
import com.gy.jaltenia.signaturepad.utils.PointPair;
import com.gy.jaltenia.signaturepad.utils.TimedPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写签名板：触摸轨迹用贝塞尔曲线平滑，笔画越快越细；画好的签名存入 SignaturePadCache，重建时恢复
 */
public class SignaturePad extends View {

    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }

    /**
     * Weight of the newest speed when smoothing: a new speed of 1.0 after a last speed of 2.0
     * gives 0.9 + 0.2 = 1.1.
     */
    private static final float VELOCITY_FILTER_WEIGHT = 0.9f;

    /**
     * Sliding window over the current stroke: addPoint drops the oldest point once there are four,
     * so at most three remain between calls.
     */
    private final List<TimedPoint> points = new ArrayList<>();
    private final Paint paint = new Paint();
    private final float minWidth;
    private final float maxWidth;
    private float lastVelocity;
    private float lastWidth;
    /**
     * Made by ensureSignatureBitmap at the view's size at that moment and then kept;
     * signatureCanvas draws into it.
     */
    private Bitmap signatureBitmap;
    private Canvas signatureCanvas;
    private boolean isEmpty = true;
    /**
     * Set once the current stroke has drawn a Bezier; if it is still false on lift, the stroke is
     * drawn as straight lines.
     */
    private boolean strokeDrawn;
    private OnSignedListener onSignedListener;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Widths are pixels scaled by density: at density 2 they run from 6 to 14.
        float density = getResources().getDisplayMetrics().density;
        minWidth = 3 * density;
        maxWidth = 7 * density;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.onSignedListener = listener;
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    /**
     * 清空签名（连同缓存）
     */
    public void clear() {
        points.clear();
        lastVelocity = 0;
        // Resets the width to the middle of the range, the same value each stroke starts from.
        lastWidth = (minWidth + maxWidth) / 2;
        if (signatureBitmap != null) {
            signatureBitmap.eraseColor(Color.TRANSPARENT);
        }
        // Dropping the cached copy stops a rebuilt pad from painting the cleared signature back.
        SignaturePadCache.clear();
        setIsEmpty(true);
        invalidate();
    }

    /**
     * 透明底的签名图
     */
    public Bitmap getTransparentSignatureBitmap() {
        // Returns the live bitmap, not a copy, so later strokes and clear change what the caller
        // holds.
        ensureSignatureBitmap();
        return signatureBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // After a rebuild, the copy from the last lift is drawn at the top-left. A zero-sized pass
        // is skipped so the bitmap isn't created at 1 by 1.
        Bitmap cached = SignaturePadCache.get();
        if (cached != null && w > 0 && h > 0) {
            ensureSignatureBitmap();
            signatureCanvas.drawBitmap(cached, 0, 0, null);
            setIsEmpty(false);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad leaves the event unconsumed.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture in the middle of a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Each stroke starts fresh, so no curve joins it to the previous stroke and its
                // speed and width start from 0 and the middle width.
                points.clear();
                strokeDrawn = false;
                lastVelocity = 0;
                lastWidth = (minWidth + maxWidth) / 2;
                addPoint(new TimedPoint(x, y));
                if (onSignedListener != null) {
                    onSignedListener.onStartSigning();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(new TimedPoint(x, y));
                // This fires onSigned on every move event, not once per stroke.
                setIsEmpty(false);
                break;
            case MotionEvent.ACTION_UP:
                addPoint(new TimedPoint(x, y));
                // No curve was drawn for this stroke. For example, a tap gives a down point and an
                // up point, drawn as one zero-length line with round caps.
                if (!strokeDrawn) {
                    // 点按或很短的笔画：直接画一个点/短线
                    ensureSignatureBitmap();
                    paint.setStrokeWidth(lastWidth);
                    for (int i = 1; i < points.size(); i++) {
                        TimedPoint from = points.get(i - 1);
                        TimedPoint to = points.get(i);
                        signatureCanvas.drawLine(from.x, from.y, to.x, to.y, paint);
                    }
                }
                setIsEmpty(false);
                // The bitmap exists here because addBezier or the branch above created it.
                SignaturePadCache.put(signatureBitmap);
                break;
            default:
                // Other actions, cancel among them, are not consumed and skip the redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (signatureBitmap != null) {
            canvas.drawBitmap(signatureBitmap, 0, 0, null);
        }
    }

    private void setIsEmpty(boolean newValue) {
        isEmpty = newValue;
        if (onSignedListener != null) {
            if (isEmpty) {
                onSignedListener.onClear();
            } else {
                onSignedListener.onSigned();
            }
        }
    }

    private void addPoint(TimedPoint point) {
        points.add(point);
        // The fourth point fills the window. The curve runs from point 1 to point 2, bent by the
        // control point after point 1 and the one before point 2.
        if (points.size() > 3) {
            PointPair first = controlPoints(points.get(0), points.get(1), points.get(2));
            PointPair second = controlPoints(points.get(1), points.get(2), points.get(3));
            BezierCurve curve = new BezierCurve(points.get(1), first.second, second.first, points.get(2));
            // Speed as TimedPoint.velocityTo gives it between the curve's ends, then smoothed with
            // the previous curve's speed.
            float velocity = curve.endPoint.velocityTo(curve.startPoint);
            velocity = VELOCITY_FILTER_WEIGHT * velocity + (1 - VELOCITY_FILTER_WEIGHT) * lastVelocity;
            float newWidth = strokeWidth(velocity);
            // The width eases from the previous curve's end width, so widths meet where curves
            // join.
            addBezier(curve, lastWidth, newWidth);
            strokeDrawn = true;
            lastVelocity = velocity;
            lastWidth = newWidth;
            points.remove(0);
        }
    }

    private void addBezier(BezierCurve curve, float startWidth, float endWidth) {
        ensureSignatureBitmap();
        float originalWidth = paint.getStrokeWidth();
        float widthDelta = endWidth - startWidth;
        // One dot per unit of arc length, rounded up: a length of 4.2 gives 5 dots at t = 0, 0.2,
        // 0.4, 0.6 and 0.8. A zero-length curve draws nothing.
        int drawSteps = (int) Math.ceil(curve.arcLength());
        for (int i = 0; i < drawSteps; i++) {
            float t = (float) i / drawSteps;
            float x = (float) curve.cubicBezier(t, curve.startPoint.x, curve.control1.x, curve.control2.x, curve.endPoint.x);
            float y = (float) curve.cubicBezier(t, curve.startPoint.y, curve.control1.y, curve.control2.y, curve.endPoint.y);
            // The width follows t cubed and stays near the start width for most of the curve:
            // going from 10 to 6, at t = 0.5 it is 10 + 0.125 × (-4) = 9.5.
            paint.setStrokeWidth(startWidth + t * t * t * widthDelta);
            signatureCanvas.drawPoint(x, y, paint);
        }
        paint.setStrokeWidth(originalWidth);
    }

    /**
     * s2 两侧的控制点，使经过 s1、s2、s3 的曲线平滑
     */
    private PointPair controlPoints(TimedPoint s1, TimedPoint s2, TimedPoint s3) {
        // Takes the midpoints of s1–s2 and s2–s3, finds the point between them that splits the gap
        // as the segment lengths do, and shifts both midpoints so that point lands on s2. For
        // (0,0), (2,0), (2,2) this gives midpoints (1,0) and (2,1), split point (1.5,0.5) and
        // result (1.5,-0.5), (2.5,0.5).
        float dx1 = s1.x - s2.x;
        float dy1 = s1.y - s2.y;
        float dx2 = s2.x - s3.x;
        float dy2 = s2.y - s3.y;
        float m1x = (s1.x + s2.x) / 2f;
        float m1y = (s1.y + s2.y) / 2f;
        float m2x = (s2.x + s3.x) / 2f;
        float m2y = (s2.y + s3.y) / 2f;
        float l1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
        float l2 = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
        // If all three points are equal, both lengths are zero and k becomes 0 instead of dividing
        // by zero.
        float k = (l1 + l2) == 0 ? 0 : l2 / (l1 + l2);
        float cmx = m2x + (m1x - m2x) * k;
        float cmy = m2y + (m1y - m2y) * k;
        float tx = s2.x - cmx;
        float ty = s2.y - cmy;
        return new PointPair(new TimedPoint(m1x + tx, m1y + ty), new TimedPoint(m2x + tx, m2y + ty));
    }

    private float strokeWidth(float velocity) {
        // With maxWidth 14 and minWidth 6, speed 0 gives 14, speed 1 gives 7, and speed 2 gives
        // 4.67, which is raised to 6.
        return Math.max(maxWidth / (velocity + 1), minWidth);
    }

    private void ensureSignatureBitmap() {
        if (signatureBitmap == null) {
            // Each side is at least 1 because createBitmap rejects a zero width or height, as
            // before layout.
            signatureBitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                    Bitmap.Config.ARGB_8888);
            signatureCanvas = new Canvas(signatureBitmap);
        }
    }
}
