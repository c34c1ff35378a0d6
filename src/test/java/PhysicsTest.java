/*
 * Checks PhysicsInterface with a Rigidbody box falling onto a Staticbody ground, covering enter
 * and exit events, ghost bodies, ray casts, CollideDetect, forces, edit mode and scene removal.
 * Positions are in scene units, and for bodies the object scale acts as the half size. So the
 * ground of scale 100 x 10 at the origin reaches x = ±100, and its top face is at y = 10.
 */
import com.jalmetix.core.GameObject;
import com.jalmetix.core.Scene;
import com.jalmetix.math.Matrix;
import com.jalmetix.math.Vector2;
import com.jalmetix.simple.CollisionListener;
import com.jalmetix.simple.PhysicsInterface;
import com.jalmetix.simple.Physicsbody;
import com.jalmetix.simple.Raycast;
import com.jalmetix.simple.RaycastResult;
import com.jalmetix.simple.Rigidbody;
import com.jalmetix.simple.Staticbody;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PhysicsTest extends EngineTestBase {
    /**
     * JUnit makes a new instance for each test, so every test gets fresh bodies and objects.
     */
    private final PhysicsInterface physics = new PhysicsInterface();
    private final Rigidbody box = new Rigidbody();
    private final Staticbody ground = new Staticbody();
    private final GameObject boxObject = object("box", 0, 100, 10, 10, box);
    private final GameObject groundObject = object("ground", 0, 0, 100, 10, ground);

    /**
     * Logs each callback with both object names; the tests accept the two names in either order.
     */
    static class Recorder implements CollisionListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onEnter(Physicsbody a, Physicsbody b) {
            events.add("enter " + a.targetObject.name + " " + b.targetObject.name);
        }

        @Override
        public void onExit(Physicsbody a, Physicsbody b) {
            events.add("exit " + a.targetObject.name + " " + b.targetObject.name);
        }
    }

    @Test
    public void rigidbodyFallsAndRestsOnStaticbody() {
        start(physics, boxObject, groundObject);
        assertTrue(boxObject.transform.position.y < 100);
        frames(150);
        // Each box's skin keeps them 1.5 scene units further apart than their half sizes.
        assertEquals(21.5, boxObject.transform.position.y, 0.5);
        assertEquals(0, boxObject.transform.position.x, 0.01);
        assertEquals(0, box.getLinearVelocity().y, 0.01);
    }

    @Test
    public void collisionListenersHearEnterAndExit() {
        Recorder recorder = new Recorder();
        physics.addCollisionListener(recorder);
        start(physics, boxObject, groundObject);
        // Lands after about 57 frames, and is moved before it falls asleep.
        frames(80);
        assertEquals(1, recorder.events.size());
        assertTrue(recorder.events.get(0).matches("enter (box ground|ground box)"));
        assertSame(ground, box.getCollisionList().get(0));
        assertSame(box, ground.getCollisionList().get(0));

        // Moving the transform directly takes the box far from the ground; on the next frame the
        // exit is reported and the box's collision list empties.
        boxObject.transform.position.set(0, 300);
        frames(1);
        assertEquals(2, recorder.events.size());
        assertTrue(recorder.events.get(1).startsWith("exit"));
        assertTrue(box.getCollisionList().isEmpty());
    }

    @Test
    public void ghostStaticbodyReportsContactButStopsNothing() {
        Recorder recorder = new Recorder();
        physics.addCollisionListener(recorder);
        ground.isGhost = true;
        start(physics, boxObject, groundObject);
        frames(150);
        // The ghost ground lets the box fall from 100 to below -100 in 150 frames, yet the pass is
        // still heard as an enter and then an exit.
        assertTrue(boxObject.transform.position.y < -100);
        assertEquals(List.of("enter", "exit"), List.of(recorder.events.get(0).split(" ")[0], recorder.events.get(1).split(" ")[0]));
    }

    @Test
    public void castRayFindsTheBodyItMeetsInSceneUnits() {
        start(physics, groundObject);
        Raycast ray = new Raycast();
        Vector2 from = new Vector2(20, 100);
        // The second vector is an offset from the start: (20, 100) plus (0, -200) ends at (20,
        // -100), the same end set explicitly below, and the hit is on the top face at y = 10.
        ray.setRay(from, new Vector2(0, -200));
        Set<RaycastResult> hits = physics.castRay(ray);
        assertEquals(1, hits.size());
        RaycastResult hit = hits.iterator().next();
        assertSame(ground, hit.getPhysicsbody());
        assertEquals(20, hit.getPosition().x, 0.01);
        assertEquals(10, hit.getPosition().y, 0.01);
        assertEquals(20, from.x, 0);

        // x = 200 lies beyond the ground's half width of 100, so nothing is hit.
        ray.setRay(new Vector2(200, 100), new Vector2(0, -200));
        assertTrue(physics.castRay(ray).isEmpty());

        Vector2 end = new Vector2(20, -100);
        ray.setStart(from);
        ray.setEnd(end);
        // Setting the same end twice still gives one ray to (20, -100), and neither vector passed
        // in is changed.
        ray.setEnd(end);
        assertEquals(10, physics.castRay(ray).iterator().next().getPosition().y, 0.01);
        assertEquals(100, from.y, 0);
        assertEquals(-100, end.y, 0);
    }

    @Test
    public void collideDetectSeesWhatLiesNearItAndLeavesItsObjectInPlace() {
        CollideDetect near = new CollideDetect();
        CollideDetect far = new CollideDetect();
        // The ledge's top face is at 0 + 10 and the watcher's bottom at 15 - 5, so the two touch;
        // the far watcher at y = 300 touches nothing.
        GameObject watcher = object("watcher", 300, 15, 5, 5, near);
        start(physics, object("ledge", 300, 0, 50, 10, new Staticbody()), watcher, object("far", 300, 300, 5, 5, far));
        // A static body reaches its scene position at the end of its first frame.
        frames(1);
        assertTrue(near.isCollide);
        assertFalse(far.isCollide);
        assertEquals(300, watcher.transform.position.x, 0);
        assertEquals(15, watcher.transform.position.y, 0);

        CollideDetect alone = new CollideDetect();
        // A body alone in a fresh scene has nothing to detect.
        start(new PhysicsInterface(), object("alone", 30, 300, 1, 1, alone));
        assertFalse(alone.isCollide);
    }

    @Test
    public void forcesAndVelocityActThroughTheInterface() {
        start(physics, boxObject);
        box.applyForce(new Vector2(100, 0));
        frames(1);
        // One step of 0.01 s: a force of 100 on mass 1 adds 1 unit/s.
        assertEquals(1, box.getLinearVelocity().x, 1e-4);
        assertTrue(box.getLinearVelocity().y < 0);

        // clearForce also zeroes the velocity, since both components read exactly 0 afterwards.
        physics.clearForce(box);
        assertEquals(0, box.getLinearVelocity().x, 0);
        assertEquals(0, box.getLinearVelocity().y, 0);
    }

    @Test
    public void editModeHoldsTheWorldAndPushesNewSizes() {
        engine.insertUserData("edit_mode", true);
        engine.insertUserData("e_projection", new Matrix());
        engine.insertUserData("e_view", new Matrix());
        start(physics, boxObject, groundObject);
        frames(10);
        // In edit mode the box never falls: eleven frames in, it is still exactly at 100.
        assertEquals(100, boxObject.transform.position.y, 0);

        Raycast ray = new Raycast();
        // The ray at x = 150 misses the ground's half width of 100 before the resize, and hits
        // once the width is raised to 200.
        ray.setRay(new Vector2(150, 50), new Vector2(0, -100));
        assertTrue(physics.castRay(ray).isEmpty());
        groundObject.transform.scale.set(200, 10);
        boxObject.transform.scale.set(20, 20);
        frames(1);
        assertSame(ground, physics.castRay(ray).iterator().next().getPhysicsbody());
        // The box, now 20 to each side of (0, 100), spans x -20..20 and y 80..120, so a ray at x =
        // 15 from 150 down to 50 meets its top.
        ray.setRay(new Vector2(15, 150), new Vector2(0, -100));
        assertSame(box, physics.castRay(ray).iterator().next().getPhysicsbody());
    }

    @Test
    public void removingTheSceneDeletesItsBodies() {
        Recorder recorder = new Recorder();
        physics.addCollisionListener(recorder);
        Scene scene = start(physics, boxObject, groundObject);
        frames(150);
        // Removing the scene after the box has settled makes the exit for the enter already heard,
        // and one frame later the engine holds no scene.
        assertTrue(engine.removeScene(scene));
        frames(1);
        assertEquals(0, engine.getSceneCount());
        assertEquals(2, recorder.events.size());
        assertTrue(recorder.events.get(1).startsWith("exit"));
    }
}
