/*
 * Creates one GL texture name and sets its sampling state, then fills it from a single colour, a
 * decoded image stream or a Bitmap. active selects a texture unit and binds the texture there, so
 * a sampler uniform set to that unit number reads it.
 */
package com.jalmetix.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * One GL texture, filtered linearly and clamped at the edges.
 */
public class Texture {
    private final int[] id = new int[1];

    public Texture() {
        GLES20.glGenTextures(1, id, 0);
        // Parameters apply to the bound texture, so the bind must come first; the new texture is
        // left bound on the active unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * A 1x1 texture of the colour, channels 0..1.
     */
    public Texture(float r, float g, float b) {
        this();
        ByteBuffer pixel = ByteBuffer.allocateDirect(4);
        // Each channel is scaled to 0..255 and cast to a byte, so 0.5 gives 127 after truncation.
        // Alpha is always opaque.
        pixel.put((byte) (r * 255)).put((byte) (g * 255)).put((byte) (b * 255)).put((byte) 255);
        // glTexImage2D reads from the buffer's position, so the buffer is rewound after the puts.
        pixel.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixel);
    }

    /**
     * Decodes an image (PNG, JPEG, ...) from the stream, closes the stream and uploads the image.
     */
    public Texture(InputStream stream) {
        this();
        Bitmap bitmap = null;
        // try-with-resources closes the caller's stream even when decoding throws.
        try (InputStream in = stream) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
        // decodeStream returns null for data it cannot decode, and the texture then gets no image.
        if (bitmap != null) {
            setData(bitmap);
            // GL keeps its own copy after the upload, so the Bitmap's memory can be released at
            // once.
            bitmap.recycle();
        }
    }

    public void setData(Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
        // GLUtils takes the format and size from the bitmap itself.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * Binds the texture to the texture unit.
     */
    public void active(int unit) {
        // unit is an offset from GL_TEXTURE0, so 1 selects GL_TEXTURE1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
    }

    public void delete() {
        GLES20.glDeleteTextures(1, id, 0);
    }
}
