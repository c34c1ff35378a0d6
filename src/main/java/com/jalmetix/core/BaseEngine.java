/*
 * Runs the game loop on the GL thread of an Android GLSurfaceView: each frame it drains queued
 * start tasks, measures the frame time, snapshots the pressed touches, clears the buffers, walks
 * every registered scene through its update phases, then drains queued end tasks. Scene adds,
 * scene removals and listener changes made through the engine are put into those task queues
 * rather than applied at once. Touch input arrives through the view's onTouchEvent and is kept in
 * a fixed array of reusable slots indexed by pointer id, whose pressed state is rebuilt from each
 * event. Assets are read through the Activity's AssetManager and wrapped as AssetFile and
 * AssetDirectory objects.
 */
package com.jalmetix.core;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BaseEngine implements EngineInterface {
    /**
     * Supplies the Context for the surface view, the AssetManager behind every asset lookup, and
     * the app's storage directories.
     */
    private Activity act;

    /**
     * Surface size from the latest onSurfaceChanged; lastHeight is used to flip touch Y, and both
     * stay 0 until the surface first reports its size.
     */
    private int lastWidth;
    private int lastHeight;

    private TouchManager touchManager;
    /**
     * Slots pressed when the current frame began, rebuilt by updateFrame; the TouchManager reads
     * from this list, not from touchSlots.
     */
    private List<CustomTouchData> touchData = new ArrayList<>();
    private List<TouchListener> listeners = new ArrayList<>();

    private List<StateListener> stateListeners = new ArrayList<>();

    /**
     * Runnables drained in FIFO order at the start (preTask) and end (postTask) of updateFrame.
     * Vector's methods are synchronized, so tasks can be queued from other threads while the GL
     * thread drains them.
     */
    private Vector<Runnable> preTask = new Vector<>();
    private Vector<Runnable> postTask = new Vector<>();

    /**
     * One reusable record per pointer id, indexed directly by MotionEvent.getPointerId; the same
     * objects are handed to listeners on every event, so a listener that keeps one sees it change
     * later.
     */
    private CustomTouchData[] touchSlots = new CustomTouchData[16];

    /**
     * delta is the last frame's length in seconds; fps is the number of frames counted in the
     * latest full second, tracked through deltaCounter and fpsCounter.
     */
    private double delta = 0;
    private long oldTime;
    private long newTime;
    private long delTime;
    private int fps;
    private int fpsCounter = 0;
    private double deltaCounter;

    /**
     * Key-value store exposed through the engine; inserting an existing key replaces its value, as
     * HashMap does.
     */
    private HashMap<String, Object> userData = new HashMap<>();

    private GLSurfaceView glSurfaceView;

    /**
     * Registered scenes, rendered in insertion order; addScene and removeScene change this list
     * only inside frame tasks.
     */
    private ArrayList<Scene> sceneArrayList = new ArrayList<>();

    /**
     * act must be set before the Renderer is built, since its constructor passes act to
     * GLSurfaceView; the slots are filled first so no touch handler meets a null slot.
     */
    public BaseEngine(Activity activity) {
        act = activity;
        for (int i = 0; i < touchSlots.length; i++) {
            touchSlots[i] = new CustomTouchData();
        }

        touchManager = new TouchManagerImpl();
        glSurfaceView = new Renderer();
    }

    public View getView() {
        return glSurfaceView;
    }

    /**
     * The pause work is queued to the GL thread before the view pauses; resume uses the mirror
     * order, restarting the view before queuing the resume callbacks.
     */
    public void pause() {
        performPause();
        glSurfaceView.onPause();
    }

    public void resume() {
        glSurfaceView.onResume();
        performResume();
    }

    @Override
    public int getLastHeight() {
        return lastHeight;
    }

    @Override
    public int getLastWidth() {
        return lastWidth;
    }

    /**
     * Runs four passes over the scene: interface onCreate, modifier onCreate, interface onStart,
     * modifier onStart. The create passes set the back-references, so every onStart can reach its
     * scene, and every interface has been created and started before any modifier's onStart, which
     * lets a modifier such as CollideDetect fetch a PhysicsInterface in its onStart.
     */
    private void startScene(Scene scn) {
        GameObject[] objects = scn.getObjectArray();
        SceneInterface[] interfaces = scn.getInterfaceArray();

        scn.targetInstance = this;

        for (int i = 0; i < interfaces.length; i++) {
            SceneInterface inf = interfaces[i];
            inf.targetScene = scn;
            inf.onCreate();
        }

        for (int i = 0; i < objects.length; i++) {
            GameObject game = objects[i];
            game.targetScene = scn;
            ObjectModifier[] modifiers = objects[i].getModifierArray();
            for (int s = 0; s < modifiers.length; s++) {
                ObjectModifier modifier = modifiers[s];
                modifier.targetObject = game;
                modifier.onCreate();
            }
        }

        for (int i = 0; i < interfaces.length; i++) {
            interfaces[i].onStart();
        }

        for (int i = 0; i < objects.length; i++) {
            ObjectModifier[] modifiers = objects[i].getModifierArray();
            for (int s = 0; s < modifiers.length; s++) {
                modifiers[s].onStart();
            }
        }
    }

    /**
     * Every modifier gets onDelete before any interface does, since a modifier's onDelete may call
     * into the scene's interfaces.
     */
    private void deleteScene(Scene scn) {
        GameObject[] objects = scn.getObjectArray();
        SceneInterface[] interfaces = scn.getInterfaceArray();

        for (int i = 0; i < objects.length; i++) {
            ObjectModifier[] modifiers = objects[i].getModifierArray();
            for (int s = 0; s < modifiers.length; s++) {
                modifiers[s].onDelete();
            }
        }

        for (int i = 0; i < interfaces.length; i++) {
            interfaces[i].onDelete();
        }
    }

    /**
     * One frame of one scene, in phases: interface onPreUpdate, modifier onPreUpdate, interface
     * onUpdate, modifier onUpdate or onDisabledRepeat, modifier onPostUpdate, interface
     * onPostUpdate. Each phase finishes across the whole scene before the next begins, so what one
     * phase writes is visible to every caller in the next. An inactive scene only runs
     * onDisabledRepeat on every modifier of every object and calls nothing on its interfaces.
     */
    private void renderScene(Scene scn) {
        // Back-references are reassigned every frame, so each object and interface points at the
        // scene that is currently rendering it.
        scn.targetInstance = this;

        if (scn.active) {
            GameObject[] objects = scn.getObjectArray();
            SceneInterface[] interfaces = scn.getInterfaceArray();

            for (int i = 0; i < interfaces.length; i++) {
                SceneInterface inf = interfaces[i];
                inf.targetScene = scn;
                if (inf.active)
                    inf.onPreUpdate();
            }

            for (int i = 0; i < objects.length; i++) {
                GameObject game = objects[i];
                game.targetScene = scn;
                if (game.active) {
                    ObjectModifier[] modifiers = objects[i].getModifierArray();
                    for (int s = 0; s < modifiers.length; s++) {
                        ObjectModifier modifier = modifiers[s];
                        modifier.targetObject = game;
                        if (modifier.active)
                            modifier.onPreUpdate();
                    }
                }
            }

            for (int i = 0; i < interfaces.length; i++) {
                SceneInterface inf = interfaces[i];
                if (inf.active)
                    interfaces[i].onUpdate();
            }

            // A modifier on an inactive object gets onDisabledRepeat whatever its own flag, and so
            // does an inactive modifier on an active object; every modifier gets exactly one of
            // onUpdate or onDisabledRepeat per frame.
            for (int i = 0; i < objects.length; i++) {
                GameObject game = objects[i];
                ObjectModifier[] modifiers = objects[i].getModifierArray();
                if (game.active)
                    for (int s = 0; s < modifiers.length; s++) {
                        ObjectModifier modifier = modifiers[s];
                        if (modifier.active)
                            modifier.onUpdate();
                        else
                            modifier.onDisabledRepeat();
                    }
                else
                    for (int s = 0; s < modifiers.length; s++) {
                        ObjectModifier modifier = modifiers[s];
                        modifier.onDisabledRepeat();
                    }
            }

            // This pass checks only the modifier's own flag, not the object's, so an active
            // modifier on an inactive object still receives onPostUpdate.
            for (int i = 0; i < objects.length; i++) {
                ObjectModifier[] modifiers = objects[i].getModifierArray();
                for (int s = 0; s < modifiers.length; s++) {
                    ObjectModifier modifier = modifiers[s];
                    if (modifier.active)
                        modifier.onPostUpdate();
                }
            }

            for (int i = 0; i < interfaces.length; i++) {
                SceneInterface inf = interfaces[i];
                if (inf.active)
                    interfaces[i].onPostUpdate();
            }
        } else {
            GameObject[] objects = scn.getObjectArray();

            for (int i = 0; i < objects.length; i++) {
                ObjectModifier[] modifiers = objects[i].getModifierArray();
                for (int s = 0; s < modifiers.length; s++) {
                    ObjectModifier modifier = modifiers[s];
                    modifier.onDisabledRepeat();
                }
            }
        }
    }

    @Override
    public boolean addScene(final Scene scn) {
        // The result reflects membership at call time. The add runs at the next frame start and
        // skips a scene that is in the list by then.
        final boolean contained = sceneArrayList.contains(scn);
        // The task runs on the GL thread at the start of the next frame, so the new scene is
        // started and then rendered in that same frame.
        addFrameStartTask(new Runnable() {
            @Override
            public void run() {
                if (sceneArrayList.contains(scn))
                    return;
                scn.targetInstance = BaseEngine.this;
                sceneArrayList.add(scn);
                startScene(scn);
            }
        });

        return !contained;
    }

    /**
     * Returns whether the scene was registered at call time. Removal waits until every scene has
     * rendered, and deleteScene runs only when remove actually found the scene, so two removals
     * queued in one frame delete it once.
     */
    @Override
    public boolean removeScene(final Scene scn) {
        final boolean contained = sceneArrayList.contains(scn);
        addFrameEndTask(new Runnable() {
            @Override
            public void run() {
                if (sceneArrayList.remove(scn))
                    deleteScene(scn);
            }
        });

        return contained;
    }

    @Override
    public Scene getSceneAt(int i) {
        return sceneArrayList.get(i);
    }

    @Override
    public int getSceneCount() {
        return sceneArrayList.size();
    }

    /**
     * Returns a copy; later adds and removes do not change an array already returned.
     */
    @Override
    public Scene[] getSceneArray() {
        return sceneArrayList.toArray(new Scene[0]);
    }

    /**
     * End tasks run on the GL thread after all scenes render; a task queued while the queue drains
     * runs in that same drain.
     */
    @Override
    public void addFrameEndTask(Runnable runnable) {
        postTask.add(runnable);
    }

    /**
     * Start tasks run before the frame timing and scene updates; a task queued during the drain
     * also runs before the frame goes on.
     */
    @Override
    public void addFrameStartTask(Runnable runnable) {
        preTask.add(runnable);
    }

    @Override
    public Object getUserData(String key) {
        return userData.get(key);
    }

    @Override
    public boolean hasKey(String key) {
        return userData.containsKey(key);
    }

    @Override
    public void insertUserData(String key, Object value) {
        userData.put(key, value);
    }

    @Override
    public TouchManager getTouchManager() {
        return touchManager;
    }

    /**
     * Unlike the TouchManager's addTouchListener, this defers the change to the end of a frame on
     * the GL thread; the membership check uses the list as it is at call time.
     */
    @Override
    public void addTouchListener(final TouchListener listener) {
        if (!listeners.contains(listener))
            addFrameEndTask(new Runnable() {
                @Override
                public void run() {
                    listeners.add(listener);
                }
            });
    }

    @Override
    public void removeTouchListener(final TouchListener listener) {
        if (listeners.contains(listener))
            addFrameEndTask(new Runnable() {
                @Override
                public void run() {
                    listeners.remove(listener);
                }
            });
    }

    /**
     * State listeners change only at frame end; onSurfaceChanged, performPause and performResume
     * walk this list.
     */
    @Override
    public void addStateListener(final StateListener listener) {
        if (!stateListeners.contains(listener))
            addFrameEndTask(new Runnable() {
                @Override
                public void run() {
                    stateListeners.add(listener);
                }
            });
    }

    @Override
    public void removeStateListener(final StateListener listener) {
        if (stateListeners.contains(listener))
            addFrameEndTask(new Runnable() {
                @Override
                public void run() {
                    stateListeners.remove(listener);
                }
            });
    }

    @Override
    public int getFrameRate() {
        return fps;
    }

    @Override
    public double getFullDeltaTime() {
        return delta;
    }

    /**
     * Same value as getFullDeltaTime narrowed to float; a 16 ms frame gives 0.016f.
     */
    @Override
    public float getDeltaTime() {
        return (float) delta;
    }

    @Override
    public AssetFile getAssetFile(String path) {
        // Building the wrapper already opens a descriptor once to read the length; the test below
        // opens another.
        AssetFile as = new AssetFileImpl(path);
        // Null means neither openFd nor openNonAssetFd could open the path. The descriptor opened
        // for the test is closed again.
        try (AssetFileDescriptor fd = as.getFileDescriptor()) {
            if (fd == null)
                as = null;
        } catch (IOException e) {
        }

        return as;
    }

    @Override
    public AssetDirectory getAssetDirectory(String path) {
        return new AssetDirectoryImpl(path);
    }

    @Override
    public boolean isFile(String path) {
        // Listing a file gives no children, and neither does a missing path, which does not open.
        return !isDirectory(path) && getAssetFile(path) != null;
    }

    /**
     * AssetManager.list gives no entries for a file or a missing path, so an empty folder also
     * reports false here.
     */
    @Override
    public boolean isDirectory(String path) {
        return new AssetDirectoryImpl(path).getChildCount() > 0;
    }

    @Override
    public File getDataDirectory() {
        return act.getExternalFilesDir(null);
    }

    @Override
    public File getPrivateDataDirectory() {
        return act.getFilesDir();
    }

    /**
     * Uses only the first of the media directories Android returns.
     */
    @Override
    public File getMediaDirectory() {
        return act.getExternalMediaDirs()[0];
    }

    /**
     * Exposes the frame's touch snapshot and the listener list directly; its listener methods
     * change the list at once, unlike the engine's deferred addTouchListener and
     * removeTouchListener.
     */
    private class TouchManagerImpl extends TouchManager {
        @Override
        public int getTouchCount() {
            return touchData.size();
        }

        @Override
        public TouchData getTouchAt(int idx) {
            return touchData.get(idx);
        }

        @Override
        public void addTouchListener(TouchListener tl) {
            listeners.add(tl);
        }

        @Override
        public void removeTouchListener(TouchListener tl) {
            listeners.remove(tl);
        }

        @Override
        public TouchListener getTouchListener(int idx) {
            return listeners.get(idx);
        }

        @Override
        public int getTouchListenerCount() {
            return listeners.size();
        }

        @Override
        public void clearAllListener() {
            listeners.clear();
        }
    }

    /**
     * Start tasks run first, so a scene added by addScene is started before timing and rendering.
     * delta is wall-clock milliseconds scaled to seconds: 16 ms since the last frame gives 0.016.
     * deltaCounter keeps the excess over one second instead of resetting, so after 60 frames of
     * 0.0167 s it reaches 1.002, fps becomes 60 and counting restarts from 0.002. The first frame
     * is timed from onSurfaceCreated.
     */
    private void updateFrame() {
        while (!preTask.isEmpty())
            preTask.remove(0).run();

        newTime = System.currentTimeMillis();
        delTime = newTime - oldTime;
        oldTime = newTime;
        delta = delTime * 1e-3;
        deltaCounter += delta;
        fpsCounter++;

        if (deltaCounter >= 1) {
            deltaCounter -= 1;
            fps = fpsCounter;
            fpsCounter = 0;
        }

        // Rebuilt from the slots each frame, so code running in this frame sees the pressed set as
        // it was when the frame began.
        touchData.clear();
        for (CustomTouchData ts : touchSlots) {
            if (ts.isPressed)
                touchData.add(ts);
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1f);
        // With GL_LESS a fragment is kept only when it is nearer than what the depth buffer
        // already holds.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LESS);

        // getSceneCount is read on each pass, but the list changes only inside tasks, so the count
        // stays fixed during this loop.
        for (int i = 0; i < getSceneCount(); i++) {
            renderScene(getSceneAt(i));
        }

        // End tasks run last, after every scene has rendered; removeScene and the listener changes
        // take effect here.
        while (!postTask.isEmpty())
            postTask.remove(0).run();
    }

    /**
     * One object is both the view and its own renderer. The EGL context is kept across pause, the
     * context asks for ES version 3, and the config asks for 8-bit RGBA, a 24-bit depth buffer and
     * an 8-bit stencil buffer.
     */
    private class Renderer extends GLSurfaceView implements GLSurfaceView.Renderer {
        Renderer() {
            super(act);
            setPreserveEGLContextOnPause(true);
            setEGLContextClientVersion(3);
            setEGLConfigChooser(8, 8, 8, 8, 24, 8);
            setRenderer(this);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            oldTime = System.currentTimeMillis();
        }

        /**
         * Stores the new size before notifying state listeners, so a listener that calls
         * getLastWidth or getLastHeight gets the new values.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            lastHeight = height;
            lastWidth = width;
            for (int i = 0; i < stateListeners.size(); i++)
                stateListeners.get(i).onSurfaceChange(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            updateFrame();
        }

        /**
         * Android delivers view touch events on the UI thread. Cancel and other actions are
         * ignored, exceptions from the handlers are printed and dropped, and returning true claims
         * the whole gesture so later moves and ups arrive here.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            try {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        BaseEngine.this.onDown(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        BaseEngine.this.onDrag(event);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        BaseEngine.this.onUp(event);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            return true;
        }
    }

    /**
     * The queued task clears the frame's touch list and, for each slot still pressed, sends onDrag
     * with its last position before marking it released; it then calls onPause on every state
     * listener.
     */
    private void performPause() {
        System.out.println("Pause");
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                touchData.clear();
                for (int l = 0; l < touchSlots.length; l++) {
                    CustomTouchData data = touchSlots[l];
                    if (data.isPressed) {
                        for (int i = 0; i < listeners.size(); i++)
                            listeners.get(i).onDrag(data);
                        data.isPressed = false;
                    }
                }

                for (int i = 0; i < stateListeners.size(); i++)
                    stateListeners.get(i).onPause();
            }
        });
    }

    private void performResume() {
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < stateListeners.size(); i++)
                    stateListeners.get(i).onResume();
            }
        });
    }

    /**
     * For ACTION_POINTER_UP the event still lists the lifted pointer at getActionIndex, so that
     * index is skipped and every other pointer is marked up. The sweep then makes isPressed match
     * exactly the marked set, so the lifted slot and any slot missing from the event become
     * unpressed. On ACTION_UP the only pointer is skipped, so every slot ends unpressed.
     */
    private void onUp(MotionEvent event) {
        int exit = event.getActionIndex();
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (exit == i)
                continue;

            int id = event.getPointerId(i);
            CustomTouchData ts = touchSlots[id];

            ts.id = id;
            // Y is flipped so it grows upward from the bottom: with a height of 1000, a touch at
            // view y 200 becomes 800.
            ts.currentY = lastHeight - event.getY(i);
            ts.currentX = event.getX(i);
            ts.up = true;
        }

        for (int i = 0; i < touchSlots.length; i++) {
            CustomTouchData ts = touchSlots[i];
            boolean b = ts.up;
            ts.up = false;
            // A slot that was not pressed gets previous equal to current, so its first movement
            // delta is zero.
            if (b && !ts.isPressed) {
                ts.isPressed = true;
                ts.previousX = ts.currentX;
                ts.previousY = ts.currentY;
            }

            if (!b && ts.isPressed) {
                ts.isPressed = false;
            }
        }

        // Listeners receive the lifted pointer's slot, already marked unpressed.
        CustomTouchData lifted = touchSlots[event.getPointerId(exit)];
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onUp(lifted);
    }

    /**
     * Each pointer's previous position becomes its last current one, so currentX - previousX is
     * the movement since that pointer's last event. The sweep sets isPressed true for exactly the
     * pointers in this event, and then every listener gets onDrag once per pointer.
     */
    private void onDrag(MotionEvent event) {
        try {
            for (int i = 0; i < event.getPointerCount(); i++) {
                int id = event.getPointerId(i);

                CustomTouchData data = touchSlots[id];
                data.previousX = data.currentX;
                data.previousY = data.currentY;

                data.currentX = event.getX(i);
                data.currentY = lastHeight - event.getY(i);

                data.id = id;
                data.drag = true;
            }

            for (int i = 0; i < touchSlots.length; i++) {
                CustomTouchData ts = touchSlots[i];
                boolean b = ts.drag;
                ts.drag = false;
                if (b && !ts.isPressed) {
                    ts.isPressed = true;
                    ts.previousX = ts.currentX;
                    ts.previousY = ts.currentY;
                }

                if (!b && ts.isPressed) {
                    ts.isPressed = false;
                }
            }

            for (int i = 0; i < event.getPointerCount(); i++) {
                CustomTouchData moved = touchSlots[event.getPointerId(i)];
                for (int l = 0; l < listeners.size(); l++)
                    listeners.get(l).onDrag(moved);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Every pointer in the event is marked down and gets a new timestamp, not only the new
     * pointer. The sweep then sets isPressed for exactly those pointers, and a newly pressed slot
     * gets previous equal to its new position. Listeners get onDown with the slot of the pointer
     * at getActionIndex, the one that went down.
     */
    private void onDown(MotionEvent event) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            int id = event.getPointerId(i);
            CustomTouchData ts = touchSlots[id];
            ts.id = id;
            ts.previousX = ts.currentX;
            ts.previousY = ts.currentY;
            ts.currentY = lastHeight - event.getY(i);
            ts.currentX = event.getX(i);
            ts.down = true;
            ts.timeStamp = System.currentTimeMillis();
        }

        for (int i = 0; i < touchSlots.length; i++) {
            CustomTouchData ts = touchSlots[i];
            boolean b = ts.down;
            ts.down = false;
            if (b && !ts.isPressed) {
                ts.isPressed = true;
                ts.previousX = ts.currentX;
                ts.previousY = ts.currentY;
            }

            if (!b && ts.isPressed) {
                ts.isPressed = false;
            }
        }

        CustomTouchData pressed = touchSlots[event.getPointerId(event.getActionIndex())];
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onDown(pressed);
    }

    /**
     * down, up and drag are scratch marks that are set and cleared within one touch handler;
     * between events they are all false.
     */
    private class CustomTouchData extends TouchData {
        boolean down;
        boolean up;
        boolean drag = false;
    }

    /**
     * Lists its entries once, at construction; when listing throws, list stays null and the folder
     * acts as empty.
     */
    private class AssetDirectoryImpl implements AssetDirectory {
        String path;
        String[] list;

        AssetDirectoryImpl(String path) {
            this.path = path;
            try {
                list = act.getAssets().list(path);
            } catch (IOException e) {
            }
        }

        @Override
        public int getChildCount() {
            return list == null ? 0 : list.length;
        }

        /**
         * Each entry is tested with isFile, which lists it and opens a descriptor, and is then
         * wrapped, which opens one more to read its length.
         */
        @Override
        public AssetFile[] getChildFiles() {
            ArrayList<AssetFile> files = new ArrayList<>();
            if (list != null) {
                for (String s : list) {
                    if (isFile(child(s)))
                        files.add(new AssetFileImpl(child(s)));
                }
            }

            return files.toArray(new AssetFile[0]);
        }

        @Override
        public AssetDirectory[] getChildDirectories() {
            ArrayList<AssetDirectory> dir = new ArrayList<>();
            if (list != null) {
                for (String s : list) {
                    if (isDirectory(child(s)))
                        dir.add(new AssetDirectoryImpl(child(s)));
                }
            }

            return dir.toArray(new AssetDirectory[0]);
        }

        /**
         * Builds child paths relative to the asset root: an empty path gives the bare name, and
         * path music with name a.ogg gives music/a.ogg.
         */
        private String child(String name) {
            return path.isEmpty() ? name : path + "/" + name;
        }
    }

    /**
     * Wraps one asset path. Each getFileDescriptor or getInputStream call opens a new descriptor
     * that the caller owns and must close, as Music does after handing it to MediaPlayer.
     */
    private class AssetFileImpl implements AssetFile {
        String file;
        long len = 0;

        AssetFileImpl(String path) {
            file = path;

            // The length is read once here and stays 0 if no descriptor opens. The descriptor is
            // closed again.
            try (AssetFileDescriptor as = getFileDescriptor()) {
                if (as != null) {
                    len = as.getDeclaredLength();
                }
            } catch (IOException e) {
            }
        }

        @Override
        public String name() {
            // The last path segment, as java.io.File splits it.
            return new File(file).getName();
        }

        @Override
        public String path() {
            return file;
        }

        /**
         * Returns null when no descriptor opens or the stream cannot be created.
         */
        @Override
        public InputStream getInputStream() {
            AssetFileDescriptor as = getFileDescriptor();
            if (as != null) {
                try {
                    return as.createInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * openFd serves asset entries stored uncompressed; when it throws, openNonAssetFd is
         * tried, and null means both failed.
         */
        @Override
        public AssetFileDescriptor getFileDescriptor() {
            AssetFileDescriptor ascFile;
            try {
                ascFile = act.getAssets().openFd(file);
            } catch (Exception e) {
                try {
                    ascFile = act.getAssets().openNonAssetFd(file);
                } catch (Exception ee) {
                    ascFile = null;
                }
            }

            return ascFile;
        }

        @Override
        public long length() {
            return len;
        }
    }

}
