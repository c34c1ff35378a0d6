/*
 * Lays out a screen-space element. calculateScreenSpace turns the transform's position and scale
 * into a pixel rect using the chosen units and origin, and calculateTouch tests current touches
 * against that rect. The rect is refreshed only by calculateScreenSpace, so it must run after the
 * transform or screen size changes and before calculateTouch or getGlobalRect.
 */
package com.jalmetix.simple;

import com.jalmetix.core.ObjectModifier;
import com.jalmetix.core.Tag;
import com.jalmetix.core.TouchData;
import com.jalmetix.gl.Texture;
import com.jalmetix.math.Color;
import com.jalmetix.math.Rect;
import com.jalmetix.math.Vector2;

// Helper for UI elements laid out in screen space
@Tag("editable")
public class UI extends ObjectModifier {
	public Texture texture;

	public enum MeasureUnit {
		/**
		 * PERCENTAGE uses the width for x and the height for y. MIN_SCREEN and MAX_SCREEN use the
		 * smaller or larger side for both axes, and WIDTH and HEIGHT use that one side for both
		 * axes.
		 */
		PERCENTAGE, PIXEL, MIN_SCREEN, MAX_SCREEN, WIDTH, HEIGHT
	}
	// Which kind of measure unit should this object
	// Transform use
	public MeasureUnit positionUnit = MeasureUnit.PIXEL;
	public MeasureUnit scaleUnit = MeasureUnit.MIN_SCREEN;

	public enum OriginType {
		/**
		 * Y grows upward here: TOP origins extend the rect down from the position, and BOTTOM
		 * origins extend it up.
		 */
		TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER
	}
	// Which point of the element the position refers to
	public OriginType originType = OriginType.CENTER;

	public Color color = new Color(1,1,1,1);

	// Screen space rect, used for touch
	private Rect rect = new Rect();

	// Computes the screen space rect from the transform and the chosen units
	public void calculateScreenSpace() {
		int w = targetObject.targetScene.targetInstance.getLastWidth();
		int h = targetObject.targetScene.targetInstance.getLastHeight();
		float scaleX = 100;
		float scaleY = 100;
		float occupiedX = 0;
		float occupiedY = 0;
		// Every non-PIXEL scale unit treats the scale as a percent; with MIN_SCREEN on a 1080x1920
		// screen and scale.x 10, scaleX is 1080 * 0.1 = 108.
		switch (scaleUnit) {
			case PERCENTAGE:
				scaleX = w * (targetObject.transform.scale.x * 0.01f);
				scaleY = h * (targetObject.transform.scale.y * 0.01f);
			break;
			case MIN_SCREEN:
				float min = Math.min(w,h);
				scaleX = min * (targetObject.transform.scale.x * 0.01f);
				scaleY = min * (targetObject.transform.scale.y * 0.01f);
			break;
			case MAX_SCREEN:
				float max = Math.max(w,h);
				scaleX = max * (targetObject.transform.scale.x * 0.01f);
				scaleY = max * (targetObject.transform.scale.y * 0.01f);
			break;
			case WIDTH:
				scaleX = w * (targetObject.transform.scale.x * 0.01f);
				scaleY = w * (targetObject.transform.scale.y * 0.01f);
			break;
			case HEIGHT:
				scaleX = h * (targetObject.transform.scale.x * 0.01f);
				scaleY = h * (targetObject.transform.scale.y * 0.01f);
			break;
			case PIXEL:
				scaleX = targetObject.transform.scale.x;
				scaleY = targetObject.transform.scale.y;
		}

		// Only PERCENTAGE divides position by 100, and the other screen units multiply it
		// directly. So position.x 0.5 with MIN_SCREEN on 1080x1920 gives occupiedX 540.
		switch (positionUnit) {
			case PERCENTAGE:
				occupiedX = w * (targetObject.transform.position.x * 0.01f);
				occupiedY = h * (targetObject.transform.position.y * 0.01f);
			break;
			case MIN_SCREEN:
				float min = Math.min(w,h);
				occupiedX = min * targetObject.transform.position.x;
				occupiedY = min * targetObject.transform.position.y;
			break;
			case MAX_SCREEN:
				float max = Math.max(w,h);
				occupiedX = max * targetObject.transform.position.x;
				occupiedY = max * targetObject.transform.position.y;
			break;
			case WIDTH:
				occupiedX = w * targetObject.transform.position.x;
				occupiedY = w * targetObject.transform.position.y;
			break;
			case HEIGHT:
				occupiedX = h * targetObject.transform.position.x;
				occupiedY = h * targetObject.transform.position.y;
			break;
			case PIXEL:
				occupiedX = targetObject.transform.position.x;
				occupiedY = targetObject.transform.position.y;
		}

		switch (originType) {
			case TOP_LEFT:
				rect.bottom = occupiedY - scaleY;
				rect.top = occupiedY;
				rect.left = occupiedX;
				rect.right = occupiedX + scaleX;
			break;
			case TOP_RIGHT:
				rect.bottom = occupiedY - scaleY;
				rect.top = occupiedY;
				rect.left = occupiedX - scaleX;
				rect.right = occupiedX;
			break;
			case BOTTOM_LEFT:
				rect.bottom = occupiedY;
				rect.top = occupiedY + scaleY;
				rect.left = occupiedX;
				rect.right = occupiedX + scaleX;
			break;
			case BOTTOM_RIGHT:
				rect.bottom = occupiedY;
				rect.top = occupiedY + scaleY;
				rect.left = occupiedX - scaleX;
				rect.right = occupiedX;
			break;
			// Continuing the example, occupiedX 540 and scaleX 108 give left 486 and right 594.
			case CENTER:
				float hsx = scaleX * 0.5f;
				float hsy = scaleY * 0.5f;
				rect.right = occupiedX + hsx;
				rect.left = occupiedX - hsx;
				rect.top = occupiedY + hsy;
				rect.bottom = occupiedY - hsy;
			break;
		}
	}




	/**
	 * These do nothing in this class; a subclass can override them to react to touches.
	 */
	public void onDown(TouchData ts) {

	}
	public void onUp(TouchData ts) {

	}
	public void onDrag(TouchData ts) {

	}

	// True if any current touch lies inside the screen space rect
	public boolean calculateTouch() {
		for (int i = 0 ; i < targetObject.targetScene.targetInstance.getTouchManager().getTouchCount() ; i++) {
			TouchData t = targetObject.targetScene.targetInstance.getTouchManager().getTouchAt(i);
			// Stops at the first touch inside the rect; with no touches the loop is skipped and
			// the result is false.
			if (rect.isInside(new Vector2(t.currentX,t.currentY))) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Returns the live rect, not a copy, so a caller's changes alter what calculateTouch tests.
	 */
	public Rect getGlobalRect() {
		return rect;
	}
}
