// Stand-in for the physics layout library, which is not served here: a jbox2d world with walls
// around the layout's bounds and one dynamic circle body per child view, kept in insertion order.
package com.jawnnypoo.physicslayout;

import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;

public class MyPhysics {
    public interface OnCollisionListener {
        void onCollisionEntered(int viewIdA, int viewIdB);

        void onCollisionExited(int viewIdA, int viewIdB);
    }

    public interface OnBodyCreatedListener {
        void onBodyCreated(View view, Body body);
    }

    private static final float WALL_THICKNESS = 1f; // meters, laid just outside the bounds

    private final float scale; // pixels per meter
    private final World world;
    // Every child view in the order it was added; the body is null until the view has a size.
    private final LinkedHashMap<View, Body> bodies = new LinkedHashMap<>();
    private Body walls;
    private int boundsWidth = -1;
    private int boundsHeight = -1;
    private OnCollisionListener collisionListener;
    private OnBodyCreatedListener bodyCreatedListener;

    MyPhysics() {
        PhysicsConfig config = PhysicsConfig.create();
        scale = config.pixelsPerMeter;
        world = new World(new Vec2(config.gravityX, config.gravityY));
        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                if (collisionListener != null) {
                    collisionListener.onCollisionEntered(idOf(contact.getFixtureA().getBody()),
                            idOf(contact.getFixtureB().getBody()));
                }
            }

            @Override
            public void endContact(Contact contact) {
                if (collisionListener != null) {
                    collisionListener.onCollisionExited(idOf(contact.getFixtureA().getBody()),
                            idOf(contact.getFixtureB().getBody()));
                }
            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {
            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
            }
        });
    }

    public void setOnCollisionListener(OnCollisionListener listener) {
        collisionListener = listener;
    }

    public void setOnBodyCreatedListener(OnBodyCreatedListener listener) {
        bodyCreatedListener = listener;
    }

    /** Destroys the body of the oldest view and forgets that view. */
    public void deleteElement() {
        Iterator<Body> it = bodies.values().iterator();
        if (it.hasNext()) {
            Body body = it.next();
            it.remove();
            if (body != null) {
                world.destroyBody(body);
            }
        }
    }

    void addView(View view) {
        if (!bodies.containsKey(view)) {
            bodies.put(view, null);
        }
        ensureBody(view);
    }

    void removeView(View view) {
        Body body = bodies.remove(view);
        if (body != null) {
            world.destroyBody(body);
        }
    }

    /** Gives a known view with a size a circle body at its current place. */
    void ensureBody(View view) {
        if (!bodies.containsKey(view) || bodies.get(view) != null || view.getWidth() <= 0) {
            return;
        }
        float radius = view.getWidth() / 2f;
        Body body = createCircle(view.getX() + radius, view.getY() + view.getHeight() / 2f, radius,
                (float) Math.toRadians(view.getRotation()), view);
        bodies.put(view, body);
        if (bodyCreatedListener != null) {
            bodyCreatedListener.onBodyCreated(view, body);
        }
    }

    /** Creates a dynamic circle; center and radius in pixels. */
    Body createCircle(float centerX, float centerY, float radius, float angle, Object userData) {
        BodyDef def = new BodyDef();
        def.type = BodyType.DYNAMIC;
        def.position.set(centerX / scale, centerY / scale);
        def.angle = angle;
        def.userData = userData;
        def.linearDamping = 0.1f;
        def.angularDamping = 1f; // circles would roll forever otherwise, and never fall asleep
        CircleShape shape = new CircleShape();
        shape.m_radius = radius / scale;
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        fixture.density = 1f;
        fixture.friction = 0.3f;
        fixture.restitution = 0.2f;
        Body body = world.createBody(def);
        body.createFixture(fixture);
        return body;
    }

    /** Rebuilds the four walls when the size (in pixels) changes. */
    void setBounds(int width, int height) {
        if (width == boundsWidth && height == boundsHeight) {
            return;
        }
        boundsWidth = width;
        boundsHeight = height;
        if (walls != null) {
            world.destroyBody(walls);
        }
        walls = world.createBody(new BodyDef());
        float w = width / scale;
        float h = height / scale;
        float t = WALL_THICKNESS;
        addWall(w / 2f + t, t / 2f, w / 2f, h + t / 2f);
        addWall(w / 2f + t, t / 2f, w / 2f, -t / 2f);
        addWall(t / 2f, h / 2f + t, -t / 2f, h / 2f);
        addWall(t / 2f, h / 2f + t, w + t / 2f, h / 2f);
        // Bodies left outside smaller bounds are moved back in, then all are woken up.
        for (Body body = world.getBodyList(); body != null; body = body.getNext()) {
            if (body.getType() == BodyType.DYNAMIC) {
                float r = body.getFixtureList().getShape().m_radius;
                Vec2 at = body.getPosition();
                float x = Math.max(r, Math.min(w - r, at.x));
                float y = Math.max(r, Math.min(h - r, at.y));
                body.setTransform(new Vec2(x, y), body.getAngle());
                body.setAwake(true);
            }
        }
    }

    private void addWall(float halfWidth, float halfHeight, float centerX, float centerY) {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(halfWidth, halfHeight, new Vec2(centerX, centerY), 0f);
        walls.createFixture(shape, 0f);
    }

    void step(float seconds) {
        if (seconds > 0f) {
            world.step(seconds, 8, 3);
        }
    }

    /** Whether any view's body is still awake (moving). */
    boolean isMoving() {
        for (Body body : bodies.values()) {
            if (body != null && body.isAwake()) {
                return true;
            }
        }
        return false;
    }

    /** Moves every view with a body onto that body. */
    void syncViews() {
        for (Map.Entry<View, Body> entry : bodies.entrySet()) {
            Body body = entry.getValue();
            if (body != null) {
                View view = entry.getKey();
                Vec2 position = body.getPosition();
                view.setX(position.x * scale - view.getWidth() / 2f);
                view.setY(position.y * scale - view.getHeight() / 2f);
                view.setRotation((float) Math.toDegrees(body.getAngle()));
            }
        }
    }

    private static int idOf(Body body) {
        Object data = body.getUserData();
        return data instanceof View ? ((View) data).getId() : View.NO_ID;
    }
}
