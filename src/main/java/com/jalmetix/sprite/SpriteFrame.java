/*
 * Per-frame data: offset and scale vectors, plus a display duration defaulting to 0.25.
 */
package com.jalmetix.sprite;

import com.jalmetix.math.Vector2;

public class SpriteFrame {
	public Vector2 offset;
	public Vector2 scale;
	public float duration;
	
	public SpriteFrame(){
		this.offset = new Vector2();
		this.scale = new Vector2();
		this.duration = 0.25f;
	}
}
