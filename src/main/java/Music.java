import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.jalmetix.core.AssetFile;
import com.jalmetix.core.ObjectModifier;
import com.jalmetix.parser.ForceEditor;
import com.jalmetix.parser.Save;

import java.io.IOException;

/**
 * Plays the sound asset named by src from the start; a missing src leaves the object silent.
 */
public class Music extends ObjectModifier {
    private MediaPlayer player;

    @ForceEditor
    @Save
    private String src = "";

    @Override
    public void onStart() {
        AssetFile file = targetObject.targetScene.targetInstance.getAssetFile(src);
        if (file != null) {
            AssetFileDescriptor descriptor = file.getFileDescriptor();
            player = new MediaPlayer();
            try {
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                // The player keeps its own copy of the descriptor.
                descriptor.close();
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDelete() {
        if (player != null) {
            player.stop();
            player.release();
        }
    }

}
