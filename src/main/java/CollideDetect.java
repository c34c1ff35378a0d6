import com.jalmetix.core.ObjectModifier;
import com.jalmetix.math.Vector2;
import com.jalmetix.simple.PhysicsInterface;
import com.jalmetix.simple.Raycast;

/**
 * Sets isCollide when any of the four rays cast from the object's position hits something. This
 * class never clears it, so once true it stays true.
 */
public class CollideDetect extends ObjectModifier {
    public boolean isCollide;
    private PhysicsInterface interfac;

    @Override
    public void onStart() {
        // Uses the scene's first PhysicsInterface. startScene sets targetScene and runs every
        // interface's onStart before any modifier's onStart. A scene with none throws on get(0).
        interfac = (PhysicsInterface) targetObject.targetScene.getInterfaces(PhysicsInterface.class).get(0);
    }

    @Override
    public void onUpdate() {
        Raycast ray = new Raycast();
        ray.setStart(targetObject.transform.position);
        ray.setEnd(new Vector2(0, 1));
        Raycast ray2 = new Raycast();
        ray2.setStart(targetObject.transform.position);
        ray2.setEnd(new Vector2(0, 1));
        Raycast ray3 = new Raycast();
        ray3.setStart(targetObject.transform.position);
        ray3.setEnd(new Vector2(0, 1));
        Raycast ray4 = new Raycast();
        ray4.setStart(targetObject.transform.position);
        ray4.setEnd(new Vector2(0, 1));

        if (interfac.castRay(ray).size() > 0) {
            isCollide = true;
        }

        if (interfac.castRay(ray2).size() > 0) {
            isCollide = true;
        }

        if (interfac.castRay(ray3).size() > 0) {
            isCollide = true;
        }

        if (interfac.castRay(ray4).size() > 0) {
            isCollide = true;
        }
    }
}
