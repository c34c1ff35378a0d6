/*
 * Holds a public list of frames and an update hook taking delta.
 */
package com.jalmetix.sprite;

import java.util.List;

public class SpriteAnimation {
	public List<SpriteFrame> frames;
	
	public void update(float delta){
		
	}
}
