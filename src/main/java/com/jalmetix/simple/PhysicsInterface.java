/*
 * Keeps a JBox2D world in step with the scene: each Rigidbody or Staticbody component registered
 * through the add methods gets a box-shaped Body whose half-extents come from the object's scale,
 * kept with its fixture in one of two maps. Every onPostUpdate copies scene transforms into the
 * world, then either draws the world through a GL debug renderer (edit mode) or steps it (play
 * mode), and finally copies rigidbody poses back to the scene. The world uses units 100 times
 * larger than scene units, so positions are scaled by 0.01 going in and by 100 coming out. Contact
 * begin and end events are forwarded to the registered CollisionListeners.
 */
package com.jalmetix.simple;

import android.opengl.GLES20;
import android.util.ArrayMap;
import android.util.Log;

import com.jalmetix.core.SceneInterface;
import com.jalmetix.core.Tag;
import com.jalmetix.math.Matrix;
import com.jalmetix.math.Transform2D;
import com.jalmetix.math.Vector2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.callbacks.DebugDraw;
import org.jbox2d.callbacks.RayCastCallback;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.shapes.MassData;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Color3f;
import org.jbox2d.common.IViewportTransform;
import org.jbox2d.common.Transform;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;
import org.jbox2d.dynamics.contacts.ContactEdge;

/**
 * 📌 PhysicsInterface - Integrasi dunia fisika dengan scene dalam engine.
 *
 * Bertanggung jawab untuk mengelola objek fisika (Rigidbody & Staticbody), pemrosesan simulasi dunia, serta visualisasi debug dengan OpenGL.
 **/
@Tag("editable")
public class PhysicsInterface extends SceneInterface {
    /**
     * Each registered Rigidbody maps to its dynamic Body and its single box fixture; every add,
     * remove, resize and query looks the component up here, and an unregistered one makes them
     * print a message, do nothing or return an empty or default result.
     */
    private final ArrayMap<Rigidbody, StructUnitPhysic> rigidbodyBodyHashMap = new ArrayMap<>();
    /**
     * Same role for Staticbody components, whose bodies are static and are never copied back to
     * the scene.
     */
    private final ArrayMap<Staticbody, StructUnitPhysic> staticbodyBodyHashMap = new ArrayMap<>();
    private World world;
    /**
     * In world units per second squared; at the 100:1 scale this is 490 scene units per second
     * squared, downward.
     */
    private final Vec2 gravity = new Vec2(0, -4.9f);
    /**
     * Fixed in onCreate; onPostUpdate either draws debug shapes or advances the simulation, never
     * both in one run.
     */
    private boolean isEditMode;
    private OpenGLDebugDraw openGLDebugDraw;
    /**
     * Read from instance user data only in edit mode and only used there; outside edit mode both
     * stay null.
     */
    private Matrix projection;
    private Matrix view;

    /**
     * Iterated inside the contact callbacks, so adding or removing a listener from within onEnter
     * or onExit changes the list while it is being walked.
     */
    private List<CollisionListener> collisionListeners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The world must exist before any add method runs, because each of them creates bodies on
        // it.
        world = new World(gravity);

        // With a null viewport JBox2D hands vertices over in world units and the shader applies
        // the 100x scale itself; building it compiles GL shaders, so onCreate needs a current GL
        // context on its thread.
        openGLDebugDraw = new OpenGLDebugDraw(null);
        world.setDebugDraw(openGLDebugDraw);

        isEditMode = targetScene.targetInstance.hasKey("edit_mode");
        if (isEditMode) {
            projection = (Matrix) targetScene.targetInstance.getUserData("e_projection");
            view = (Matrix) targetScene.targetInstance.getUserData("e_view");
        }

        // Both sides are read from body user data, which the add methods set to the owning
        // component; which body ends up as A or B is decided inside JBox2D, so a listener cannot
        // assume a Rigidbody comes first.
        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                Physicsbody nodeA = (Physicsbody) contact.m_fixtureA.m_body.getUserData();
                Physicsbody nodeB = (Physicsbody) contact.m_fixtureB.m_body.getUserData();

