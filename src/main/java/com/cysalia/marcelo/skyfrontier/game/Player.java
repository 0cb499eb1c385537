/*
 * Controls the player's ship in a 3D runner: it moves five invisible probe objects through the
 * level, tests them for collisions, and makes the visible ship, its flames and its shadow follow
 * the probes. Each frame goes through processToRender, which runs checaEstado, an optional jump, a
 * steering turn and the speed updates, then calls calcGravity, moveLat, moveFrente and
 * atualizaPosModel in that order. centroJPCT tracks the probes' translation, and the model is
 * placed there at the end of the frame. moves_aux and moves_aux2 are scratch vectors shared by
 * almost every method, so their contents only last within one call. setCollisionInfo and
 * initValues must run before frames are processed, because checaTile and the landing code read
 * collist and the gravity settings.
 */
package com.cysalia.marcelo.skyfrontier.game;

import com.cysalia.marcelo.skyfrontier.R;
import com.threed.jpct.ColisaoAux;
import com.threed.jpct.Loader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.util.MemoryHelper;

import java.util.ArrayList;

/**
 * Single shared instance obtained through getInstancia; all movement state lives in instance
 * fields and is reset by reset().
 */
public class Player {

	// SINGLETON
	private static Player INSTANCIA;

	// 3D OBJECTS
	private Object3D ship = null, ship_anexo1 = null, ship_anexo2 = null, ship_anexo1_b = null, ship_anexo2_b = null,
			ship_c = null, ship_e = null, ship_d = null, ship_ce = null, ship_cd = null, shadow = null,
			shadow_aux = null;
	/**
	 * All twelve objects built in the constructor, visible or not.
	 */
	private ArrayList<Object3D> objetos = new ArrayList<Object3D>();
	/**
	 * The five probes plus shadow_aux; none of these is drawn.
	 */
	private ArrayList<Object3D> col_objetos = new ArrayList<Object3D>();
	/**
	 * Only the six drawn objects: the ship, the four flame meshes and the shadow.
	 */
	private ArrayList<Object3D> vis_objetos = new ArrayList<Object3D>();

	// OTHERS
	private float frameRotation;

	// COLISION INFO
	private ColList collist;
	/**
	 * Finish tile positions scanned by chegouFinal; when it is null, sem_fim is true and no scan
	 * happens.
	 */
	private ArrayList<SimpleVector> tiles_finish;

	// GAME INFO
	private float FATOR_ACCEL = 55.0f;
	/**
	 * Defaults that setGravidade restores when slow_down is neither 1 nor 2.
	 */
	private int impulso_pulo_padrao = -30, VELOC_LIMITE_padrao = 100;
	/**
	 * chamavisivel says whether the flames are shown right now; showchama and showshadow are user
	 * detail switches that gate every flame and shadow update.
	 */
	private boolean chamavisivel = false, showchama = true, showshadow = true;
	/**
	 * Scale of the larger flame copies that atualizaPosModel swaps with the normal ones to make
	 * the flame flicker.
	 */
	private float fire_scale_b = 1.06f;

	/**
	 * The vertical axis is z with positive pointing down: gravity adds to velocidade_altura and a
	 * z past ALTURA_ABISMO kills the player, so jump impulses are negative.
	 */
	private int impulso_pulo = -30;
	/**
	 * Smaller upward impulse for the bounce after a hard landing; setGravidade sets it to 15% of
	 * gravity.
	 */
	private float impulso_pulinho = -15.0f; // ALTURA_PULINHO

	/**
	 * Forward speed cap, lowered by slow_down profiles in setGravidade.
	 */
	private int VELOC_LIMITE = 100;
	/**
	 * Terminal falling speed; calcGravity clamps to it.
	 */
	private float VELOC_ALTURA_LIMITE = 53.0f;

	/**
	 * VELOC_LADO_MAX caps the lateral speed computed in processToRender.
	 */
	private int velocidade_lado_min = 5, VELOC_LADO_MAX = 30;

	/**
	 * Derived sizes for a model size of 4.2: raio = 0.84 and raio_maior = 1.26, used as probe
	 * spacing and sweep radii.
	 */
	private float tamanho_modelo = 4.2f;
	/**
	 * ang_max limits the nose tilt animation to 45 degrees, about 0.785 rad.
	 */
	private float raio = (tamanho_modelo * 2.0f) / 10.0f, raio_maior = (raio * 3.0f) / 2.0f,
			mult = 0, ang_max = (float) Math.toRadians(45);

	/**
	 * gravidade is overwritten by setGravidade; ALTURA_ABISMO is the z beyond which the player
	 * counts as fallen.
	 */
	private int gravidade = 100, ALTURA_ABISMO = 70;
	/**
	 * Forward direction is +y; moveFrente casts its rays from this vector.
	 */
	private final SimpleVector frente_aux = new SimpleVector(0, 1, 0);
	// inicia ja as variaveis auxiliares
	private SimpleVector moves_aux = new SimpleVector(), moves_aux2 = new SimpleVector();

	// PLAYER INFO
	// moves
	public float velocidade_frente = 0;
	/**
	 * velocidade_altura_for_bug is the downward speed a landing must reach to make a bounce: 4 for
	 * gravity below 100, otherwise 6.
	 */
	private float velocidade_lado = 0, velocidade_altura = 0,
			velocidade_altura_for_bug = 6f;
	/**
	 * deltaS is reused as the per-step displacement by calcGravity and moveLat; dist is the
	 * forward step of moveFrente.
	 */
	private float deltaS = 0, dist = 0;

	/**
	 * 0 = level, 1 = nose tilting up while climbing, 2 = tilting back.
	 */
	private int animateState = 0;

	/**
	 * Tilt angle accumulated by the current animation, reset by setAnimation.
	 */
	private float ang_acc = 0;

	/**
	 * Lateral input from the last moveLat call; its sign gives the direction.
	 */
	private int dir = 0;

	/**
	 * While bloq_lat is true, moveLat ignores input and uses the frozen speed and direction stored
	 * by bloqueiaLat.
	 */
	private boolean bloq_lat = false;
	private float velocidade_lado_bloq = 0;

	/**
	 * Direction frozen by bloqueiaLat, -1 or +1 from calcGravity or the current dir from
	 * checaEstado.
	 */
	private int dir_bloq = 0;

	// input
	private boolean no_ar = false, subindo = false, pulando = false, pulinho = false;
	/**
	 * Cause flags set by setDead: bateu for reason 0, queimou for 1, caiu for 2.
	 */
	public boolean dead = false, bateu = false, queimou = false, caiu = false, start = false, end = false;

