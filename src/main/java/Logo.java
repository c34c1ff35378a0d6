/*
 * Draws a text string into a transparent bitmap and uploads it as the texture of the object's
 * SpriteRenderer, so the sprite shows that text in white.
 */
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;

import com.jalmetix.core.ObjectModifier;
import com.jalmetix.gl.Texture;
import com.jalmetix.parser.ForceEditor;
import com.jalmetix.parser.Save;
import com.jalmetix.simple.SpriteRenderer;

public class Logo extends ObjectModifier {
    private Canvas canvas;
    private Bitmap map;
    private TextPaint paint;
    private Texture texture;

    @Save
    @ForceEditor
    private String text = "hello world";

    /**
     * Needs a SpriteRenderer on the object, since get(0) takes the first match. The saved text is
     * replaced with a fixed message before the first draw, so that message is what the texture
     * shows.
     */
    @Override
    public void onStart() {
        super.onStart();
        texture = new Texture();
        SpriteRenderer renderer = targetObject.getModifierAssignable(SpriteRenderer.class).get(0);
        renderer.texture = texture;
        paint = new TextPaint();
        paint.setTextSize(15);
        paint.setColor(0xffffffff);

        setText("follow official page @example_page");
        setText();
    }

    /**
     * Only stores the string; the texture keeps the old text until setText() redraws it.
     */
    public void setText(String t) {
        text = t;
    }

    public String getText() {
        return text;
    }

    /**
     * Allocates a new 500 by 50 bitmap on every call and draws size 15 white text on a baseline at
     * y 25; anything past 500 pixels is cut off.
     */
    public void setText() {
        map = Bitmap.createBitmap(500, 50, Bitmap.Config.ARGB_8888);
        map.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(map);
        canvas.drawText(text, 0, 25, paint);

        texture.setData(map);
    }

}
