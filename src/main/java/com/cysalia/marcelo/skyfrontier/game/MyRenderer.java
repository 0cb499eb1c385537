/*
 * Drives one level of the game as a jPCT GLSurfaceView renderer. The constructor sets jPCT's
 * global options and picks the level source: bundled assets, a file path, or text passed in when
 * the path is "online". initAll builds the collision world and the visible level world.
 * onSurfaceChanged then creates the frame buffer and the background and HUD worlds from the
 * Recursos instance that initAll prepared. Each onDrawFrame paces the frame, turns the elapsed
 * time into a clamped step, reads steering from the tilt sensor or the touch controls, advances
 * the player, then draws sky, level, crash sprites, progress bar and controls. Start, death and
 * level-end states live in static flags shared with MySurfaceView and the ClassePonte bridge, and
 * freeAll leaves onSurfaceChanged inert and onDrawFrame only sleeping.
 */
package com.cysalia.marcelo.skyfrontier.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.cysalia.marcelo.skyfrontier.Tgp;
import com.cysalia.marcelo.skyfrontier.sdmanage.manageFiles;
import com.threed.jpct.Camera;
import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Light;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.MemoryHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import raft.glfont.android.AGLFont;
import raft.glfont.android.Rectangle;

/**
 * Per-level state is kept in instance fields, but the start, pause and ad flags are static, so
 * every instance of this class shares them.
 */
public class MyRenderer implements GLSurfaceView.Renderer{

	/**
	 * Darkening overlay: onDrawFrame stretches its 256x256 area over the whole frame buffer while
	 * the game waits for a touch to restart.
	 */
	public static Texture sombra;
	/**
	 * Set by passouLevel and cleared by loadLevel; HideAd acts only while it is true.
	 */
	public static volatile boolean adauxpassed = false;
	static protected String touch = "TOUCH TO START!";
	protected Recursos recursosM;
	/**
	 * Created in onSurfaceChanged and used to draw the touch prompt at xf, yf.
	 */
	protected static AGLFont glfonte = null;
	/**
	 * Static bridge to the UI, rebuilt by each constructor and set to null by terminate,
	 * passouLevel and HideAd.
	 */
	protected static ClassePonte comunica = null;
	private String [] assets = null;
	protected FrameBuffer fb = null;
	protected int fbH = 0, fbW = 0;
	private Object3D painel = null, fundo = null;
	private Object3D full_bar, full_bar2, yellow_bar, seta;
	private float offset = 0.15f;
	private int max_lat = 4;
	public Player player;
	/**
	 * stoped means the player is frozen waiting for a touch: startplayer sets it, clicou and
	 * loadLevel clear it, and MySurfaceView.stoped is kept in step by startplayer and clicou.
	 */
	protected static boolean stoped = false;
	/**
	 * Toggled by onBack; while true, onDrawFrame pads each frame by 100 ms and skips input,
	 * physics and the start sequence, but still draws.
	 */
	protected static volatile boolean pause = false;
	private static boolean resumemusicadaux = false;
	private static int resumemusicadauxi = 0;
	protected static float adt = 0f;
	/**
	 * While true, the touch prompt is hidden and clicou ignores touches; onDrawFrame adds each
	 * frame's milliseconds to adpormorteaux and clears this flag after 1000 ms.
	 */
	public static volatile boolean chamouadpormorte = false;
	private static float adpormorteaux = 0;
	private static boolean adauxrestartou = false;
	/**
	 * Both thresholds are compared with seconds summed from delta*0.001f, so 2 means two seconds
	 * and 0.25f a quarter second.
	 */
	protected int msecondsToGo = 2; 
	protected float msecondsToGo2 = 0.25f; 
	protected int newgame = 0;
	protected static int level_atual;
	protected float secondsAux = 0;
	protected Texture fire, expl;
	/**
	 * Current cell of the explosion sheet, 4 columns per row; column -1 with row 0 marks that no
	 * sequence is running, and both return to that state when a sequence ends.
	 */
	private int expl_frame_lin = 0, expl_frame_col = -1;
	private float pos_expl_x = 0.0f, pos_expl_y = 0.0f;
	
	/**
	 * Percentage passed to player.initValues; trataAttr keeps it in 1..199, with 100 as the
	 * fallback.
	 */
	protected int gravidade = 100;
	
	/**
	 * world holds the collision meshes and the player's collision body; wlevel holds the visible
	 * meshes and shares world's camera; world2d holds the HUD progress bar; worldsky holds the
	 * background plane.
	 */
	protected World world, wlevel, world2d, worldsky;
	protected RGBColor black = new RGBColor(0,0,0);
	protected Clock clock = new Clock();
	protected int DIST_FUNDO = 250;
	protected boolean stop = false;
	protected float scale_modelos = 1.0f;
	/**
	 * Fields initialise in order and scale_modelos is 1, so these are 6.5 and 12; altura_modelos
	 * is the height of one level row, used to map the player's Y to a collision row.
	 */
	public float largura_modelos = 6.5f*scale_modelos, altura_modelos = 12f*scale_modelos;
	protected Light sun;
	public Camera cam;
	/**
	 * Outer index is the row number derived from the player's Y; each inner list holds one row's
	 * collision objects, hidden except while the player is being processed.
	 */
	protected ArrayList<ArrayList<Object3D>> colisionList;
	protected ArrayList<Object3D> visibleList;
	protected ArrayList<ObjAnimado> objsAnimados;
	protected float interpolation;
	
	private final float FOV = 1.6f;
	protected long delta = 0;
	
	// loop timing  
	protected static final long best_fixed_dt_ms = 23;
	/**
	 * A frame is padded to at least 23 ms (about 42 fps), and a frame longer than 38 ms is
	 * simulated as only 1/26 s, so a stall advances the simulation by at most that much.
	 */
	protected static final float best_fixed_dt = 1.0f/42.0f; 
	protected static final long worst_fixed_dt_ms = 38;
	protected static final float worst_fixed_dt = 1.0f/26.0f; 
	
	/**
	 * While the ship explodes or burns, animFPS stretches frames to 37 ms so the sprite sheet
	 * advances about 27 cells per second.
	 */
	protected static final long anim_dt_ms = 37l; //animacoes em 27fps
	protected static final float anim_dt = 1.0f/27.0f; 
	protected static final float anim_dt_inv = 27.0f;
	
	// control
	protected int moveDir = 0;
	/**
	 * moveDir is -1, 0 or 1, and steerValue is the continuous steering passed to
	 * player.processToRender; the sensor, stick and button input paths each set both.
	 */
	protected float steerValue = 0.0f;
	
	private String sub_dir_lvls = "levels";
	protected String ep_dir;
	protected boolean jah_iniciou = false;
	/**
	 * ativo goes false in freeAll, after which onSurfaceChanged does nothing; showBar comes from
	 * the gopbar preference.
	 */
	private boolean ativo = true, showBar = true;
	private String fullpath = null;

	/**
	 * Position of the centred touch prompt, computed in onSurfaceChanged.
	 */
	protected static int xf,yf;
	
	//animacao morte
	protected boolean morre_no_ciclo = false;
	
	protected boolean useSensor = false;
	private boolean rigthhanded = false;
	private String nomeEP;
	Tgp ativ;
	private String onlinelvl = null;
	
	protected int tam = 1;

	private boolean exibeads = true;

	private boolean stickAtualizado = false;

	private boolean stickIsPressed = false;

	public int posI = 0, menorI_plat = 0;
	protected SimpleVector posAux = new SimpleVector();
	protected boolean animExpl = false, animFogo = false;

	protected float dist_panel = 10f;
	private int numberAnimated = 0;
	protected boolean ini_loop = true;

	/**
	 * Seconds simulated by the current frame: the measured frame time, capped at worst_fixed_dt.
	 */
	protected float segF = 0.04f;

	protected boolean new_analog = false;
	protected boolean carregoumsg = false;
	protected float secondsAux1 = 0;

