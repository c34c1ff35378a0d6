/*
 * Owns one GL buffer, either an array buffer of floats or an element buffer of shorts, chosen by
 * the factory. Each setData uploads a whole array, replaces the previous contents and records the
 * count that ShaderProgram.draw uses. ShaderProgram also reads target and id, which are
 * package-visible for that reason.
 */
package com.jalmetix.gl;

import android.opengl.GLES20;

import com.jalmetix.core.BufferManager;

/**
 * A GL buffer of vertex attributes (floats) or of triangle indices (shorts).
 */
public class VertexBufferObject {
    final int target;
    final int[] id = new int[1];
    private final int usage;
    /**
     * How many values the last setData uploaded.
     */
    int count;

    private VertexBufferObject(int target, boolean dynamic) {
        this.target = target;
        // This is only a usage hint to the driver; data can be uploaded again either way.
        usage = dynamic ? GLES20.GL_DYNAMIC_DRAW : GLES20.GL_STATIC_DRAW;
        GLES20.glGenBuffers(1, id, 0);
    }

    public static VertexBufferObject createVertexBuffer(boolean dynamic) {
        return new VertexBufferObject(GLES20.GL_ARRAY_BUFFER, dynamic);
    }

    public static VertexBufferObject createIndexBuffer(boolean dynamic) {
        return new VertexBufferObject(GLES20.GL_ELEMENT_ARRAY_BUFFER, dynamic);
    }

    public void setData(float[] values) {
        count = values.length;
        GLES20.glBindBuffer(target, id[0]);
        // The size is in bytes at four per float, so 6 values take 24 bytes.
        GLES20.glBufferData(target, values.length * 4, BufferManager.createBuffer(values), usage);
        GLES20.glBindBuffer(target, 0);
    }

    public void setData(short[] values) {
        // The shorts are widened to ints because BufferManager.createShortBuffer is called with an
        // int array.
        int[] ints = new int[values.length];
        for (int i = 0; i < values.length; i++)
            ints[i] = values[i];
        count = values.length;
        GLES20.glBindBuffer(target, id[0]);
        // Two bytes per index, matching the GL_UNSIGNED_SHORT type that draw uses.
        GLES20.glBufferData(target, values.length * 2, BufferManager.createShortBuffer(ints), usage);
        GLES20.glBindBuffer(target, 0);
    }

    public void delete() {
        GLES20.glDeleteBuffers(1, id, 0);
    }
}
