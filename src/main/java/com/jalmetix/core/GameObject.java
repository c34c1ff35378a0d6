/*
 * Holds an object's name, transform and active flag, and owns an ordered list of modifiers that
 * getModifierArray copies out and getModifierAssignable filters by class.
 */
package com.jalmetix.core;

import com.jalmetix.math.Transform2D;

import java.util.ArrayList;
import java.util.List;

/**
 * A named object in a scene, with a transform and the modifiers that give it behaviour.
 */
public class GameObject {
    /**
     * EngineTest shows this is set before a modifier's onCreate runs.
     */
    public Scene targetScene;
    public boolean active = true;
    public String name;
    public Transform2D transform = new Transform2D();

    /**
     * Insertion order is the order callers see, and duplicates are kept.
     */
    private final List<ObjectModifier> modifiers = new ArrayList<>();

    public GameObject(String name) {
        this.name = name;
    }

    public void addModifier(ObjectModifier modifier) {
        modifiers.add(modifier);
    }

    public ObjectModifier[] getModifierArray() {
        return modifiers.toArray(new ObjectModifier[0]);
    }

    /**
     * The modifiers whose class is the given one or a subclass of it, in list order.
     */
    public <T extends ObjectModifier> List<T> getModifierAssignable(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (ObjectModifier modifier : modifiers) {
            // The check runs on the runtime class, so asking for ObjectModifier.class returns
            // every modifier.
            if (type.isAssignableFrom(modifier.getClass()))
                result.add(type.cast(modifier));
        }
        return result;
    }
}