	// shadow
	public float thisY = 0; // player height
	/**
	 * True when setListaFinish got null, which skips the finish tile scan.
	 */
	private boolean sem_fim = false;
	/**
	 * Set to 0 by reset; not changed anywhere else in this class.
	 */
	public int estado = 0;
	/**
	 * z from -2.1 to 0.1 counts as ground level in checaTile and chegouFinal; pos_finish_prox is
	 * the first finish tile's y minus 6, before which no finish scan is done.
	 */
	private float maltura_tbaixo = -tamanho_modelo / 2f, pos_finish_prox = 0;

	// for old ACC
	float dt_freetochange = ((float) impulso_pulo / 100) * -1, vel_offset = 0;

	// COLLISION
	private ColisaoAux colidiu = new ColisaoAux();
	/**
	 * When true, landing sounds are picked by the surface texture id in collist; otherwise fixed
	 * sounds are used.
	 */
	private boolean usa_text_info = true;
	/**
	 * Results of the spherical sweeps in calcGravity and atualizaPosModel; each call may replace
	 * the vector object.
	 */
	SimpleVector frontRightCornerMove = new SimpleVector();
	SimpleVector frontLeftCornerMove = new SimpleVector();
	SimpleVector leftSideMove = new SimpleVector();
	SimpleVector rightSideMove = new SimpleVector();
	SimpleVector spareVector = new SimpleVector();

	// New Movie
	public SimpleVector centroJPCT = new SimpleVector(0, 0, 0), centroJPCT_ini = new SimpleVector(0, 0, 0);

	// fixed time step constants for physics
	private static final float fixed_timestamp = 1 / 40.0f, fixed_fps = 40.0f;
	/**
	 * Speed profile read by setGravidade: 2 slowest, 1 medium, anything else default.
	 */
	private int slow_down = 1;
	// auxiliary variables for spacial acceleration
	private float rotationRate = (float) Math.PI / 2;
	// restart
	public boolean restartou = false;
	/**
	 * Last nonzero lateral direction, used for inertia drift when there is no input.
	 */
	private int direcao_bkp = 0;

	// chama
	int scale_state = 0;
	/**
	 * Seconds accumulated toward the next flame flicker swap.
	 */
	float frame_acc = 0;

	// texture ids
	int id_danger = 1, id_fogo_alto = 2, id_final = 3, id_planoa = 4, id_planob = 5, id_planoc = 6, id_vidro = 7,
			id_box2 = 8;

	// jump tracking for functionEspForAlt
	int esp_aux = 0;

	/*********** SHIP ************/
	public Player() {
		// SHIP
		ship = Loader.loadSerializedObject(Recursos.res.openRawResource(R.raw.model_ship));
		ship.setTexture("ship");
		ship.setAdditionalColor(RGBColor.WHITE);

		// The small flame is the parent of the other three flame meshes, so translating or
		// rotating ship_anexo1 carries them all.
		ship_anexo1 = Loader.loadSerializedObject(Recursos.res.openRawResource(R.raw.model_ship_fogo));
		ship_anexo1.setTexture("colors");
		ship_anexo1.setTransparencyMode(1);
		ship_anexo1.setTransparency(1);
		ship_anexo2 = Loader.loadSerializedObject(Recursos.res.openRawResource(R.raw.model_ship_fogo2));
		ship_anexo2.setTexture("colors");
		ship_anexo2.setTransparencyMode(1);
		ship_anexo2.setTransparency(3);
		ship_anexo1.addChild(ship_anexo2);

		// FOGOBIG
		ship_anexo1_b = Loader.loadSerializedObject(Recursos.res.openRawResource(R.raw.model_ship_fogo));
		ship_anexo1_b.scale(fire_scale_b);
		ship_anexo1_b.setTexture("colors");
		ship_anexo1_b.setTransparencyMode(1);
		ship_anexo1_b.setTransparency(1);
		ship_anexo2_b = Loader.loadSerializedObject(Recursos.res.openRawResource(R.raw.model_ship_fogo2));
		ship_anexo2_b.scale(fire_scale_b);
		ship_anexo2_b.setTexture("colors");
		ship_anexo2_b.setTransparencyMode(1);
		ship_anexo2_b.setTransparency(3);
		ship_anexo1.addChild(ship_anexo1_b);
		ship_anexo1.addChild(ship_anexo2_b);
		ship_anexo1_b.setVisibility(false);
		ship_anexo2_b.setVisibility(false);

		// Invisible probes: center, left (+x), right (-x) and the two front corners; only these
		// are moved by translate().
		ship_c = Object3D.createDummyObj();
		ship_e = Object3D.createDummyObj();
		ship_d = Object3D.createDummyObj();
		ship_ce = Object3D.createDummyObj();
		ship_cd = Object3D.createDummyObj();
		ship_ce.setName("SHIPECE");
		ship_cd.setName("SHIPECD");

		shadow = Loader.loadSerializedObject(Recursos.res.openRawResource(R.raw.model_shadow));
		shadow.setTexture("shadow");
		shadow.setTransparency(4);
		shadow.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
		// Separate probe used by processaShadow to measure the distance to the ground below the
		// ship.
		shadow_aux = Object3D.createDummyObj();
		shadow_aux.setCollisionMode(Object3D.COLLISION_CHECK_SELF);

		// With raio 0.84 the side probes sit 1.68 to each side of ship_c's center; the corner
		// probes sit 0.63 to each side and 0.105 up, since (raio_maior - raio) / 4 = 0.42 / 4.
		ship_e.setOrigin(new SimpleVector((ship_c.getCenter().x + (raio * 4) / 2), ship_c.getCenter().y,
				ship_c.getCenter().z));
		ship_d.setOrigin(new SimpleVector((ship_c.getCenter().x - (raio * 4) / 2), ship_c.getCenter().y,
				ship_c.getCenter().z));
		ship_ce.setOrigin(new SimpleVector((ship_c.getCenter().x + (raio_maior) / 2), ship_c.getCenter().y,
				ship_c.getCenter().z - ((raio_maior - raio) / 4)));
		ship_cd.setOrigin(new SimpleVector((ship_c.getCenter().x - (raio_maior) / 2), ship_c.getCenter().y,
				ship_c.getCenter().z - ((raio_maior - raio) / 4)));

		// The visible ship is excluded from collision; the probes are the ones that cast rays and
		// sweeps.
		ship.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
		ship_c.setCollisionMode(Object3D.COLLISION_CHECK_SELF);
		ship_e.setCollisionMode(Object3D.COLLISION_CHECK_SELF);
		ship_d.setCollisionMode(Object3D.COLLISION_CHECK_SELF);
		ship_ce.setCollisionMode(Object3D.COLLISION_CHECK_SELF);
		ship_cd.setCollisionMode(Object3D.COLLISION_CHECK_SELF);

		objetos.add(ship_anexo1);
		objetos.add(ship_anexo2);
		objetos.add(ship_anexo1_b);
		objetos.add(ship_anexo2_b);
		objetos.add(ship);
		objetos.add(ship_c);
		objetos.add(ship_e);
		objetos.add(ship_d);
		objetos.add(ship_ce);
		objetos.add(ship_cd);
		objetos.add(shadow);
		objetos.add(shadow_aux);

		vis_objetos.add(ship);
		vis_objetos.add(ship_anexo1);
		vis_objetos.add(ship_anexo2);
		vis_objetos.add(ship_anexo1_b);
		vis_objetos.add(ship_anexo2_b);
		vis_objetos.add(shadow);

		col_objetos.add(ship_c);
		col_objetos.add(ship_e);
		col_objetos.add(ship_d);
		col_objetos.add(ship_ce);
		col_objetos.add(ship_cd);
		col_objetos.add(shadow_aux);

		chamavisivel = true;

		// Start position captured once; reset() returns the model and centroJPCT to it.
		centroJPCT_ini = ship_c.getTransformedCenter(centroJPCT_ini);
		centroJPCT.set(centroJPCT_ini);

		MemoryHelper.compact();
	}

