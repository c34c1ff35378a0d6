/*
 * Builds an orthographic projection and a view matrix from its object's position on every
 * pre-update, joining the scene's first GraphicInterface on start and leaving it on delete. The
 * GraphicInterface reads both public matrices when it draws sprites, unless the camera is
 * offscreen.
 */
package com.jalmetix.simple;

import com.jalmetix.core.EngineInterface;
import com.jalmetix.core.ObjectModifier;
import com.jalmetix.core.StateListener;
import com.jalmetix.core.Tag;
import com.jalmetix.math.Matrix;

import java.util.List;

@Tag("editable")
public class OrthoCamera extends ObjectModifier implements StateListener {

   /**
    * Half the visible width in world units; the height follows from the screen aspect in
    * onPreUpdate.
    */
   public float range = 50; // [-50,50] => 100

   private float left = -100.0f;
   private float right = 100.0f;
   private float top = 100.0f;
   private float bottom = -100.0f;

   public Matrix projection = new Matrix();
   public Matrix viewMatrix = new Matrix();
   /**
    * When true, the camera is left out of the on-screen sprite pass.
    */
   public boolean offscreen = false;

   @Override
   public void onStart(){
      List<GraphicInterface> gls = targetObject.targetScene.getInterfaces(GraphicInterface.class);
      if(!gls.isEmpty()){
         gls.get(0).registerCamera(this);
      }
   }



   @Override
   public void onPreUpdate(){
      EngineInterface ins = targetObject.targetScene.targetInstance;
      // Example: at 1080x1920, r is about 1.78, so with range 50 the vertical extent is about
      // -88.9 to 88.9.
      float r = (float) ins.getLastHeight() / ins.getLastWidth();
      left = -range;
      right = range;
      top = -(range * r);
      bottom = (range * r);
      viewMatrix.reset();
      viewMatrix.translate(targetObject.transform.position.x,targetObject.transform.position.y,0);
      // The inverted translation shifts the world by minus the camera position, so an object at
      // the camera's position lands at the center of the view.
      viewMatrix.inverse();
      projection.reset();
      projection.ortho(left,right,top,bottom,-100,100);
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
   public void onDelete(){
      List<GraphicInterface> gls = targetObject.targetScene.getInterfaces(GraphicInterface.class);
      if(!gls.isEmpty()){
         gls.get(0).removeCamera(this);
      }
   }
}
