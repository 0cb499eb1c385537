/*
 * Plays one of two scripted camera scenes, chosen by the constructor's q, on a GLSurfaceView using
 * jPCT. initAll builds two worlds that share one camera. wlevel holds the visible meshes and the
 * light and is the only world rendered, while world holds per-row collision meshes that stay
 * hidden except during the scene step. Each onDrawFrame measures the elapsed time, clamps it into
 * a step and advances the scene script (cena0 or cena1), which moves the player and switches
 * camera shots through qual and set_ini; it then draws the sky and wlevel and waits out the frame.
 * Status reaches the UI through ClassePonte, and terminate tears everything down.
 */
package com.cysalia.marcelo.skyfrontier.movies;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.cysalia.marcelo.skyfrontier.R;
import com.cysalia.marcelo.skyfrontier.Tmov;
import com.cysalia.marcelo.skyfrontier.game.Clock;
import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;
import com.cysalia.marcelo.skyfrontier.game.Player;
import com.cysalia.marcelo.skyfrontier.game.Recursos;
import com.threed.jpct.Camera;
import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.MemoryHelper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game renderer. It takes care of loading models, setting up the cameras and rendering.
 */
public class MovieRenderer implements  GLSurfaceView.Renderer {

	/**
	 * Created in onSurfaceChanged; it stays null until the GL surface is sized, which is why
	 * loadLevel compiles objects only when it is set.
	 */
	protected FrameBuffer fb = null;
	/**
	 * Holds the collision rows and the player's collision mesh; it owns the camera and is never
	 * rendered.
	 */
	public World world; //map
	/**
	 * Holds the visible level, the player's visible mesh and the light; it renders through world's
	 * camera.
	 */
	protected World wlevel;
    protected int skyH = 0, skyW = 0;
    protected int fbH = 0, fbW=0;
    protected int newgame=0;
    protected int secondsAux=0;

    //Parametros de ambiente
    protected static final int DIST_FUNDO=200;
    protected int gravidade=100;
    protected static final int msecondsToGo = 3000;
    protected static final int msecondsToGo2 = msecondsToGo/3;
    /**
     * Integer arithmetic gives 3000/3*2 = 2000 ms, the hold time of cena1's shot 2; msecondsToGo2
     * is 1000.
     */
    protected static final int msecondsToGo3 = msecondsToGo/3*2;
    protected static final RGBColor black = new RGBColor(0, 0, 0);
   
    public Camera cam=null;		//camera
    protected Light sun = null;		//iluminacao

    public Player player;

    protected boolean stop=false;

    //Listas Auxiliares
    protected ArrayList<ArrayList<Object3D>> colisionList;
    protected ArrayList<Object3D> visibleList;

    //configurando frameTimer
    protected Clock clock = new Clock();
    protected long delta = 0;

    /**
     * The constructor sets this to 34 for scene 0 (fixed_dt_ms = 29, truncated from 29.4) and to
     * 27 otherwise (37 ms).
     */
    private float fixed_dt_inv = 34; //quantidade de frames up
    protected long fixed_dt_ms=(long)(1000.0f/fixed_dt_inv);
    public  float fixed_dt= 1.0f/fixed_dt_inv;
    
    public  static final float maior_fixed_dt=0.1f;  
    /**
     * onDrawFrame busy-waits until at least this many ms have passed since the clock was last
     * reset.
     */
    protected static final long best_fixed_dt_ms=23l;  //tempo minimo em ms entre frames
    protected static final float best_fixed_dt=1.0f/42.0f;
    /**
     * Frames longer than this get the step worst_fixed_dt (1/26 s ≈ 0.0385 s) instead of their
     * real duration, so one slow frame advances the scene by at most about 38 ms.
     */
    protected static final long worst_fixed_dt_ms=38l;  //acima disso o passo do frame e limitado
    protected static final float worst_fixed_dt=1.0f/26.0f;
    public    static final float fixed_dt_2 = 1/30.0f;
    /**
     * Uses a constant declared at the end of the class; as a compile-time constant it is already
     * set here, and 1000/30 truncates to 33 ms (fixed_dt_ms_3 gives 40).
     */
    protected static final long fixed_dt_ms_2=(long)(1000.0f/MovieRenderer.fixed_dt_inv_2);
    public    static final float fixed_dt_3 = 1/25.0f;
    protected static final long fixed_dt_ms_3=(long)(1000.0f/MovieRenderer.fixed_dt_inv_3);
    public    static final float fixed_dt_4 = 1/20.0f;
    protected static final long fixed_dt_ms_4=50l;
    