	/**
	 * Applies one detail switch to both shadow and flames.
	 */
	public void setDetails(boolean a) {
		setShadow(a);
		setChama(a);
	}

	/**
	 * Unlike setChama, this does not change showchama, so flicker and positioning resume whenever
	 * showchama is still true.
	 */
	public void turnChama(boolean a) {
		ship_anexo1.setVisibility(a);
		ship_anexo2.setVisibility(a);
		ship_anexo1_b.setVisibility(a);
		ship_anexo2_b.setVisibility(a);
		chamavisivel = a;
	}

	/**
	 * Created lazily on the first call; every call also asks the JVM for garbage collection.
	 */
	public static Player getInstancia() {
		if (INSTANCIA == null) {
			INSTANCIA = new Player();
		}
		System.gc();
		return INSTANCIA;
	}

	/**
	 * Must be called before frames run: checaTile, atualizaPosModel and setNoChao dereference
	 * collist.
	 */
	public void setCollisionInfo(ColList c, boolean b) {
		collist = c;
		usa_text_info = b;
	}

	/*
	 * com variavel de diferenca de tempo: moveframente utiliza, checaestado
	 * nao, calcgravidade utiliza, moveLAT utiliza e rotate usa (game speed deve
	 * ser levado em conta inclusive na movimentacao lateral)
	 */
	public void processToRender(boolean Lat_update, int key_status, float val_rotate, boolean moveLatOk, float dt,
			boolean capping_fps) {
		// Runs first so that subindo and the lateral lock are current before the physics steps use
		// them.
		checaEstado(); // done independent of timesteps
		// Jump input is only considered when the caller sets Lat_update.
		if (Lat_update) {
			pula(key_status);
		}
		// Steering turns the model by a sixth of the input; movement itself comes from
		// velocidade_lado below.
		if (moveLatOk) {
			rotateY(val_rotate / 6);
		}

		// parte abaixo do moveramento lat
		velocidade_lado = Math.abs(val_rotate) * 4.5f;
		// Lateral speed scales with forward speed, but never below 40%; for example, at forward 30
		// of limit 100, mult 0.3 becomes 0.4, and an input of 10 gives 45 × 0.4 = 18.
		mult = velocidade_frente / VELOC_LIMITE;
		if (mult < 0.4) {
			mult = 0.4f;
		}
		velocidade_lado *= mult;
		// Clamped to 0..VELOC_LADO_MAX.
		if (velocidade_lado >= VELOC_LADO_MAX) {
			velocidade_lado = VELOC_LADO_MAX;
		}

		if (velocidade_lado <= 0) {
			velocidade_lado = 0;
		}
		// Accelerates by 55 per second until the cap, so from 0 to 100 takes about 1.8 s.
		if (start && !dead) {
			if (velocidade_frente < VELOC_LIMITE) {
				velocidade_frente += FATOR_ACCEL * dt;
			}
			if (velocidade_frente > VELOC_LIMITE) {
				velocidade_frente = VELOC_LIMITE;
			}
		}
		// utiliza Frente
		calcGravity(dt); // UTILIZA FRENTE
		// Order matters: the vertical move settles ground contact and lateral locks before the
		// sideways and forward moves, and the model is synced last.
		moveLat(key_status, dt, capping_fps); // UTILIZA LAT
		moveFrente(dt);
		atualizaPosModel(dt);
	}

	/**
	 * Reasons are 0 crash, 1 burn, 2 fall; any other value kills without setting a cause flag.
	 */
	public void setDead(int porque) {
		// Sound and vibration play only on the first death; later calls still reapply the state
		// below.
		if (!dead) {
			if (porque != 2) {
				ManejaEfeitos.stopLastSound(); // render
				ManejaEfeitos.playSound(3); // render
				ManejaEfeitos.vibra(50); // render
			} else {
				ManejaEfeitos.stopLastSound(); // render
				ManejaEfeitos.playSound(10); // render
			}
		}
		velocidade_frente = 0;
		dead = true;
		ship.setVisibility(false); // render
		// If showchama is false the flames are already hidden by setChama.
		if (showchama) { // render
			ship_anexo1.setVisibility(false);
			ship_anexo2.setVisibility(false);
			ship_anexo1_b.setVisibility(false);
			ship_anexo2_b.setVisibility(false);
			chamavisivel = false;
		}
		if (porque == 0) {
			bateu = true;
		}
		if (porque == 1) {
			queimou = true;
		}
		if (porque == 2) {
			caiu = true;
		}
	}

	/**
	 * Enabling only sets the flag; the shadow reappears on the next processaShadow call.
	 */
	public void setShadow(boolean a) {
		if (a) {
			showshadow = true;
		} else {
			showshadow = false;
			shadow_aux.setVisibility(false);
			shadow.setVisibility(false);
		}
	}

	private void setChama(boolean a) {
		if (a) {
			showchama = true;
		} else {
			ship_anexo1.setVisibility(false);
			ship_anexo2.setVisibility(false);
			ship_anexo1_b.setVisibility(false);
			ship_anexo2_b.setVisibility(false);
			chamavisivel = false;
			showchama = false;
		}
	}

