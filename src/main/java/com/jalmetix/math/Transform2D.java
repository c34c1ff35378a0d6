/*
 * The mutable pose of an object, which builds a fresh column-major model matrix on each call.
 */
package com.jalmetix.math;

/**
 * Position and scale in scene units, angle in degrees, depth along z.
 */
public class Transform2D {
    public Vector2 position = new Vector2();
    public Vector2 scale = new Vector2(1, 1);
    public float angle;
    public float depth;

    /**
     * The model matrix: translate, then rotate about z, then scale, so scale acts first.
     */
    public float[] getMatrixArray() {
        // For example, scale (2,1), angle 90 and position (10,0) send local (1,0) to (2,0), then
        // to (0,2), then to (10,2).
        float[] m = new float[16];
        android.opengl.Matrix.setIdentityM(m, 0);
        android.opengl.Matrix.translateM(m, 0, position.x, position.y, depth);
        android.opengl.Matrix.rotateM(m, 0, angle, 0, 0, 1);
        android.opengl.Matrix.scaleM(m, 0, scale.x, scale.y, 1);
        return m;
    }
}
