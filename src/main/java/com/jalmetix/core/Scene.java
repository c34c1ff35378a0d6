/*
 * Holds a scene's objects and scene-wide interfaces in two insertion-ordered lists; the array
 * getters return copies, and getInterfaces filters the interfaces by type. EngineTest shows
 * interfaces called before objects in each phase except post-update, where objects come first.
 */
package com.jalmetix.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of game objects and a list of scene interfaces, run by the engine in list order.
 */
public class Scene {
    /**
     * The engine sets this when it takes the scene in.
     */
    public EngineInterface targetInstance;
    public boolean active = true;

    private final List<GameObject> objects = new ArrayList<>();
    private final List<SceneInterface> interfaces = new ArrayList<>();

    public void addObject(GameObject object) {
        objects.add(object);
    }

    public void addInterface(SceneInterface sceneInterface) {
        interfaces.add(sceneInterface);
    }

    public GameObject[] getObjectArray() {
        return objects.toArray(new GameObject[0]);
    }

    public SceneInterface[] getInterfaceArray() {
        return interfaces.toArray(new SceneInterface[0]);
    }

    /**
     * The interfaces that are instances of the class, in list order.
     */
    public <T extends SceneInterface> List<T> getInterfaces(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (SceneInterface sceneInterface : interfaces) {
            // isInstance also matches subclasses and is false for null entries.
            if (type.isInstance(sceneInterface))
                result.add(type.cast(sceneInterface));
        }
        return result;
    }
}
