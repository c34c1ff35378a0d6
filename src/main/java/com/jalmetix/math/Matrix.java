/*
 * Wraps a 16-float array with Android's matrix helpers and edits it in place; val is public so it
 * can be handed to GL directly.
 */
package com.jalmetix.math;

/**
 * A 4x4 matrix in column-major order, as GL takes it. translate, scale and ortho multiply onto
 * the current matrix, so the last one applied acts on a vector first.
 */
public class Matrix {
    public float[] val = new float[16];
    /**
     * Scratch space shared by ortho, inverse and multiply, so one instance must not be used from
     * two threads at once.
     */
    private final float[] temp = new float[16];

    public Matrix() {
        reset();
    }

    public Matrix(float[] values) {
        System.arraycopy(values, 0, val, 0, 16);
    }

    public void reset() {
        android.opengl.Matrix.setIdentityM(val, 0);
    }

    public void ortho(float left, float right, float bottom, float top, float near, float far) {
        android.opengl.Matrix.orthoM(temp, 0, left, right, bottom, top, near, far);
        // multiplyMM must not write into one of its inputs, so the current matrix is copied first;
        // the result is current times ortho.
        float[] current = val.clone();
        android.opengl.Matrix.multiplyMM(val, 0, current, 0, temp, 0);
    }

    public void translate(float x, float y, float z) {
        android.opengl.Matrix.translateM(val, 0, x, y, z);
    }

    public void scale(float x, float y, float z) {
        android.opengl.Matrix.scaleM(val, 0, x, y, z);
    }

    public void inverse() {
        android.opengl.Matrix.invertM(temp, 0, val, 0);
        System.arraycopy(temp, 0, val, 0, 16);
    }

    /**
     * Transforms the vector in place.
     */
    public void multiply(Vector4 vector) {
        float[] in = {vector.x, vector.y, vector.z, vector.w};
        // The vector is used as a column, so the result is val times (x,y,z,w). Use w 1 for points
        // so translation applies, and w 0 for directions.
        android.opengl.Matrix.multiplyMV(temp, 0, val, 0, in, 0);
        vector.x = temp[0];
        vector.y = temp[1];
        vector.z = temp[2];
        vector.w = temp[3];
    }
}
