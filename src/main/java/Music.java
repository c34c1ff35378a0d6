import android.media.MediaPlayer;

import com.jalmetix.core.ObjectModifier;

/**
 * onStart and onDelete have empty bodies, so starting or deleting this modifier does nothing.
 */
public class Music extends ObjectModifier {
    private MediaPlayer player;

    @Override
    public void onStart() {
    }

    @Override
    public void onDelete() {
    }

}
