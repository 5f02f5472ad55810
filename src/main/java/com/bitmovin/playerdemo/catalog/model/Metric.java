package com.bitmovin.playerdemo.catalog.model;

/**
 * Contains enabled state and value for a metric in the catalog.
 */
public class Metric {

    /**
     * The value is kept even when enabled is false; the reader decides whether to use it.
     */
    private boolean enabled;
    private double value;

    public Metric(boolean enabled, double value) {
        this.enabled = enabled;
        this.value = value;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public double getValue() {
        return value;
    }
}