	/**
	 * A non-null list must contain at least one tile because get(0) is read; the previously stored
	 * list object is emptied in place before being replaced.
	 */
	public void setListaFinish(ArrayList<SimpleVector> tiles) {
		if (tiles != null) {
			if (tiles_finish != null) {
				tiles_finish.clear();
				tiles_finish = null;
			}
			tiles_finish = tiles;
			pos_finish_prox = (tiles.get(0).y - 6);
			sem_fim = false;
		} else {
			sem_fim = true;
		}
	}

	public void dispose() {
		ship = null;
		ship_c = null;
		ship_e = null;
		ship_d = null;
		ship_ce = null;
		ship_cd = null;
		shadow = null;
		shadow_aux = null;
		if (objetos != null) {
			objetos.clear();
		}
		objetos = null;
		if (vis_objetos != null) {
			vis_objetos.clear();
		}
		vis_objetos = null;
		if (col_objetos != null) {
			col_objetos.clear();
		}
		col_objetos = null;
		moves_aux = null;
		moves_aux2 = null;
		if (tiles_finish != null) {
			tiles_finish.clear();
		}
		tiles_finish = null;
	}

	/**
	 * slow_down must be stored before setGravidade, which reads it.
	 */
	public void initValues(int i, int cagada) { // METODO CENTRALIZADO
												// INICIALIZA TDO CASO MUDE VEL
		slow_down = cagada;
		// gravidade temporaria PARA TUNNEL DECIDIR QUAL USAR, BAIXA OU ALTA
		thisY = 0; // player height
		setGravidade(i);
	}

	/**
	 * Example with grav 100 and slow_down 1: gravidade 80, jump -27, limit 90, dt_freetochange
	 * 27/80 = 0.3375, bounce impulse -12, and vel_offset -27 + 0.3375 × 80 - 1 = -1.
	 */
	private void setGravidade(int grav) {
		if (grav < 100) {
			velocidade_altura_for_bug = 4f; // velocidade_altura
		} else {
			velocidade_altura_for_bug = 6f; // velocidade_altura
		}

		// In each profile the divisor equals the scaled gravity when grav is 100, so vel_offset is
		// -1 there; with grav 120 and the default profile it becomes -30 + 0.3 × 120 - 1 = 5.
		if (slow_down == 2) {
			gravidade = (int) (grav * 0.65f);
			impulso_pulo = -24;
			VELOC_LIMITE = 80;
			dt_freetochange = (((float) impulso_pulo) / 65) * -1;
		} else if (slow_down == 1) {
			gravidade = (int) (grav * 0.8f);
			impulso_pulo = -27;
			VELOC_LIMITE = 90;
			dt_freetochange = (((float) impulso_pulo) / 80) * -1;
		} else {
			VELOC_LIMITE = VELOC_LIMITE_padrao;
			impulso_pulo = impulso_pulo_padrao;
			gravidade = grav;
			dt_freetochange = (((float) impulso_pulo) / 100) * -1;
		}
		impulso_pulinho = -(gravidade * 0.15f);

		vel_offset = (impulso_pulo + ((dt_freetochange) * gravidade)) - 1.0f;
	}

	/**
	 * These getters return the internal lists themselves, so changes made by callers affect the
	 * player's object sets.
	 */
	public ArrayList<Object3D> getPlayer() {
		return objetos;
	}

	public ArrayList<Object3D> getVisiblePlayer() {
		return vis_objetos;
	}

	public ArrayList<Object3D> getColisionPlayer() {
		return col_objetos;
	}

	public Object3D getModel() {
		return ship;
	}

	/**
	 * The start sound plays only on the transition from stopped to started.
	 */
	public void start() {
		if (!start) {
			ManejaEfeitos.playSound(8);
		}
		start = true;
	}

	/**
	 * Restores the pre-start state; call it before each run, since it also repositions the probes
	 * and model.
	 */
	public void reset() {
		/* Reseta tudo para o estado inicial do player */
		estado = 0;
		start = false;
		velocidade_frente = 0;
		velocidade_lado = 2;
		velocidade_altura = 0;
		deltaS = 0;
		animateState = 0;
		ang_acc = 0;
		dir = 0;
		bloq_lat = false;
		velocidade_lado_bloq = 0;
		dir_bloq = 0;
		no_ar = false;
		subindo = false;
		pulando = false;
		pulinho = false;
		dead = false;
		bateu = false;
		queimou = false;
		caiu = false;
		end = false;
		// collist may still be null if setCollisionInfo has not been called.
		if (collist != null) {
			collist.reset();
		}

		// The probes return to their own origins and are then raised one unit; centroJPCT gets the
		// same offset from centroJPCT_ini, so it keeps mirroring the probe translation.
		ship_c.clearTranslation();
		ship_e.clearTranslation();
		ship_d.clearTranslation();
		ship_ce.clearTranslation();
		ship_cd.clearTranslation();
		ship.clearTranslation();
		ship.clearRotation();
		ship.translate(centroJPCT_ini);
		centroJPCT.set(centroJPCT_ini);
		this.translate(0, 0, -1);

		ship.setVisibility(true);
		if (showshadow) {
			processaShadow(centroJPCT_ini);
			shadow.setVisibility(true);
		}
		if (showchama) {
			ship_anexo1.setVisibility(true);
			ship_anexo2.setVisibility(true);
			ship_anexo1_b.setVisibility(true);
			ship_anexo2_b.setVisibility(true);
			chamavisivel = true;
		}

		thisY = 0;
		restartou = true;
	}

	/**
	 * Moves only the probes and centroJPCT; the visible model catches up in atualizaPosModel, and
	 * shadow_aux is positioned separately.
	 */
	public void translate(float x, float y, float z) {
		ship_c.translate(x, y, z);
		ship_e.translate(x, y, z);
		ship_d.translate(x, y, z);
		ship_ce.translate(x, y, z);
		ship_cd.translate(x, y, z);
		centroJPCT.x += x;
		centroJPCT.y += y;
		centroJPCT.z += z;
	}

	public void translate(SimpleVector v) {
		translate(v.x, v.y, v.z);
	}

	/**
	 * When locking, it stores the field velocidade_lado at call time with the given direction;
	 * unlocking leaves the stored values, which moveLat ignores while bloq_lat is false.
	 */
	public void bloqueiaLat(boolean b, float vel_lado, int dir_lado) {
		bloq_lat = b;
		if (bloq_lat) {
			velocidade_lado_bloq = velocidade_lado;
			dir_bloq = dir_lado;
		}
	}

