/*
 * Draws registered sprites and UI quads each frame with OpenGL ES 3.0 and forwards touch events to
 * the UI elements under the touch point. onCreate builds the two shader programs, a white fallback
 * texture and the shared quad buffers that onUpdate and onDelete later use, so it must run before
 * either of them. Sprites, cameras and UIs join and leave through the add, register and remove
 * methods. onUpdate draws sprites once per active on-screen camera, or once with editor matrices
 * in edit mode, then clears depth and draws UIs in pixel space. Asset textures are shared through
 * a per-path, reference-counted cache.
 */
package com.jalmetix.simple;

import android.opengl.GLES30;
import android.util.ArrayMap;

import com.jalmetix.core.AssetFile;
import com.jalmetix.core.SceneInterface;
import com.jalmetix.core.StateListener;
import com.jalmetix.core.Tag;
import com.jalmetix.core.TouchData;
import com.jalmetix.core.TouchListener;
import com.jalmetix.gl.Texture;
import com.jalmetix.gl.VertexBufferObject;
import com.jalmetix.math.Matrix;
import com.jalmetix.math.Rect;
import com.jalmetix.math.Vector2;
import com.jalmetix.math.Vector4;

import java.util.ArrayList;
import java.util.List;

@Tag("editable")
public class GraphicInterface extends SceneInterface implements StateListener, TouchListener {

   /**
    * Drawn in list order in every pass, so a later entry is drawn after an earlier one.
    */
   private final List<SpriteRenderer> spriteRendererList = new ArrayList<SpriteRenderer>();
   /**
    * Every active, non-offscreen camera here redraws the whole sprite list with its own matrices.
    */
   private final List<OrthoCamera> cameras = new ArrayList<OrthoCamera>();
   /**
    * Used both for drawing and for hit-testing touches.
    */
   private final List<UI> uiList = new ArrayList<UI>();

   /**
    * Cache entry pairing a loaded texture with the count of loadFromCache calls not yet matched by
    * removeFromCache.
    */
   private class TextureCacheUnit {
      Texture texture;
      int use;
   }

   private SpriteShaderProgram spriteShaderProgram;
   private Texture white;
   private UIShaderProgram uiShaderProgram;

   /**
    * Quad corners spanning -1..1 for sprites, three floats per vertex.
    */
   private VertexBufferObject position;
   private VertexBufferObject texcoordObject;
   /**
    * Quad corners spanning 0..1, so a UI model matrix can place the quad by translating to the
    * rect corner and scaling by the rect size.
    */
   private VertexBufferObject ui_position;
   private VertexBufferObject indices;

   /**
    * Set only in edit mode, from user data; otherwise left null and never read.
    */
   private Matrix projection;
   private Matrix view;
   /**
    * Pixel-space projection for the UI pass, rebuilt every frame from the last surface size.
    */
   private Matrix stage;

   private boolean renderUI = true;
   private boolean renderObject = true;
   private boolean isEditMode = false;


   /**
    * Reused for every UI in a frame and reset before each use.
    */
   private Matrix uiMatrix = new Matrix();

