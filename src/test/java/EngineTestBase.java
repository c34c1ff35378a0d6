/*
 * Sets up a BaseEngine on a Robolectric activity before each test and gives subclasses the means
 * to drive it. frames() plays the GL thread's part, and start() builds a scene from mixed
 * interfaces and objects, adds it and runs its first frame. object() and setField() build and
 * adjust what goes into a scene. Because the surface is sized once in startEngine, every test's
 * numbers are worked from a 1080x1920 screen.
 */
import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.jalmetix.core.BaseEngine;
import com.jalmetix.core.GameObject;
import com.jalmetix.core.ObjectModifier;
import com.jalmetix.core.Scene;
import com.jalmetix.core.SceneInterface;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A BaseEngine on a Robolectric activity, with a 1080x1920 surface; frames are driven through its
 * view's renderer, as the GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {
    protected Activity activity;
    protected BaseEngine engine;
    protected GLSurfaceView.Renderer gl;

    @Before
    public void startEngine() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new BaseEngine(activity);
        // Both GL arguments are passed as null; the 1080x1920 size set next is the screen every
        // scene, camera and UI rectangle is measured against.
        gl = (GLSurfaceView.Renderer) engine.getView();
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 1080, 1920);
    }

    protected void frames(int count) {
        for (int i = 0; i < count; i++)
            gl.onDrawFrame(null);
    }

    /**
     * Adds a scene of these interfaces and objects and runs the frame that starts it.
     */
    protected Scene start(Object... parts) {
        Scene scene = new Scene();
        // Anything that is not a SceneInterface is cast to GameObject, so passing any other type
        // fails with a ClassCastException; objects keep the order they were given.
        for (Object part : parts) {
            if (part instanceof SceneInterface)
                scene.addInterface((SceneInterface) part);
            else
                scene.addObject((GameObject) part);
        }
        engine.addScene(scene);
        // Because of this frame, a test's first assertions already see the state after the scene's
        // first frame, for example a falling body already below where it was placed.
        frames(1);
        return scene;
    }

    protected static GameObject object(String name, float x, float y, float scaleX, float scaleY, ObjectModifier... modifiers) {
        GameObject object = new GameObject(name);
        object.transform.position.set(x, y);
        object.transform.scale.set(scaleX, scaleY);
        for (ObjectModifier modifier : modifiers)
            object.addModifier(modifier);
        return object;
    }

    /**
     * Sets a private field of the object's own class, as an editor or a saved scene would.
     */
    protected static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
