/*
 * An abstract view of the touches pressed this frame and of the registered listeners, both indexed
 * from zero. EngineTest shows touch indices following pointer order.
 */
package com.jalmetix.core;

/**
 * The pressed touches of the current frame and the touch listeners.
 */
public abstract class TouchManager {
    public abstract int getTouchCount();
    public abstract TouchData getTouchAt(int idx);

    public abstract void addTouchListener(TouchListener tl);
    public abstract void removeTouchListener(TouchListener tl);
    public abstract TouchListener getTouchListener(int idx);
    public abstract int getTouchListenerCount();
    public abstract void clearAllListener();
}