   /**
    * Keyed by asset path as passed to loadFromCache.
    */
   private ArrayMap<String,TextureCacheUnit> textureArrayMap = new ArrayMap<String,TextureCacheUnit>();
   @Override
   public void onCreate(){
      super.onCreate();
      System.out.println("onCreate Begin");
      stage = new Matrix();
      stage.reset();

      spriteShaderProgram = new SpriteShaderProgram();
      spriteShaderProgram.compile();
      spriteShaderProgram.printError();

      // Fallback bound in place of a missing sprite or UI texture, so only the color uniform
      // shows.
      white = new Texture(1.0f,1.0f,1.0f);

      uiShaderProgram = new UIShaderProgram();
      uiShaderProgram.compile();
      uiShaderProgram.printError();

      position = VertexBufferObject.createVertexBuffer(false);
      // Vertices are (-1,1), (-1,-1), (1,-1), (1,1), each with z 1; the index buffer refers to
      // them by this order.
      position.setData(new float[]{-1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f, 1.0f, 1.0f, 1.0f});
      ui_position = VertexBufferObject.createVertexBuffer(false);
      ui_position.setData(new float[]{0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f});

      texcoordObject = VertexBufferObject.createVertexBuffer(false);
      // UVs pair with the vertices in order, so the (-1,1) corner gets (0,0) and the (1,-1) corner
      // gets (1,1).
      texcoordObject.setData(new float[]{0, 0, 0, 1, 1, 1, 1, 0});

      indices = VertexBufferObject.createIndexBuffer(false);
      // Two triangles, (v0,v2,v3) and (v0,v1,v2), that together cover the four-vertex quad.
      indices.setData(new short[]{0, 2, 3, 0, 1, 2});


      for(String name:spriteShaderProgram.getAttributeList()){
         System.out.println(name);
      }

      // Registers for onDown, onUp and onDrag, which hit-test the UI list.
      targetScene.targetInstance.getTouchManager().addTouchListener(this);
      // Edit mode depends only on the key being present, not on its value.
      isEditMode = targetScene.targetInstance.hasKey("edit_mode");

      if(isEditMode){
         // The casts throw if the stored values are not Matrix objects.
         projection = (Matrix) targetScene.targetInstance.getUserData("e_projection");
         view = (Matrix) targetScene.targetInstance.getUserData("e_view");
      }
      System.out.println("Graphic OnCreate");
   }

   /**
    * Turns the sprite pass in onUpdate on or off.
    */
   public void setRenderObject(boolean renderObject) {
      this.renderObject = renderObject;
   }

   /**
    * When false, the UI shader is still bound each frame but no UI is drawn; touch handling is
    * unaffected.
    */
   public void setRenderUI(boolean renderUI) {
      this.renderUI = renderUI;
   }

   @Override
   public void onPause() {

   }

   @Override
   public void onResume() {

   }

   @Override
   public void onOrientationChange(int state) {

   }

   @Override
   public void onSurfaceChange(int width, int height) {

   }

   @Override
   public void onPreUpdate(){
      super.onPreUpdate();
   }

   // Returns true unless the transformed quad lies entirely on one side outside clip space.
   private boolean isOnScreen(Matrix projectM,Matrix viewM,float[] model){
      // The corners match the sprite position buffer, so the test checks the same quad that is
      // drawn.
      Matrix modelM = new Matrix(model);
      Vector4 v1,v2,v3,v4;
      v1 = new Vector4(-1,1,1,1);
      v2 = new Vector4(-1,-1,1,1);
      v3 = new Vector4(1,-1,1,1);
      v4 = new Vector4(1,1,1,1);

      // Each corner passes through model, then view, then projection, as in the sprite shader's
      // matrix order.
      modelM.multiply(v1);
      modelM.multiply(v2);
      modelM.multiply(v3);
      modelM.multiply(v4);
      viewM.multiply(v1);
      viewM.multiply(v2);
      viewM.multiply(v3);
      viewM.multiply(v4);
      projectM.multiply(v1);
      projectM.multiply(v2);
      projectM.multiply(v3);
      projectM.multiply(v4);

      v1.x /= v1.w;
      v2.x /= v2.w;
      v3.x /= v3.w;
      v4.x /= v4.w;

      // Example: if all four corners have x below -1 the whole quad lies left of the view and is
      // skipped. A quad whose corners fall on different sides is kept, even when it misses the
      // view.
      if( v1.x < -1 && v2.x < -1 && v3.x < -1 && v4.x < -1)
         return false;
      if(v1.x > 1 && v2.x > 1 && v3.x > 1 && v4.x > 1)
         return false;
      if(v1.y < -1 && v2.y < -1 && v3.y < -1 && v4.y < -1)
         return false;
      if(v1.y > 1 && v2.y > 1 && v3.y > 1 && v4.y > 1)
         return false;

      return true;
   }

