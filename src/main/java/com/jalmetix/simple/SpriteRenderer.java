/*
 * Draws an object's sprite through the scene's first GraphicInterface. onCreate registers it and
 * loads the texture named by src. onUpdate reloads whenever src differs from the last loaded name.
 * onDelete unregisters it and releases its texture from the cache.
 */
package com.jalmetix.simple;

import android.util.Log;

import com.jalmetix.core.AssetFile;
import com.jalmetix.core.ObjectModifier;
import com.jalmetix.core.Tag;
import com.jalmetix.gl.Texture;
import com.jalmetix.math.Color;
import com.jalmetix.math.Vector2;
import com.jalmetix.parser.ForceEditor;
import com.jalmetix.parser.Ignore;
import com.jalmetix.parser.IngoreEditor;
import com.jalmetix.parser.Save;

import java.util.List;

@Tag("editable")
public class SpriteRenderer extends ObjectModifier {
	public Color color = Color.WHITE();

	@Ignore
	@IngoreEditor
	public Texture texture;

	@ForceEditor
	@Save private String src = "";

	/**
	 * Holds the name last passed to loading; because it starts empty, an empty src never loads
	 * anything.
	 */
	private String last = "";

	public Vector2 uv_offst = new Vector2(0,0);
	public Vector2 uv_scale = new Vector2(1,1);

	@Override
	public void onCreate() {
		super.onCreate();
		List<GraphicInterface> gls = targetObject.targetScene.getInterfaces(GraphicInterface.class);
		if (!gls.isEmpty())
		gls.get(0).addSprite(this);

		if (! last.equals(src)) {
			last = src;
			AssetFile af = targetObject.targetScene.targetInstance.getAssetFile(src);
			// A missing asset is only logged and texture keeps its old value. Since last already
			// equals src, the load is not retried until src changes again.
			if (af == null) {
				Log.e("Null File",src);
			}
			else {
				if (!gls.isEmpty())
				texture = gls.get(0).loadFromCache(src);
			}
		}

	}

	@Override
	public void onPreUpdate() {
		super.onPreUpdate();
	}

	@Override
	public void onDelete() {
		List<GraphicInterface> gls = targetObject.targetScene.getInterfaces(GraphicInterface.class);
		if (! gls.isEmpty()) {
			gls.get(0).removeSprite(this);
			// Only a texture that was actually loaded is released.
			if (texture != null)
			gls.get(0).removeFromCache(texture);
		}
	}

	@Override
	public void onUpdate() {
		if (! last.equals(src)) {
			last = src;
			AssetFile af = targetObject.targetScene.targetInstance.getAssetFile(src);
			if (af == null) {
				Log.e("Null File",src);
			}
			else {
				List<GraphicInterface> gls = targetObject.targetScene.getInterfaces(GraphicInterface.class);
				if (! gls.isEmpty())
				texture = gls.get(0).loadFromCache(src);
			}
		}
	}
}
