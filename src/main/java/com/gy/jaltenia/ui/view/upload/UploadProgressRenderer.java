/*
 * Holds the geometry, paints and animation state of the upload indicator, which UploadProgressView
 * sizes and draws. updateGeometry places every point as a ratio of the ring's bounding square and
 * sets the stroke widths, so it has to run before drawing means anything. drawByState then paints
 * the ring plus the layer for the current state. When the arrow animator ends, control passes to a
 * self-rescheduling RxJava timer that steps a one-degree arc head around the ring on the main
 * thread. setSpeedLevel tunes that loop, finish marks it for completion whether it is called
 * before or during the loop, and stop ends rescheduling and blanks the animated points.
 */
package com.gy.jaltenia.ui.view.upload;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Draws the upload icon and animates it through states. READY shows the spokes. start() plays a
 * 400 ms arrow phase (CLEAR) in which the spokes draw in to the top of the ring, then a rotating
 * arc head from there (SMOOTH_ARC, or DONE_ARC once finish was requested). After DONE_ARC passes
 * 220 degrees, the 1000 ms tick animation (ARROW) runs and ends in TICK.
 */
public class UploadProgressRenderer {

    /**
     * 坐标比例
     */
    //勾选路径各点位置
    private float[] leadRatios = new float[]{0.09f, 0.23f, 0.32f, 0.46f, 0.46f, 0.6f, 0.72f, 0.37f};
    //初始图标各点位置
    private float[] crossRatios = new float[]{
        0.5f,0,0.5f,0.28f,
        0.50f,0.72f,
        0.35f,0.44f,
        0.65f,0.44f
    };


    /**
     * 所属的view
     */
    private UploadProgressView view;

    /**
     * 圆弧的外接矩形
     */
    private RectF arcBounds;

    /**
     * 数值
     */
    private int centerX;
    private int centerY;
    /**
     * radius comes from the width alone; the height only moves the centre.
     */
    private int radius;
    private int ringInset;

    /**
     * Angles use the Canvas convention, with 0 at three o'clock and values growing clockwise, so
     * 270 is the top of the ring where the spokes converge. The loop subtracts sweepStep, so the
     * head moves anticlockwise.
     */
    private int arcStartAngle = 270;
    /**
     * sweepStep is in degrees per tick and frameDelay in milliseconds between ticks. Both start at
     * 1 until setSpeedLevel replaces them, and the hand-off to the tick animation resets only
     * sweepStep.
     */
    private int sweepStep = 1;
    private int frameDelay = 1;

    /**
     * 点坐标
     */

    private Path tickPath;

    /**
     * The check mark's stroke runs arrowStart, then arrowCorner, then tickCorner, then tickEnd,
     * from the leadRatios pairs in that order.
     */
    private PointF arrowStart;
    private PointF arrowCorner;


    private PointF tickCorner;
    private PointF tickEnd;

    private Path crossPath;
    /**
     * The top centre of the bounding square. The spokes collapse onto this point during CLEAR.
     */
    private PointF tickPoint0;

    /**
     * Rest positions of the spokes: three strokes from tickCenter out to tickEndA, tickEndB and
     * tickEndC, drawn in READY.
     */
    private PointF tickCenter;
    private PointF tickEndA;
    private PointF tickEndB;
    private PointF tickEndC;

    /**
     * Live points of the check. Each stays null until its phase of updatePoints begins, and
     * drawCheck skips any that are null.
     */
    private PointF arrowCurrent;
    private PointF tickCurrent;

    /**
     * Live spoke points during CLEAR, recomputed on every arrow frame. A null pair means that
     * spoke is not drawn.
     */
    private PointF crossCenter;
    private PointF crossEndA;
    private PointF crossEndB;
    private PointF crossEndC;

    /**
     * arrowFinal is set only when the tick animator's value reaches 1 or more, and it then
     * replaces arrowCorner as the start of the stroke.
     */
    private PointF arrowFinal;
    private PointF tickFinal;


    /**
     * 状态标识
     */
    private boolean finishRequested = false;
    /**
     * Set by stop() or when the tick animation ends, and never cleared. It is read only before the
     * arc loop reschedules itself.
     */
    private boolean stopped = false;

    /**
     * 画笔
     */
    private Paint checkPaint;

    private Paint ringPaint;

    private Paint arcPaint;

    private Paint crossPaint;

