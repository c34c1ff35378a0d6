package com.jalmetix.simple;

import com.jalmetix.core.AssetFile;
import com.jalmetix.core.Tag;
import com.jalmetix.parser.ForceEditor;
import com.jalmetix.parser.Save;

import java.util.List;

@Tag("editable")
public class ImageUI extends UI{

   /**
    * src is the asset path. last holds the path already requested, so a change triggers one reload
    * on the next pre-update.
    */
   @ForceEditor
   @Save
   private String src = "";
   private String last = "";

   @Override
   public void onStart(){
      // Registers with the first GraphicInterface only; without one, the image is not added to any
      // UI list.
      List<GraphicInterface> gls = targetObject.targetScene.getInterfaces(GraphicInterface.class);
      if(!gls.isEmpty()){
         gls.get(0).addUI(this);
      }
   }

   @Override
   public void onPreUpdate(){
      if(!src.equals(last)){
         last = src;
         AssetFile file = targetObject.targetScene.targetInstance.getAssetFile(src);
         // An unknown path leaves the previous texture in place. Since last is already updated, it
         // is not retried until src changes again.
         // Without a GraphicInterface no texture is loaded, as in SpriteRenderer.
         List<GraphicInterface> gls = targetObject.targetScene.getInterfaces(GraphicInterface.class);
         if(file != null && !gls.isEmpty()) {
            this.texture = gls.get(0).loadFromCache(src);
         }
      }
   }

   @Override
   public void onDelete(){
      super.onDelete();
      List<GraphicInterface> gls = targetObject.targetScene.getInterfaces(GraphicInterface.class);
      if(!gls.isEmpty()){
         gls.get(0).removeUI(this);
      }
   }
}
