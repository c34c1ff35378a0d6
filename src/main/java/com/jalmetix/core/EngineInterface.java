/*
 * The view a scene, scene interface or modifier has of the engine that runs it: surface size, the
 * scene list, per-frame task queues, a key-value store, touch and state listeners, frame timing,
 * bundled assets and storage folders. Scenes reach it through Scene.targetInstance, which
 * EngineTest shows the engine sets.
 */
package com.jalmetix.core;

import java.io.File;

/**
 * What scenes, interfaces and modifiers see of the engine that runs them.
 */
public interface EngineInterface {
    public int getLastHeight();
    public int getLastWidth();

    /**
     * EngineTest shows that a scene added here is counted and started only at the next frame, so
     * getSceneCount does not change until then.
     */
    public boolean addScene(Scene scn);
    public boolean removeScene(Scene scn);
    public Scene getSceneAt(int i);
    public int getSceneCount();
    public Scene[] getSceneArray();

    public void addFrameEndTask(Runnable runnable);
    public void addFrameStartTask(Runnable runnable);

    public Object getUserData(String key);
    public boolean hasKey(String key);
    public void insertUserData(String key, Object value);

    public TouchManager getTouchManager();
    public void addTouchListener(TouchListener listener);
    public void removeTouchListener(TouchListener listener);
    public void addStateListener(StateListener listener);
    public void removeStateListener(StateListener listener);

    public int getFrameRate();
    public double getFullDeltaTime();
    public float getDeltaTime();

    public AssetFile getAssetFile(String path);
    public AssetDirectory getAssetDirectory(String path);
    public boolean isFile(String path);
    public boolean isDirectory(String path);

    public File getDataDirectory();
    public File getPrivateDataDirectory();
    public File getMediaDirectory();
}
