/*
 * Draws a label built from the object's x position into a transparent bitmap every frame and uses
 * that bitmap as the texture of the object's SpriteRenderer.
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

public class MyText extends ObjectModifier {
    private Canvas canvas;
    private Bitmap map;
    private TextPaint paint;
    private Texture texture;

    @Save
    @ForceEditor
    private String text = "hello world";

    /**
     * Needs a SpriteRenderer on the object, since get(0) takes the first match; this first draw
     * uses the saved text, before onPreUpdate replaces it.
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

        setText();
    }

    /**
     * Stores the string only; setText() must follow for the texture to change.
     */
    public void setText(String t) {
        text = t;
    }

    public String getText() {
        return text;
    }

    /**
     * Allocates a new 400 by 50 bitmap on every call and draws size 15 white text on a baseline at
     * y 25; text past 400 pixels is cut off.
     */
    public void setText() {
        map = Bitmap.createBitmap(400, 50, Bitmap.Config.ARGB_8888);
        map.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(map);
        canvas.drawText(text, 0, 25, paint);

        texture.setData(map);
    }

    /**
     * Runs before the update phase every frame, so a new bitmap is drawn and uploaded each frame.
     */
    @Override
    public void onPreUpdate() {
        super.onPreUpdate();
        // The cast applies to position.x alone and truncates toward zero before 177 is added: x
        // 10.7 gives 187, x -3.5 gives 174.
        setText("\uD83E\uDEB7 " + ((int) targetObject.transform.position.x+177));

        setText();

    }

}
