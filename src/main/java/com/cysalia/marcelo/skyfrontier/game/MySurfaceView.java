/*
 * Bridges Android input to the game renderer: touches, a jump gesture and accelerometer tilt
 * become calls on MyRenderer, and most calls are handed to the GL thread through queueEvent with a
 * second null check inside the runnable. iniciar must run before setRend, because it installs the
 * EGL config chooser, which GLSurfaceView rejects once a renderer is set. In sensor mode a touch
 * acts as a jump button and tilt steers; otherwise touches feed one of two button-pad schemes.
 * qualId and whole_apertado carry per-finger state from one touch event to the next.
 */
package com.cysalia.marcelo.skyfrontier.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class MySurfaceView extends GLSurfaceView implements View.OnTouchListener{

	private MyRenderer renderer;
	/**
	 * Static and volatile because other code flips it across threads; while true, touches are sent
	 * to the renderer as clicks instead of control presses.
	 */
	public static volatile boolean stoped=false;
	/**
	 * True once onResume has taken the sensor path, so onPause knows to unregister the listener;
	 * it is set even when no accelerometer is listed.
	 */
	private boolean sersorrunning;
	private boolean useSensor=false;
	private boolean new_analog=false;
	/**
	 * Static, so every instance shares the manager fetched in the latest onResume.
	 */
	private static SensorManager mySensorManager;
	/* Rotinas para pulo */
	private boolean jump=false;
	/**
	 * Reads jump when it runs, not when it is queued, so two quick puloRender calls both deliver
	 * the latest state.
	 */
	Runnable toJump=new Runnable(){
		public void run() {
			renderer.pressButton(1, jump);
		}
	};
	Runnable toLat=new Runnable(){
		public void run() {
			if(renderer!=null){
				renderer.latValue(ang1);
			}
		}
	};
	private float accelGData[];
	private float controleCenter,rollCenter;
	private int sinalControle,quemControle,quemRoll;
	private float ang1,ang0;
	private float gravidade1=SensorManager.GRAVITY_EARTH;
	/**
	 * Lateral output for one full g on the control axis while the roll axis reads its center.
	 */
	private int max_lat1=10;

	// This method is called when the telephone's accelerometer sensor status changes.
	private SensorEventListener mySensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor,int accuracy) {
		}
		public void onSensorChanged(SensorEvent sensorEvent){
			if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Need to clone this value, else it is a reference which
				// changes as the sensor value changes.
				accelGData = sensorEvent.values.clone();
				ang1=0;
				// Roll factor: 1 when the roll axis reads its center and 0 when it is one g away,
				// then mapped into 0.5..1. Example: roll reading 9.8 with center 0 gives |1-1| =
				// 0, so the factor is 0.5 and the tilt below is doubled.
				ang0=accelGData[(quemRoll)]-rollCenter;
				ang0=1f-Math.abs(ang0/gravidade1);
				ang0=Math.abs(ang0);
				if(ang0>1)ang0=1;
				ang0=ang0*0.5f+0.5f;
				// Example: control axis 4.9, center 0, sign 1 and roll factor 1 give 4.9 / 1 * 10
				// / 9.81, about 5.
				ang1=(accelGData[(quemControle)]-controleCenter)*sinalControle;
				ang1=ang1/ang0;
				ang1=ang1*max_lat1/gravidade1;
				latValue();
			}
		}
	};
	private boolean escutando=true;
	/**
	 * One slot per finger: slot 0 for the first pointer, slot 1 for any later one. In sensor mode
	 * it holds 1 for the finger that started the jump; in the pad modes it holds the button id
	 * given at press time, which is sent back on release.
	 */
	private int qualId[]=new int[2];



	/**
	 * Does not call init, so an inflated view gets its config chooser and sensor setup only from
	 * iniciar.
	 */
	public MySurfaceView(Context con, AttributeSet attrs){
		super(con,attrs);
	}
	public MySurfaceView(Context con){
		super(con);
		init();
	}

	/**
	 * The flags must be set before init, which reads useSensor to decide whether to load the
	 * calibration.
	 */
	public void iniciar(boolean sensor,boolean new_analog){
		useSensor=sensor;
		this.new_analog=new_analog;
		init();
		this.setOnTouchListener(this);
	}
	public void initAll(){
		if(renderer!= null) {
			this.queueEvent(new Runnable() {
				public void run() {
					if(renderer!=null)renderer.initAll();
				}});
		}
	}
	public void startPlayer(){
		if(renderer!= null) {
			this.queueEvent(new Runnable() {
				public void run() {
					if(renderer!=null)renderer.startPlayer();
				}});
		}
	}
	public void carregouMsg(){
		if(renderer!= null) {
			this.queueEvent(new Runnable() {
				public void run() {
					if(renderer!=null)renderer.carregouMsg();
				}});
		}
	}

	public void puloRender(boolean atual){
		jump=atual;
		this.queueEvent(toJump);
	}
	/**
	 * renderer is assigned only after setRenderer, and the forwarding methods skip queueing while
	 * it is still null.
	 */
	public void setRend(MyRenderer rend){
		this.setRenderer(rend);
		renderer=rend;
	}
	private void init(){
		// Asks for any config with at least a 16-bit depth buffer and returns the first one
		// eglChooseConfig reports.
		this.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
		      public EGLConfig chooseConfig(
		      		EGL10 egl, EGLDisplay display) {
		        int[] attributes =new int[] {
		        		EGL10.EGL_DEPTH_SIZE, 16,
		        		EGL10.EGL_NONE};
		        EGLConfig[] configs = new EGLConfig[1];
		        int[] result = new int[1];
		        egl.eglChooseConfig(
		            display, attributes, configs, 1, result);
		            return configs[0];
		      }
		});
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setKeepScreenOn(true);
		if(useSensor){
			initAccel();
		}
	}

	/**
	 * Pauses the view and removes the sensor listener before queueing the renderer teardown.
	 */
	public void terminate() {
		onPause();
		this.queueEvent(new Runnable() {
			public void run() {
				if(renderer!=null)renderer.terminate();
			}
		});
	}
	public void onBack() {
		this.queueEvent(new Runnable() {
			public void run() {
				if(renderer!=null)renderer.onBack();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// unregister the sensor listener
		if(sersorrunning){
			mySensorManager.unregisterListener(mySensorEventListener);
			sersorrunning=false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// register sensor listener
		if(useSensor){
			accelGData=new float[3];
			mySensorManager = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> sensorList=mySensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			boolean temSensor1=false;
			if(sensorList.size()>0)temSensor1=true;
			// Registers only when an accelerometer is listed; samples then arrive at the game
			// rate.
			if(temSensor1)	mySensorManager.registerListener(
					mySensorEventListener,
					mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
			sersorrunning=true;
		}else sersorrunning=false;
	}
	/**
	 * Called for every sensor sample. Each call queues the shared toLat runnable, which reads the
	 * latest ang1 when it runs.
	 */
	public void latValue(){
		if(renderer!=null)this.queueEvent(toLat);
	}
	public void botao_new(final int botao,final boolean apertou,final float x,final float y){
		if(renderer!=null)this.queueEvent(new Runnable(){
			public void run() {
				if(renderer!=null)renderer.analogPressButton_new(botao,apertou,x,y);
			}});
	}
	public void botao(final int botao,final boolean apertou,final float x,final float y){
		if(renderer!=null)this.queueEvent(new Runnable(){
			public void run() {
				if(renderer!=null)renderer.analogPressButton(botao,apertou,x,y);
			}});
	}
	public void botaostick(final float x,final float y){
		if(renderer!=null)this.queueEvent(new Runnable(){
			public void run() {
				if(renderer!=null)renderer.mexeStickAux(x,y);
			}});
	}
	/**
	 * Loads the tilt calibration: the accelerometer axis that steers (default 1), the axis that
	 * measures roll (default 2), their resting values and a sign that flips steering. A roll
	 * center under 1 in magnitude is treated as 0.
	 */
	private void initAccel(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		controleCenter = prefs.getFloat("controleCenter",0);
		rollCenter = prefs.getFloat("rollCenter",0);
		if(Math.abs(rollCenter)<1){
			rollCenter=0;
		}
		sinalControle=prefs.getInt("sinalControle",1);
		quemControle=prefs.getInt("quemControle",1);
		quemRoll=prefs.getInt("quemRoll",2);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(escutando)trataEvento(event);
		// Sleeps on the UI thread after each event, 100 ms in sensor mode and 10 ms otherwise,
		// which caps how often touches are handled. Returning true consumes every event.
		if(useSensor) try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} else try{
			Thread.sleep(10);
		}catch(InterruptedException e1) {
			e1.printStackTrace();
		}
		return true;
	}
	private boolean whole_apertado=false;
	private void trataEvento(MotionEvent event){
		// While stopped, the first pointer is sent as a click and handling goes on: sensor mode
		// then does nothing else, while the pad modes still forward releases and moves.
		if(stoped)clicou(event.getX(0), event.getY(0));
		if(useSensor){
			// Trata detecção de pulo
			if(!stoped){
				int action = event.getAction();
				int actionCode=action & MotionEvent.ACTION_MASK;
				if( actionCode ==MotionEvent.ACTION_POINTER_UP||actionCode==MotionEvent.ACTION_UP){
					int id1;
					// ACTION_UP is the last finger lifting, so it takes whichever slot still holds
					// a press, checking slot 0 first.
					if(actionCode==MotionEvent.ACTION_POINTER_UP)id1 = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					else{
						if(qualId[0]!=0) id1=0;
						else id1=1;
					}
					int valor=1;
					// An index beyond slot 1 is treated as the jump finger, so the jump is
					// released.
					if(id1!=0&&id1!=1){
						valor=1;
					}else{
						valor=qualId[id1];
						qualId[id1]=0;
					}
					// Only the finger that started the jump ends it. Example: A goes down, sets
					// slot 0 and jumps; B goes down and nothing changes; B lifts, finds slot 1
					// empty and is ignored; A lifts, finds slot 0 set and releases the jump.
					if(valor==1){	
						if(whole_apertado)puloRender(false);
						whole_apertado=false;
					}
					}else if(actionCode==MotionEvent.ACTION_POINTER_DOWN||actionCode==MotionEvent.ACTION_DOWN){
						int id2;
						if(actionCode==MotionEvent.ACTION_POINTER_DOWN)id2= 1;
						else {
							id2= 0;
						}
						// A second finger pressed during a jump is not recorded.
						if(!whole_apertado){
							puloRender(true);
							qualId[id2]=1;
							whole_apertado=true;}
					}
				}
			}else if(new_analog){
				int action = event.getAction();
				int actionCode=action & MotionEvent.ACTION_MASK;
				if( actionCode ==MotionEvent.ACTION_POINTER_UP||actionCode==MotionEvent.ACTION_UP){
					int id1=0;
					if(actionCode==MotionEvent.ACTION_POINTER_UP)id1 = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					else{
						if(qualId[0]!=0) id1=0;
						else id1=1;
					}
					// Secondary pointers share slot 1, as they do going down.
					if(id1>1)id1=1;
					// Sends back the id stored at press time, with the first pointer's position.
					int valor=qualId[id1];
					qualId[id1]=0;
					botao_new(valor,false,event.getX(0), event.getY(0));
				}else if(actionCode==MotionEvent.ACTION_POINTER_DOWN||actionCode==MotionEvent.ACTION_DOWN){
					// While stopped a touch is only a click; releases still pass below.
					if(stoped)return;
					int id2=0;
					if(actionCode==MotionEvent.ACTION_POINTER_DOWN)id2= 1;
					else {
						id2= 0;
					}
					// qual_bot runs here on the UI thread, not queued, so renderer must already be
					// set. Any secondary press reads pointer index 1.
					qualId[id2]=renderer.qual_bot((event.getX(id2)),(event.getY(id2)));
					botao_new(qualId[id2],true,event.getX(id2), event.getY(id2));
				}else{
					// Moves and all other actions are sent as button -2 with the first pointer's
					// position.
					botao_new(-2,false,event.getX(0), event.getY(0));
				}
			}else{
				int action = event.getAction();
				int actionCode=action & MotionEvent.ACTION_MASK;
				if( actionCode ==MotionEvent.ACTION_POINTER_UP||actionCode==MotionEvent.ACTION_UP){
					int id1=0;
					if(actionCode==MotionEvent.ACTION_POINTER_UP)id1 = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					else{
						if(qualId[0]!=0) id1=0;
						else id1=1;
					}
					if(id1>1)id1=1;
					int valor[]=new int[2];
					valor[id1]=qualId[id1];
					qualId[id1]=0;
					botao(valor[id1],false,event.getX(0), event.getY(0));
				}else if(actionCode==MotionEvent.ACTION_POINTER_DOWN||actionCode==MotionEvent.ACTION_DOWN){
					if(stoped)return;
					int id2=0;
					if(actionCode==MotionEvent.ACTION_POINTER_DOWN)id2= 1;
					else {
						id2= 0;
					}
					// The press itself is queued for the GL thread; only the zone is read here.
					qualId[id2]=renderer.qualBotao(event.getX(id2), event.getY(id2));
					botao(-1,true,event.getX(id2), event.getY(id2));
					botaostick(event.getX(id2), event.getY(id2));
				}else{
					botao(-2,false,event.getX(0), event.getY(0));
				}
			}
		}
	private void clicou(final float x,final float y){
		if(renderer!=null)this.queueEvent(new Runnable(){
			public void run() {
				if(renderer!=null)renderer.clicou(x,y);
			}});
	}
}
