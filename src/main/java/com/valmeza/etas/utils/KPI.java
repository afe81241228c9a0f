package com.valmeza.etas.utils;

/**
 * Times one server round trip: start(step) notes the step and the time, end() tells how long it took
 * since then (or since the KPI was made, when no start came first).
 */
public class KPI {

    private final String name;
    private String step = "";
    private long startTime;

    public KPI(String name) {
        this.name = name;
        this.startTime = System.currentTimeMillis();
    }

    public void start(String step) {
        this.step = step;
        this.startTime = System.currentTimeMillis();
    }

    public String end() {
        return name + " " + step + "用时： " + (System.currentTimeMillis() - startTime) + "ms";
    }
}
