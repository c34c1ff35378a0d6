/*
 * Registers the object as a static physics body with the interface found at creation, and keeps
 * that interface for removal on delete. In edit mode it pushes scale changes to that interface.
 */
package com.jalmetix.simple;

import com.jalmetix.core.Tag;
import com.jalmetix.math.Vector2;

@Tag("editable")
public class Staticbody extends Physicsbody {

	private PhysicsInterface physicsInterface;
	private Vector2 lastSize = new Vector2();

	public boolean isGhost = false;

	@Override
	public void onCreate() {
		super.onCreate();

		physicsInterface = getAvailableInterface();
		if (physicsInterface != null) {
			physicsInterface.addStaticbody(this);
			// Seeding lastSize here means onPostUpdate sends a size update only after the scale
			// actually changes.
			lastSize.set(targetObject.transform.scale.x,targetObject.transform.scale.y);
		}
	}

	@Override
	public void onPostUpdate() {
		super.onPostUpdate();
		if (physicsInterface != null && targetObject.targetScene.targetInstance.hasKey("edit_mode") &&
			(lastSize.x != targetObject.transform.scale.x || lastSize.y != targetObject.transform.scale.y)) {
			lastSize.set(targetObject.transform.scale.x,targetObject.transform.scale.y);
			physicsInterface.updateStaticbodySize(this);
		}
	}

	@Override
	public void onDelete() {
		super.onDelete();
		if (physicsInterface != null) {
			physicsInterface.removeStaticbody(this);
		}
	}
}