	/**
	 * Except for state 2, it reads element (0,2) of the rotation matrix, clears the rotation, and
	 * writes that value back at (0,2) with its negation at (2,0); state 2 keeps the current tilt
	 * so the back animation can undo it.
	 */
	private void setAnimation(int a) {
		ang_acc = 0;
		if (a != 2) {
			// RESET
			Matrix matrix = ship.getRotationMatrix();
			float val = matrix.get(0, 2);
			ship.clearRotation();
			matrix.set(0, 2, val);
			matrix.set(2, 0, -val);
		}
		animateState = a;
	}

	public void checaEstado() {
		// Utilizado tanto em tempo real como em mmovie
		if (start) {
			// An upward speed of at least 1, outside a bounce, counts as climbing.
			if (velocidade_altura <= -1f && !pulinho) {
				subindo = true;
				if (animateState == 0) {
					setAnimation(1);
				} else {
					// On later frames of a climb, lateral movement freezes once the vertical speed
					// is at or below vel_offset; with vel_offset -1 that means right away.
					if (velocidade_altura <= vel_offset) {
						bloqueiaLat(true, velocidade_lado, dir);
					}
				}
			} else {
				subindo = false;
			}
		}
	}

	/**
	 * Negative z values are clamped to 0 and the smallest wins; ties favour front-left over
	 * front-right and a side over the corner minimum. Example: z = 0.5, 0.3, 0.2, 0.4 gives corner
	 * 52 (0.2), and the right side's 0.4 is not smaller, so 52.
	 */
	private int pegaMenor(SimpleVector p0, SimpleVector p1, SimpleVector p2, SimpleVector p3) {
		int val = 4;
		float a0 = p0.z, a1 = p1.z, a2 = p2.z, a3 = p3.z;
		if (Float.compare(a0, 0) <= 0) {
			a0 = 0;
		}
		if (Float.compare(a1, 0) <= 0) {
			a1 = 0;
		}
		if (Float.compare(a2, 0) <= 0) {
			a2 = 0;
		}
		if (Float.compare(a3, 0) <= 0) {
			a3 = 0;
		}
		if (Float.compare(a1, a2) <= 0) {
			val = 51;
		} else {
			a1 = a2;
			val = 52;
		}
		if (Float.compare(a0, a3) <= 0) {
			if (Float.compare(a0, a1) < 0) {
				val = 4;
			}
		} else {
			if (Float.compare(a3, a1) < 0) {
				val = 6;
			}
		}
		return val;
	}

	private void setNoChao() {
		if (!dead) {
			// A landing from the air at or above the threshold speed, while moving faster than 10,
			// either starts a bounce or, if already bouncing, ends it with a softer effect.
			if (no_ar && velocidade_altura >= velocidade_altura_for_bug && velocidade_frente > 10) {
				if (!pulinho) {
					ManejaEfeitos.vibra(30); // render
					if (usa_text_info) {
						if (collist.id_text_atual == id_planoa) { // A
							ManejaEfeitos.playSound(1); // render
						} else if (collist.id_text_atual == id_planob) { // B
							ManejaEfeitos.playSound(4); // render
						} else if (collist.id_text_atual == id_planoc) { // C
							ManejaEfeitos.playSound(17); // render
						} else if (collist.id_text_atual == id_vidro) { // Vidro
							ManejaEfeitos.playSound(19); // render
						} else if (collist.id_text_atual != id_danger
								&& collist.id_text_atual != id_fogo_alto) { // sem som para fogos
							ManejaEfeitos.playSound(6); // render
						}
					} else {
						ManejaEfeitos.playSound(1); // render
					}
					// The first hard landing sends the ship back up with the smaller bounce
					// impulse.
					velocidade_altura = impulso_pulinho;
					pulinho = true;
				} else {
					ManejaEfeitos.vibra(15); // render
					if (usa_text_info) {
						if (collist.id_text_atual == id_planoa) { // A
							ManejaEfeitos.playSound(2); // render
						} else if (collist.id_text_atual == id_planob) { // B
							ManejaEfeitos.playSound(5); // render
						} else if (collist.id_text_atual == id_planoc) { // C
							ManejaEfeitos.playSound(18); // render
						} else if (collist.id_text_atual == id_vidro) { // Vidro
							ManejaEfeitos.playSound(20);
						} else if (collist.id_text_atual != id_danger
								&& collist.id_text_atual != id_fogo_alto) { // sem som para fogos
							ManejaEfeitos.playSound(7); // render
						}
					} else {
						ManejaEfeitos.playSound(2); // render
					}
					pulinho = false;
				}
			}
			// Outside a climb, the jump ends; a bounce ends once it falls at 3 or faster, and
			// vertical speed is zeroed unless a bounce is active.
			if (!subindo) {
				pulando = false;
				if (pulinho && velocidade_altura >= 3) {
					pulinho = false;
				}
				if (!pulinho) {
					velocidade_altura = 0;
				}
			}
		}
		// Cleared even when dead; calcGravity sets it again each frame the ship is found airborne.
		no_ar = false;
	}

