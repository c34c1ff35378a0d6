import com.jalmetix.core.ObjectModifier;
import com.jalmetix.math.Vector2;
import com.jalmetix.simple.PhysicsInterface;
import com.jalmetix.simple.Raycast;

/**
 * Sets isCollide when any of the four rays cast from the object's position, up, down, right and
 * left, hits something. Each ray reaches one half size past the object's edge. This class never
 * clears it, so once true it stays true.
 */
public class CollideDetect extends ObjectModifier {
    public boolean isCollide;
    private PhysicsInterface physicsInterface;

    @Override
    public void onStart() {
        // Uses the scene's first PhysicsInterface. startScene sets targetScene and runs every
        // interface's onStart before any modifier's onStart. A scene with none throws on get(0).
        physicsInterface = targetObject.targetScene.getInterfaces(PhysicsInterface.class).get(0);
    }

    @Override
    public void onUpdate() {
        Raycast ray = new Raycast();
        ray.setRay(targetObject.transform.position, new Vector2(0, 2 * targetObject.transform.scale.y));
        Raycast ray2 = new Raycast();
        ray2.setRay(targetObject.transform.position, new Vector2(0, -2 * targetObject.transform.scale.y));
        Raycast ray3 = new Raycast();
        ray3.setRay(targetObject.transform.position, new Vector2(2 * targetObject.transform.scale.x, 0));
        Raycast ray4 = new Raycast();
        ray4.setRay(targetObject.transform.position, new Vector2(-2 * targetObject.transform.scale.x, 0));

        if (physicsInterface.castRay(ray).size() > 0) {
            isCollide = true;
        }

        if (physicsInterface.castRay(ray2).size() > 0) {
            isCollide = true;
        }

        if (physicsInterface.castRay(ray3).size() > 0) {
            isCollide = true;
        }

        if (physicsInterface.castRay(ray4).size() > 0) {
            isCollide = true;
        }
    }
}