    /**
     * 状态值
     */
    private static final int READY = 1;
    private static final int CLEAR = 2;
    /**
     * ARC is set only inside the arrow end handler, just before onArrowFinished replaces it, so it
     * lasts no longer than that handler.
     */
    private static final int ARC = 3;
    private static final int SMOOTH_ARC = 4;
    private static final int DONE_ARC = 5;
    private static final int ARROW = 6;
    private static final int TICK = 7;


    private int state = READY;

    public UploadProgressRenderer(UploadProgressView view) {
        this.view = view;

        //路径和点初始化
        arcBounds = new RectF();

        tickPath = new Path();

        arrowStart = new PointF();
        arrowCorner = new PointF();

        tickCorner = new PointF();
        tickEnd = new PointF();

        crossPath = new Path();
        tickPoint0 = new PointF();

        tickCenter = new PointF();
        tickEndA = new PointF();
        tickEndB = new PointF();
        tickEndC = new PointF();

        //画笔初始化
        checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkPaint.setDither(true);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setColor(Color.parseColor("#00CCFF"));

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setDither(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#4478889F"));

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setDither(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#00CCFF"));

        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setDither(true);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
        crossPaint.setColor(Color.parseColor("#00CCFF"));

    }

    private void clearCross() {
        crossCenter = null;
        crossEndA = null;
        crossEndB = null;
        crossEndC = null;
    }

    private void clearCheck() {
        arrowCurrent = null;
        arrowFinal =null;
        tickCurrent = null;
        tickFinal = null;
    }

    private void setState(int state) {
        this.state = state;
        // Every state change invalidates so that drawByState repaints with the new layer.
        view.invalidate();
    }

    /**
     * Each spoke point moves the fraction v of its way to tickPoint0, the top of the ring where
     * the arc head starts: 0 gives the spokes, 1 a single point.
     */
    private void onArrowUpdate(float animatorValue) {
        // invalidate only schedules a redraw, so the points set below are ready by the time the
        // next frame is drawn.
        view.invalidate();
        crossCenter = towardTop(tickCenter, animatorValue);
        crossEndA = towardTop(tickEndA, animatorValue);
        crossEndB = towardTop(tickEndB, animatorValue);
        crossEndC = towardTop(tickEndC, animatorValue);
    }

    private PointF towardTop(PointF point, float fraction) {
        // Linear interpolation toward tickPoint0. With a width of 300, tickEndA is at (150, 211.6)
        // and tickPoint0 at (150, 10), so a fraction of 0.5 gives (150, 110.8). Fractions outside
        // 0 to 1 from the interpolator extrapolate past either end.
        return new PointF(point.x + (tickPoint0.x - point.x) * fraction, point.y + (tickPoint0.y - point.y) * fraction);
    }

    private void onTickUpdate(float animatorValue) {
        view.invalidate();
        updatePoints(animatorValue);
    }

    /**
     * 开始动画（0-1）
     */
    private void startAnimation() {
        // CLEAR is set before the animator starts, so drawCross, not drawSpokes, runs from the
        // first frame on.
        setState(CLEAR);
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(createArrowAnimator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener sits on the set, so it fires only after the arrow animator has
                // ended.
                setState(ARC);
                onArrowFinished();
            }
        });
        animatorSet.playSequentially(animators);
        animatorSet.start();
    }


    private void onArrowFinished() {
        // finishRequested covers a finish() call made before the loop existed; without it that
        // call would be lost and the arc would spin in SMOOTH_ARC.
        if (finishRequested) {
            setState(DONE_ARC);
        } else {
            setState(SMOOTH_ARC);
        }
        scheduleArcTick();
    }

