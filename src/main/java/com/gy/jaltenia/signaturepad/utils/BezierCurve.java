/*
 * Holds one cubic Bézier segment of four TimedPoints. It estimates the segment's length by
 * sampling the curve with cubicBezier and summing the straight chords between samples.
 */
package com.gy.jaltenia.signaturepad.utils;

/**
 * 贝塞尔曲线
 * */
public class BezierCurve {

    public TimedPoint startPoint;//起始点
    public TimedPoint control1;//控制点
    public TimedPoint control2;// 控制点
    public TimedPoint endPoint;//终点

    public BezierCurve(TimedPoint startPoint, TimedPoint control1, TimedPoint control2, TimedPoint endPoint) {
        this.startPoint = startPoint;
        this.control1 = control1;
        this.control2 = control2;
        this.endPoint = endPoint;
    }

    /**
     * 曲线长度
     * */
    public float arcLength() {
        // Divide the curve into 20 segements and use their lengths to approximate
        // the total length.
        final int ArcFractions = 20;
        float length = 0;
        double px;
        double py;

        double ipx = startPoint.x;
        double ipy = startPoint.y;
        // There are 21 samples, for i from 0 to 20. The first equals startPoint and adds zero, so
        // 20 chords are summed. For example, a straight run from x 0 to 30 with controls at 10 and
        // 20 samples 0, 1.5, 3 and so on, and totals 30.
        for (int i = 0; i <= ArcFractions; i++) {
            px = cubicBezier((float) i / ArcFractions, startPoint.x, control1.x, control2.x, endPoint.x);
            py = cubicBezier((float) i / ArcFractions, startPoint.y, control1.y, control2.y, endPoint.y);

            double dx = ipx - px;
            double dy = ipy - py;
            length += Math.sqrt(dx * dx + dy * dy);

            ipx = px;
            ipy = py;
        }
        return length;
    }

    // 三次贝塞尔曲线在参数 f 处的取值
    public double cubicBezier(float f, float startValue, float c1, float c2, float endValue) {
        double t = f;
        double u = 1.0 - t;
        // Bernstein form: f 0 gives startValue, f 1 gives endValue, and f 0.5 gives (start + 3·c1
        // + 3·c2 + end) / 8.
        return startValue * u * u * u + c1 * 3.0 * u * u * t + c2 * 3.0 * u * t * t + endValue * f * f * f;
    }

}
