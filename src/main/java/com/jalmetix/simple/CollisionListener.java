package com.jalmetix.simple;

public interface CollisionListener {
    /**
     * Each callback receives the two bodies of one pair, when they enter or exit.
     */
    void onEnter(Physicsbody physicsbody,Physicsbody physicsbody1);
    void onExit(Physicsbody physicsbody,Physicsbody physicsbody1);
}
