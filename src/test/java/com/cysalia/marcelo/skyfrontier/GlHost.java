package com.cysalia.marcelo.skyfrontier;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * Does the host's part for GL views under Robolectric, which has no surface: runs the renderer's
 * surface and frame callbacks on the view's own GL thread (through queueEvent), with a GL10 that
 * does nothing, and then lets the main looper run what the GL thread posted.
 */
final class GlHost {
    /**
     * Only boolean and int returns need a value here; a null returned for any other primitive type
     * would throw when the proxy unboxes it.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                Class<?> t = method.getReturnType();
                if (t == boolean.class) return false;
                if (t == int.class) return 0;
                return null;
            });

    private GlHost() {}

    /** Runs r on the view's GL thread and waits for it; a throwable there fails the caller. */
    static void onGl(GLSurfaceView view, Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        // The array carries the throwable out of the lambda. The latch's countDown and await make
        // the GL thread's write visible to the read below.
        Throwable[] error = new Throwable[1];
        view.queueEvent(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                error[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            // The 60 seconds bound a GL thread that never takes the event, so a stalled view fails
            // the test instead of hanging it.
            if (!done.await(60, TimeUnit.SECONDS)) throw new AssertionError("GL thread did not run the event");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (error[0] != null) throw new AssertionError("on the GL thread", error[0]);
        // The main looper runs only after the GL work, so whatever the callbacks posted to the UI
        // thread has happened when the caller goes on.
        idle();
    }

    static void surface(GLSurfaceView view, GLSurfaceView.Renderer renderer, int width, int height) {
        onGl(view, () -> {
            // Created before changed, as a real host calls them; no EGL config exists, so null
            // stands in its place.
            renderer.onSurfaceCreated(GL, null);
            renderer.onSurfaceChanged(GL, width, height);
        });
    }

    static void frame(GLSurfaceView view, GLSurfaceView.Renderer renderer) {
        onGl(view, () -> renderer.onDrawFrame(GL));
    }

    /** Draws frames about 60 a second until done holds; fails after maxMillis. */
    static void framesUntil(GLSurfaceView view, GLSurfaceView.Renderer renderer, BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean()) {
            // The deadline is checked before each frame, so an overrun fails without drawing one
            // more.
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in " + maxMillis + " ms");
            frame(view, renderer);
            // 16 ms between frames gives about 60 frames a second.
            sleep(16);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Reads a field the game keeps private. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // A Class as owner means a static field: the search starts at that class, and get
            // receives null.
            Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            while (true) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(owner instanceof Class ? null : owner);
                } catch (NoSuchFieldException e) {
                    // Walks up the superclasses so private fields declared higher up are found.
                    // The last NoSuchFieldException is wrapped as an AssertionError.
                    c = c.getSuperclass();
                    if (c == null) throw e;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
