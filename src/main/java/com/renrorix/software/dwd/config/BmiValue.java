/*
 * A mutable holder for one float points value, read through getPoints and replaced through
 * setValue.
 */
package com.renrorix.software.dwd.config;

/**
 * Holds one computed points value; -1 means no value applies.
 */
public class BmiValue {

    public BmiValue(float value) {
        this.value = value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getPoints() {
        return value;
    }

    private float value;
}
