/*
 * Checks asset and storage lookups through the engine: an asset file's name, path, length and
 * content, and null for a missing path. It also checks texture sharing between a sprite and an
 * image UI, that repeated lookups leave no descriptors open, directory listing, telling files from
 * folders, and that the three storage folders differ.
 */
import com.jalmetix.core.AssetDirectory;
import com.jalmetix.core.AssetFile;
import com.jalmetix.simple.GraphicInterface;
import com.jalmetix.simple.ImageUI;
import com.jalmetix.simple.SpriteRenderer;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AssetsTest extends EngineTestBase {
    @Test
    public void assetFileReadsItsBytesAndMissingPathGivesNull() throws Exception {
        AssetFile file = engine.getAssetFile("sub/inner.txt");
        assertEquals("inner.txt", file.name());
        assertEquals("sub/inner.txt", file.path());
        // 12 is the byte count of the text read below: five letters, a space, five letters and a
        // newline.
        assertEquals(12, file.length());
        try (InputStream in = file.getInputStream()) {
            assertEquals("inner asset\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A missing asset gives null rather than an exception.
        assertNull(engine.getAssetFile("missing.txt"));
    }

    @Test
    public void imageUIAndSpriteShareTheCachedTextureOfTheirSrc() throws Exception {
        SpriteRenderer sprite = new SpriteRenderer();
        ImageUI image = new ImageUI();
        setField(sprite, "src", "box.png");
        setField(image, "src", "box.png");
        // Both modifiers name the same src under one GraphicInterface, and the checks require the
        // very same Texture object.
        start(new GraphicInterface(), object("sprite", 0, 0, 1, 1, sprite), object("image", 0, 0, 1, 1, image));
        assertNotNull(sprite.texture);
        assertSame(sprite.texture, image.texture);

        ImageUI alone = new ImageUI();
        setField(alone, "src", "box.png");
        // Without a GraphicInterface in the scene, the image gets no texture.
        start(object("alone", 0, 0, 1, 1, alone));
        assertNull(alone.texture);
    }

    @Test
    public void lookupsCloseTheDescriptorsTheyOpen() throws Exception {
        // Robolectric itself keeps some descriptors open, so opening and closing by hand sets the
        // baseline.
        int start = openFds();
        for (int i = 0; i < 40; i++)
            activity.getAssets().openFd("sub/inner.txt").close();
        // closedEach is how much the count drifts from opening and closing by hand, for example 3
        // stray descriptors after 40 opens.
        int closedEach = openFds() - start;
        for (int i = 0; i < 20; i++)
            engine.getAssetFile("sub/inner.txt");
        // The total rise may be at most twice the drift plus 10, so with a drift of 3 the 20
        // lookups may add at most 13 descriptors.
        assertTrue(openFds() - start - closedEach <= closedEach + 10);
    }

    private static int openFds() {
        // Counts this process's open descriptors by listing a Linux proc folder.
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void folderListsItsFilesAndPathsTellFilesFromFolders() {
        AssetDirectory sub = engine.getAssetDirectory("sub");
        assertEquals(1, sub.getChildCount());
        assertEquals("sub/inner.txt", sub.getChildFiles()[0].path());
        assertEquals(0, sub.getChildDirectories().length);
        assertTrue(engine.isDirectory("sub"));
        assertFalse(engine.isFile("sub"));
        assertTrue(engine.isFile("sub/inner.txt"));
        assertFalse(engine.isDirectory("sub/inner.txt"));
        assertFalse(engine.isFile("missing.txt"));
        assertFalse(engine.isDirectory("missing"));
    }

    @Test
    public void storageFoldersAreTheActivitysAndDiffer() {
        // The device's shared storage, which Robolectric leaves out.
        ShadowEnvironment.addExternalDir("sdcard");
        // Set.of throws on duplicate elements, so two equal folders would fail here before the
        // size check.
        Set<File> folders = Set.of(engine.getDataDirectory(), engine.getPrivateDataDirectory(), engine.getMediaDirectory());
        assertEquals(3, folders.size());
        for (File folder : folders)
            assertTrue(folder.isDirectory());
        // Only the private folder is pinned to a known path, the activity's files directory.
        assertEquals(activity.getFilesDir(), engine.getPrivateDataDirectory());
    }
}
