/*
 * Links a scene object to the scene's physics interface as a dynamic body. onCreate registers it
 * and onDelete removes it. applyForce and getLinearVelocity forward to the interface and do
 * nothing when no interface is found.
 */
package com.jalmetix.simple;

import com.jalmetix.core.Tag;
import com.jalmetix.math.Vector2;
import com.jalmetix.parser.ForceEditor;

@Tag("editable")
public class Rigidbody extends Physicsbody {
	@ForceEditor
	private boolean calculatePhysics = false;

	private Vector2 lastSize = new Vector2();

	@Override
	public void onCreate() {
		super.onCreate();

		PhysicsInterface pi = getAvailableInterface();

		if (pi != null) {
			pi.addRigidbody(this);
		}
	}

	@Override
	public void onPreUpdate() {
		super.onPreUpdate();

	}

	@Override
	public void onPostUpdate() {
		super.onPostUpdate();
		// A resize is pushed only in edit mode, and only when the scale differs from lastSize.
		// lastSize is never seeded in onCreate, so the first check compares against its initial
		// value.
		if (getAvailableInterface() != null && targetObject.targetScene.targetInstance.hasKey("edit_mode") &&
			(lastSize.x != targetObject.transform.scale.x || lastSize.y != targetObject.transform.scale.y)) {
			lastSize.set(targetObject.transform.scale.x,targetObject.transform.scale.y);
			getAvailableInterface().updateRigidbodySize(this);
		}
	}

	@Override
	public void onDelete() {
		super.onDelete();
		PhysicsInterface pi = getAvailableInterface();
		if (pi != null) {
			pi.removeRigidbody(this);
		}
	}

	public void applyForce(Vector2 force) {
		PhysicsInterface pi = getAvailableInterface();
		if (pi != null) {
			pi.addForce(this, force);
		}
	}

	public Vector2 getLinearVelocity() {
		PhysicsInterface pi = getAvailableInterface();
		if (pi != null) {
			return pi.getLinearVelocity(this);
		}
		// Null means no physics interface was found, so callers must check before use.
		return null;
	}
}
