/*
 * Base component for physics bodies: it finds the scene's PhysicsInterface on first use and routes
 * collision queries to it according to its concrete class.
 */
package com.jalmetix.simple;

import com.jalmetix.core.ObjectModifier;

import java.util.ArrayList;
import java.util.List;

public class Physicsbody extends ObjectModifier {
    private PhysicsInterface physicsInterface;

    /**
     * Caches the scene's first PhysicsInterface; while none exists it returns null and searches
     * again on the next call.
     */
    public PhysicsInterface getAvailableInterface() {
        if (physicsInterface == null) {
            List<PhysicsInterface> ls = targetObject.targetScene.getInterfaces(PhysicsInterface.class);
            if (!ls.isEmpty()) {
                this.physicsInterface = ls.get(0);
            }
        }
        return physicsInterface;
    }

    public List<Physicsbody> getCollisionList() {
        if (getAvailableInterface() != null) {
            // Exact class comparison, so a subclass of Rigidbody or Staticbody gets the empty
            // list.
            if (this.getClass() == Rigidbody.class) {
                return physicsInterface.getCollisionList((Rigidbody) this);
            } else if (this.getClass() == Staticbody.class) {
                return physicsInterface.getCollisionList((Staticbody) this);
            }
        }

        return new ArrayList<>();
    }

}
