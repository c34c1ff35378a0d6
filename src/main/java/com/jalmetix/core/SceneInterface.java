/*
 * Base class for scene-wide systems that override the phases they need. It has no
 * onDisabledRepeat, so an inactive one gets no calls at all.
 */
package com.jalmetix.core;

/**
 * A scene-wide system, such as drawing or physics. The engine calls these phases; each is empty
 * here.
 */
public class SceneInterface {
    public Scene targetScene;
    public boolean active = true;

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onPreUpdate() {
    }

    public void onUpdate() {
    }

    public void onPostUpdate() {
    }

    public void onDelete() {
    }
}
