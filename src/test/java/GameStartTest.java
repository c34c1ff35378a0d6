/*
 * Starts the real MainActivity, drives 120 frames on a 1080x1920 surface and checks the third
 * object of the first scene, named text. The test expects it to land near y = 10 with x unchanged
 * at 10.6, its MyText to read the escaped prefix plus a number taken from x, and its CollideDetect
 * to go from false after the first frame to true.
 */
import android.opengl.GLSurfaceView;

import com.jalmetix.core.GameObject;

import nortania.my.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void textFallsOntoTheGroundAndItsRaysMeetIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GLSurfaceView.Renderer gl = (GLSurfaceView.Renderer) activity.engine.getView();
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 1080, 1920);
        gl.onDrawFrame(null);
        GameObject text = activity.engine.getSceneAt(0).getObjectArray()[2];
        assertFalse(text.getModifierAssignable(CollideDetect.class).get(0).isCollide);
        for (int i = 1; i < 120; i++)
            gl.onDrawFrame(null);

        assertEquals("text", text.name);
        assertEquals(10, text.transform.position.y, 1);
        assertEquals(10.6, text.transform.position.x, 0.01);
        // (int) truncates toward zero, so x = 10.6 gives 10, and 10 + 177 is 187.
        assertEquals("\uD83E\uDEB7 " + ((int) text.transform.position.x + 177), text.getModifierAssignable(MyText.class).get(0).getText());
        assertTrue(text.getModifierAssignable(CollideDetect.class).get(0).isCollide);
    }
}
