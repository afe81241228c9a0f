package com.gy.jaltenia.signaturepad.utils;

/**
 * Simple object defining a pair of point (first point and second point).
 */
public class PointPair {
    /**
     * Fields are public and mutable, and the constructor accepts null for either point.
     */
    public TimedPoint first;
    public TimedPoint second;

    public PointPair(TimedPoint first, TimedPoint second) {
        this.first = first;
        this.second = second;
    }
}
