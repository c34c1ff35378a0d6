/*
 * Callbacks for a pointer going down, lifting and moving, each given that pointer's shared
 * TouchData.
 */
package com.jalmetix.core;

public interface TouchListener {
    public void onDown(TouchData event);
    public void onUp(TouchData event);
    public void onDrag(TouchData event);
}