	protected boolean fase1 = false;
	protected float segForAd = 0;
	protected float minisegForAd = 0;
	
	//barras de progresso//
	private int xl_0 = 15, yl_0 = 15, l_h = 256;
	private int lw = 0, lh = 0, l3w = 0, l3h = 0, l4w = 0, l4h = 0;
	/**
	 * totaly is the level length that turns the player's Y into a 0..1 fraction; scale_ant holds
	 * the fraction drawn on the previous frame and scale_best the highest fraction reached before
	 * a reset.
	 */
	private float totaly=1f;
	private int distance = 0, d_ant = -50, d_best = 0;
	private float scale_ant = 0f, scale_best = 0f;
	//fim barras de progresso
	private int dlh, dlw3, dlw4;

	Texture control_base = null, control_stick = null, control_button = null, control_buttonp = null;
	/**
	 * Layout of the on-screen controls, filled by blitControls_new on its first call from the
	 * cbutton texture size and the frame-buffer size; later size changes do not recompute it.
	 */
	int destX1, destX2, destY1, destY2, destWidth, destHeight, sourceWidth, sourceHeight, sourceWidth1, sourceHeight1, sourceWidth2, sourceHeight2;
	int transValue, destX, destY, destXB1, destXB2, destYB, destWidth1, destHeight1, destWidth2, destHeight2, destWidthB, destHeightB;
	/**
	 * Touch zones along the bottom edge between Yini and Yf: A spans X_Aini..X_Af and B spans
	 * X_Bini..X_Bf, and X_Aini2 splits a zone into its two direction buttons.
	 */
	int X_Aini, X_Aini2, X_Af, X_Bini, X_Bf, Yini, Yf;
	boolean iniciouControles = false;
	private int touchX = 0, touchY = 0;

	// filtro de segunda ordem
	private float time_prop2 = 0.12f, int_ant1 = 0f, int_ant2 = 0f;
	/**
	 * Second-order steering filter with a natural frequency of 1/0.12 ≈ 8.33 rad/s and damping
	 * 0.68, which gives about 5% overshoot on a step in the continuous form; int_ant1 is its
	 * velocity and int_ant2 its position.
	 */
	private float naturalFrequency = 1.0f/time_prop2, dampingRatio = 0.68f;
	private int it_num = 0;
	private float int_ant = 0f;

	//analogico
	private float ang_aux = 0;
	private Clock clock1 = new Clock();
	private float offset2 = 0;
	/**
	 * With offset2 at 0, analogSlope is 1 and analogOffset is 0, so the dead-zone remap in
	 * getOrientFromAnalog leaves positive values unchanged.
	 */
	private float analogSlope = 1f/(1f-offset2), analogOffset = -offset2*analogSlope;

	private int movementRadius;
	private boolean stickini = false;

	Texture control_buttone = null, control_buttonep = null;
	Texture control_buttond = null, control_buttondp = null;

	/**
	 * On-screen size of the crash sprites and their offsets from the projected ship position.
	 */
	private int tam1, tam1a, tam1b;

	public Resources res;
	private AssetManager am;
	