	/**
	 * No effect before start(); afterwards it sweeps the probes down by this step's vertical
	 * displacement and either lands the ship or keeps it airborne.
	 */
	public void calcGravity(float dt) {
		if (start) {
			if (pulinho || pulando || no_ar) {
				// Airborne: v += g·dt, then deltaS = v·dt + g·dt²/2. Example with g 100, dt 0.025
				// and v -30: v becomes -27.5 and deltaS = -0.6875 + 0.03125 = -0.65625.
				float af = (gravidade * dt) * dt / 2;
				velocidade_altura += (gravidade * dt);
				if (velocidade_altura >= VELOC_ALTURA_LIMITE) {
					velocidade_altura = VELOC_ALTURA_LIMITE;
				}
				deltaS = (velocidade_altura * dt) + af;
			} else {
				// On the ground it probes down by half the radius, 0.42, to find the floor.
				deltaS = raio / 2;
			}

			moves_aux.set(0, 0, deltaS); // COLISAO
			frontLeftCornerMove = colidiu.checkObjCollisionSphericalWC(ship_ce, frontLeftCornerMove, moves_aux,
					raio_maior);

			frontRightCornerMove = colidiu.checkObjCollisionSphericalWC(ship_cd, frontRightCornerMove, moves_aux,
					raio_maior);

			// a is true when neither corner sweep changed the requested move, meaning nothing
			// blocks either corner.
			boolean a = false;
			if (frontLeftCornerMove.z == deltaS && frontRightCornerMove.z == deltaS) {
				a = true;
			}
			// prevents [indirect] translation
			if (Math.abs(frontLeftCornerMove.z) <= 0.001f) {
				frontLeftCornerMove.z = 0;
			}
			if (Math.abs(frontRightCornerMove.z) <= 0.001f) {
				frontRightCornerMove.z = 0;
			}
			// Both corners moving (or both unblocked) means no floor under the front, so the side
			// probes decide; otherwise the ship is grounded.
			if ((frontLeftCornerMove.z != 0 && frontRightCornerMove.z != 0) || a == true) {

				// isso aqui salva se o player fica "bugado" ou "perdido" pra
				// cima na render distance
				leftSideMove = colidiu.checkObjCollisionSpherical(ship_e, leftSideMove, moves_aux, raio);

				// Side probes use the smaller radius raio.
				rightSideMove = colidiu.checkObjCollisionSpherical(ship_d, rightSideMove, moves_aux, raio);

				if (Math.abs(leftSideMove.z) <= 0.001f) {
					leftSideMove.z = 0;
				}
				if (Math.abs(rightSideMove.z) <= 0.001f) {
					rightSideMove.z = 0;
				}

				// Outra parte do ANTI BUG:
				if (!((leftSideMove.z == 0 && rightSideMove.z != 0) || (leftSideMove.z != 0 && rightSideMove.z == 0))) {
					// Both sides agree, so the ship is airborne and the smallest vertical
					// correction among the four probes is applied.
					no_ar = true;
					SimpleVector respaux;
					// pegaMenor returns 4, 6, 51 or 52 for left, right, front-left and
					// front-right. The switch relies on the default arm meaning 52.
					switch (pegaMenor(leftSideMove, frontLeftCornerMove, frontRightCornerMove, rightSideMove)) {
					case 4:
						respaux = leftSideMove;
						break;
					case 6:
						respaux = rightSideMove;
						break;
					case 51:
						respaux = frontLeftCornerMove;
						break;
					default:// default case is 52
						respaux = frontRightCornerMove;
						break;
					}

					// limita a correcao vertical durante o pulo
					if ((pulando || pulinho) && Math.abs(respaux.z) > Math.abs(moves_aux.z) * 2) {
						// During a jump the correction is limited: if it exceeds twice the
						// requested step, the requested step is used instead.
						respaux.z = moves_aux.z;
					}

					// Only the vertical part of the correction is applied.
					if (respaux.y != 0 || respaux.x != 0) {
						respaux.x = 0;
						respaux.y = 0;
					}

					translate(respaux);
				} else {
					// Exactly one side is blocked: lateral motion is frozen in a fixed direction
					// and the ship snaps to that side's result before landing.
					if (leftSideMove.z == 0 && rightSideMove.z != 0) {
						bloqueiaLat(true, velocidade_lado_min, -1);
					} else if (leftSideMove.z != 0 && rightSideMove.z == 0) {
						bloqueiaLat(true, velocidade_lado_min, 1);
					}
					// spareVector becomes the same object as the chosen side result, so zeroing
					// its x also changes that side vector.
					if (leftSideMove.z == 0) {
						spareVector = leftSideMove;
					} else if (rightSideMove.z == 0) {
						spareVector = rightSideMove;
					}
					if (spareVector.x != 0) {
						spareVector.x = 0;
					}
					translate(spareVector);
					setNoChao();
				}
			} else {
				// A full ground contact releases any lateral lock.
				if (bloq_lat) {
					bloqueiaLat(false, 0, 0);
				}
				setNoChao();
			}
		}
	}

	public void pula(int key_val) {
		// A jump needs a started run, a vertical speed of at most 3 and no jump already in
		// progress.
		if (start && velocidade_altura <= 3 && !pulando) {
			// Tests a short ray forward and upward over 5 units from the center probe; the jump
			// only happens when nothing is hit.
			moves_aux.set(0, 0.7f, -0.7f);

			// -100 = sem colisao
			if (colidiu.checkObjCollision(ship_c, moves_aux, 5.0f) == -100) {
				// A jump cancels any active bounce.
				if (pulinho) {
					pulinho = false;
				}
				pulando = true;
				velocidade_altura = impulso_pulo;
			}
		}
	}

	public void moveLat(int key_val, float dt, boolean capping_fps) {
		// Recebe direcao do movimento
		// Realiza tambem a checagem de colisao deste movimento
		if (start) {
			dir = key_val;
			// Back on the ground, any tilt animation is reset.
			if (no_ar == false && animateState != 0) {
				setAnimation(0);
			}
			int colisao = 0;
			int d = 0;
			float _vl = 0;
			// A lock overrides the input direction and speed.
			if (bloq_lat) {
				d = dir_bloq;
				_vl = velocidade_lado_bloq;
			} else {
				d = dir;
				_vl = velocidade_lado;
			}

			if (d != 0) {
				direcao_bkp = d;
				// Example: d 1, speed 18 and dt 0.025 give a step of 0.45.
				deltaS = d * _vl * dt;
				moves_aux.set(deltaS, 0, 0);

				// Moving toward -x sweeps the right probe (ship_d) and toward +x the left probe
				// (ship_e), so the leading side is tested.
				if (d < 0) {
					moves_aux2 = colidiu.checkObjCollisionSpherical(ship_d, moves_aux2, moves_aux, raio);
					moves_aux.set(moves_aux2);
				}
				if (d > 0) {
					moves_aux2 = colidiu.checkObjCollisionSpherical(ship_e, moves_aux2, moves_aux, raio);
					moves_aux.set(moves_aux2);
				}

				// Only an unshortened sweep gets the second ray check from the trailing probe;
				// colisao starts at 0, so a shortened sweep leaves the ship where it is.
				if (moves_aux.x == deltaS) {
					moves_aux2.set(d, 0, 0);
					deltaS = Math.abs(deltaS);
					if (d < 0) {
						colisao = colidiu.checkObjCollision(ship_e, moves_aux2, deltaS);
					} else if (d > 0) {
						colisao = colidiu.checkObjCollision(ship_d, moves_aux2, deltaS);
					}
				}

				if (colisao == -100) {
					translate(moves_aux);
				}

			} else { // movimento lateral por INERCIA
				// With no input, drift continues in the last direction while capping_fps is set
				// and the speed exceeds 1.
				if (capping_fps && _vl > 1) {
					deltaS = direcao_bkp * _vl * dt;
					moves_aux.set(deltaS, 0, 0);

					if (direcao_bkp < 0) {
						moves_aux2 = colidiu.checkObjCollisionSpherical(ship_d, moves_aux2, moves_aux, raio);
						moves_aux.set(moves_aux2);
					}
					if (direcao_bkp > 0) {
						moves_aux2 = colidiu.checkObjCollisionSpherical(ship_e, moves_aux2, moves_aux, raio);
						moves_aux.set(moves_aux2);
					}

					if (moves_aux.x == deltaS) {
						moves_aux2.set(direcao_bkp, 0, 0);
						deltaS = Math.abs(deltaS);
						if (direcao_bkp < 0) {
							colisao = colidiu.checkObjCollision(ship_e, moves_aux2, deltaS);
						} else if (direcao_bkp > 0) {
							colisao = colidiu.checkObjCollision(ship_d, moves_aux2, deltaS);
						}
					}

					if (colisao == -100) {
						translate(moves_aux);
					}
				}
			}

		}
	}

