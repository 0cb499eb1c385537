/*
 * Hosts a MovieRenderer in a GLSurfaceView with a depth-buffered EGL config and the screen kept
 * on. setRend installs the renderer in GLSurfaceView and also stores it in a field. initAll and
 * terminate queue work on the GL thread that reads that field, and dispose clears it so that work
 * queued later does nothing.
 */
package com.cysalia.marcelo.skyfrontier.movies;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class MovieSurfaceView
        extends GLSurfaceView
{
    private MovieRenderer renderer = null;

    public MovieSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init must run here because GLSurfaceView accepts a config chooser only before
        // setRenderer is called, and setRenderer is called later in setRend.
        init();
    }

    public void initAll()
    {
        if (renderer != null) {
            // Runs on the GL thread; the renderer is read once there and checked again, because
            // dispose may clear the field before or while the event runs.
            queueEvent(new Runnable() {
                public void run()
                {
                    MovieRenderer current = renderer;
                    if (current != null) {
                        current.initAll();
                    }
                }
            });
        }
    }

    public MovieSurfaceView(Context context)
    {
        super(context);

        init();
    }

    public void terminate() {
        onPause();

        queueEvent(new Runnable() {
            public void run()
            {
                MovieRenderer current = renderer;
                if (current != null) {
                    current.terminate();
                }
            }
        });
    }

    public void setRend(MovieRenderer renderer)
    {
        // GLSurfaceView allows setRenderer only once per view, so setRend must not be called twice
        // on the same view.
        setRenderer(renderer);

        this.renderer = renderer;
    }

    public void dispose() { renderer = null; }

    private void init()
    {
        // Custom config chooser asking for a config with a 16-bit depth buffer.
        setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
                int[] attributes = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
                EGLConfig[] configs = new EGLConfig[1];
                int[] result = new int[1];
                // EGL treats the depth size as a minimum, so any config with at least 16 depth
                // bits may match, and only the first match is kept.
                egl.eglChooseConfig(display, attributes, configs, 1, result);
                return configs[0];
            }
        });

        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

}
