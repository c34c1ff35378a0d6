/*
 * Copies Java arrays into direct buffers in native byte order, the form that OpenGL calls read,
 * and rewinds each one to position 0 so reading starts at the first element.
 */
package com.jalmetix.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class BufferManager {
    public static FloatBuffer createBuffer(float[] values){
        // Four bytes per float, so 3 values take 12 bytes.
        ByteBuffer bf = ByteBuffer.allocateDirect(values.length * 4);
        bf.order(ByteOrder.nativeOrder());

        FloatBuffer fb = bf.asFloatBuffer();
        fb.put(values);
        fb.position(0);
        return fb;
    }

    /**
     * Each int is narrowed to 16 bits: 65535 is stored as -1, which reads back as 65535 when taken
     * as unsigned, and 70000 wraps to 4464.
     */
    public static ShortBuffer createShortBuffer(int[] values){
        ByteBuffer bf = ByteBuffer.allocateDirect(values.length * 2);
        bf.order(ByteOrder.nativeOrder());

        ShortBuffer fb = bf.asShortBuffer();
        for (int i : values)
            fb.put((short) i);

        fb.position(0);
        return fb;
    }

    public static IntBuffer createBuffer(int[] values){
        ByteBuffer bf = ByteBuffer.allocateDirect(values.length * 4);
        bf.order(ByteOrder.nativeOrder());

        IntBuffer in = bf.asIntBuffer();
        in.put(values);
        in.position(0);
        return in;
    }
}
