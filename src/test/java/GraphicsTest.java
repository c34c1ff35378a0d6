/*
 * Checks the GraphicInterface drawing path: an OrthoCamera's projection and view matrices, culling
 * of sprites outside the camera range, and edit-mode matrices taken from user data. It also checks
 * UI rectangles in several units and origins, touch hits on them, the shared texture cache, and
 * the text Logo and MyText give their sprites. Draws are counted through a Texture subclass whose
 * count rises on each bind, so a test reads how many frames drew a sprite.
 */
import com.jalmetix.core.GameObject;
import com.jalmetix.gl.Texture;
import com.jalmetix.math.Matrix;
import com.jalmetix.math.Rect;
import com.jalmetix.math.Vector4;
import com.jalmetix.simple.GraphicInterface;
import com.jalmetix.simple.ImageUI;
import com.jalmetix.simple.OrthoCamera;
import com.jalmetix.simple.SpriteRenderer;
import com.jalmetix.simple.UI;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class GraphicsTest extends EngineTestBase {
    private final GraphicInterface graphics = new GraphicInterface();
    private final OrthoCamera camera = new OrthoCamera();

    /**
     * Counts its binds, that is, how often it was drawn.
     */
    static class CountingTexture extends Texture {
        int binds;

        @Override
        public void active(int unit) {
            binds++;
            super.active(unit);
        }
    }

    private SpriteRenderer sprite(CountingTexture texture) {
        SpriteRenderer sprite = new SpriteRenderer();
        sprite.texture = texture;
        return sprite;
    }

    /**
     * The point is taken as (x, y, 0, 1), so the matrix's translation applies; the vector is
     * changed in place and returned.
     */
    private static Vector4 apply(Matrix matrix, float x, float y) {
        Vector4 v = new Vector4(x, y, 0, 1);
        matrix.multiply(v);
        return v;
    }

    @Test
    public void cameraMapsItsRangeOntoTheScreenAndUndoesItsPosition() {
        GameObject cameraObject = object("camera", 30, -20, 1, 1, camera);
        CountingTexture seen = new CountingTexture();
        start(graphics, cameraObject, object("sprite", 0, 0, 1, 1, sprite(seen)));
        // One bind, since start() ran a single frame and the sprite sits in the camera's view.
        assertEquals(1, seen.binds);

        // The camera spans 50 units either side horizontally; vertically the range is stretched by
        // 1920/1080, so 50 * 1.7778 = 88.889 maps to the top edge at 1.
        Vector4 corner = apply(camera.projection, 50, 1920 / 1080f * 50);
        assertEquals(1, corner.x, 1e-5);
        assertEquals(1, corner.y, 1e-5);
        assertEquals(-1, apply(camera.projection, -50, 0).x, 1e-5);
        assertEquals(-1, apply(camera.projection, 0, -88.889f).y, 1e-4);
        // The view matrix carries the camera's own position (30, -20) to the origin.
        Vector4 origin = apply(camera.viewMatrix, 30, -20);
        assertEquals(0, origin.x, 1e-5);
        assertEquals(0, origin.y, 1e-5);
    }

    @Test
    public void spritesWhollyPastAnEdgeAreNotDrawn() {
        CountingTexture onScreen = new CountingTexture();
        CountingTexture straddling = new CountingTexture();
        CountingTexture pastRight = new CountingTexture();
        CountingTexture pastTop = new CountingTexture();
        CountingTexture uiTexture = new CountingTexture();
        ImageUI ui = new ImageUI();
        ui.texture = uiTexture;
        // With the camera at the origin the visible range is x in [-50, 50] and y in [-88.889,
        // 88.889]. The sprite at x = 52 still reaches over the edge at 50, while those at x = 60
        // and y = 95 lie wholly outside. The UI image at (100, 100) is drawn anyway. After the
        // extra frame, drawn textures show 2 binds and culled ones 0.
        start(graphics, object("camera", 0, 0, 1, 1, camera),
                object("on", 0, 0, 5, 5, sprite(onScreen)),
                object("straddling", 52, 0, 5, 5, sprite(straddling)),
                object("right", 60, 0, 5, 5, sprite(pastRight)),
                object("top", 0, 95, 5, 5, sprite(pastTop)),
                object("ui", 100, 100, 10, 10, ui));
        frames(1);
        assertEquals(2, onScreen.binds);
        assertEquals(2, straddling.binds);
        assertEquals(0, pastRight.binds);
        assertEquals(0, pastTop.binds);
        assertEquals(2, uiTexture.binds);
    }

    @Test
    public void editModeDrawsWithItsMatricesAndIgnoresCameras() {
        Matrix projection = new Matrix();
        // The edit range is [-500, 500] on both axes. The sprite at x = 300 is drawn even though
        // both cameras' 50-unit range would exclude it, and the one at 600 is not drawn; 1 bind is
        // from start()'s single frame.
        projection.ortho(-500, 500, -500, 500, -100, 100);
        engine.insertUserData("edit_mode", true);
        engine.insertUserData("e_projection", projection);
        engine.insertUserData("e_view", new Matrix());
        CountingTexture far = new CountingTexture();
        CountingTexture offEdit = new CountingTexture();
        start(graphics, object("camera", 0, 0, 1, 1, camera), object("camera2", 0, 0, 1, 1, new OrthoCamera()),
                object("far", 300, 0, 5, 5, sprite(far)), object("off", 600, 0, 5, 5, sprite(offEdit)));
        assertEquals(1, far.binds);
        assertEquals(0, offEdit.binds);
    }

    private UI ui(float x, float y, float scaleX, float scaleY, UI.MeasureUnit positionUnit, UI.MeasureUnit scaleUnit, UI.OriginType origin) {
        ImageUI ui = new ImageUI();
        ui.positionUnit = positionUnit;
        ui.scaleUnit = scaleUnit;
        ui.originType = origin;
        start(graphics, object("ui", x, y, scaleX, scaleY, ui));
        return ui;
    }

    private static void assertRect(Rect rect, float left, float right, float bottom, float top) {
        assertEquals(left, rect.left, 1e-3);
        assertEquals(right, rect.right, 1e-3);
        assertEquals(bottom, rect.bottom, 1e-3);
        assertEquals(top, rect.top, 1e-3);
    }

    @Test
    public void uiRectFollowsUnitsAndOrigin() {
        // PIXEL with CENTER gives 540 ± 100 and 960 ± 50, so the scale is the full width and
        // height.
        UI center = ui(540, 960, 200, 100, UI.MeasureUnit.PIXEL, UI.MeasureUnit.PIXEL, UI.OriginType.CENTER);
        assertRect(center.getGlobalRect(), 440, 640, 910, 1010);
        // WIDTH takes the position as a fraction of the 1080 width (0.5 gives 540, 1 gives 1080).
        // MIN_SCREEN takes the scale as a percentage of the smaller side, 1080, so 10 and 20 give
        // 108 and 216, laid right and down from the top-left corner.
        UI topLeft = ui(0.5f, 1, 10, 20, UI.MeasureUnit.WIDTH, UI.MeasureUnit.MIN_SCREEN, UI.OriginType.TOP_LEFT);
        assertRect(topLeft.getGlobalRect(), 540, 648, 864, 1080);
        // PERCENTAGE uses each axis: 50% gives (540, 960), and 10% gives 108 wide by 192 tall,
        // laid left and up from the bottom-right corner.
        UI bottomRight = ui(50, 50, 10, 10, UI.MeasureUnit.PERCENTAGE, UI.MeasureUnit.PERCENTAGE, UI.OriginType.BOTTOM_RIGHT);
        assertRect(bottomRight.getGlobalRect(), 432, 540, 960, 1152);
    }

    @Test
    public void uiSeesTouchesInsideItsRect() {
        UI center = ui(540, 960, 200, 100, UI.MeasureUnit.PIXEL, UI.MeasureUnit.PIXEL, UI.OriginType.CENTER);
        // Touch y is measured down from the top of the 1920-high view, so 920 becomes 1000, inside
        // 910..1010. The later move to 900 becomes 1020, above the top at 1010.
        engine.getView().dispatchTouchEvent(EngineTest.event(android.view.MotionEvent.ACTION_DOWN, new float[][]{{600, 1920 - 1000}}));
        frames(1);
        assertTrue(center.calculateTouch());
        engine.getView().dispatchTouchEvent(EngineTest.event(android.view.MotionEvent.ACTION_MOVE, new float[][]{{600, 1920 - 1020}}));
        frames(1);
        assertFalse(center.calculateTouch());
    }

    @Test
    public void textureCacheSharesCountsAndDeletes() {
        start(graphics);
        Texture first = graphics.loadFromCache("box.png");
        assertNotNull(first);
        assertSame(first, graphics.loadFromCache("box.png"));
        // Loads are counted: two loads make 2, and one remove leaves 1, so the same texture comes
        // back and the count is 2 again. Two more removes reach 0, and the next load builds a new
        // texture.
        graphics.removeFromCache(first);
        assertSame(first, graphics.loadFromCache("box.png"));
        graphics.removeFromCache(first);
        graphics.removeFromCache(first);
        assertNotSame(first, graphics.loadFromCache("box.png"));
        assertNull(graphics.loadFromCache("missing.png"));
    }

    @Test
    public void logoAndMyTextDrawTheirTextThroughTheFirstSprite() {
        SpriteRenderer logoSprite = new SpriteRenderer();
        SpriteRenderer textSprite = new SpriteRenderer();
        Logo logo = new Logo();
        MyText text = new MyText();
        GameObject textObject = object("text", 10.6f, 0, 1, 1, textSprite, text);
        start(graphics, object("logo", 0, 0, 1, 1, logoSprite, logo), textObject);
        assertNotNull(logoSprite.texture);
        assertNotNull(textSprite.texture);
        assertEquals("follow official page @example_page", logo.getText());
        assertEquals("\uD83E\uDEB7 187", text.getText());

        // A negative x shows the truncation: (int) -3.2 is -3, and -3 + 177 gives 174, where
        // flooring would give 173.
        textObject.transform.position.x = -3.2f;
        frames(1);
        assertEquals("\uD83E\uDEB7 174", text.getText());
    }
}
