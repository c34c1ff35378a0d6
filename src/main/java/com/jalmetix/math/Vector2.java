/*
 * A mutable 2D vector. add and mul change this instance and return it so calls can chain, as in
 * a.add(b).mul(c). toArray copies the values for uniforms such as setVector2.
 */
package com.jalmetix.math;

public class Vector2 {
    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Adds component by component into this vector and returns it.
     */
    public Vector2 add(Vector2 other) {
        x += other.x;
        y += other.y;
        return this;
    }

    /**
     * Multiplies component by component into this vector and returns it.
     */
    public Vector2 mul(Vector2 other) {
        x *= other.x;
        y *= other.y;
        return this;
    }

    public float[] toArray() {
        return new float[]{x, y};
    }
}
