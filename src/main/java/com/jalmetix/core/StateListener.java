/*
 * Callbacks for engine pause, resume, orientation and surface-size changes, with sizes in pixels.
 */
package com.jalmetix.core;

public interface StateListener {
    public void onPause();
    public void onResume();
    public void onOrientationChange(int state);
    public void onSurfaceChange(int width, int height);
}