	public void moveFrente(float dt) {
		// Executa movimento para frente e realiza checagens de colisao
		if (dead == false && start) {
			// Example: speed 100 and dt 0.025 give a step of 2.5.
			dist = velocidade_frente * dt; // update distancia

			// Ray straight ahead from the center probe.
			int CENTRAL = colidiu.checkObjCollision(ship_c, frente_aux, dist);
			int DIREITAQ;
			int ESQUERDAQ;

			// Diagonal rays are turned by atan(radius/dist); with dist 2.5 and raio_maior that is
			// about 26.7 degrees. At dist 0 the angle is π/2, so the rays point sideways.
			float alpha_int = (float) Math.atan(raio_maior / dist);

			moves_aux.set(frente_aux);
			moves_aux.rotateZ(alpha_int);

			float ddx = moves_aux.x;
			float ddy = moves_aux.y;

			alpha_int = (float) Math.atan(raio / dist);

			moves_aux.set(frente_aux);
			moves_aux.rotateZ(alpha_int);
			float lddx = moves_aux.x;
			float lddy = moves_aux.y;

			moves_aux.set(ddx, ddy, 0);
			moves_aux2.set((-ddx), ddy, 0);

			DIREITAQ = colidiu.checkObjCollision(ship_c, moves_aux, dist);
			ESQUERDAQ = colidiu.checkObjCollision(ship_c, moves_aux2, dist);

			// Any hit from the center probe's three rays is a head-on crash.
			if (CENTRAL != -100 || DIREITAQ != -100 || ESQUERDAQ != -100) {
				setDead(0);
			} else {
				// Narrower rays from the side probes only scrape: a hit pushes the ship one radius
				// away from that side and it still advances.
				moves_aux.set(lddx, lddy, 0);
				moves_aux2.set((-lddx), lddy, 0);
				DIREITAQ = colidiu.checkObjCollision(ship_e, moves_aux, dist);
				ESQUERDAQ = colidiu.checkObjCollision(ship_d, moves_aux2, dist);

				moves_aux.set(0, dist, 0);
				if (DIREITAQ != -100) {
					moves_aux.x = (raio) * -1;
					ManejaEfeitos.playSound(0);
					ManejaEfeitos.vibra(30);
				} else if (ESQUERDAQ != -100) {
					moves_aux.x = (raio) * 1;
					ManejaEfeitos.playSound(0);
					ManejaEfeitos.vibra(30);
				}
				/* Translada se permitido */
				translate(moves_aux);

			}
		}
		// After the finish, the ship coasts without collision checks, losing speed in proportion
		// to itself and never going below 3; from 100 with dt 0.025 it loses 13.75.
		if (end) {
			velocidade_frente -= FATOR_ACCEL * dt * 10 * velocidade_frente / VELOC_LIMITE;
			if (velocidade_frente <= 3) {
				velocidade_frente = 3;
			}

			dist = velocidade_frente * dt;
			/* Translada */
			moves_aux.set(0, dist, 0);
			translate(moves_aux);
		}
	}

	public void Movie_moveFrente(int key_val) {
		// Executa movimento para frente sem checagem de colisao
		if (dead == false && start) {
			// Fixed step of VELOC_LIMITE/40 per call, for example 2.5, with no collision checks;
			// key_val is not read.
			dist = VELOC_LIMITE * fixed_timestamp; // update distancia
			moves_aux.set(0, dist, 0);
			translate(moves_aux);
		}
	}

	private void processaShadow(SimpleVector pmodel) {
		// The shadow stays hidden unless the ship is visible and ground is found within 10 units
		// below.
		shadow.setVisibility(false);
		if (ship.getVisibility()) {
			shadow_aux.clearTranslation();
			shadow_aux.translate(pmodel);
			moves_aux.set(0, 0, 1);
			// Casts straight down (+z) from the given position, up to 100 units.
			float g = colidiu.calcMinDistance(shadow_aux, pmodel, moves_aux, 100);
			g -= 0.1f; // esse menos 0.1 ajuda a fzr pegar o plano cartesiano
			if (g <= 10) {
				shadow_aux.translate(0, 0, g);
				moves_aux.set(pmodel);
				moves_aux.z += g;
				// The shadow shrinks with height: 4 units gives scale 0.6, and exactly 10 gives 0
				// and stays hidden; a negative distance is clamped to 1.
				g = 1 - g / 10;
				if (!(g <= 0)) {
					if (g >= 1) {
						g = 1;
					}
					shadow.clearTranslation();
					shadow.translate(moves_aux);
					shadow.setScale(g);
					shadow.setVisibility(true);
				}
			}
		}
	}