    protected boolean jumpIsPressed=false;
    protected int moveDir=0;  
    protected int level_atual=0;    

    protected float v=0;
    private float segF=0;
    
    //QUAL animacao
    private int qualcena=0;    
    /**
     * Cleared by terminate, so that later onSurfaceChanged calls do nothing.
     */
    private boolean ativo=true;

    //Auxiliares objeto movedor mapa -> player
    public int menorI_plat=0;
    /**
     * qual is the current camera shot of the running scene; set_ini stays 0 until that shot's
     * one-time setup has run.
     */
    int set_ini=0,qual=0;
    /**
     * Row index of the player, set by calcI from the player's y divided by altura_modelos.
     */
    public int posI=0;
    /**
     * One vector reused for camera and light positions across frames.
     */
    protected SimpleVector posAux = new SimpleVector();
    
    float delta_medio=0;
    int i=0,sound_aux=0,msc_aux=0,pulou_aux=0;
    
    //Construtor
    public MovieRenderer(Context ctx,Tmov ativ,int q) {
    	// q = 0 selects scene 0 (movie_scene1, cena0); any other value selects scene 1.
    	qualcena=q;
    	if(q==0){
    		fixed_dt_inv= 34;
    		fixed_dt_ms=(long)(1000.0f/fixed_dt_inv);
    	}else{
    		fixed_dt_inv= 27;
    		fixed_dt_ms=(long)(1000.0f/fixed_dt_inv);
    	}

        //Inicalizando static values
        Config.maxPolysVisible =500;     //polys
        // Config fields are jPCT statics, so these settings apply to every jPCT world in the
        // process.
        Config.farPlane=DIST_FUNDO;    //far
        Config.maxLights=1;            //numero luz
        Config.glTransparencyMul=0.1f;
        Config.glTransparencyOffset=0.1f;

        Config.useVBO =false;
        Config.glUseIgnorantBlits=false;
        Config.vectorCacheSize =500;

        // These defaults affect textures created afterwards, including the skyboxes loaded in
        // initAll.
        Texture.defaultToMipmapping(true);
        Texture.defaultTo4bpp(true);         

        //Instanciando resources e comunica
        res = ctx.getResources();
        // The Tmov callbacks run on the looper of the thread that constructs this renderer, since
        // new Handler() binds to it.
        comunica = new ClassePonte(new Handler(), ativ);
    }

    //Define objetos e variaveis iniciais
    public void initAll() {
		// This must run before the surface is first sized, because onSurfaceChanged uses cam,
		// which loadLevel sets.
		wlevel = new World();
		world = new World();        
		world.setClippingPlanes(0, DIST_FUNDO);
		world.setFogParameters(DIST_FUNDO/2, DIST_FUNDO, 0, 0, 0);
		world.setFogging(World.FOG_ENABLED);        
		
        recursosM = Recursos.getInstancia(res);
		recursosM.setAtrr("ep10", res);

		//Carrega level
        loadLevel(getScene());		
		
        //SKYBOX
        sky1=new Texture(res.openRawResource(R.raw.texture_fundo_cam1)); 	   
        sky2=new Texture(res.openRawResource(R.raw.texture_fundo_cam2)); 	   
        sky3=new Texture(res.openRawResource(R.raw.texture_fundo_cam3)); 	   
        sky4=new Texture(res.openRawResource(R.raw.texture_fundo_cam4)); 	   
        sky1.enableClamping();    
        sky2.enableClamping();   
        sky3.enableClamping();        
        sky4.enableClamping();
        // Each camera shot swaps sky, but skyW and skyH are read from sky1 only and are used when
        // blitting any of the four.
        sky=sky1;
        skyH=sky.getHeight();
        skyW=sky.getWidth();   

        // Posted to the handler's thread only after the level and skies above are loaded.
        comunica.carregou();
    }

