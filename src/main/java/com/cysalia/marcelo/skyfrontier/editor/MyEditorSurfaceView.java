/*
 * GL surface for the editor that requests a 16-bit depth buffer and forwards touches and lifecycle
 * requests to its MyEditorRenderer. Most calls are queued with queueEvent so the renderer runs
 * them on the GL thread; the renderer field is checked again inside each Runnable because dispose
 * may clear it before the event runs.
 */
package com.cysalia.marcelo.skyfrontier.editor;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class MyEditorSurfaceView extends GLSurfaceView{

	private MyEditorRenderer renderer;


	public MyEditorSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void initAll(){
		if(renderer!=null){
			queueEvent(new Runnable() {
				@Override
				public void run() {
					if(renderer!=null) renderer.initAll();
				}
			});
		}
	}
	
	public void terminate(){
		onPause();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				if(renderer!=null) renderer.terminate();
			}
		});
	}
	
	/**
	 * GLSurfaceView accepts setRenderer only once per view, so this must be called a single time.
	 */
	public void setRend(MyEditorRenderer rende){
		setRenderer(rende);
		renderer=rende;
	}
	
	/**
	 * Unlike the other forwards, this runs saveLevel on the calling thread, not the GL thread.
	 */
	public void salva(boolean fromBack){
		if(renderer!=null)
			renderer.saveLevel(fromBack);
	}
	
	public void dispose(){
		this.renderer=null;
	}
	
	private void init() {
		setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

				int[] attributes = new int[] { EGL10.EGL_DEPTH_SIZE, 16,
						EGL10.EGL_NONE };

				EGLConfig[] configs = new EGLConfig[1];
				int[] result = new int[1];
				// Asks for at most one matching config and returns the first entry of the result
				// array.
				egl.eglChooseConfig(display, attributes, configs, 1, result);
				return configs[0];
			}
		});
		setFocusable(true);
		setFocusableInTouchMode(true);
		setKeepScreenOn(true);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void apertouTela(final float x,final float y,final boolean act){
		if(renderer!=null){
			queueEvent(new Runnable() {
	        	 @Override
	        	 public void run() {
	        		 if(renderer!=null) renderer.apertouTela(x,y,act);
	        	 }
			});
		}
    }
	
	
	
}