	public void atualizaPosModel(float dt) {
		ship.clearTranslation(); // render

		// Animacao
		frameRotation = rotationRate * dt;
		// Tilts by π/2 rad per second, about 0.039 rad per frame at dt 0.025, so the 45 degree
		// limit takes about half a second.
		if (animateState == 1) { // render
			ang_acc += frameRotation;
			if (ang_acc <= ang_max) {
				ship.rotateX(frameRotation); // render
			} else {
				ang_acc = ang_max;
			}
			// impulso_pulo / 2 is integer division (-30 gives -15, -27 gives -13); once the climb
			// slows past it, the tilt starts returning.
			if (velocidade_altura >= impulso_pulo / 2) {
				setAnimation(2);
			}
		}

		// Animacao 2 (volta posicao)
		if (animateState == 2) { // render
			// Undoes the tilt over the same angle; ang_acc was reset to 0 by setAnimation(2).
			ang_acc += frameRotation;
			if (ang_acc <= ang_max) {
				ship.rotateX(frameRotation * -1); // render
			} else {
				ang_acc = ang_max;
			}
		}

		// Transladar ao final de tudo ja usado
		moves_aux2.set(centroJPCT);
		// The visible model is placed at the probe center after all moves of the frame.
		ship.translate(moves_aux2); // render
		// Only the flame parent is moved; its children follow.
		if (showchama) { // render
			ship_anexo1.clearTranslation();
			ship_anexo1.translate(moves_aux2); // render
		}

		// thisY receives the forward (y) coordinate of the model.
		thisY = moves_aux2.y;

		if (start && !dead) {
			// Se cair
			if (moves_aux2.z > ALTURA_ABISMO) {
				// Falling below the abyss depth kills with reason 2.
				setDead(2);
			}
			// Verifica se bateu de lado
			if (no_ar && !subindo && !dead) {
				// While falling (airborne, not climbing), a forward sweep that is blocked with a
				// vertical correction of at least half a radius counts as hitting a wall.
				moves_aux.set(0, raio, 0);
				frontLeftCornerMove = colidiu.checkObjCollisionSpherical(ship_c, frontLeftCornerMove, moves_aux, raio);
				if (frontLeftCornerMove.y != raio && Math.abs(frontLeftCornerMove.z) * 2 >= raio) {
					setDead(0);
				}
			}
			// ZONA UTILIZACAO TILES

			// check for finish
			if (moves_aux2.y >= pos_finish_prox) {
				// The finish scan runs only once the ship is within 6 of the first finish tile's
				// y.
				if (chegouFinal(moves_aux2)) {
					bandeirada();
				}
			}
			// check tile status
			checaTile(moves_aux2.z);
		} else {
			// Before start or after death the tile state is reset every frame; this needs collist
			// to be set.
			collist.reset();
		}
		// acompanhar sombra do PLAYER AO FINAL DE TUDO
		if (showshadow) {
			// The shadow is positioned last so it uses the final position.
			processaShadow(moves_aux2);
		}

		// Swaps the normal and large flame pairs every 1/40 s; leftover time past the interval is
		// dropped.
		if (chamavisivel && showchama) {
			frame_acc += dt;
			if (frame_acc >= fixed_timestamp) {
				frame_acc = 0;
				if (scale_state == 0) {
					ship_anexo1.setVisibility(false);
					ship_anexo2.setVisibility(false);
					ship_anexo1_b.setVisibility(true);
					ship_anexo2_b.setVisibility(true);
					scale_state = 1;
				} else {
					ship_anexo1.setVisibility(true);
					ship_anexo2.setVisibility(true);
					ship_anexo1_b.setVisibility(false);
					ship_anexo2_b.setVisibility(false);
					scale_state = 0;
				}
			}
		}
	}

	private void bandeirada() {
		// Chegar ao final
		ManejaEfeitos.playSound(9);
		pulando = false;
		setAnimation(0); // RESETA ANIMACAO
		// Clearing start stops player control; end makes moveFrente coast the ship to a slow
		// crawl.
		start = false;
		end = true;
	}

	private boolean chegouFinal(SimpleVector pmodel) {
		/*
		 * Y tem mais precisao, pois varios tiles podem ter msm X, msm Y e com
		 * player alturas diferentes
		 */
		if (!sem_fim) {
			// A tile matches when it is within 6 on y, the ship is at ground level, and x is
			// within 3.5; for a tile at x 10, x must lie in 6.5..13.5.
			int cont;
			SimpleVector tile;
			for (cont = 0; cont < tiles_finish.size(); ++cont) {
				tile = tiles_finish.get(cont);
				if (Math.abs(tile.y - pmodel.y) <= 6) {
					if (pmodel.z >= maltura_tbaixo && pmodel.z <= 0.1f) {
						if (pmodel.x <= tile.x + 7 / 2.0) {
							if (pmodel.x >= tile.x - 7 / 2.0) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public void checaTile(float alt) {
		// Outside the ground band, collist is told the ship is over an elevated object.
		if (alt >= maltura_tbaixo && alt <= 0.1f) {
			collist.alto = false;
		} else {
			// objetos elevados
			collist.alto = true;
		}
		// At ground level the ship passes under a box, so the tile hit is undone.
		if (collist.id_text_atual == id_box2) {
			// se ta embaixo da box n acontece nada
			if (alt >= maltura_tbaixo && alt <= 0.1f) {
				collist.rollback();
			}
		}
		if (collist.id_text_atual == id_danger) {
			setDead(1);
		}
		// High fire is harmless underneath and while airborne; touching it on top kills.
		if (collist.id_text_atual == id_fogo_alto) {
			// se estiver debaixo n acontece nada
			if (alt >= maltura_tbaixo && alt <= 0.1f) {
				collist.rollback(); // sumi 1 bloco
			} else {
				if (!no_ar) {
					setDead(1); // death
				} else {
					collist.reset();
				}
			}
		}
		// The finish tile ends the run only once.
		if (!end) {
			if (collist.id_text_atual == id_final) {
				bandeirada();
			}
		}
	}

	public boolean functionEspForAlt() {
		// Returns true exactly once, on the first call after a jump that was seen in progress has
		// ended.
		if (pulando) {
			esp_aux = 1;
		} else {
			if (esp_aux == 1) {
				esp_aux = 0;
				return true;
			}
		}
		return false;
	}

	private void rotateY(float val) {
		// em baixa velocidade a rotacao e reduzida
		if (velocidade_frente < 70) {
			// Below speed 70, steering is scaled by speed/limit with a floor of 0.5; for example,
			// speed 60 with limit 100 gives 0.6 and speed 40 gives 0.5.
			float ratio = (velocidade_frente / VELOC_LIMITE);
			if (ratio <= 0.5f) {
				ratio = 0.5f;
			}
			val *= ratio;
		}
		// Element (1,2) is saved and written back with its negation at (2,1) after clearRotation,
		// and then the turn is applied, so each frame's turn replaces the previous one instead of
		// adding to it.
		Matrix matrix = ship.getRotationMatrix();
		float a = matrix.get(1, 2);
		ship.clearRotation(); // render
		matrix.set(1, 2, a);
		matrix.set(2, 1, -a);
		ship.rotateY(val); // render
		// The flame is reset and turned by the same amount, without the tilt.
		if (showchama) { // render
			ship_anexo1.clearRotation();
			ship_anexo1.rotateY(val); // render
		}
	}

	/**
	 * Flames follow only while showchama is true.
	 */
	public void setVisibility(boolean bossbang) {
		ship.setVisibility(bossbang);
		if (showchama) {
			ship_anexo1.setVisibility(bossbang);
			ship_anexo2.setVisibility(bossbang);
			ship_anexo1_b.setVisibility(bossbang);
			ship_anexo2_b.setVisibility(bossbang);
			chamavisivel = bossbang;
		}
	}

	public SimpleVector getPos() {
		// Returns the shared scratch vector, which later calls overwrite; copy it if it must be
		// kept.
		moves_aux2.set(centroJPCT);
		return moves_aux2;
	}

}
