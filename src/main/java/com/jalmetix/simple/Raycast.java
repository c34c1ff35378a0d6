/*
 * Holds a ray's endpoints, copying each given scene point and calling mul with 0.01 on it, so
 * castRay can hand them to the world directly.
 */
package com.jalmetix.simple;

import com.jalmetix.math.Vector2;

public class Raycast {
    private Vector2 start;
    private Vector2 end;

    public void setEnd(Vector2 end) {
        this.end = new Vector2(end.x, end.y);
        this.end.mul(new Vector2(0.01f,0.01f));
    }

    public void setStart(Vector2 start) {
        this.start = new Vector2(start.x, start.y);
        this.start.mul(new Vector2(0.01f,0.01f));
    }

    /**
     * End is start plus direction, e.g. start (100, 0) and direction (50, 0) give (1, 0) and (1.5,
     * 0).
     */
    public void setRay(Vector2 start, Vector2 direction) {
        this.start = new Vector2(start.x, start.y);
        this.end = new Vector2(start.x,start.y).add(direction);
        this.start.mul(new Vector2(0.01f,0.01f));
        this.end.mul(new Vector2(0.01f,0.01f));
    }

    /**
     * Null until a setter has run.
     */
    public Vector2 getStart() {
        return start;
    }

    public Vector2 getEnd() {
        return end;
    }
}