	/**
	 * Creates no GL objects: it records settings, sets jPCT's global Config and chooses the level
	 * source; fullpath must be assigned before getLevel(String, String) is called, as it is here.
	 */
	public MyRenderer (Context contexto, Tgp ativ, int nivel, String ep_dir, String gravity, String nomeEP, String sub_dir_lvls, int serie, String filepath, int strategy, boolean showBar, boolean useSensor, boolean rigthhanded, boolean fase1, String onlinelvl, boolean new_analog, int tam){
		
		// If the running package is not the expected one, the process is killed here and the rest
		// of the constructor does not run.
		if(!"com.cysalia.marcelo.skyfrontier".equals(ativ.getPackageName())){
			System.runFinalization();
			android.os.Process.killProcess(android.os.Process.myPid());  
			ativ.finish();
		}
		// Example: at density 1.5, tam1 = 180, tam1a = 59 and tam1b = 90.
		tam1 = (int)(120.0f*GameConfigs.density);
		tam1a = (int)(tam1*0.33f);
		tam1b = (int)(tam1*0.5f);
		this.tam = tam;
		MyRenderer.level_atual = nivel;
		this.useSensor = useSensor;
		this.rigthhanded = rigthhanded;
		this.onlinelvl = onlinelvl;
		this.new_analog = new_analog;
		
		// Config is global to jPCT, so these settings affect every World built later; farPlane
		// equals DIST_FUNDO, the clipping distance that onSurfaceChanged also applies.
		Config.farPlane = DIST_FUNDO;
		Config.maxLights = 1;
		Config.glTransparencyMul = 0.1f;
		Config.glTransparencyOffset = 0.1f;
		Config.useVBO = false;
		Config.maxTextures = 64;
		Config.autoMaintainAspectRatio = true;
		Config.glUseIgnorantBlits = true;
		Config.vectorCacheSize = 200;
		Config.unloadImmediately = true;
		
		Texture.defaultToMipmapping(true);
		Texture.defaultTo4bpp(false);
		
		res = contexto.getResources();
		am = contexto.getAssets();
		this.ep_dir = ep_dir; this.nomeEP = nomeEP;
		this.sub_dir_lvls = sub_dir_lvls;
		this.fullpath = filepath;
		this.ativ = ativ;
		gravidade = trataAttr(gravity);
		this.fase1 = fase1;
		exibeads = true;
		if(MyRenderer.level_atual == 0 && nomeEP.equals("Base 01")){
			exibeads = false;
		}
		// With no file path, the level list is the asset folder eps/<ep_dir>/<sub_dir_lvls>, which
		// getLevel(int) indexes by level number; if listing fails, assets stays null.
		if(filepath == null){
			try {
				assets = am.list("eps/"+ep_dir+"/"+sub_dir_lvls);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}else{
			// For a level file, its info lines give the zone, and ep_dir is rebuilt with two
			// digits (zone 3 gives ep03, zone 12 gives ep12) so textures load from that episode.
			String lines[] = new String[3];
			//faz o tratamento para ir pra dir certo com as texturas
			manageFiles.readInfo(getLevel(filepath, onlinelvl), lines);
			int zona = manageFiles.getZone(lines);
			if(zona < 10){
				this.ep_dir = "ep0"+zona;
			}else{
				this.ep_dir = "ep"+zona;
			}
		}
		// new Handler() binds to the looper of the thread that constructs the renderer.
		comunica = new ClassePonte(new Handler(),ativ);
	}
	
	/**
	 * Example: "default" gives 100, "low" 60, "150" 150, and "250" or "0" fall back to 100; any
	 * other text that is not an integer makes Integer.valueOf throw NumberFormatException.
	 */
	private int trataAttr(String gravity) {
		if(gravity != null){
			if(gravity.equals("default")){
				return 100;
			}else{
				if(gravity.equals("low")){
					return 60;
				}else{
					int grav = Integer.valueOf(gravity);
					if(grav > 0 && grav < 200){
						return grav;
					}
				}
			}
			
		}
		return 100;
	}

	/**
	 * Toggles pause; only entering pause asks MemoryHelper to compact.
	 */
	public void onBack(){
		if(pause) pause = false;
		else{
			pause = true; 
			MemoryHelper.compact();
		}		
	}
	
	/**
	 * stop is set first so onDrawFrame takes its sleep branch; freeLevel must run before freeAll
	 * because it reads player and the worlds that freeAll sets to null.
	 */
	public void terminate(){
		stop = true;
		freeLevel();
		if(world != null) world.removeAll();
		if(world2d != null) world2d.removeAll();
		if(worldsky != null) worldsky.removeAll();
		if(wlevel != null) wlevel.removeAll();
		freeAll();
		if(comunica != null) comunica.desisitu();
		comunica = null;
		MemoryHelper.compact();
	}

	/**
	 * Only the first call builds the worlds and loads the level, but every call reports loading
	 * done to ClassePonte; it must run before onSurfaceChanged, whose setDeadEnd and setPainel
	 * read from recursosM.
	 */
	public void initAll() {
		if(!jah_iniciou){
			world = new World();
			wlevel = new World();
			recursosM = Recursos.getInstancia(res);
			recursosM.setAtrr(ep_dir, res);
			TextureManager texManager = TextureManager.getInstance();
			loadLevel();
			expl = texManager.getTexture("expl");
			fire = texManager.getTexture("fire");
			// Control textures are needed only for touch play: four direction-button states for
			// the button layout, or a base and stick for the analog stick.
			if(!useSensor){
				control_button = texManager.getTexture("cbutton");
				control_buttonp = texManager.getTexture("cbuttonp");
				
				if(new_analog){
					control_buttone = texManager.getTexture("cbuttone");
					control_buttonep = texManager.getTexture("cbuttonep");
					control_buttond = texManager.getTexture("cbuttond");
					control_buttondp = texManager.getTexture("cbuttondp");
				}else{
					control_base = texManager.getTexture("cbase");
					control_stick = texManager.getTexture("cstick");
				}
			}
			
			lw = 3; lh = 16;
			l3w = 3; l3h = 16;
			l4w = 16; l4h = 16;
			
			// Density-scaled sizes; for example, 12 at density 2 gives 24.
			dlh = (int)(12.0f*GameConfigs.density);
			dlw3 = (int)(5.0f*GameConfigs.density);
			dlw4 = (int)(5.0f*GameConfigs.density);
			
			jah_iniciou = true;
		}
		comunica.carregou();
		MemoryHelper.compact();
	}
	
	/**
	 * Resets the per-round flags, reads the preferences, fills the three object lists from the
	 * level source, adds them to the worlds, then configures the player, camera and light.
	 */
	private void loadLevel() {
		adauxpassed = false;
		stoped = false;
		pause = false;
		newgame = 0;
		carregoumsg = false;
		secondsAux1 = 0;
		
		SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(ativ);
		// The difficulty is stored as a string preference, and a missing value means "1".
		int dif = Integer.valueOf(prefs.getString("dificulty", "1"));
		showBar = prefs.getBoolean("gopbar", true);
		recursosM.setDetails(prefs.getBoolean("goplevel", true));
		
		colisionList = new ArrayList<ArrayList<Object3D>>();
		visibleList = new ArrayList<Object3D>();
		objsAnimados = new ArrayList<ObjAnimado>();
		if(fullpath == null) recursosM.Load(getLevel(level_atual), visibleList, colisionList, objsAnimados, false);
		else{
			recursosM.Load(getLevel(fullpath, onlinelvl), visibleList, colisionList, objsAnimados, true);
		}
		// The online level text is used for this load only.
		onlinelvl = null;
		// Level length: barrasProgresso treats this Y as a full bar.
		totaly = recursosM.actual_level_y;
		
		add_to_world(wlevel, visibleList);
		// Collision objects go into world and visible ones into wlevel; all collision rows are
		// then hidden, and onDrawFrame shows only the two rows at the player while processing it.
		add_to_world2(world,colisionList);
		
		numberAnimated = 0;
		if(objsAnimados != null){
			for(ObjAnimado e : objsAnimados){
				numberAnimated++;
				add_to_world(wlevel, e.getObject());
			}
		}
		change_vis_world(colisionList, false);
		
		// Player is a singleton and is added to the worlds only on the first load; later loads
		// just refresh its collision data, finish list, gravity, difficulty and detail setting.
		if(this.player == null){
			player = Player.getInstancia();
			add_to_world(world, player.getColisionPlayer() );
			add_to_world(wlevel, player.getVisiblePlayer() );
		}
		player.setCollisionInfo(recursosM.getColInfo(), true);
		player.setListaFinish(recursosM.getListaFinish());
		player.initValues(gravidade, dif);
		player.setDetails(prefs.getBoolean("gopship", true));
		
		//ambient camera light
		wlevel.setAmbientLight(175,175,175);
		// The camera looks along +Y with -Z as up, placed 27 units behind and 10 above the start
		// and tilted about 9 degrees; wlevel shares it and the light sits at it, so onDrawFrame
		// moves both together.
		player.reset();
		cam = world.getCamera();
		wlevel.setCameraTo(cam);
		cam.setOrientation(new SimpleVector(0.0f,1.0f,0.0f), new SimpleVector(0.0f,0.0f,-1.0f));
		cam.rotateX(-0.15707964f);
		cam.setPosition(0,-27,-10);
		sun = new Light(wlevel);
		sun.setIntensity(168,168,168);
		sun.setPosition(cam.getPosition());
		world.buildAllObjects();
		wlevel.buildAllObjects();
	}

	/**
	 * Disposes all four worlds, unloads every registered texture from the frame buffer before
	 * freeing it, and drops references; afterwards ativo and stop keep onSurfaceChanged and
	 * onDrawFrame from touching anything.
	 */
	public void freeAll(){	
			ativo = false;
			stop = true;
			if(wlevel != null) wlevel.dispose();
			if(world != null) world.dispose();
			if(world2d != null) world2d.dispose();
			if(worldsky != null) worldsky.dispose();
			worldsky = null;
			world2d = null;
			world = null;
			wlevel = null;
			cam = null;
			sun = null;
	    	player = null;
	    	disposeLevelListas(); 
	    	clock = null;
	    	am = null;
			assets = null;
			fullpath = null;
	    	if(fb != null){
	    		TextureManager tm = TextureManager.getInstance();
	    		for(String s : tm.getNames())
	    		{
	    			tm.unloadTexture(fb, tm.getTexture(s));
	    		}
	    		fb.freeMemory();
				fb.dispose();
	    	}
			fb = null;
			if(recursosM != null) recursosM.disposeLevel();
			recursosM = null;
			fundo = null;
			painel = null;
			expl = null;
			fire = null;
			ativ = null;
			MemoryHelper.compact();
	}
	
	public void stop(){
		if(!stop) stop = true;
	}
	
	/**
	 * Null worlds and null entries are skipped, but lista itself must not be null.
	 */
	private void add_to_world(World world, ArrayList<Object3D> lista){
		if(world != null)
		for(Object3D e : lista){
			if(e!= null) world.addObject(e);
		}
	}
	
	private void remove_from_world(World world, ArrayList<Object3D> lista){
		if(world != null)
			for(Object3D e : lista){
				if(e!= null) world.removeObject(e);
			}
	}
		
	private void add_to_world2(World world, ArrayList<ArrayList<Object3D>> lista){
		if(world != null)
		for(ArrayList<Object3D> ev : lista){
			if(ev != null)
			for(Object3D e : ev){
				if(e!= null) world.addObject(e);
			}
		}
	}
	
	private void remove_from_world2(World world, ArrayList<ArrayList<Object3D>> lista){
		if(world != null)
			for(ArrayList<Object3D> ev : lista){
				if(ev != null)
				for(Object3D e : ev){
					if(e!= null) world.removeObject(e);
				}
			}
	}
	
	private void change_vis_world(ArrayList<ArrayList<Object3D>> lista, boolean value){
			for(ArrayList<Object3D> ev : lista){
				if(ev != null)
				for(Object3D e : ev){
					if(e!= null) e.setVisibility(value);
				}
			}
	}
	
	/**
	 * Sets visibility for rows i through iP inclusive and skips out-of-range indexes; with 10
	 * rows, i=9 and iP=10 touch only row 9, and i=-1, iP=0 touch only row 0.
	 */
	private void change_vis_world_line(ArrayList<ArrayList<Object3D>> lista, boolean value, int i, int iP){
		int limite = lista.size();
		while(i <= iP){
			if(i >= 0 && i < limite){
				ArrayList<Object3D> ev = lista.get(i);
				if(ev != null)
					for(Object3D e : ev){
						if(e!= null) e.setVisibility(value);
					}
			}
			++i;
		}
}
	
	/**
	 * Opens the nivel-th name from the asset listing made in the constructor; returns null when
	 * nivel is past the end or the open fails.
	 */
	protected InputStreamReader getLevel(int nivel){
		InputStream is;
		try {
			if(nivel < assets.length) is = am.open("eps/"+ep_dir+"/"+sub_dir_lvls+"/"+assets[nivel]);
			else is = null;
		} catch (IOException ex) {
			ex.printStackTrace();
			is = null;
		}
		if(is != null) return new InputStreamReader(is);
		return null;
	}
	
	// o nivel vem do arquivo em fullpath, ou do texto recebido quando fullpath eh "online"
	protected InputStreamReader getLevel(String filepath, String conteudo){
		// The filepath argument is not read: the branch depends on the fullpath field, and for
		// "online" conteudo is encoded to UTF-8 bytes.
		InputStream is = null;
		if(!fullpath.equals("online")){
			File file = new File(fullpath);
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}else{
			try {
				is = new ByteArrayInputStream(conteudo.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
		}
		return new InputStreamReader(is);
	}
	
	/**
	 * All work runs inside one try that prints and swallows any exception, so a failing frame is
	 * dropped and the next frame runs normally.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		try {
			if(!this.stop) {
				
				// On the first frame the clock is reset so loading time is not counted as game
				// time.
				if(ini_loop){clock.reset(); delta = clock.getTimeMilliseconds(); ini_loop = false;}
				// While paused, each frame is padded by 100 ms, which caps paused redraws at about
				// ten per second.
				if(pause) Thread.sleep(100);
				
				delta = clock.getTimeMilliseconds();
				// Sleeps until 1 ms short of 23 ms, then spins on the clock for the rest; for
				// example, delta 10 gives a 12 ms sleep and a spin of about a millisecond.
				if (delta <= best_fixed_dt_ms){
					long hold = best_fixed_dt_ms-delta-1;
					if(hold > 0)
						try{ 
							Thread.sleep( hold );
						}catch( InterruptedException e ){ 
							e.printStackTrace();
						}
					while (delta < best_fixed_dt_ms){ delta = clock.getTimeMilliseconds(); }
				}
				
				// Crash frames are stretched further, to at least 37 ms.
				if(player.bateu || player.queimou) animFPS();
				
				//GLOBAL FILTERING DT
				delta = clock.getTimeMilliseconds();
				//tempo passado, convertido para segundos em que processa uma iteração
				if(delta > worst_fixed_dt_ms){ //se estiver mais devagar que a pior hipotese...
					// Example: 30 ms since the last reset gives segF = 0.030, while 60 ms gives
					// 1/26 ≈ 0.0385.
					segF = worst_fixed_dt;
				}else{
					segF = (delta * 0.001f);
				}
				// Resetting here makes the next delta cover rendering, the padding and everything
				// after this point.
				clock.reset();

				if(!pause){
					// A death that the crash sequence flagged on the previous frame is applied
					// here, before input and physics.
					if(morre_no_ciclo){
						playerMorreu();
						morre_no_ciclo = false;
					}
					
					if(useSensor) getOrientFromSensor(); //se esta rodando sensor faz uso dele.
					else{//senao, deve ser touch
						if(new_analog) getOrient(segF);
						else getOrientFromAnalog();
					}
					// as linhas i e i+1 ficam visiveis so durante o processamento do player
					posI = (int)(((player.thisY/altura_modelos)) + 0.5f);
					// Row at the player, rounded to nearest: thisY 30 gives 30/12+0.5 = 3.0, so
					// rows 3 and 4 are shown during processToRender and hidden again right after.
					change_vis_world_line(colisionList, true, posI, (posI+1));
					player.processToRender(jumpIsPressed, moveDir, steerValue, true, segF, new_analog);
					change_vis_world_line(colisionList, false, posI, (posI+1));
					
					//final teste de visibilidade
					posAux.set(0, player.thisY-27, -10);
					// Camera and light follow the player with the same -27 Y and -10 Z offset that
					// loadLevel set, and X stays 0.
					sun.setPosition(posAux);
					cam.setPosition(posAux);
				}
				// Only the first numberAnimated entries are animated, a count taken when loadLevel
				// added them to wlevel.
				if(objsAnimados != null) for(int i = 0; i<numberAnimated; i++) {objsAnimados.get(i).animate();}
				fb.clear(black);
				// Fog is off for the background plane, which sits at depth 240 inside a fog range
				// of 83..250 and would otherwise be about 94% fogged.
				gl.glDisable(GL10.GL_FOG);
				worldsky.draw(fb);
				gl.glEnable(GL10.GL_FOG);
				// wlevel is drawn when present; world, the collision world, is drawn only as a
				// fallback.
				if(wlevel != null){
					wlevel.renderScene(fb);
					wlevel.draw(fb);
				}else{
					world.renderScene(fb);
					world.draw(fb);
				}
				// Fire is drawn only when no explosion is playing, because both use the same frame
				// counters.
				if(animExpl) blitExpl();
				if(animFogo && !animExpl) blitFogo();
				if(showBar)
				{
					// The HUD is drawn with the depth test forced to pass so level geometry cannot
					// cover it, then the usual LEQUAL test is restored.
					gl.glDepthFunc(GL10.GL_ALWAYS);
					world2d.renderScene(fb);
					world2d.draw(fb);
					gl.glDepthFunc(GL10.GL_LEQUAL);
					barrasProgresso(fb, player.thisY);
				}
				if(!useSensor) blitControls_new(fb);
				
				// After a death reset while stopped, the ad timer restarts and
				// ManejaEfeitos.prestart runs now, unless the post-death wait is active; in that
				// case the block below calls prestart once 1000 ms have passed.
				if(adauxrestartou && stoped) {adpormorteaux = 0; adauxrestartou = false; if(!chamouadpormorte) ManejaEfeitos.prestart();}
				if(stoped && !chamouadpormorte){
					fb.blit(MyRenderer.sombra, 0, 0, 0, 0, 256, 256,fb.getWidth(), fb.getHeight(), 3, false);
					glfonte.blitString(fb, touch, xf, yf, 10, RGBColor.WHITE, false);
				}
				if(chamouadpormorte){
					// delta here is the frame time measured before the clock reset, in
					// milliseconds.
					adpormorteaux += delta;
					if(adpormorteaux >= 1000f){ 
						chamouadpormorte = false;
						ManejaEfeitos.prestart(); 
					}
				}
				ManejaEfeitos.posRender();
				fb.display();
				
				// Set by onSurfaceChanged when the surface returns while stopped and not paused;
				// the music resumes on the second frame after that.
				if(resumemusicadaux) {++resumemusicadauxi;
					if(resumemusicadauxi >= 2) {ManejaEfeitos.resumeMusic(ManejaEfeitos.TIPO_INGAME); ManejaEfeitos.increaseIngameVol(-1, true); resumemusicadaux = false; resumemusicadauxi = 0;}
				}

				// These run after display, so the next frame draws the cell they advanced to; a
				// crash takes precedence over burning.
				if(player.bateu){ explosao(); }
				if(player.queimou && !player.bateu){ fogo(); }
				if(player.caiu) {playerMorreu();}
				
				if(!pause){
					// Start sequence while the player has not started and no touch is awaited:
					// when secondsAux is 0, the message is sent, with code 2 for a fresh level or
					// player.estado otherwise.
					if(!player.start && !stoped){
						if(secondsAux == 0){ // significa que eh o msg de inicio.
							if(newgame == 0) comunica.setMsg(2, level_atual, nomeEP);
							else comunica.setMsg(player.estado, level_atual, nomeEP);
						}
						
						secondsAux += delta*0.001f;
						// carregoumsg is set through carregouMsg; for a fresh level the volume
						// ramps with elapsed seconds, and after msecondsToGo seconds
						// comunica.startou is called.
						if(carregoumsg && !pause){//se carregou o msg do jogo
							secondsAux1 += delta*0.001f;
							
							if(secondsAux1 >= 0.001f){ 
								if(newgame == 0)ManejaEfeitos.increaseIngameVol(secondsAux, false);
							}

							if(newgame == 0 && secondsAux1 >= msecondsToGo){
								ManejaEfeitos.increaseIngameVol(-1, true);
								comunica.startou();
								carregoumsg = false;
								secondsAux1 = 0;
							}
						}
						// On a fresh level or with estado 1, once msecondsToGo seconds pass, a
						// non-zero estado ends the level through passouLevel; otherwise, every
						// msecondsToGo2 seconds the timer restarts, and an estado of 0 freezes the
						// player and becomes 1.
						if(newgame == 0 || player.estado == 1)
						{
							if(secondsAux >= msecondsToGo){
								if(player.estado != 0) {passouLevel();}
							}
						}
						else{
							if(secondsAux >= msecondsToGo2) {
								if(player.estado == 0){ 
									ManejaEfeitos.increaseIngameVol(-1, true);
									startplayer(); 
									player.estado = 1; 
								}
								secondsAux = 0;
							}
						}
					}
				}
			}else{
	    		Thread.sleep(100);
	    	}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the first call after the player was released sets both stoped flags.
	 */
	protected static void startplayer() {
		if(!stoped) {stoped = true; MySurfaceView.stoped = true;}
	}

	/**
	 * Records the result for the current level, then advances level_atual so fechoufase receives
	 * the next number; teardown then matches terminate, and adauxpassed lets HideAd recognise the
	 * passed level.
	 */
	protected void passouLevel(){
		adauxpassed = true;
		if(comunica != null) comunica.calcLvlTotal(level_atual);
		stop = true;
		level_atual++;
		freeLevel();
		if(colisionList != null) colisionList.clear();
		if(visibleList != null) visibleList.clear();
		if(objsAnimados != null) objsAnimados.clear();
		if(world != null) world.removeAll();
		if(wlevel != null) wlevel.removeAll();
		if(world2d != null) world2d.removeAll();
		if(worldsky != null) worldsky.removeAll();
		
		freeAll();
		if(comunica != null) comunica.setMsg(0, 0, "");
		MemoryHelper.compact();
		if(comunica != null) comunica.fechoufase(level_atual);
		comunica = null;
	}
	
	/**
	 * Does nothing unless a level was just passed; the null check covers a comunica already
	 * cleared by passouLevel.
	 */
	public static void HideAd() {
		if(adauxpassed){
			if(comunica != null) comunica.fechoufase(level_atual);
			comunica = null;
		}
	}
	
	/**
	 * Freezes the player for a touch, sets estado and newgame to 1, and zeroes secondsAux so the
	 * start block sends a message again.
	 */
	public void startPlayer(){
		ManejaEfeitos.prestart();
		startplayer();
		player.estado = 1;
		newgame = 1;
		secondsAux = 0;
	}
	
	/**
	 * Only button 1, jump, is handled here.
	 */
	public void pressButton(int buttonId, boolean pressed) {
		if(buttonId == 1) jumpIsPressed = pressed;
	}

	protected boolean jumpIsPressed = false;

	private float ang1;
	
	/**
	 * Raw tilt from the sensor; the touch paths overwrite it with their own filtered value.
	 */
	public void latValue(float latValue){
		this.ang1 = latValue;
	}
	
	/**
	 * Tilt of 0.15 or more gives moveDir -1, -0.15 or less gives 1, and anything between is
	 * straight; steering is then clamped to ±4, so 5.2 becomes 4.
	 */
	protected void getOrientFromSensor(){
		
		if(ang1 >= offset) moveDir = -1;
		else if(ang1 <= offset*-1.0f) moveDir = 1;
		else moveDir = 0;

		if(ang1 < -1*max_lat) ang1 = -1*max_lat;
		if(ang1 > max_lat) ang1 = max_lat;
		
		steerValue = ang1;
	}

	private SimpleVector pos_barras;

	/**
	 * Example: totaly 1200 and thisY 600 give 0.5, so the arrow moves to x 2.3-1.0 = 1.3 from
	 * pos_barras and the yellow bar gets factor -0.5 and shift 3.5.
	 */
	private void barrasProgresso(FrameBuffer fb, float thisY) {
		
		float porcento = (thisY)/(totaly);
		
		if(porcento >= 1f) porcento = 1;
		if(porcento < 0f) porcento = 0;
		
		boolean reposfBest = false;
		
		// A drop to 0 from a non-zero fraction means the player was reset; the last fraction
		// becomes the best if higher, so a best of 0.3 and a death at 0.4 make 0.4 the best.
		if(porcento == 0f && scale_ant != 0f)
		{
			if(scale_best < scale_ant){
				reposfBest = true;
				scale_best = scale_ant;
			}
		}
		
		seta.clearTranslation();
		seta.translate(pos_barras);
		seta.translate(2.3f - 2f*porcento, 0, -0.47f);
		
		scale_ant = porcento;
		
		if(porcento != 0){
			yellow_bar.setVisibility(true);
			yellow_bar.clearTranslation();
			SpriteAux.scale(yellow_bar, -porcento, 1f);
			yellow_bar.translate(pos_barras);
			yellow_bar.translate(porcento + 3f, 0, 0);
		}else{
			yellow_bar.setVisibility(false);
		}
		
		// The best marker is repositioned only when a new best is set, and otherwise keeps its
		// last placement.
		if(scale_best == 0) full_bar2.setVisibility(false);
		
		if(scale_best != 0 && reposfBest){
			
			full_bar2.setVisibility(true);
			full_bar2.clearTranslation();
			SpriteAux.scale(full_bar2, -scale_best, 1f);
			full_bar2.translate(pos_barras);
			full_bar2.translate(scale_best + 3f, 0, 0);
		}
	}
	
	/**
	 * Waits in 1 ms sleeps until 37 ms have passed since the last clock reset.
	 */
	protected void animFPS(){
		delta = clock.getTimeMilliseconds();
		while(delta < anim_dt_ms){ try{ Thread.sleep(1); }catch(Exception e){} this.delta = clock.getTimeMilliseconds(); }
	}
	
	/**
	 * Maps the stick's horizontal offset to steering as 2*touchX/sourceWidth, then 10^(0.7·|x|)-1
	 * with the sign restored, then the filter using clock1's time; a quarter of sourceWidth gives
	 * 0.5, then 0.35, then ≈1.24 before filtering.
	 */
	protected void getOrientFromAnalog(){
		if(this.sourceWidth != 0){
			ang_aux = (touchX*2.0f)/this.sourceWidth;
			int signal = 0;
			if(ang_aux > 0) signal = 1;
			else if(ang_aux < 0) signal = -1;
			ang_aux = Math.abs(ang_aux);
			if(ang_aux <= offset2) ang_aux = 0f;
			else if(ang_aux > offset2) ang_aux = analogSlope*ang_aux + analogOffset;
			
			ang_aux *= 0.7f; //deixa ele um pouco mais lento
			ang_aux = (float) Math.pow(10, ang_aux)-1;
			ang_aux *= signal;
			
			ang_aux = filtro1(ang_aux, clock1.getTimeMilliseconds()/1000.0f);
			clock1.reset();
			ang1 = ang_aux;
		}else{
			ang1 = 0;
		}
		// offset2 is 0, so any non-zero value turns, and a positive value gives -1, as in the
		// sensor path.
		if(ang1 > offset2) moveDir = -1;
		else if(ang1 < offset2*-1.0f) moveDir = 1;
		else moveDir = 0;

		if(ang1 < -1*max_lat) ang1 = -1*max_lat;
		if(ang1 > max_lat) ang1 = max_lat;
		
		steerValue = ang1;
	}
	
	/**
	 * The first call stores a point 32 px up and left of the ship's projected position; each call
	 * then moves one cell across 4 columns, and when the row passes 4 the counters reset and
	 * morre_no_ciclo is set, 21 calls after a fresh start.
	 */
	protected void explosao(){
		if(!morre_no_ciclo){
			animExpl = true;
			//aqui comeca a animacao
			if(expl_frame_col == -1 && expl_frame_lin == 0){
				SimpleVector pos = Interact2D.project3D2D(cam, fb, player.getPos());
				pos_expl_x = pos.x-32;
				pos_expl_y = pos.y-32;
			}
			expl_frame_col++;
			if(expl_frame_col == 4){
				expl_frame_col = 0;
				expl_frame_lin++;
				if(expl_frame_lin > 4){
					expl_frame_col = -1;
					expl_frame_lin = 0;
					morre_no_ciclo = true;
					animExpl = false;
				}
			}
		}
	}
	
	/**
	 * Only rows 0 to 3 are drawn; each 64x64 cell is scaled to a tam1 square placed tam1b left of
	 * and tam1a above the stored point.
	 */
	protected void blitExpl(){
		if(expl_frame_lin <= 3 && !morre_no_ciclo){
			fb.blit(expl, 64*expl_frame_col, 64*expl_frame_lin,(int)pos_expl_x-tam1b, (int)pos_expl_y-tam1a, 64, 64, tam1, tam1, 5, false, null);
		}
	}
	
	/**
	 * The first call only captures the ship's screen position, and later calls advance the same
	 * counters as explosao; animFogo stays true at the end until playerMorreu clears it.
	 */
	protected void fogo(){
		if(!morre_no_ciclo){
			
			if(!animFogo){
				animFogo = true;
				SimpleVector pos = Interact2D.project3D2D(cam, fb, player.getPos());
				pos_expl_x = pos.x-32;
				pos_expl_y = pos.y-32;
			}else{
				expl_frame_col++;
				if(expl_frame_col == 4){
					expl_frame_col = 0;
					expl_frame_lin++;
					if(expl_frame_lin > 4){
						expl_frame_col = -1;
						expl_frame_lin = 0;
						morre_no_ciclo = true;
					}
				}		
			}
			

		}
	}
	
	/**
	 * Draws the explosion cell and the matching fire cell, with fire placed tam1b above the point
	 * instead of tam1a.
	 */
	protected void blitFogo(){

		if(expl_frame_lin <= 3 && !morre_no_ciclo){
			fb.blit(expl, 64*expl_frame_col, 64*expl_frame_lin, (int)pos_expl_x-tam1b, (int)pos_expl_y-tam1a, 64, 64, tam1, tam1, 5, false, null);
			fb.blit(fire, 64*expl_frame_col, 64*expl_frame_lin, (int)pos_expl_x-tam1b, (int)pos_expl_y-tam1b, 64, 64, tam1, tam1, 6, false, null);
		}
			
	}
	
	
	/**
	 * Puts the player back at the start and sets adauxrestartou so onDrawFrame redoes the
	 * post-death handling while stopped.
	 */
	public void playerMorreu(){
		animExpl = false;
		animFogo = false;
		if(player!= null) player.reset();
		adauxrestartou = true;
	}
	
	/**
	 * Needs a non-null player; removes the level objects and the player from both worlds, then
	 * empties and drops the lists.
	 */
	private void freeLevel(){
		if(colisionList != null) remove_from_world2(world, colisionList);
		if(visibleList != null) remove_from_world(wlevel, visibleList);
		if(objsAnimados != null){
			for(ObjAnimado e : objsAnimados){
				remove_from_world(wlevel, e.getObject());
			}
		}
		remove_from_world(wlevel, player.getVisiblePlayer());
		remove_from_world(world, player.getColisionPlayer());
		disposeLevelListas();
	}
	
	/**
	 * Clears each row list, disposes each animated object and sets all three lists to null, so
	 * they must be rebuilt before use, as loadLevel does.
	 */
	protected void disposeLevelListas(){
		if(colisionList != null){
			for(ArrayList<Object3D> e : colisionList){
				if(e != null) e.clear();
			}
			colisionList.clear();
		}
		if(visibleList != null){
			for(Object3D e : visibleList){
			}
			visibleList.clear();
		}
		if(objsAnimados != null){
			for(ObjAnimado e : objsAnimados){
				if(e != null) e.dispose();
			}
			objsAnimados.clear();
		}
		colisionList = null;
		visibleList = null;
		objsAnimados = null;
	}

	/**
	 * A touch starts play only while the player is frozen and neither a death reset nor the ad
	 * wait is pending.
	 */
	public void clicou(float x, float y) {
		if(stoped && !adauxrestartou && !chamouadpormorte) {
			
			stoped = false;
			player.start();
			MySurfaceView.stoped = false;
			comunica.cliouStartou();
		}
	}

	
	public void carregouMsg() {
		this.carregoumsg = true;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
	
	/**
	 * Rebuilds size-dependent state: a new frame buffer, the prompt position, and new worldsky and
	 * world2d; then applies clipping, black fog from 250/3 = 83 to 250, and uploads textures with
	 * preWarm.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
		if(ativo){
		
			if(this.fb != null){
				this.fb.dispose();
			}
			
			this.fb = new FrameBuffer(gl, width, height);
	
			glfonte = GameConfigs.getFonte(26, res, GameConfigs.SERIF);
			
			Rectangle bounds = new Rectangle();
			glfonte.getStringBounds(touch, bounds);
			// Example: width 800 and a 300 px wide prompt give xf = 250.
			xf = (width - bounds.width)/2;
			yf = (height + bounds.height)/2;
			
			l_h = width/4 - xl_0*2;
			
			if (this.cam != null)
				this.cam.setFOV(FOV);
			
			fbH = this.fb.getHeight();
			fbW = this.fb.getWidth();
			
			setDeadEnd();
	 		setPainel();
			if(this.world != null) this.world.setClippingPlanes(0,DIST_FUNDO);
			if(this.wlevel != null){
				this.wlevel.setClippingPlanes(0,DIST_FUNDO);
				this.wlevel.setFogParameters(DIST_FUNDO/3, DIST_FUNDO, 0.0f, 0.0f, 0.0f);
				this.wlevel.setFogging(World.FOG_ENABLED);
				this.wlevel.compileAllObjects(fb);
			}
			if(this.world2d != null){
				this.world2d.compileAllObjects(fb);
			}
			if(this.worldsky != null) {
				worldsky.compileAllObjects(fb);
				worldsky.renderScene(fb);
			}
			TextureManager.getInstance().preWarm(fb);
			// If the surface returns while waiting for a touch, the music resumes two frames
			// later; resetting the clock keeps this rebuild out of the next step.
			if(stoped && !pause) resumemusicadaux = true;
			if(this.clock != null) this.clock.reset();
		}
		
		
	}

	/**
	 * Puts the HUD at the bottom centre of the screen: reproject2D3D gives that pixel at depth
	 * dist_panel in camera space, and the inverted back matrix plus the camera position convert it
	 * to world space; sort offsets set the draw order of the pieces.
	 */
	private void setPainel(){
		world2d = new World();
		world2d.setAmbientLight(255, 255, 255);
		
		Camera camAux = world2d.getCamera();
	    camAux.setFOV(FOV);
		camAux.setOrientation(new SimpleVector(0.0f,1.0f,0.0f), new SimpleVector(0.0f,0.0f,-1.0f));
		SimpleVector pos2D = Interact2D.reproject2D3D(camAux, fb, fb.getWidth() / 2, fb.getHeight(), dist_panel);
		
		SimpleVector cpos = camAux.getPosition();
		Matrix camAdjust =  camAux.getBack().invert3x3();
		
		pos2D.matMul(camAdjust);
		pos2D.add(cpos);
		
		painel = recursosM.getPainel();
    	painel.clearTranslation();
    	painel.translate(pos2D);
		
    	// full_bar is the full-length track; its two clones differ by the last index passed to
    	// SpriteAux.setTexture, with full_bar2 marking the best run and yellow_bar the current
    	// progress, both hidden until barrasProgresso shows them.
    	full_bar = SpriteAux.criaSprite(2f,0.3f);
    	full_bar.setOrientation(camAux.getDirection(), camAux.getUpVector());
    	full_bar.rotateMesh();
    	full_bar.clearRotation();
    	full_bar.clearTranslation();
    	full_bar.setOrigin(new SimpleVector(0.4f,0,-0.24f));
		// Same point as pos2D above; pos_barras keeps it as the base from which barrasProgresso
		// re-translates the bars and arrow each frame.
		pos2D = Interact2D.reproject2D3D(camAux, fb, fb.getWidth() / 2, fb.getHeight(), dist_panel);
		pos2D.matMul(camAdjust);
		pos2D.add(cpos);
		pos_barras = new SimpleVector(pos2D);
    	full_bar.translate(pos_barras);
    	full_bar.setSortOffset(1000000000f);
    	SpriteAux.scale(full_bar, 1f, 1f);
    	painel.setSortOffset(-1000000000f);
    	SpriteAux.setTexture(full_bar, "b", 1, 4, 0, 0, false, false);
    	world2d.addObject(full_bar);
    	
    	full_bar2 = full_bar.cloneObject();
    	yellow_bar = full_bar.cloneObject();
    	full_bar2.clearTranslation();
    	full_bar2.translate(pos_barras);
    	SpriteAux.scale(full_bar2, 1f, 1f);
    	full_bar2.setVisibility(false);
    	full_bar2.setSortOffset(1.0000001E09f);
    	SpriteAux.setTexture(full_bar2, "b", 1, 4, 0, 1, false, false);
    	
    	yellow_bar.clearTranslation();
    	yellow_bar.translate(pos_barras);
    	SpriteAux.scale(yellow_bar, 1f, 1f);
    	yellow_bar.setSortOffset(1.000001E09f);
    	SpriteAux.setTexture(yellow_bar, "b", 1, 4, 0, 2, false, false);
    	yellow_bar.setVisibility(false);
		
    	seta = SpriteAux.criaSprite(0.34f, 0.4f);
    	seta.setTexture("b2");
    	seta.setOrientation(camAux.getDirection(), camAux.getUpVector());
    	seta.setSortOffset(-2.00001E09f);
    	seta.setTransparency(10);
    	seta.clearTranslation();
    	seta.translate(pos_barras);
    	seta.translate(2.17f, 0, -0.37f);
    	seta.translate(0, 0, -0.41f);
    	world2d.addObject(seta);
		
    	// barrasProgresso passes a negative factor to SpriteAux.scale for exactly these two
    	// sprites, and culling is inverted on them to match.
    	yellow_bar.invertCulling(true);
    	full_bar2.invertCulling(true);
    	world2d.addObject(full_bar2);
    	world2d.addObject(yellow_bar);
       	world2d.addObject(painel);
    	world2d.buildAllObjects();
    	
	}
	
	/**
	 * Makes the background fill the screen width 10 units before the far plane: the top-left and
	 * bottom-right pixels are projected to world space at depth 240, and their X distance becomes
	 * the plane's scale; this camera looks along +Y, so translate(0, dist, 0) places it straight
	 * ahead.
	 */
	private void setDeadEnd(){
		float dist = (float)DIST_FUNDO-10;
		worldsky = new World();
		worldsky.setAmbientLight(255,255,255);
		worldsky.setFogging(World.FOG_DISABLED);
		Camera camAux2 = worldsky.getCamera();
		camAux2.setFOV(FOV);
		camAux2.setOrientation(new SimpleVector(0.0f,1.0f,0.0f), new SimpleVector(0.0f,0.0f,-1.0f));
		SimpleVector pos2D = Interact2D.reproject2D3D(camAux2, fb, 0, 0, dist);
		SimpleVector cpos = camAux2.getPosition();
		Matrix camAdjust =  camAux2.getBack().invert3x3();
		
		pos2D.matMul(camAdjust);
		pos2D.add(cpos);
		SimpleVector pos2D1 = Interact2D.reproject2D3D(camAux2, fb, fb.getWidth(), fb.getHeight(), dist);
		SimpleVector cpos1 = camAux2.getPosition();
		Matrix camAdjust1 =  camAux2.getBack().invert3x3();
		
		pos2D1.matMul(camAdjust1);
		pos2D1.add(cpos1);
		
		float distx = pos2D.x - pos2D1.x;
		distx = Math.abs(distx);
		
		if((fundo = recursosM.getFundo()).getScale() != distx) fundo.setScale(distx);
    	fundo.clearTranslation();
   		fundo.translate(0,dist, 0);
    	worldsky.addObject(fundo);
    	worldsky.compileAllObjects(fb);
    	
	}
	
	/**
	 * Moves the stick once per press; stickAtualizado blocks further moves until a release clears
	 * it.
	 */
	public void mexeStickAux(float eventX, float eventY){
		if(!stickAtualizado && stickIsPressed){
			mexeStick(eventX, eventY);
			stickAtualizado = true;
		}
	}
	
	private void mexeStick(float eventX, float eventY){
		touchX = ((int)eventX-destX1);
		touchY = ((int)eventY-destY1);
		constrainCircle();
	}
	
	private void returnHandleToCenter() {
		touchX = 0;
		touchY = 0;
	}
	
	/**
	 * The radius is computed on first use; for example, radius 25 and offset (30, 40), which is 50
	 * away, becomes (15, 20) in the same direction.
	 */
	private void constrainCircle(){
	      if(!stickini){ iniStickValues(); stickini = true; }
	  	  double distanceFromCenter= Math.sqrt(Math.pow(touchX, 2) + Math.pow(touchY, 2));
		  if(distanceFromCenter > movementRadius){
	          //its outside the circle
		      //all we need to do is to normalise then multiply by our rad
		  	  touchX = (int)((touchX /distanceFromCenter) * movementRadius);
		  	  touchY = (int)((touchY /distanceFromCenter) * movementRadius);
	      } 
	}

	private void iniStickValues() {
		movementRadius = sourceWidth/2 - (int) (0.7*sourceWidth1);
	}
	
	/**
	 * Draws two direction buttons, showing the pressed texture for the side moveDir selects, and a
	 * jump button 1.4 times larger; a 100 px texture at density 2 gives 160 px buttons and a 224
	 * px jump button.
	 */
	protected void blitControls_new(FrameBuffer fb) {
		
		if(!iniciouControles){
			transValue = 5;
			sourceWidth = control_button.getWidth();
			sourceHeight = control_button.getHeight();
			destWidth = sourceWidth; 
			destHeight = sourceHeight; 
			destWidth *= GameConfigs.density;
			destHeight *= GameConfigs.density;
			destWidth *= 0.8f;
			destHeight *= 0.8f;
			destX = 0; destY = this.fbH-destHeight;	destX1 = this.fbW-destWidth;
			destY2 = destY - destHeight;
			destX2 = destWidth;
			
			{ //botao
				destWidthB = (int)(destWidth*1.4f); destHeightB = (int)(destHeight*1.4f);
				destXB1 = this.fbW-destWidthB;
				destXB2 = 0;
				destYB = this.fbH-destHeightB;
				// Right-handed puts the direction buttons at the bottom left (x 0 and destWidth)
				// and jump at the bottom-right corner; otherwise the direction buttons take the
				// two right-most slots and jump sits at x 0.
				if(rigthhanded){ 
					X_Aini = 0;
					X_Aini2 = destWidth;
					X_Af = destWidth*2;
					X_Bini = fbW-destWidth;
					X_Bf = fbW;
					Yini = fbH-destHeight;
					Yf = fbH;
				}else{ 
					X_Aini = 0;
					X_Af = destWidth;
					X_Bini = fbW-destWidth*2;
					X_Bf = fbW;
					X_Aini2 = X_Bini+destWidth;
					Yini = fbH-destHeight;
					Yf = fbH;
					destX1 = this.fbW-destWidth*2;
					destX2 = destX1 + destWidth;
				}
				iniciouControles = true;
			}
		}
		
		if(rigthhanded) {
			if(moveDir == 0){
				fb.blit(control_buttone, 0, 0, destX, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, false);
				fb.blit(control_buttond, 0, 0, destX2, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, false);
			}
			// moveDir 1 shows the first button pressed, and -1 shows the second.
			if(moveDir == 1){
				fb.blit(control_buttonep, 0, 0, destX, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, false);
				fb.blit(control_buttond, 0, 0, destX2, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, false);
			}
			if(moveDir == -1){
				fb.blit(control_buttone, 0, 0, destX, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, false);
				fb.blit(control_buttondp, 0, 0, destX2, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, false);
			}
			if(jumpIsPressed) fb.blit(control_buttonp, 0, 0, destXB1, destYB, sourceWidth, sourceHeight, destWidthB, destHeightB, transValue, false);
			else fb.blit(control_button, 0, 0, destXB1, destYB, sourceWidth, sourceHeight, destWidthB, destHeightB, transValue, false);
		}
		else{ 
			if(moveDir == 0){
				fb.blit(control_buttone, 0, 0, destX1, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, false);
				fb.blit(control_buttond, 0, 0, destX2, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, false);
			}
			if(moveDir == 1){
				fb.blit(control_buttonep, 0, 0, destX1, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, false);
				fb.blit(control_buttond, 0, 0, destX2, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, false);
			}
			if(moveDir == -1){
				fb.blit(control_buttone, 0, 0, destX1, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, false);
				fb.blit(control_buttondp, 0, 0, destX2, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, false);
			}
			if(jumpIsPressed) fb.blit(control_buttonp, 0, 0, destXB2, destYB, sourceWidth, sourceHeight, destWidthB, destHeightB, transValue, false);
			else fb.blit(control_button, 0, 0, destXB2, destYB, sourceWidth, sourceHeight, destWidthB, destHeightB, transValue, false);
		}
	}

	/**
	 * Stick layout: on press the id comes from qualBotao, 0 for the stick and 1 for jump, and
	 * releasing the stick recentres it; id -2, a drag, moves the stick only while it is pressed
	 * and inside its half; returns the zone at the point, or -1.
	 */
	public int analogPressButton(int buttonId, boolean pressed, float eventX, float eventY) {
		if(pressed) buttonId = qualBotao(eventX, eventY);
		if(buttonId != -1 && buttonId != -2){
			if(buttonId == 1) jumpIsPressed = pressed;
			if(buttonId == 0){
				stickIsPressed = pressed; if(!pressed){ stickAtualizado = false;  returnHandleToCenter(); }
			}
			
			return qualBotao(eventX, eventY);
		}else{
			if(buttonId == -2){
				if(stickIsPressed) {
					if(ehStick(eventX, eventY))
						mexeStick(eventX, eventY);
				}	
			}
			return -1;
		}
	}
	
	/**
	 * Right-handed players steer in the bottom-left quarter and the others in the bottom-right;
	 * edges count as inside.
	 */
	private boolean ehStick(float eventX, float eventY) {
		if(rigthhanded){
			if(eventX >= 0 && eventX <= this.fbW/2 && eventY >= this.fbH/2 && eventY <= this.fbH){
				return true;
			}
			return false;
		}else{
			if(eventX >= this.fbW/2 && eventX <= this.fbW && eventY >= this.fbH/2 && eventY <= this.fbH){
				return true;
			}
			return false;
		}
	}

	/**
	 * Zone B is tested last, so where the two zones overlap the result is 1.
	 */
	int qualBotao(float eventX, float eventY) {
		int qual = -1;
		if(eventX >= X_Aini && eventX <= X_Af && eventY >= Yini && eventY <= Yf){
			qual = 0; 
		}
		if(eventX >= X_Bini && eventX <= X_Bf && eventY >= Yini && eventY <= Yf){
			qual = 1; 
		}
		return qual;
	}

	/**
	 * Button layout: id 2 is jump, while ids -1 and 1 set moveDir to that value on press and to 0
	 * on release; a drag (-2) while steering switches moveDir to the button under the finger, or
	 * to 0 when it leaves both; always returns -1.
	 */
	public int analogPressButton_new(int buttonId, boolean pressed, float eventX, float eventY) {
		
		if(buttonId == 2 && pressed) jumpIsPressed = true;
		if(buttonId == 2 && !pressed) jumpIsPressed = false;
		
		if(buttonId == -2 && moveDir != 0){
			int qual = qual_bot(eventX, eventY);
			if(qual != 2 && qual != moveDir){
				moveDir = qual;
			}
		}
		
		if(buttonId == -1 && pressed) moveDir = -1;
		if(buttonId == -1 && !pressed) moveDir = 0;
		
		if(buttonId == 1 && pressed) moveDir = 1;
		if(buttonId == 1 && !pressed) moveDir = 0;
		
		return -1;
	}
	
	/**
	 * Right-handed example within the control row, destWidth 160 and a wide screen: x 100 gives 1,
	 * x 200 stays -1 (inside A but past X_Aini2), and x 400 gives 0; the jump button's columns
	 * give 2.
	 */
	public int qual_bot(float eventX, float eventY){ //tratando jump com buttonId = 2
		int qual = -1;
		if(rigthhanded){
			if(eventY < Yini && eventY < destYB) return 0;
			if(eventX >= X_Aini && eventX <= X_Af){
				if(eventX < X_Aini2){ 
					qual = 1; 
				}
			}else{ 
				qual = 0; 
			}
			if(eventX >= destXB1 && eventX <= destXB1+destWidthB){ 
				qual = 2; 
			}
		}else{
			if(eventY < Yini && eventY < destYB) return 0;
			qual = 0;
			if(eventX >= destXB2 && eventX <= destXB2+destWidthB) qual = 2; 
			if(eventX >= X_Bini && eventX <= X_Bf){ 
				if(eventX >= X_Aini2){ 
					qual = -1; 
				}else{ 
					qual = 1; 
				}
			}
		}
		return qual;
	}

	/**
	 * Button steering: the target is -moveDir·(10^0.7-1) ≈ ∓4.01, or 0 when released; the filter
	 * eases toward it in segF steps, then the result is clamped to ±4.
	 */
	protected void getOrient(float dt) {
		
		float mma2 = moveDir;
		mma2 *= -1;
		
		ang_aux = mma2;
		int signal = 0;
		if(ang_aux < 0) signal = -1;
		else if(ang_aux > 0) signal = 1;
		ang_aux = Math.abs(mma2);
		ang_aux *= 0.7f; //deixa ele um pouco mais lento
		ang_aux = (float) Math.pow(10, ang_aux)-1;
		ang_aux *= signal;
		
		ang_aux = filtro1(ang_aux, dt);
		clock1.reset();
		ang1 = ang_aux;
		
		if(ang1 < -1*max_lat) ang1 = -1*max_lat;
		if(ang1 > max_lat) ang1 = max_lat;
		
		steerValue = ang1;	
		
	}
	
	//FUNCOES AUXILIARES PRA TRANSFORMAR O ANALOGICO
	private float filtro1(float i, float dt) {
		// Spring step: velocity += (wn²·(i - pos) - 2ζ·wn·velocity)·dt, then pos += velocity·dt;
		// the first call sets pos to i and returns int_ant, which stays 0 here, and it_num is
		// never reset, so this happens once per renderer.
		if(it_num == 0){ //precisa inicializar as integrais
			int_ant1 = 0;
			int_ant2 = i;
			++it_num;
			return int_ant;
		}
		
		int_ant1 = integrator2(int_ant1, (i-2*dampingRatio*int_ant1/naturalFrequency-int_ant2)*(naturalFrequency*naturalFrequency), dt);
		int_ant2 = integrator2(int_ant2, int_ant1, dt);
		
		return int_ant2;
	}
	
	private float integrator2(float f, float g, float dt) {
		return (f + g*dt);
	}

}
