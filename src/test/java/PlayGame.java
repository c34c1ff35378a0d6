/*
 * Plays 181 frames of MainActivity's engine about 16 ms apart. Every 30th frame it prints the text
 * object's position with its MyText, Logo and CollideDetect values, then it takes the activity
 * through pause, stop and destroy.
 */
import android.opengl.GLSurfaceView;

import com.jalmetix.core.GameObject;

import nortania.my.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the game with Robolectric as its Android host (not a test; the README's start command runs
 * it). It starts MainActivity, then plays the GL thread's part on a 1080x1920 surface for three
 * seconds and prints what the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
    @Test
    public void play() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GLSurfaceView.Renderer gl = (GLSurfaceView.Renderer) controller.get().engine.getView();
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 1080, 1920);
        // Frames run from 0 to 180 inclusive, so the print runs at 0, 30, ..., 180: seven lines.
        for (int frame = 0; frame <= 180; frame++) {
            gl.onDrawFrame(null);
            if (frame % 30 == 0) {
                // Objects are read by index, the second as the logo and the third as the text, so
                // the scene must keep that order.
                GameObject[] objects = controller.get().engine.getSceneAt(0).getObjectArray();
                GameObject logo = objects[1];
                GameObject text = objects[2];
                System.out.printf("frame %3d  text at (%.1f, %.1f)  MyText \"%s\"  Logo \"%s\"  isCollide %b%n", frame,
                        text.transform.position.x, text.transform.position.y,
                        text.getModifierAssignable(MyText.class).get(0).getText(),
                        logo.getModifierAssignable(Logo.class).get(0).getText(),
                        text.getModifierAssignable(CollideDetect.class).get(0).isCollide);
            }
            Thread.sleep(16);
        }
        controller.pause().stop().destroy();
    }
}