   @Override
   public void onUpdate(){

      // The viewport follows the last reported surface size on every frame.
      GLES30.glViewport(0,0,targetScene.targetInstance.getLastWidth(),targetScene.targetInstance.getLastHeight());

      // The sprite pass is skipped when nothing is registered or renderObject is false; the UI
      // pass below still runs.
      if(!spriteRendererList.isEmpty() && renderObject){

         if(isEditMode){

            // Shader state shared by all sprites is set once, before the loop.
            spriteShaderProgram.bind();
            spriteShaderProgram.setMatrix("projectionMatrix",projection.val);
            spriteShaderProgram.setMatrix("viewMatrix",view.val);
            spriteShaderProgram.setAttributeBuffer("position",position,3);
            spriteShaderProgram.setAttributeBuffer("a_uv",texcoordObject,2);
            spriteShaderProgram.setInt("uv_change",1);

            for(SpriteRenderer sp:spriteRendererList){
               // A sprite is drawn only when both its object and the component are active, and
               // culled sprites are skipped before any uniform is set.
               if(sp.targetObject.active && sp.active){
                  if(!isOnScreen(projection,view,sp.targetObject.transform.getMatrixArray()))
                     continue;
                  spriteShaderProgram.setMatrix("modelMatrix",sp.targetObject.transform.getMatrixArray());
                  spriteShaderProgram.setVector4("color",sp.color.toArray());
                  spriteShaderProgram.setInt("uv_change",1);
                  spriteShaderProgram.setVector2("offset",sp.uv_offst.toArray());
                  spriteShaderProgram.setVector2("scale",sp.uv_scale.toArray());
                  // A null texture binds the white texture instead, leaving the sprite colored by
                  // its color uniform alone.
                  if(sp.texture != null){
                     sp.texture.active(0);
                  }else{
                     white.active(0);
                  }
                  // The sampler reads unit 0, the unit the texture was just activated on.
                  spriteShaderProgram.setInt("tex",0);
                  spriteShaderProgram.draw(indices);
               }
            }
            spriteShaderProgram.unbind();
         }else {
            // Two active cameras draw every visible sprite twice, in registration order.
            for (OrthoCamera camera : cameras) {
               if (camera.active && !camera.offscreen) {
                  spriteShaderProgram.bind();
                  spriteShaderProgram.setMatrix("projectionMatrix", camera.projection.val);
                  spriteShaderProgram.setMatrix("viewMatrix", camera.viewMatrix.val);
                  spriteShaderProgram.setAttributeBuffer("position", position, 3);
                  spriteShaderProgram.setAttributeBuffer("a_uv", texcoordObject, 2);
                  for (SpriteRenderer sp : spriteRendererList) {
                     if(sp.targetObject.active && sp.active){
                        if(!isOnScreen(camera.projection,camera.viewMatrix,sp.targetObject.transform.getMatrixArray()))
                           continue;
                        spriteShaderProgram.setMatrix("modelMatrix", sp.targetObject.transform.getMatrixArray());
                        spriteShaderProgram.setVector4("color", sp.color.toArray());
                        spriteShaderProgram.setInt("uv_change", 1);
                        spriteShaderProgram.setVector2("offset", sp.uv_offst.toArray());
                        spriteShaderProgram.setVector2("scale", sp.uv_scale.toArray());
                        if (sp.texture != null) {
                           sp.texture.active(0);
                        } else {
                           white.active(0);
                        }
                        spriteShaderProgram.setInt("tex", 0);
                        spriteShaderProgram.draw(indices);
                     }
                  }
                  spriteShaderProgram.unbind();
               }
            }
         }
      }

      // Clearing depth here keeps UI depth values from being compared against sprite depths.
      GLES30.glClear(GLES30.GL_DEPTH_BUFFER_BIT);
      stage.reset();
      // One unit per pixel of the last surface size, e.g. 0..1080 by 0..1920.
      stage.ortho(0,targetScene.targetInstance.getLastWidth(),0,targetScene.targetInstance.getLastHeight(),-100,100);
      uiShaderProgram.bind();
      uiShaderProgram.setMatrix("projection",stage.val);
      uiShaderProgram.setAttributeBuffer("a_pos",ui_position,3);
      uiShaderProgram.setAttributeBuffer("a_uv",texcoordObject,2);
      if(renderUI) {
         for (UI ui : uiList) {
            if (ui.targetObject.active && ui.active) {

               // The screen rect is recomputed before it is read, and the touch handlers later
               // hit-test this same rect.
               ui.calculateScreenSpace();
               Rect rect = ui.getGlobalRect();

               uiMatrix.reset();
               Vector2 size = rect.getSize();
               Vector2 pos = rect.getPosition();
               // Example: rect position (100,200) and size (300,50) place the 0..1 quad at
               // (100,200) through (400,250), at the object's transform depth.
               uiMatrix.translate(pos.x, pos.y, ui.targetObject.transform.depth);
               uiMatrix.scale(size.x, size.y, 1);

               uiShaderProgram.setVector4("color", ui.color.toArray());
               uiShaderProgram.setMatrix("model", uiMatrix.val);
               // A UI without a texture falls back to the white texture, as sprites do.
               (ui.texture != null ? ui.texture : white).active(0);
               // The sampler reads texture unit 0, matching active(0).
               uiShaderProgram.setInt("texture", 0);
               uiShaderProgram.draw(indices);
            }
         }
      }
   }

