/*
 * Directed 2D segment whose direction vector, end minus start, is fixed at construction.
 */
package com.gy.jaltenia.ui.view.clip;

import android.graphics.Point;

public class LineSegment {
    public Point start;
    public Point end;
    public Point direction;

    public LineSegment(Point start, Point end) {
        this.start = start;
        this.end = end;
        this.direction = new Point(end.x - start.x, end.y - start.y);
    }

    public double crossProduct(LineSegment seg) {
        // The z part of the 2D cross product, computed in double to avoid int overflow; zero means
        // parallel directions.
        return (double) direction.x * seg.direction.y - (double) direction.y * seg.direction.x;
    }
}
