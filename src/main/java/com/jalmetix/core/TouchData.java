/*
 * A plain mutable record of one pointer that is updated in place, so previous holds the last
 * frame's current.
 */
package com.jalmetix.core;

/**
 * One pointer's state, in surface pixels with y growing upward.
 */
public class TouchData {
    public int id;
    public float currentX;
    public float currentY;
    public float previousX;
    public float previousY;
    public boolean isPressed;
    public long timeStamp;
}
