/*
 * Listener interface with enter and exit callbacks, each given two bodies.
 */
package com.jalmetix.simple;

public interface CollisionListener {
    void onEnter(Physicsbody bodyA,Physicsbody bodyB);
    void onExit(Physicsbody bodyA,Physicsbody bodyB);
}