   @Override
   public void onDelete(){
      // Releases the GL objects that onCreate created.
      spriteShaderProgram.close();
      uiShaderProgram.close();
      white.delete();
      position.delete();
      ui_position.delete();
      texcoordObject.delete();
      indices.delete();
   }

   /**
    * Duplicates are not checked; a camera added twice is drawn twice.
    */
   public void registerCamera(OrthoCamera camera){
      cameras.add(camera);
   }

   /**
    * List.remove drops only the first matching entry.
    */
   public void removeCamera(OrthoCamera camera){
      cameras.remove(camera);
   }
   /**
    * Duplicates are not checked; a sprite added twice is drawn twice.
    */
   public void addSprite(SpriteRenderer renderer){
      spriteRendererList.add(renderer);
   }

   public void addUI(UI ui){
      uiList.add(ui);
   }

   public void removeUI(UI ui){
      uiList.remove(ui);
   }

   public void removeSprite(SpriteRenderer renderer){
      spriteRendererList.remove(renderer);
   }

   @Override
   public void onDown(TouchData event) {
      // Handlers run over a separate list, so a handler that adds or removes UIs does not change
      // the list being iterated; overlapping UIs all receive the event, in list order.
      for (UI ui : touchedUI(event))
         ui.onDown(event);
   }

   @Override
   public void onUp(TouchData event) {
      for (UI ui : touchedUI(event))
         ui.onUp(event);
   }

   @Override
   public void onDrag(TouchData event) {
      for (UI ui : touchedUI(event))
         ui.onDrag(event);
   }

   /**
    * The active UIs on active objects whose screen rect, as computed in the last frame, holds the
    * touch's current point.
    */
   private List<UI> touchedUI(TouchData event) {
      List<UI> touched = new ArrayList<UI>();
      for (UI ui : uiList) {
         if (ui.targetObject.active && ui.active && ui.getGlobalRect().isInside(new Vector2(event.currentX, event.currentY)))
            touched.add(ui);
      }
      return touched;
   }
   /**
    * Returns the texture for an asset path, loading it on the first request and counting every
    * request; returns null and caches nothing when the asset is missing, so a later call tries
    * again. Each non-null result should be matched by one removeFromCache call.
    */
   public Texture loadFromCache(String file){
      Texture result;

      if(textureArrayMap.containsKey(file)){
         TextureCacheUnit tcu = textureArrayMap.get(file);
         tcu.use += 1;
         result = tcu.texture;
      }else{
         AssetFile afile = targetScene.targetInstance.getAssetFile(file);
         if(afile != null) {
            result = new Texture(afile.getInputStream());
            TextureCacheUnit tcu = new TextureCacheUnit();
            tcu.texture = result;
            tcu.use += 1;
            textureArrayMap.put(file,tcu);
         }else{
            result = null;
         }
      }

      return result;
   }

   /**
    * Finds the entry by identity and counts one release, deleting the texture when the count
    * reaches zero. Example: after two loads of the same path the count is 2, the first release
    * leaves 1 and keeps the texture, and the second deletes it. A texture not found in the cache
    * is deleted at once; null is ignored.
    */
   public void removeFromCache(Texture texture){
      if(texture != null){
         for(int i = 0; i < textureArrayMap.size(); ++i){
            TextureCacheUnit tcu = textureArrayMap.valueAt(i);
            if(tcu.texture == texture){
               tcu.use -= 1;
               if(tcu.use <= 0){
                  tcu.texture.delete();
                  textureArrayMap.removeAt(i);
               }
               // Returning here stops the scan right after removeAt, so shifted indices are never
               // read.
               return;
            }
         }
         texture.delete();
      }
   }
}
