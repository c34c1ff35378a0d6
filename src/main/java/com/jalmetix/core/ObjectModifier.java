/*
 * Base class for per-object behaviour: subclasses override the phases they need. EngineTest shows
 * the engine skips inactive modifiers except for onDisabledRepeat.
 */
package com.jalmetix.core;

/**
 * Behaviour attached to a game object. The engine calls these phases; each is empty here.
 */
public class ObjectModifier {
    public GameObject targetObject;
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

    public void onDisabledRepeat() {
    }

    public void onDelete() {
    }
}
