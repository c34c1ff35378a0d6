/*
 * An activity that owns one engine for its lifetime, makes the engine's view its content and hands
 * it a scene built in code. The lifecycle callbacks pass pause and resume on to the engine.
 * createScene assembles objects through the object helper, and script creates the game's own
 * modifiers by reflection.
 */
package nortania.my.game;

import android.app.Activity;
import android.os.Bundle;

import com.jalmetix.core.BaseEngine;
import com.jalmetix.core.GameObject;
import com.jalmetix.core.ObjectModifier;
import com.jalmetix.core.Scene;
import com.jalmetix.simple.GraphicInterface;
import com.jalmetix.simple.OrthoCamera;
import com.jalmetix.simple.PhysicsInterface;
import com.jalmetix.simple.Rigidbody;
import com.jalmetix.simple.SpriteRenderer;
import com.jalmetix.simple.Staticbody;

/**
 * Starts the engine, shows its view and adds the game's scene: a logo, and a text that falls onto
 * the ground.
 */
public class MainActivity extends Activity {
    public BaseEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new BaseEngine(this);
        setContentView(engine.getView());
        // The view is set first; EngineTest shows the scene is taken in at the next frame.
        engine.addScene(createScene());
    }

    @Override
    protected void onPause() {
        // The engine pauses before the activity does and resumes only after the activity has,
        // mirroring the order.
        engine.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        engine.resume();
    }

    private Scene createScene() {
        Scene scene = new Scene();
        // Interfaces run in list order, so graphics phases run before physics within each frame.
        scene.addInterface(new GraphicInterface());
        scene.addInterface(new PhysicsInterface());
        scene.addObject(object("camera", 0, 0, 1, 1, new OrthoCamera()));
        scene.addObject(object("logo", 0, 70, 40, 4, new SpriteRenderer(), script("Logo")));
        // Modifiers keep this order in the object's list, so the renderer comes before the scripts
        // and the physics body.
        scene.addObject(object("text", 10.6f, 40, 32, 4, new SpriteRenderer(), script("MyText"), new Rigidbody(), script("CollideDetect")));
        scene.addObject(object("ground", 0, 0, 45, 5, new SpriteRenderer(), new Staticbody()));
        return scene;
    }

    private static GameObject object(String name, float x, float y, float scaleX, float scaleY, ObjectModifier... modifiers) {
        GameObject object = new GameObject(name);
        object.transform.position.set(x, y);
        object.transform.scale.set(scaleX, scaleY);
        for (ObjectModifier modifier : modifiers)
            object.addModifier(modifier);
        return object;
    }

    /**
     * The game's scripts sit in the default package, which a named package cannot import, so they
     * are created by class name.
     */
    private static ObjectModifier script(String name) {
        try {
            // This needs an accessible no-argument constructor. A missing class or constructor
            // becomes an unchecked exception, so the activity fails in onCreate.
            return (ObjectModifier) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
