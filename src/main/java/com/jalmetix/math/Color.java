/*
 * A mutable RGBA colour. WHITE returns a new instance on each call, so callers may change it.
 * toArray gives the r,g,b,a order that setVector4 passes on.
 */
package com.jalmetix.math;

/**
 * An RGBA colour, each channel 0..1.
 */
public class Color {
    public float r;
    public float g;
    public float b;
    public float a;

    public Color(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public static Color WHITE() {
        return new Color(1, 1, 1, 1);
    }

    public float[] toArray() {
        return new float[]{r, g, b, a};
    }
}