    //Adicionando level aos mundos para desenho
    private void loadLevel(InputStreamReader s) {
    	// recursosM.Load fills visibleList with the meshes to draw and colisionList with one list
    	// of collision meshes per row, indexed by the row number calcI computes.
    	colisionList = new ArrayList<ArrayList<Object3D>>();
    	visibleList = new ArrayList<Object3D>();
    	recursosM.Load(s, 1, visibleList, colisionList, null, false);

    	//Adiciona ambos mundos
    	add_to_world(wlevel,visibleList);
    	add_to_world2(world, colisionList);
    	// Collision meshes start hidden; onDrawFrame shows only the player's current and next row
    	// during each scene step.
    	change_vis_world(colisionList, false);

    	// Player is a singleton, and its meshes are added to the worlds only when player is still
    	// null, so a reload does not add them twice.
    	if(player==null){
    		player= Player.getInstancia();
    		add_to_world(world, player.getColisionPlayer());
    		add_to_world(wlevel, player.getVisiblePlayer());    		
    	}

    	player.setCollisionInfo(recursosM.getColInfo(),false);
    	player.setListaFinish(recursosM.getListaFinish());    	
    	player.initValues(gravidade,0);
    	player.reset();
    	if(qualcena==1)player.turnChama(false);

    	world.setAmbientLight(155,155,155);
    	world.buildAllObjects();
    	// When no FrameBuffer exists yet, compilation is left to onSurfaceChanged.
    	if(fb!=null){world.compileAllObjects(fb);}
    	player.translate(0, 0, -1);

    	cam = world.getCamera();
    	// Both worlds now render from the same camera, so the shots set on world's camera also
    	// apply to wlevel.
    	wlevel.setCameraTo(cam);        

    	cam.setOrientation(new SimpleVector(0, 1, 0), new SimpleVector(0, 0, -1));    
    	cam.rotateX(-0.05f*(float)Math.PI);
    	cam.setPosition(0, -30f, -10);
 
    	// The light belongs to wlevel, the rendered world; the scene steps move it to (0, player y
    	// + 10, -10) each frame.
    	sun=new Light(wlevel);
    	sun.setIntensity(255, 255, 255);
    	sun.setPosition(cam.getPosition());
    	wlevel.buildAllObjects();  	
    }
    
    //Desaloca espaco na mem
    public void freeAll(){
    	//Disposing dos objetos jpct
		if (wlevel != null) wlevel.dispose();
		if (world != null) world.dispose();
		disposeLevelListas();
		
		// Textures are unloaded through fb before it is freed and disposed, since the unload call
		// takes the buffer.
		if(fb!=null){		
			TextureManager texManager = TextureManager.getInstance();
			for(String s:texManager.getNames())
				texManager.unloadTexture(fb,texManager.getTexture(s));
			fb.freeMemory();  
			fb.dispose();
		}
		
		if(recursosM!=null)recursosM.disposeLevel();
		
		// recursosM and res are static, so clearing them here affects every MovieRenderer
		// instance.
		recursosM=null;
		
		world=null;
		wlevel=null;
		cam=null;
		sun=null;
		sky=null;
		sky1=null;sky2=null;sky3=null;sky4=null;
		expl=null;
		fire=null;		
		res=null;player=null;
		clock=null;fb=null;	
		MemoryHelper.compact();
    }

    //Desaloca listas de colisao e immovel
    protected void disposeLevelListas(){
    	//Colision list    	
    	if(colisionList!=null){
    		// Inner row lists are cleared before the outer list; the meshes are only dropped from
    		// these lists, not disposed here.
    		for(ArrayList<Object3D> ob3Do : colisionList){
    			if(ob3Do!=null){
    				ob3Do.clear();
    			}
    		}
    		colisionList.clear();	
    	}    

    	//Immovel list
    	if(visibleList!=null){
    		visibleList.clear();
    	}
    	
    	colisionList=null;
    	visibleList=null;
    }
    
