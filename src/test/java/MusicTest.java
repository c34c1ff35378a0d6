/*
 * Checks that Music plays the file named by its private src field while its scene is present, and
 * ends its player once the scene is removed; with no src no player is made. The private player
 * field is read by reflection.
 */
import android.media.MediaPlayer;

import com.jalmetix.core.Scene;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicTest extends EngineTestBase {
    private static MediaPlayer player(Music music) throws ReflectiveOperationException {
        Field field = Music.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(music);
    }

    @Test
    public void playsItsSrcUntilTheSceneIsRemoved() throws Exception {
        // Gives every data source a 100 ms duration and no preparation delay, so the shadow player
        // can prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Music music = new Music();
        setField(music, "src", "beep.wav");
        Scene scene = start(object("speaker", 0, 0, 1, 1, music));
        MediaPlayer player = player(music);
        assertTrue(player.isPlaying());

        engine.removeScene(scene);
        frames(1);
        // END is the state MediaPlayer.release() leaves a player in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void missingSrcPlaysNothing() throws Exception {
        Music music = new Music();
        start(object("speaker", 0, 0, 1, 1, music));
        assertNull(player(music));
    }
}