                for (CollisionListener listener : collisionListeners) {
                    listener.onEnter(nodeA, nodeB);
                }
            }

            @Override
            public void endContact(Contact contact) {
                Physicsbody nodeA = (Physicsbody) contact.m_fixtureA.m_body.getUserData();
                Physicsbody nodeB = (Physicsbody) contact.m_fixtureB.m_body.getUserData();

                for (CollisionListener listener : collisionListeners) {
                    listener.onExit(nodeA, nodeB);
                }
            }

            // No per-contact filtering or impulse handling, so every touching non-sensor pair
            // collides normally.
            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {
            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
            }
        });
    }

    public void addCollisionListener(CollisionListener listener) {
        collisionListeners.add(listener);
    }

    public void removeCollisionListener(CollisionListener listener) {
        collisionListeners.remove(listener);
    }

    @Override
    public void onPostUpdate() {
        super.onPostUpdate();

        // Scene to world first: each body is placed at its object's transform, e.g. position (250,
        // -100) and angle 90 become Vec2(2.5, -1.0) and about 1.571 rad, so moves made by scripts
        // or the editor count before the step.
        for (Map.Entry<Rigidbody, StructUnitPhysic> data : rigidbodyBodyHashMap.entrySet()) {

            Transform2D transform2D = data.getKey().targetObject.transform;
            // setTransform keeps the body's velocity, so motion carries over between frames even
            // though the pose is rewritten each time.
            data.getValue().body.setTransform(new Vec2(transform2D.position.x * 0.01f, transform2D.position.y * 0.01f), (float) Math.toRadians(transform2D.angle));
        }

        for (Map.Entry<Staticbody, StructUnitPhysic> data : staticbodyBodyHashMap.entrySet()) {

            Transform2D transform2D = data.getKey().targetObject.transform;
            data.getValue().body.setTransform(new Vec2(transform2D.position.x * 0.01f, transform2D.position.y * 0.01f), (float) Math.toRadians(transform2D.angle));
        }


        // Edit mode: upload the editor's view and projection and the debug model matrix, then let
        // JBox2D emit its shapes through OpenGLDebugDraw; the world is not stepped, so bodies stay
        // where the scene puts them.
        if (isEditMode) {
            openGLDebugDraw.useProgram();
            GLES20.glUniformMatrix4fv(openGLDebugDraw.viewHandle, 1, false, view.val, 0);
            GLES20.glUniformMatrix4fv(openGLDebugDraw.projectionHandle, 1, false, projection.val, 0);
            GLES20.glUniformMatrix4fv(openGLDebugDraw.modHandle, 1, false, openGLDebugDraw.mod.val, 0);

            world.drawDebugData();
        }

        if (!isEditMode) {

            // Clamped to at least 0.01 s, so a zero or negative delta still advances the world by
            // 0.01 s instead of by nothing or backward; a 0.016 s frame passes through unchanged.
            float del = Math.max(0.01f, targetScene.targetInstance.getDeltaTime());

            // 8 velocity and 3 position iterations per step.
            world.step(del, 8, 3);
        }

        // World to scene: only rigidbodies are read back, and only for active objects, e.g. p
        // (2.5, -1.0) becomes position (250, -100) and 1.571 rad becomes about 90 degrees. Bodies
        // of inactive objects still move but are put back at the scene transform on the next
        // frame.
        for (Map.Entry<Rigidbody, StructUnitPhysic> data : rigidbodyBodyHashMap.entrySet()) {

            Rigidbody rigidbody = data.getKey();
            if (rigidbody.targetObject.active) {
                Transform2D transform2D = rigidbody.targetObject.transform;
                Transform transform = data.getValue().body.getTransform();

                transform2D.position.set(transform.p.x * 100f, transform.p.y * 100f);
                transform2D.angle = (float) Math.toDegrees(transform.q.getAngle());
            }
        }

    }

    /**
     * One dynamic body per component; a second call for the same component only prints a message.
     * The body starts at the origin and is moved to the object's transform on the next
     * onPostUpdate.
     */
    public void addRigidbody(Rigidbody rigidbody) {
        if (!rigidbodyBodyHashMap.containsKey(rigidbody)) {

            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyType.DYNAMIC;
            bodyDef.position.set(0, 0);
            bodyDef.gravityScale = 1.0f;

            Body body = world.createBody(bodyDef);
            body.setUserData(rigidbody);

            PolygonShape dynamicBox = new PolygonShape();
            // setAsBox takes half-extents, so scale (50, 20) gives a world box 1.0 by 0.4, that is
            // 100 by 40 scene units.
            dynamicBox.setAsBox(rigidbody.targetObject.transform.scale.x * 0.01f, rigidbody.targetObject.transform.scale.y * 0.01f);

            Fixture fx = body.createFixture(dynamicBox, 1f);

            // Set after createFixture, which recomputes mass from density, so every rigidbody
            // weighs exactly 1 whatever its size; the new MassData leaves rotational inertia at
            // zero, so contacts do not make the body spin.
            MassData ms = new MassData();
            ms.mass = 1f;
            body.setMassData(ms);

            StructUnitPhysic unitPhysic = new StructUnitPhysic();
            unitPhysic.body = body;
            unitPhysic.fixture = fx;

            rigidbodyBodyHashMap.put(rigidbody, unitPhysic);

            body.setActive(true);

        } else {
            System.out.println("Rigidbody Already Exist");
        }
    }

    /**
     * Dropping the entry and destroying the body together keeps the map and the world in step; an
     * unknown component only prints a message.
     */
    public void removeRigidbody(Rigidbody rigidbody) {
        if (rigidbodyBodyHashMap.containsKey(rigidbody)) {
            StructUnitPhysic unitPhysic = rigidbodyBodyHashMap.remove(rigidbody);
            world.destroyBody(unitPhysic.body);
        } else {
            System.out.println("Rigidbody Not Exist");
        }
    }

    /**
     * Like addRigidbody but static, with no mass override since static bodies have none; when
     * isGhost is set the box is a sensor, which still raises enter and exit events and shows in
     * collision lists but does not block other bodies.
     */
    public void addStaticbody(Staticbody staticbody) {
        if (!staticbodyBodyHashMap.containsKey(staticbody)) {

            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyType.STATIC;
            bodyDef.position.set(0, 0);

            Body body = world.createBody(bodyDef);
            body.setUserData(staticbody);

            PolygonShape dynamicBox = new PolygonShape();

            dynamicBox.setAsBox(staticbody.targetObject.transform.scale.x * 0.01f, staticbody.targetObject.transform.scale.y * 0.01f);

            Fixture fx = body.createFixture(dynamicBox, 1f);
            fx.m_isSensor = staticbody.isGhost;

            StructUnitPhysic unitPhysic = new StructUnitPhysic();
            unitPhysic.body = body;
            unitPhysic.fixture = fx;

            staticbodyBodyHashMap.put(staticbody, unitPhysic);

            body.setActive(true);

        } else {
            System.out.println("Static Body Already Exist");
        }
    }

    public void removeStaticbody(Staticbody staticbody) {
        if (staticbodyBodyHashMap.containsKey(staticbody)) {
            StructUnitPhysic unitPhysic = staticbodyBodyHashMap.remove(staticbody);
            world.destroyBody(unitPhysic.body);
        } else {
            System.out.println("Staticbody Not Exist");
        }
    }

    /**
     * Replaces the fixture with a box matching the current scale; the old one is destroyed first,
     * so the body never carries more than the one fixture tracked in StructUnitPhysic.
     */
    public void updateRigidbodySize(Rigidbody rigidbody) {
        if (rigidbodyBodyHashMap.containsKey(rigidbody)) {

            StructUnitPhysic unitPhysic = rigidbodyBodyHashMap.get(rigidbody);

            unitPhysic.body.destroyFixture(unitPhysic.fixture);

            PolygonShape dynamicBox = new PolygonShape();
            dynamicBox.setAsBox(rigidbody.targetObject.transform.scale.x * 0.01f, rigidbody.targetObject.transform.scale.y * 0.01f);

            // Density 0.1 here against 1 in addRigidbody does not change mass, because the next
            // lines force it back to 1; without them a 1.0 by 1.0 box would weigh 0.1.
            Fixture fx = unitPhysic.body.createFixture(dynamicBox, 0.1f);

            MassData massData = new MassData();
            massData.mass = 1f;
            unitPhysic.body.setMassData(massData);

            unitPhysic.fixture = fx;
        } else {
            System.out.println("Rigidbody Not Exist");
        }
    }

    /**
     * The force reaches JBox2D unscaled, so it is in world units, applied at the center so it adds
     * no torque, and it acts on the next step; unknown components are ignored.
     */
    public void addForce(Rigidbody rigidbody, Vector2 force) {
        StructUnitPhysic unitPhysic = rigidbodyBodyHashMap.get(rigidbody);
        if (unitPhysic != null) {
            unitPhysic.body.applyForceToCenter(to(force));
        }
    }

    /**
     * Returned in world units per second without conversion, so 1.0 here means 100 scene units per
     * second; an unregistered component gets a new default Vector2.
     */
    public Vector2 getLinearVelocity(Rigidbody rigidbody) {
        StructUnitPhysic unitPhysic = rigidbodyBodyHashMap.get(rigidbody);
        if (unitPhysic != null) {
            return to(unitPhysic.body.getLinearVelocity());
        }
        return new Vector2();
    }

    /**
     * Both conversions copy components one to one with no 0.01 or 100 scaling, so callers scale
     * positions themselves.
     */
    private static Vec2 to(Vector2 co) {
        return new Vec2(co.x, co.y);
    }

    public static Vector2 to(Vec2 vec2) {
        return new Vector2(vec2.x, vec2.y);
    }

    /**
     * Stops motion by zeroing linear and angular velocity; a force already queued by addForce
     * before the next step is left in place.
     */
    public void clearForce(Rigidbody rigidbody) {
        StructUnitPhysic unitPhysic = rigidbodyBodyHashMap.get(rigidbody);
        if (unitPhysic != null) {
            unitPhysic.body.setAngularVelocity(0f);
            unitPhysic.body.setLinearVelocity(new Vec2(0, 0));
        }
    }

    /**
     * Same replacement as updateRigidbodySize, reapplying the sensor flag because the new fixture
     * starts out solid.
     */
    public void updateStaticbodySize(Staticbody staticbody) {
        if (staticbodyBodyHashMap.containsKey(staticbody)) {

            StructUnitPhysic unitPhysic = staticbodyBodyHashMap.get(staticbody);
            unitPhysic.body.destroyFixture(unitPhysic.fixture);

            PolygonShape dynamicBox = new PolygonShape();

            dynamicBox.setAsBox(staticbody.targetObject.transform.scale.x * 0.01f, staticbody.targetObject.transform.scale.y * 0.01f);

            Fixture fx = unitPhysic.body.createFixture(dynamicBox, 1f);
            fx.m_isSensor = staticbody.isGhost;

            unitPhysic.fixture = fx;
        } else {
            System.out.println("Staticbody Not Exist");
        }
    }

    /**
     * Walks the body's contact edges; JBox2D keeps a contact as soon as bounding boxes overlap, so
     * isTouching narrows it to pairs whose shapes really touch, sensors included. An unregistered
     * component gets an empty list.
     */
    public List<Physicsbody> getCollisionList(Rigidbody rigidbody) {
        StructUnitPhysic sup = rigidbodyBodyHashMap.get(rigidbody);
        List<Physicsbody> physicsbodies = new ArrayList<>();

        if (sup != null) {
            ContactEdge contactEdge = sup.body.getContactList();

            while (contactEdge != null) {

                Contact contact = contactEdge.contact;

                if (contact.isTouching()) {
                    Physicsbody physicsbody = (Physicsbody) contactEdge.other.getUserData();
                    physicsbodies.add(physicsbody);
                }

                contactEdge = contactEdge.next;
            }
        }

        return physicsbodies;
    }

    /**
     * The Raycast endpoints are passed through as they are, so they must already be in world
     * units, as Raycast's setters produce them.
     */
    public Set<RaycastResult> castRay(Raycast raycast) {
        Set<RaycastResult> physicsbodies = new HashSet<>();

        world.raycast(new RayCastCallback() {
            @Override
            public float reportFixture(Fixture fixture, Vec2 hitPoint, Vec2 surfaceNormal, float fraction) {
                physicsbodies.add(new RaycastResult((Physicsbody) fixture.getBody().getUserData(), to(hitPoint).mul(new Vector2(100f, 100f))));
                // Returning 0 ends the cast at the first fixture JBox2D reports, which need not be
                // the nearest one, so the set holds at most one result; the hit point is scaled by
                // 100 back to scene units.
                return 0;
            }
        }, to(raycast.getStart()), to(raycast.getEnd()));

        return physicsbodies;
    }

    /**
     * Same walk as the Rigidbody overload; a static body only gets contacts with dynamic bodies,
     * since JBox2D never pairs two static bodies.
     */
    public List<Physicsbody> getCollisionList(Staticbody staticbody) {
        StructUnitPhysic sup = staticbodyBodyHashMap.get(staticbody);
        List<Physicsbody> physicsbodies = new ArrayList<>();

        if (sup != null) {
            ContactEdge contactEdge = sup.body.getContactList();

            while (contactEdge != null) {

                Contact contact = contactEdge.contact;

                if (contact.isTouching()) {
                    Physicsbody physicsbody = (Physicsbody) contactEdge.other.getUserData();
                    physicsbodies.add(physicsbody);
                }

                contactEdge = contactEdge.next;
            }
        }

        return physicsbodies;
    }

    /**
     * Renders JBox2D's debug shapes as GL line outlines: each draw call uploads its vertices into
     * a fresh buffer and draws with one flat-color program whose vertex shader scales world
     * coordinates by 100 before applying the model, view and projection matrices.
     */
    private class OpenGLDebugDraw extends DebugDraw {
        /**
         * Scaling in the shader lets JBox2D pass world-unit vertices unchanged; e.g. vertex (2.5,
         * -1.0) lands at scene point (250, -100).
         */
        private static final String VERTEX_SHADER_CODE =
                "attribute vec2 aPosition;\n" +
                        "uniform mat4 projection;\n" +
                        "uniform mat4 view;\n" +
                        "uniform mat4 mod;\n" +
                        "void main() {\n" + "vec4 pos = vec4(aPosition, 0.0, 1.0) * vec4(100.0,100.0,1.0,1.0);\n" + "gl_Position = projection * view * mod * pos;\n" +
                        "}";
        private static final String FRAGMENT_SHADER_CODE =
                "precision mediump float;\n" +
                        "uniform vec4 uColor;\n" +
                        "void main() {\n" +
                        "    gl_FragColor = uColor;\n" +
                        "}";

        private static final int CIRCLE_SEGMENTS = 16;
        private int shaderProgram;
        private int positionHandle, colorHandle, viewHandle, projectionHandle, modHandle;
        private FloatBuffer vertexBuffer;

        /**
         * Model matrix that onPostUpdate uploads each edit-mode frame; it is only reset here,
         * once.
         */
        private Matrix mod = new Matrix();

        private OpenGLDebugDraw(IViewportTransform viewport) {
            super(viewport);
            initShaders();
        }

        /**
         * If compiling or linking fails, shaderProgram ends at 0, useProgram then binds nothing
         * and the location lookups against program 0 return -1.
         */
        private void initShaders() {
            mod.reset();

            int vertexShader = loadShader(
                    GLES20.GL_VERTEX_SHADER,
                    VERTEX_SHADER_CODE);

            int fragmentShader = loadShader(
                    GLES20.GL_FRAGMENT_SHADER,
                    FRAGMENT_SHADER_CODE);

            shaderProgram = GLES20.glCreateProgram();
            GLES20.glAttachShader(shaderProgram, vertexShader);
            GLES20.glAttachShader(shaderProgram, fragmentShader);
            GLES20.glLinkProgram(shaderProgram);

            // Check for linking errors
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(shaderProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e("OpenGLDebugDraw", "Could not link program: " + GLES20.glGetProgramInfoLog(shaderProgram));
                GLES20.glDeleteProgram(shaderProgram);
                shaderProgram = 0;
            }

            positionHandle = GLES20.glGetAttribLocation(shaderProgram, "aPosition");
            colorHandle = GLES20.glGetUniformLocation(shaderProgram, "uColor");
            viewHandle = GLES20.glGetUniformLocation(shaderProgram, "view");
            projectionHandle = GLES20.glGetUniformLocation(shaderProgram, "projection");
            modHandle = GLES20.glGetUniformLocation(shaderProgram, "mod");

            // The shaders stay attached to the linked program, so deleting them here only marks
            // them for release together with it.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
        }

        /**
         * Returns 0 after logging and deleting the shader when compilation fails, which then makes
         * linking fail.
         */
        private int loadShader(int type, String shaderCode) {
            int shader = GLES20.glCreateShader(type);

            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);

            // Check for compilation errors
            final int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == GLES20.GL_FALSE) {
                Log.e("OpenGLDebugDraw", "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
            return shader;
        }

        private void useProgram() {
            if (shaderProgram != 0) {
                GLES20.glUseProgram(shaderProgram);
            }
        }

        /**
         * Draws the point as a square outline whose half-size is radiusOnScreen taken in world
         * units, since no viewport converts it.
         */
        @Override
        public void drawPoint(Vec2 point, float radiusOnScreen, Color3f color) {
            useProgram();
            // Outline box around the point
            float[] vertices = {
                    point.x - radiusOnScreen, point.y - radiusOnScreen,
                    point.x + radiusOnScreen, point.y - radiusOnScreen,
                    point.x + radiusOnScreen, point.y + radiusOnScreen,
                    point.x - radiusOnScreen, point.y + radiusOnScreen
            };
            setupVertexBuffer(vertices);

            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);

            // Set color
            GLES20.glUniform4f(colorHandle, color.x, color.y, color.z, 1.0f);
            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, 4);
        }

        /**
         * Drawn as an outline with GL_LINE_LOOP, not filled; the loop closes back to the first
         * vertex by itself.
         */
        @Override
        public void drawSolidPolygon(Vec2[] vertices, int vertexCount, Color3f color) {
            useProgram();
            // Only the first vertexCount entries of the array are read and flattened into x,y
            // pairs.
            float[] vertexData = new float[vertexCount * 2];
            for (int i = 0; i < vertexCount; i++) {
                vertexData[i * 2] = vertices[i].x;
                vertexData[i * 2 + 1] = vertices[i].y;
            }
            setupVertexBuffer(vertexData);

            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);

            // Set color
            GLES20.glUniform4f(colorHandle, color.x, color.y, color.z, 1.0f);
            GLES20.glLineWidth(2.0f); // Make lines thicker for debug visibility
            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, vertexCount);
            // Disabled after drawing so the enabled attribute does not carry over into other
            // drawing on the same context.
            GLES20.glDisableVertexAttribArray(positionHandle);
        }

        @Override
        public void drawCircle(Vec2 center, float radius, Color3f color) {
            useProgram();
            float[] vertices = new float[CIRCLE_SEGMENTS * 2];
            for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
                // Evenly spaced angles: with 16 segments, i = 4 gives pi/2, the top point at
                // center plus (0, radius).
                float angle = (float) (2 * Math.PI * i / CIRCLE_SEGMENTS);
                vertices[i * 2] = center.x + radius * (float) Math.cos(angle);
                vertices[i * 2 + 1] = center.y + radius * (float) Math.sin(angle);
            }
            setupVertexBuffer(vertices);

            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);

            // Set color
            GLES20.glUniform4f(colorHandle, color.x, color.y, color.z, 1.0f);
            GLES20.glLineWidth(2.0f);
            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, CIRCLE_SEGMENTS);
            GLES20.glDisableVertexAttribArray(positionHandle);
        }

        @Override
        public void drawSolidCircle(Vec2 center, float radius, Vec2 axis, Color3f color) {
            // For debug draw, a solid circle can be drawn as an outlined circle with a line indicating an axis.
            drawCircle(center, radius, color);
            // The axis comes from the body's rotation as a unit vector, so p2 lies on the rim and
            // the segment shows how the body is turned.
            Vec2 p2 = new Vec2(center.x + radius * axis.x, center.y + radius * axis.y);
            drawSegment(center, p2, color);
        }

        @Override
        public void drawSegment(Vec2 p1, Vec2 p2, Color3f color) {
            useProgram();
            float[] vertices = {p1.x, p1.y, p2.x, p2.y};
            setupVertexBuffer(vertices);

            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);

            // Set color
            GLES20.glUniform4f(colorHandle, color.x, color.y, color.z, 1.0f);
            GLES20.glLineWidth(2.0f);
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2);
            GLES20.glDisableVertexAttribArray(positionHandle);
        }


        @Override
        public void drawTransform(Transform xf) {

        }

        /**
         * Text is only logged, never rendered.
         */
        @Override
        public void drawString(float x, float y, String s, Color3f color) {
            Log.d("OpenGLDebugDraw", "Text at (" + x + ", " + y + "): " + s);
        }

        /**
         * Only shapes are requested, so joints, bounding boxes, broad-phase pairs and centers of
         * mass are never drawn.
         */
        @Override
        public int getFlags() {
            return e_shapeBit;
        }

        /**
         * A new direct buffer per call holds the vertices in native memory in native byte order,
         * as GL reads client arrays; setting position back to 0 makes glVertexAttribPointer start
         * at the first vertex. Clearing the old buffer only resets its indices before it is
         * replaced.
         */
        private void setupVertexBuffer(float[] vertices) {
            if (vertexBuffer != null) {
                ((Buffer) vertexBuffer).clear();
            }
            vertexBuffer = ByteBuffer.allocateDirect(vertices.length * Float.BYTES)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            vertexBuffer.put(vertices);
            ((Buffer) vertexBuffer).position(0);
        }

        // GET Shader Program ID for external use if needed
        public int getShaderProgram() {
            return shaderProgram;
        }

        // Helper method to release OpenGL resources
        public void destroy() {
            // Afterwards useProgram binds nothing.
            if (shaderProgram != 0) {
                GLES20.glDeleteProgram(shaderProgram);
                shaderProgram = 0;
            }
        }
    }

    /**
     * Pairs a body with the one fixture it carries, so a resize can destroy exactly that fixture
     * before adding the new one.
     */
    private class StructUnitPhysic {
        Body body;
        Fixture fixture;
    }

}