    //Fim do gameloop
    public void stop(){
		// onDrawFrame checks this first and returns, and it skips fb.display when this turns true
		// mid-frame.
		stop = true;
	}

    //Coloca listas no mundo
    private void add_to_world(World w,ArrayList<Object3D> ob){
    	// A null world does nothing and null entries are skipped, but a null list itself would
    	// throw.
    	if(w!=null)for(Object3D aux : ob)if(aux!=null)w.addObject(aux);    	
    }

    //Remove listas do mundo
    private void remove_from_world(World w,ArrayList<Object3D> ob){
    	if(w!=null)for(Object3D aux : ob)if(aux!=null)w.removeObject(aux);
    }

    /**
     * Same as add_to_world for a list of row lists, skipping null rows and null meshes.
     */
    private void add_to_world2(World w,ArrayList<ArrayList<Object3D>> ob){
    	if(w!=null)
    		for(ArrayList<Object3D> aux2 : ob)
    			if(aux2!=null)
    				for(Object3D aux : aux2)
    					if(aux!=null)
    						w.addObject(aux); 			
    }

    private void remove_from_world2(World w,ArrayList<ArrayList<Object3D>> ob){
    	if(w!=null)
    		for(ArrayList<Object3D> aux2 : ob)
    			if(aux2!=null)
    				for(Object3D aux : aux2)
    					if(aux!=null)w.removeObject(aux);   	
    }

    //Esconde listas
    private void change_vis_world(ArrayList<ArrayList<Object3D>> ob, boolean b){    	
    	for(ArrayList<Object3D> aux2 : ob)
    		if(aux2!=null)
    			for(Object3D aux : aux2)
    				if(aux!=null)
    					aux.setVisibility(b);    			
    }

    //Esconde listas com range de i
    private void change_vis_world_line(ArrayList<ArrayList<Object3D>> ob, boolean b,int i,int i2){
    	// Visits rows i to i2 inclusive and skips indices outside the list; for example, i = -1
    	// and i2 = 0 with 5 rows touches only row 0.
    	int maxi=ob.size();
    	for(;i<=i2;i++)   		
    		if(i>=0 && i<maxi){    			
    			ArrayList<Object3D> aux2=ob.get(i);    			
    			if(aux2!=null){
    				for(Object3D aux : aux2)
    					if(aux!=null)
    						aux.setVisibility(b);
    			}    	
    		}
    }