    /**
     * Each call schedules exactly one tick, and the tick calls this method again. The timer fires
     * off the main thread, and observeOn brings the tick back to the main thread, so state,
     * arcStartAngle and invalidate are only touched there.
     */
    private void scheduleArcTick() {
        Observable.timer(frameDelay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The angle from before the step is kept so the check below can tell when
                        // the head crosses 220 degrees.
                        int currentArcStart = arcStartAngle;
                        arcStartAngle -= sweepStep;
                        // Keeps the angle within 0 to 359. For example, 2 minus a step of 4 is -2,
                        // which becomes 358.
                        if (arcStartAngle < 0) {
                            arcStartAngle += 360;
                        }
                        view.invalidate();
                        // The hand-off happens only in DONE_ARC, on the tick that crosses 220. For
                        // example, 222 minus 4 gives 218 and triggers it. SMOOTH_ARC never
                        // matches, so that loop runs until stop or finish.
                        if (state == DONE_ARC && currentArcStart >= 220
                                && arcStartAngle < 220) {
                            // This branch does not reschedule, so the arc loop ends here. The
                            // angle goes back to 270 and the step back to 1, but frameDelay keeps
                            // its last value.
                            arcStartAngle = 270;
                            sweepStep = 1;
                            startTickAnimation();

                        } else {
                            if (!stopped) {
                                scheduleArcTick();
                            }
                        }
                    }
                }
        );
    }

    private void startTickAnimation() {
        // ARROW makes drawByState switch from the arc to drawCheck while the tick animator runs.
        setState(ARROW);
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(createTickAnimator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setState(TICK);
                // TICK keeps drawing the finished check, and stopped stays true for good.
                stopped = true;
            }
        });
        animatorSet.playSequentially(animators);
        animatorSet.start();
    }

    private Animator createArrowAnimator() {
        //0->1
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(this, "arrow", 0, 1);
        arrowAnimator.setDuration(400);
        // This interpolator first dips below 0 and overshoots past 1 before settling at 1, so the
        // spokes swing outward, then past the top, before collapsing onto it.
        arrowAnimator.setInterpolator(new AnticipateOvershootInterpolator(1));
        arrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onArrowUpdate((Float) animation.getAnimatedValue("arrow"));
            }
        });
        arrowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Nulls the spoke points at start, so drawCross draws nothing until the first
                // update computes them.
                clearCross();
            }
        });
        return arrowAnimator;
    }

    private Animator createTickAnimator() {
        ObjectAnimator tickAnimator = ObjectAnimator.ofFloat(this, "tick", 0, 1);
        tickAnimator.setDuration(1000);
        // OvershootInterpolator(2) climbs past 1 before settling at 1. Those values above 1 drive
        // the arrowFinal branch of updatePoints.
        tickAnimator.setInterpolator(new OvershootInterpolator(2));
        tickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onTickUpdate((Float) animation.getAnimatedValue("tick"));
            }
        });
        tickAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Clears any check points left from before, so each phase's point is created fresh
                // once the value reaches it.
                clearCheck();
            }
        });
        return tickAnimator;
    }

    /**
     * Splits the value into three phases: up to 0.5 a dot travels from arrowStart to arrowCorner,
     * up to 0.65 a line grows from arrowCorner to tickCorner, and beyond that the second stroke
     * grows from tickCorner toward tickEnd.
     */
    private void updatePoints(float animatorValue) {
        if (animatorValue <= 0.5f) {
            // For example, a value of 0.25 gives a fraction of 0.5, which puts the dot halfway
            // from arrowStart to arrowCorner.
            float fraction = animatorValue / 0.5f;
            float modStartX = (arrowCorner.x- arrowStart.x) * fraction;
            float modStartY = (arrowCorner.y - arrowStart.y) * fraction;

            if(arrowCurrent == null) {
                arrowCurrent  = new PointF();
            }
            arrowCurrent.x = arrowStart.x+modStartX;
            arrowCurrent.y = arrowStart.y+modStartY;
       } else if(animatorValue > 0.5f && animatorValue <= 0.65f) {

           // Dropping the dot stops drawCheck from drawing it once the line phase begins.
           arrowCurrent = null;

            // For example, 0.575 gives (0.575 - 0.5) / 0.15 = 0.5, so the line has grown halfway
            // from arrowCorner to tickCorner.
            float fraction = (animatorValue - 0.5f) / 0.15f;

            float modStartX = (tickCorner.x - arrowCorner.x) * fraction;
            float modStartY = (tickCorner.y - arrowCorner.y) * fraction;
            if(tickCurrent == null) {
                tickCurrent = new PointF();
            }

           tickCurrent.x = arrowCorner.x + modStartX;
           tickCurrent.y = arrowCorner.y + modStartY;

        } else {

            // At a value of 1 the fraction is 1, so tickFinal equals tickEnd. Overshoot values
            // above 1 push it beyond tickEnd. tickCurrent is not updated in this phase and keeps
            // its last position.
            float fraction = (animatorValue - 0.65f) / 0.35f;

            float modStartX = (tickEnd.x - tickCorner.x) * fraction;
            float modStartY = (tickEnd.y - tickCorner.y) * fraction;

            if(tickFinal == null) {
                tickFinal = new PointF();
            }
            tickFinal.x = tickCorner.x + modStartX;
            tickFinal.y = tickCorner.y + modStartY;
        }

        // Only the overshoot reaches here. It slides the start of the stroke from arrowCorner
        // toward tickCorner and returns it to arrowCorner as the value settles back at 1.
        if (animatorValue >= 1) {

            if(arrowFinal == null) {
                arrowFinal = new PointF();
            }

            // For example, a value of 1.07 gives 0.07 / 0.35 = 0.2, which moves the start a fifth
            // of the way toward tickCorner.
            float fraction = (animatorValue - 1f) / 0.35f;

            float startX = arrowCorner.x+(tickCorner.x- arrowCorner.x) * fraction;
            float startY = arrowCorner.y+(tickCorner.y - arrowCorner.y) * fraction;
            arrowFinal.x = startX;
            arrowFinal.y = startY;
        }
    }

    /**
     * Draws each spoke only when its centre and end have both been computed, so the frames before
     * the first arrow update draw nothing.
     */
    private void drawCross(Canvas canvas) {

        if (crossCenter != null && crossEndA != null) {
            crossPath.reset();
            crossPath.moveTo(crossCenter.x, crossCenter.y);
            crossPath.lineTo(crossEndA.x, crossEndA.y);
            canvas.drawPath(crossPath, crossPaint);
        }

        if (crossCenter != null && crossEndB != null) {
            crossPath.reset();
            crossPath.moveTo(crossCenter.x, crossCenter.y);
            crossPath.lineTo(crossEndB.x, crossEndB.y);
            canvas.drawPath(crossPath, crossPaint);
        }

        if (crossCenter != null && crossEndC != null) {
            crossPath.reset();
            crossPath.moveTo(crossCenter.x, crossCenter.y);
            crossPath.lineTo(crossEndC.x, crossEndC.y);
            canvas.drawPath(crossPath, crossPaint);
        }
    }

    /**
     * Draws the three spokes at their fixed rest points with no null checks, because
     * updateGeometry fills these points in place.
     */
    private void drawSpokes(Canvas canvas) {
        crossPath.reset();
        crossPath.moveTo(tickCenter.x, tickCenter.y);
        crossPath.lineTo(tickEndA.x, tickEndA.y);
        canvas.drawPath(crossPath, crossPaint);

        crossPath.reset();
        crossPath.moveTo(tickCenter.x, tickCenter.y);
        crossPath.lineTo(tickEndB.x, tickEndB.y);
        canvas.drawPath(crossPath, crossPaint);

        crossPath.reset();
        crossPath.moveTo(tickCenter.x, tickCenter.y);
        crossPath.lineTo(tickEndC.x, tickEndC.y);
        canvas.drawPath(crossPath, crossPaint);
    }

    private void drawArc(Canvas canvas) {
        // A sweep of 1 degree with round caps draws a short dot-like head at arcStartAngle.
        canvas.drawArc(arcBounds, arcStartAngle, 1, false, arcPaint);
    }

    private void drawRing(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
    }

    /**
     * The dot and the path are drawn independently, and the path only when the line phase has
     * started.
     */
    private void drawCheck(Canvas canvas) {
        if(arrowCurrent != null) {
            canvas.drawPoint(arrowCurrent.x, arrowCurrent.y, checkPaint);
        }
        if (tickCurrent != null) {
            tickPath.reset();
            // arrowFinal exists only after the overshoot has been reached, and then it moves the
            // start of the stroke.
            if(arrowFinal != null) {
                tickPath.moveTo(arrowFinal.x, arrowFinal.y);
            } else {
                tickPath.moveTo(arrowCorner.x, arrowCorner.y);
            }

            tickPath.lineTo(tickCurrent.x, tickCurrent.y);

            // Once the second stroke has begun, the path turns at the fixed tickCorner and
            // continues to tickFinal.
            if (tickFinal != null) {
                tickPath.lineTo(tickCorner.x, tickCorner.y);
                tickPath.lineTo(tickFinal.x, tickFinal.y);
            }

            canvas.drawPath(tickPath, checkPaint);
        }
    }

    /**
     * Higher levels move the head faster. Level 1 moves 2 degrees per 16 ms, about 125 degrees a
     * second, and level 5 moves 4 degrees per 12 ms, about 333 degrees a second. Any other level
     * leaves both values as they are.
     */
    public void setSpeedLevel(int progressLevel) {
        switch (progressLevel) {
            case 1:
                sweepStep = 2;
                frameDelay = 16;
                break;
            case 2:
                sweepStep = 3;
                frameDelay = 16;
                break;
            case 3:
                sweepStep = 4;
                frameDelay = 16;
                break;

            case 4:
                sweepStep = 4;
                frameDelay = 14;
                break;
            case 5:
                sweepStep = 4;
                frameDelay = 12;
                break;

            default:
                break;
        }
    }

    /**
     * start takes effect only from READY, and nothing returns the state to READY, so a second call
     * does nothing.
     */
    public void start() {
        if (state == READY) {
            startAnimation();
        }
    }

    public void finish() {
        // During the loop, switching straight to DONE_ARC is enough, because each tick reads the
        // state. Otherwise the flag waits for onArrowFinished, and a call after the arc phase has
        // no effect.
        if (state == SMOOTH_ARC) {
            setState(DONE_ARC);
        } else {
            finishRequested = true;
        }
    }

    public void stop() {
        // The arc loop runs at most one more tick after this. The arc head itself is not cleared,
        // and only the spoke and check points are nulled.
        stopped = true;
        clearCheck();
        clearCross();
    }

    public void drawByState(Canvas canvas) {
        // The ring is drawn first so every state's layer paints over it.
        drawRing(canvas);

        switch (state) {
            case READY:
                drawSpokes(canvas);
                break;
            case CLEAR:
                drawCross(canvas);
                break;
            case ARC:
                drawArc(canvas);
                break;
            case SMOOTH_ARC:
                drawArc(canvas);
                break;
            case DONE_ARC:
                drawArc(canvas);
                break;
            case ARROW:
                drawCheck(canvas);
                break;
            case TICK:
                drawCheck(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * For example, a width of 300 gives a centre of (150, h / 2), an inset of 10 and a radius of
     * 140, so the bounding square runs from 10 to 290 on x.
     */
    public void updateGeometry(int width, int height) {

        centerX = width / 2;
        centerY = height / 2;
        ringInset = width / 30;

        radius = centerX - ringInset;

        // These offsets are the top-left corner of the ring's bounding square, and every point
        // below is its ratio times the diameter plus this corner.
        float stashX = centerX - radius;
        float stashY = centerY - radius;
        arcBounds.left = stashX;
        arcBounds.top = stashY;
        arcBounds.right = radius * 2 + stashX;
        arcBounds.bottom = radius * 2 + stashY;

        arrowStart.x = leadRatios[0]*2*radius+stashX;
        arrowStart.y = leadRatios[1]*2*radius+stashY;

        arrowCorner.x = leadRatios[2]*2*radius+stashX;
        arrowCorner.y = leadRatios[3]*2*radius+stashY;

        tickCorner.x = leadRatios[4]*2*radius+stashX;
        tickCorner.y = leadRatios[5]*2*radius+stashY;

        tickEnd.x = leadRatios[6]*2*radius+stashX;
        tickEnd.y = leadRatios[7]*2*radius+stashY;

        // The ratios (0.5, 0) put this point at the top centre of the square, which is on the ring
        // itself, where the arc head starts at 270 degrees.
        tickPoint0.x = crossRatios[0]*2*radius+stashX;
        tickPoint0.y = crossRatios[1]*2*radius+stashY;

        tickCenter.x = crossRatios[2]*2*radius+stashX;
        tickCenter.y = crossRatios[3]*2*radius+stashY;

        tickEndA.x = crossRatios[4]*2*radius+stashX;
        tickEndA.y = crossRatios[5]*2*radius+stashY;

        tickEndB.x = crossRatios[6]*2*radius+stashX;
        tickEndB.y = crossRatios[7]*2*radius+stashY;

        tickEndC.x = crossRatios[8]*2*radius+stashX;
        tickEndC.y = crossRatios[9]*2*radius+stashY;

        // The divisions are on ints, so a radius of 140 gives stroke widths of 14, 14, 10 and 15.
        crossPaint.setStrokeWidth(radius / 10);
        checkPaint.setStrokeWidth(radius / 10);
        ringPaint.setStrokeWidth(radius / 14);
        arcPaint.setStrokeWidth(radius / 9);
    }
}
