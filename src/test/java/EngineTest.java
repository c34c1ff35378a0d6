/*
 * Drives the engine frame by frame and checks what the core contract promises. This covers when an
 * added scene starts and the order its phases run in, which inactive parts still get calls, and
 * frame tasks queued by other tasks. It also covers delta time and frame rate, user data, surface
 * size with state listeners, and two-pointer touch tracking with y flipped, including pause and
 * delivery to UI elements. Logging subclasses record each call as a string, so whole call orders
 * can be compared as lists.
 */
import android.view.MotionEvent;

import com.jalmetix.core.GameObject;
import com.jalmetix.core.ObjectModifier;
import com.jalmetix.core.Scene;
import com.jalmetix.core.SceneInterface;
import com.jalmetix.core.StateListener;
import com.jalmetix.core.TouchData;
import com.jalmetix.core.TouchListener;
import com.jalmetix.simple.GraphicInterface;
import com.jalmetix.simple.ImageUI;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class EngineTest extends EngineTestBase {
    /**
     * Shared by the logging classes; tests clear it when earlier frames would add noise.
     */
    private final List<String> log = new ArrayList<>();

    private class LoggedInterface extends SceneInterface {
        final String name;

        LoggedInterface(String name) {
            this.name = name;
        }

        /**
         * The create entry records whether targetScene was already set, so the order check also
         * proves it is set before onCreate.
         */
        @Override public void onCreate() { log.add(name + ".create:" + (targetScene != null)); }
        @Override public void onStart() { log.add(name + ".start"); }
        @Override public void onPreUpdate() { log.add(name + ".pre"); }
        @Override public void onUpdate() { log.add(name + ".update"); }
        @Override public void onPostUpdate() { log.add(name + ".post"); }
    }

    private class LoggedModifier extends ObjectModifier {
        final String name;

        LoggedModifier(String name) {
            this.name = name;
        }

        /**
         * The same check through the object: true means its targetScene was set before this
         * modifier's onCreate.
         */
        @Override public void onCreate() { log.add(name + ".create:" + (targetObject.targetScene != null)); }
        @Override public void onStart() { log.add(name + ".start"); }
        @Override public void onPreUpdate() { log.add(name + ".pre"); }
        @Override public void onUpdate() { log.add(name + ".update"); }
        @Override public void onPostUpdate() { log.add(name + ".post"); }
        @Override public void onDisabledRepeat() { log.add(name + ".disabled"); }
    }

    /**
     * Records each callback with the pointer id and coordinates, so one instance can check touch
     * and state events in order.
     */
    private static class Listener implements TouchListener, StateListener {
        final List<String> heard = new ArrayList<>();

        @Override public void onDown(TouchData t) { heard.add("down " + t.id + " " + t.currentX + "," + t.currentY); }
        @Override public void onUp(TouchData t) { heard.add("up " + t.id + " " + t.currentX + "," + t.currentY); }
        @Override public void onDrag(TouchData t) { heard.add("drag " + t.id + " " + t.currentX + "," + t.currentY); }
        @Override public void onPause() { heard.add("pause"); }
        @Override public void onResume() { heard.add("resume"); }
        @Override public void onOrientationChange(int state) { heard.add("orientation"); }
        @Override public void onSurfaceChange(int width, int height) { heard.add("surface " + width + "x" + height); }
    }

    @Test
    public void sceneStartsAtNextFrameAndRunsPhasesInOrder() {
        Scene scene = new Scene();
        scene.addInterface(new LoggedInterface("i"));
        scene.addObject(object("o", 0, 0, 1, 1, new LoggedModifier("m")));
        assertTrue(engine.addScene(scene));
        // addScene succeeds at once, but the scene is only counted after the next frame.
        assertEquals(0, engine.getSceneCount());

        frames(1);
        // Create and start run for everything before any update phase. Pre and update go interface
        // then modifier, while post runs the modifier first and the interface last.
        assertEquals(List.of("i.create:true", "m.create:true", "i.start", "m.start",
                "i.pre", "m.pre", "i.update", "m.update", "m.post", "i.post"), log);
        assertSame(engine, scene.targetInstance);
        assertSame(scene, engine.getSceneArray()[0]);
    }

    @Test
    public void inactivePartsGetOnlyWhatTheEngineGivesThem() {
        LoggedModifier inactiveModifier = new LoggedModifier("m");
        inactiveModifier.active = false;
        GameObject inactiveObject = object("o", 0, 0, 1, 1, new LoggedModifier("n"));
        inactiveObject.active = false;
        LoggedInterface inactiveInterface = new LoggedInterface("i");
        inactiveInterface.active = false;
        // p is active but carries an inactive modifier m, o is inactive with an active modifier n,
        // and the interface is inactive.
        Scene scene = start(inactiveInterface, object("p", 0, 0, 1, 1, inactiveModifier), inactiveObject);
        log.clear();

        frames(1);
        // An active modifier on an inactive object still gets onPostUpdate.
        assertEquals(List.of("m.disabled", "n.disabled", "n.post"), log);

        scene.active = false;
        log.clear();
        frames(1);
        // With the scene inactive, n no longer gets post-update, while onDisabledRepeat still
        // reaches both modifiers.
        assertEquals(List.of("m.disabled", "n.disabled"), log);
    }

    @Test
    public void taskQueuedByTaskRunsInTheSameFrame() {
        engine.addFrameStartTask(() -> {
            log.add("start");
            // This is queued while start tasks run, and the log shows it still runs in the same
            // frame, after create and start but before pre-update.
            engine.addFrameStartTask(() -> log.add("start again"));
        });
        engine.addFrameEndTask(() -> {
            log.add("end");
            // A frame-end task added during frame-end tasks also runs before the frame finishes.
            engine.addFrameEndTask(() -> log.add("end again"));
        });
        start(new LoggedInterface("i"));
        assertEquals(List.of("start", "i.create:true", "i.start", "start again", "i.pre", "i.update", "i.post",
                "end", "end again"), log);
    }

    @Test
    public void deltaTimeAndFrameRateFollowTheClock() throws InterruptedException {
        // Four frames of at least 250 ms fill the first second.
        for (int i = 0; i < 4; i++) {
            // The frame rate stays 0 until a full second of frames has passed.
            assertEquals(0, engine.getFrameRate());
            Thread.sleep(250);
            gl.onDrawFrame(null);
            // Delta time is in seconds since the last frame; the upper bound allows for scheduling
            // slack.
            assertTrue(engine.getDeltaTime() >= 0.25f && engine.getDeltaTime() < 0.33f);
            // The float and double forms agree to within 1e-6.
            assertEquals(engine.getDeltaTime(), engine.getFullDeltaTime(), 1e-6);
        }
        // Four frames of at least 250 ms fill about one second, so a count of 4 is published.
        assertEquals(4, engine.getFrameRate());
    }

    @Test
    public void userDataIsKeptByKey() {
        assertFalse(engine.hasKey("score"));
        engine.insertUserData("score", 12);
        assertTrue(engine.hasKey("score"));
        assertEquals(12, engine.getUserData("score"));
    }

    @Test
    public void surfaceSizeIsStoredAndToldToStateListenersAddedAtFrameEnd() {
        Listener listener = new Listener();
        engine.addStateListener(listener);
        gl.onSurfaceChanged(null, 720, 1280);
        // The size is stored at once, but a listener added before the frame is not yet registered,
        // so this first change goes unheard.
        assertEquals(List.of(), listener.heard);
        assertEquals(720, engine.getLastWidth());
        assertEquals(1280, engine.getLastHeight());

        frames(1);
        gl.onSurfaceChanged(null, 1280, 720);
        // After one frame the listener is in place and hears the next change.
        assertEquals(List.of("surface 1280x720"), listener.heard);
    }

    /**
     * Builds a MotionEvent with one pointer per row of points, giving pointer ids 0, 1 and so on
     * in row order and taking x,y from each row.
     */
    static MotionEvent event(int action, float[][] points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        return MotionEvent.obtain(0, 0, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * A pointer action carries the pointer's index in its upper bits, so OR-ing in 1 shifted by
     * ACTION_POINTER_INDEX_SHIFT marks index 1, the second row of points.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void touchesOfTwoPointersAreTrackedWithYFlipped() {
        engine.getView().dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[][]{{100, 100}}));
        engine.getView().dispatchTouchEvent(event(SECOND_DOWN, new float[][]{{100, 100}, {300, 400}}));
        frames(1);
        // Touches reach TouchManager at frame time, and both pointers are pressed now.
        assertEquals(2, engine.getTouchManager().getTouchCount());
        TouchData second = engine.getTouchManager().getTouchAt(1);
        assertEquals(1, second.id);
        assertEquals(300, second.currentX, 0);
        // y is flipped against the surface height: raw 400 becomes 1520, which puts that height at
        // 1920.
        assertEquals(1520, second.currentY, 0);

        engine.getView().dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new float[][]{{110, 120}, {320, 450}}));
        frames(1);
        assertEquals(320, second.currentX, 0);
        // previous holds the values from before this move, and the same TouchData object was
        // updated in place.
        assertEquals(1470, second.currentY, 0);
        assertEquals(300, second.previousX, 0);
        assertEquals(1520, second.previousY, 0);

        engine.getView().dispatchTouchEvent(event(SECOND_UP, new float[][]{{110, 120}, {320, 450}}));
        frames(1);
        // After pointer 1 lifts, only pointer 0 stays, and it is now at index 0.
        assertEquals(1, engine.getTouchManager().getTouchCount());
        TouchData first = engine.getTouchManager().getTouchAt(0);
        assertEquals(0, first.id);
        // Its latest raw y was 120, so 1920 - 120 gives 1800.
        assertEquals(1800, first.currentY, 0);
    }

    private void waitForGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ((android.opengl.GLSurfaceView) engine.getView()).queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void pauseReleasesTouchesAndResumeTellsStateListeners() throws InterruptedException {
        Listener first = new Listener();
        Listener second = new Listener();
        engine.getTouchManager().addTouchListener(first);
        engine.getTouchManager().addTouchListener(second);
        engine.addStateListener(first);
        engine.getView().dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[][]{{100, 100}}));
        engine.getView().dispatchTouchEvent(event(SECOND_DOWN, new float[][]{{100, 100}, {300, 400}}));
        frames(1);
        first.heard.clear();
        second.heard.clear();

        engine.pause();
        waitForGlThread();
        // pause reports each pressed touch as a drag at its last position to every touch listener,
        // then tells the state listeners; only first is registered as one.
        assertEquals(List.of("drag 0 100.0,1820.0", "drag 1 300.0,1520.0", "pause"), first.heard);
        assertEquals(List.of("drag 0 100.0,1820.0", "drag 1 300.0,1520.0"), second.heard);
        frames(1);
        // The next frame drops the released touches.
        assertEquals(0, engine.getTouchManager().getTouchCount());

        engine.resume();
        waitForGlThread();
        // Index 3 comes after the two drags and the pause entry.
        assertEquals("resume", first.heard.get(3));
    }

    private class TouchedUI extends ImageUI {
        TouchedUI() {
            // Set so that scale is read in surface pixels.
            scaleUnit = MeasureUnit.PIXEL;
        }

        @Override public void onDown(TouchData t) { log.add(targetObject.name + " down " + t.id); }
        @Override public void onUp(TouchData t) { log.add(targetObject.name + " up " + t.id); }
        @Override public void onDrag(TouchData t) { log.add(targetObject.name + " drag " + t.id); }
    }

    @Test
    public void touchListenersAndTouchedUIsHearEachTouch() {
        Listener listener = new Listener();
        engine.addTouchListener(listener);
        // hit sits at pointer 1's flipped position (300, 1520), and missed sits away from both
        // pointers.
        start(new GraphicInterface(), object("hit", 300, 1520, 100, 100, new TouchedUI()),
                object("missed", 900, 300, 100, 100, new TouchedUI()));

        engine.getView().dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[][]{{100, 100}}));
        engine.getView().dispatchTouchEvent(event(SECOND_DOWN, new float[][]{{100, 100}, {300, 400}}));
        engine.getView().dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new float[][]{{110, 120}, {320, 450}}));
        engine.getView().dispatchTouchEvent(event(SECOND_UP, new float[][]{{110, 120}, {320, 450}}));
        // No frame runs between dispatch and this check, so touch listeners hear events as they
        // are dispatched. Pointer 0 never lifts, so there is no up 0.
        assertEquals(List.of("down 0 100.0,1820.0", "down 1 300.0,1520.0", "drag 0 110.0,1800.0",
                "drag 1 320.0,1470.0", "up 1 320.0,1470.0"), listener.heard);
        // Only pointer 1 reaches a UI element, and only hit does; pointer 0 at (100, 1820) lies
        // outside both.
        assertEquals(List.of("hit down 1", "hit drag 1", "hit up 1"), log);
    }
}