    //Muda frame buffer se mudar renderer
    public void onSurfaceChanged(GL10 gl, int w, int h) {
    	// Ignored after terminate. It needs cam from initAll, rebuilds the FrameBuffer at the new
    	// size and uploads all textures with preWarm.
    	if(ativo){
    		if (fb != null)fb.dispose();
    		fb = new FrameBuffer(gl, w, h);
    		cam.setFOV(1.4f);

    		fbH=fb.getHeight();
    		fbW=fb.getWidth();
    		TextureManager.getInstance().preWarm(fb);

    		if(world!=null)world.compileAllObjects(fb);

    		// Resets the clock so the first frame's delta does not include the time spent here.
    		clock.reset();
    	}
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {}

    //Pega arquivo do mapa
    protected InputStreamReader getScene() {    	
    	InputStreamReader aux=null;
    	InputStream s = null;
    	if(qualcena==0){
    		s = res.openRawResource(R.raw.movie_scene1);    		
    	}
    	else 
    	{
    		s = res.openRawResource(R.raw.movie_scene2);    		
    	}
    	
    	if(s!=null) aux=new InputStreamReader(s);    	
    	return aux;
    }

    //Libera todas listas, por isso antes de usar ter recarregar
    private void freeLevel(){
    	// Removes the level and player meshes from both worlds before dropping the lists; player
    	// must be non-null here.
    	if(colisionList!=null)remove_from_world2(world, colisionList);
    	if(visibleList!=null)remove_from_world(wlevel,visibleList);   
    	remove_from_world(wlevel, player.getVisiblePlayer());
    	remove_from_world(world, player.getColisionPlayer());    	
    	
    	disposeLevelListas();    	
    }

    //Termina Jogo : Libera tudo na mem, inclusive o PLAYER
	protected void terminate(){
    	// stop and ativo are set first, so onDrawFrame and onSurfaceChanged stop touching the
    	// objects freed below.
    	stop = true;
    	ativo=false;
    	freeLevel();
    	world.removeAllObjects();
		wlevel.removeAllObjects();

    	freeAll();
    	// Posted before comunica is nulled; the posted Runnable keeps its own reference, so
    	// fechoufase still runs on the handler's thread.
    	comunica.fechoufase(); 
    	comunica=null;
    }

	//Ajusta camera para novo comportamento
    private void  trocaCamComp(int q){
    	// Resetting set_ini makes the next camera-behaviour call run the new shot's one-time
    	// setup.
    	qual=q;
    	set_ini=0;    	
    }
    
    /**
     * Camera script for scene 0, called every scene step. Shots 0 and 3 set position and
     * orientation once. Shot 1 re-centres on the player's y each step at x -17, z -10. Shot 2
     * positions once, then each step aims at the player, rebuilds the orientation with (0,0,-1) as
     * up and tilts by 0.05π.
     */
    private void cameraComportamento(float dt){
    	if(qual==0){
    		if(set_ini==0){
    			sky=sky1;
    			posAux.set(0, this.player.thisY+50, -20);  
    	    	this.cam.setPosition(posAux);
    			this.cam.setOrientation(new SimpleVector(0, 0, 1), new SimpleVector(1, 0, 0));
		    	set_ini=1;
    		}
    	}
    	if(qual==1){
    		posAux.set(-17, player.thisY, -10);    	
			this.cam.setPosition(posAux);
	    	if(set_ini==0){
	    		sky=sky2;
	    		this.cam.setOrientation(new SimpleVector(1, 0, 0), new SimpleVector(0, 0, -1));    	
	    		this.cam.rotateX(-1*0.125f*(float)Math.PI);
		    	set_ini=1;
	    	}
    	}

    	if(qual==2){ 
    		if(set_ini==0){
    			sky=sky3;
    			posAux.set(-40, player.thisY+100, -10);    	
    	    	this.cam.setPosition(posAux);
    	    	this.cam.setOrientation(new SimpleVector(1, 0, 0), new SimpleVector(0, 0, -1));
    	    	this.cam.rotateX(-1*0.2f*(float)Math.PI);
		    	set_ini=1;
    		}
			this.cam.lookAt(player.getPos());
    		this.cam.setOrientation(this.cam.getDirection(), new SimpleVector(0, 0, -1));
    		this.cam.rotateX(-1*0.05f*(float)Math.PI);    	
    	}

    	if(qual==3){
    		if(set_ini==0){
    			sky=sky4;        	
		   		this.cam.setOrientation(new SimpleVector(0, 1, 0), new SimpleVector(0, 0, -1));    
		   		this.cam.rotateX(-1*0.025f*(float)Math.PI);
		    	this.cam.setPosition(0, player.thisY+70, -5);
		    	set_ini=1;
    		}
    	}
    }

    /**
     * Camera script for scene 1. Shots 0 and 1 sink the camera 20 units per second of dt (0.5 per
     * 0.025 s step) from their start height, and shot 0 also tracks the player. Shot 3 moves z by
     * -2 per second and pitches 0.05π per second. qual 4 matches no branch, so the camera freezes.
     */
    private void cameraComportamento2(float dt){
    	if(qual==0){
    		if(set_ini==0){
    			sky=sky3;
    			posAux.set(-40, player.thisY + 110, -10);    	
    	    	this.cam.setPosition(posAux);
    	    	this.cam.setOrientation(new SimpleVector(1, 0, 0), new SimpleVector(0, 0, -1));
    	    	this.cam.rotateX(-1*0.2f*(float)Math.PI);
		    	set_ini=1;
    		}
    		// getPosition(posAux) fills and returns posAux, so the same vector is reused.
    		posAux=this.cam.getPosition(posAux);
    		posAux.y-=20*dt;
    		this.cam.setPosition(posAux);
			this.cam.lookAt(player.getPos());
    		this.cam.setOrientation(this.cam.getDirection(), new SimpleVector(0, 0, -1));
    		this.cam.rotateX(-1*0.05f*(float)Math.PI);    	
    	}
    	if(qual==1){
    		if(set_ini==0){
    			sky=sky1;        	
        		posAux.set(0, player.thisY+135, -50);       	
    	    	this.cam.setPosition(posAux);
		   		this.cam.setOrientation(new SimpleVector(0, 0, 1), new SimpleVector(1, 0, 0));
		    	set_ini=1;
    		}
    		posAux=this.cam.getPosition(posAux);
    		posAux.y-=20*dt;
    		this.cam.setPosition(posAux);
    	}

    	if(qual==2){
    		if(set_ini==0){
    			posAux.set(-17, player.thisY, -10);    	
    			this.cam.setPosition(posAux);
    			sky=sky4;
    			this.cam.setOrientation(new SimpleVector(1, 0, 0), new SimpleVector(0, 0, -1));    	
    			this.cam.rotateX(-1*0.125f*(float)Math.PI);    			   
    			set_ini=1;
    		}
    	}

    	if(qual==3){
    		posAux=this.cam.getPosition(posAux);
	    	posAux.z-=2*dt;
	    	this.cam.rotateX(1*0.05f*(float)Math.PI*dt);
    		this.cam.setPosition(posAux);
    	}
    }

    /**
     * The cast truncates toward zero: y = 615 gives 615/12 = 51.25, so row 51, and any y in (-12,
     * 12) gives row 0.
     */
    public void calcI(float y){
    	posI= (int) (y/altura_modelos);
    }
    
	//Processa cenario
    private void cena0(float dt){
		// First step only: starts the player and selects shot 0.
		if(!player.start){ 
			player.start=true;
			trocaCamComp(0);
		}

		player.checaEstado();
    	
    	if((player.caiu)){  
    		// delta is this frame's elapsed ms from onDrawFrame. 3000 ms after the fall, the end
    		// message and music start once, guarded by msc_aux.
    		secondsAux+=delta;
    		if(secondsAux >= msecondsToGo){
    			if(msc_aux==0){
        			comunica.setMsg("THE END");
        			ManejaEfeitos.playMusicLoop(101,true);
        			ManejaEfeitos.increaseIngameVol(-1f,true);
        			msc_aux=1;
        		}
    		}
    	}
    	
    	// Movement runs until end is set on the step the player is found fallen, so the camera and
    	// light stop updating from then on.
    	if(player.end==false){			// dt= diferenca entre tempo anterior e atual
    		 
    		if(pulou_aux==0)player.calcGravity(dt);
    		else player.calcGravity(dt); 
    		
    		player.Movie_moveFrente(1); 
    		player.atualizaPosModel(dt);
    		
    		if((player.caiu)){
    			ManejaEfeitos.stopMusic(ManejaEfeitos.TIPO_INGAME);
    			player.end=true;   			
    		}
    		
    		cameraComportamento(dt);
    		posAux.set(0, player.thisY+10, -10);
            sun.setPosition(posAux);            
    	}
    	
    	// In shot 0, sound 14 plays once when the player is within 30 units of the camera; at 100
    	// units or more the scene cuts to shot 1 with sound 15.
    	if(qual==0){
    		SimpleVector aux2=player.getPos().calcSub(cam.getPosition());
    		float aux3=aux2.length();
    		if(aux3<=30){
    			if(sound_aux==0){
    				ManejaEfeitos.playSound(14);
    				sound_aux=1;
    			}
    		}
    		if(aux3>=100){
    			trocaCamComp(1);
    			ManejaEfeitos.stopLastSound();    	
    			ManejaEfeitos.playSound(15);
    			sound_aux=0;
    		}
    	}
    	// Shot 1 holds for msecondsToGo (3000 ms of summed deltas), then cuts to shot 2 and
    	// restarts the timer.
    	if(qual==1){    		
    		secondsAux+=delta;
    		if(secondsAux >= msecondsToGo){    			
    			ManejaEfeitos.playSound(14);    			
    			trocaCamComp(2);
    			secondsAux=0;
    		}
    	}
    	if(qual==2){
    		// Row 51 begins at y = 51 * 12 = 612.
    		int MaxI=51;
    		calcI(player.thisY);
    		if(posI>=MaxI){    			
    			trocaCamComp(3);
    			ManejaEfeitos.playSound(16);
    		}
    	}
    	if(qual==3){
    		// Row 59 covers y from 708 to under 720; the jump fires once, on the first step the
    		// player is in it, guarded by sound_aux.
    		int MaxI=59;
    		calcI(player.thisY);
    		if((posI==MaxI) && (sound_aux==0)){
    			pulou_aux=1;	    			
    			player.pula(0);    			
    			ManejaEfeitos.stopLastSound();
    			ManejaEfeitos.playSound(1);    			
    			sound_aux=1;
    		}	    			
    	}
    	
    }
    
    /**
     * Scene 1 script: the player starts 240 units up and only falls under gravity while the camera
     * sinks past it through shots 0 to 3. The end of shot 3 sets end and caiu, which starts the
     * same 3000 ms THE END timer.
     */
    private void cena1(float dt){
		if(!(player.start)){
			player.start=true;
			trocaCamComp(0);
			player.translate(0, 240, 0);
		}

		player.checaEstado();
    	
    	if((player.caiu)){  
    		secondsAux+=delta;
    		if(secondsAux >= msecondsToGo){
    			if(msc_aux==0){
        			comunica.setMsg("THE END");    			    			
        			ManejaEfeitos.playMusicLoop(101,true);
        			ManejaEfeitos.increaseIngameVol(-1f,true);   			
        			msc_aux=1;
        		}
    		}
    	}
    	
    	if(player.end==false){															
    		player.calcGravity(dt);
    		player.atualizaPosModel(dt);
    		if((player.caiu)){   //Caiu
    			ManejaEfeitos.stopMusic(ManejaEfeitos.TIPO_INGAME);
    			player.end=true;    			
    		}
    		
    		cameraComportamento2(dt);
    		posAux.set(0, player.thisY+10, -10);
            sun.setPosition(posAux);            
    	}
    	if(qual==0){
    		// Shot 0 lasts until the sinking camera reaches the player's y, and shot 1 until the
    		// camera is 5 units below it.
    		if(cam.getPosition().y <= player.thisY){    			
    			trocaCamComp(1);	    	    		
	    		sound_aux=0;
    		}	    		    		
    	}    	
    	if(qual==1){
    		if(cam.getPosition().y <= (player.thisY-5)){    			
    			trocaCamComp(2);	    			
	    		sound_aux=0;
    		}	    		    		
    	}
    	if(qual==2){
    		secondsAux+=delta;
    		// Shot 2 holds for msecondsToGo3, which is 2000 ms.
    		if(secondsAux >= msecondsToGo3){
    			trocaCamComp(3);
    			secondsAux=0;
    		}
    	}
    	if(qual==3){
    		// Shot 3 starts from shot 2's z of -10 and moves at -2 per second: sound 8 plays once
    		// past -15 (about 2.5 s), and at -20 (about 5 s) the scene finishes.
    		float z=cam.getPosition().z;
    		if((z<-15) && (sound_aux==0)){
    			ManejaEfeitos.playSound(8);
    			sound_aux=1;
    		}    		
    		if(z<=-20){
    			ManejaEfeitos.playSound(10);
    			ManejaEfeitos.stopMusic(ManejaEfeitos.TIPO_INGAME);
    			
    			sound_aux=1;
    			trocaCamComp(4);
    			player.end=true;
    			player.caiu=true;    			
    		}    	     		
    	}    	
    }
    
    private void processacena(float dt){
    	if(qualcena==0)cena0(dt);
    	else cena1(dt);
    }
   
   //Renderizando Frames
   public void onDrawFrame(GL10 gl) {     
       try {
		if(stop){return;}

		// Time since the reset after the previous frame's scene step, so it covers that frame's
		// drawing and wait.
		delta=clock.getTimeMilliseconds(); //delta= quantidade ms da ultima atualizacao 
		
		// Busy-waits until at least 23 ms have passed.
		if(delta<=best_fixed_dt_ms){
			while(delta<best_fixed_dt_ms){
				delta=clock.getTimeMilliseconds();				
			}				
		}		
		
		delta=clock.getTimeMilliseconds();		
		// Step in seconds: a delta of 30 gives 0.030, and anything over 38 ms, for example 50, is
		// capped to 1/26 ≈ 0.0385.
		if(delta>worst_fixed_dt_ms)segF=worst_fixed_dt;
		else segF=delta*0.001f;
		clock.reset();         

		//Carregando line curenta e a seguinte
		calcI(player.thisY);		
		int i=posI;    
		// Shows the player's current and next collision rows only while the scene step runs. The
		// row is taken before the step, so the same two rows are hidden again even if the player
		// changes row.
		change_vis_world_line(colisionList, true,i,i+1);
		processacena(segF);
		change_vis_world_line(colisionList, false,i,i+1);
		
		// Resetting both before and after the scene step leaves the step's own time out of the
		// next delta.
		clock.reset();
		//BEGIN Rendezirando cenario
		fb.clear(black);		
		wlevel.renderScene(fb);
		// Blitted between renderScene and draw, stretching the whole sky texture over the full
		// buffer, so the level is drawn on top of it.
		fb.blit(sky, 0, 0, 0, 0, skyW, skyH, fbW, fbH, -1, false, null);        
		wlevel.draw(fb);
		//desenha texto
		ManejaEfeitos.posRender();
		//END
		if(!stop)fb.display();

		
		delta=clock.getTimeMilliseconds();
		// Waits until 25 ms after the post-step reset by sleeping 90% of the remainder, then
		// polling in 1 ms sleeps; for example, 5 ms of drawing sleeps 18 ms, then polls up to 25.
		if(delta<=TARGET_FPS_ms){ //espera completar o tempo alvo do frame
			try {
				Thread.sleep((long)(0.9*(TARGET_FPS_ms-delta)));
			}catch (Exception e) {}
			delta=clock.getTimeMilliseconds();
			while(delta<TARGET_FPS_ms){
				try {
					Thread.sleep(1);
				}catch (Exception e) {
				}					
				delta = clock.getTimeMilliseconds(); 
			}
		}
	} catch (Exception e) {
		// Exceptions are printed rather than rethrown, so a failure inside one frame is only
		// logged.
		e.printStackTrace();
	}
  }

   protected String ep_dir;
   
   //Ponte
   protected ClassePonte comunica;
   //Skyboxes
   protected Texture fire,sky,expl;
   Texture sky1,sky2,sky3,sky4;
   //Recursos&Temp
   public static Resources res;   
   protected static Recursos recursosM;  
  //Constantes
   public final static float largura_modelos=13/2.0f;
   /**
    * Height of one level row; calcI divides the player's y by it.
    */
   public final static float altura_modelos=12;

   protected final static float scale_modelos=1.0f;
   private final static float fixed_fps=40;
   /**
    * Target frame time in ms, measured from the reset after the scene step; it is a float compared
    * against the long delta.
    */
   private final static float TARGET_FPS_ms=25;
   private final static float fixed_timestamp=0.025f;
   private final static float fixed_dt_inv_2  = 30;
   private final static float fixed_dt_inv_3  = 25;
   private final static float fixed_dt_inv_4  = 20;
}
