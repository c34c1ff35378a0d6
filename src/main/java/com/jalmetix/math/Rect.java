/*
 * An axis-aligned box given by its four edges. Size and position are computed fresh on each call,
 * and the inside test includes the edges, so a point exactly on right counts as inside.
 */
package com.jalmetix.math;

/**
 * A rectangle with y growing upward, so top = bottom + height.
 */
public class Rect {
    public float left;
    public float right;
    public float top;
    public float bottom;

    public Vector2 getSize() {
        return new Vector2(right - left, top - bottom);
    }

    /**
     * The bottom-left corner.
     */
    public Vector2 getPosition() {
        return new Vector2(left, bottom);
    }

    public boolean isInside(Vector2 point) {
        return point.x >= left && point.x <= right && point.y >= bottom && point.y <= top;
    }
}
