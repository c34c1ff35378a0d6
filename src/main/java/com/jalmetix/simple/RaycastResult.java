/*
 * Pairs the component a ray hit with the hit point in scene units; with no equals override,
 * results in a set compare by identity.
 */
package com.jalmetix.simple;

import com.jalmetix.math.Vector2;

public class RaycastResult {
    private Physicsbody physicsbody;
    private Vector2 position;

    public RaycastResult(Physicsbody physicsbody, Vector2 position) {
        this.physicsbody = physicsbody;
        this.position = position;
    }

    public Physicsbody getPhysicsbody() {
        return physicsbody;
    }

    public Vector2 getPosition() {
        return position;
    }
}
