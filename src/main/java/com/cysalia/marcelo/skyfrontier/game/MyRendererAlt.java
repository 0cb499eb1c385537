/*
 * Runs an endless "Asteroid Belt" mode on top of MyRenderer. initAll builds the jPCT world once,
 * cloning each of four base platform models into every slot of a four-slot ring of ObjPlatForAlt
 * platforms, and clear_level lays them out along i with random sideways steps. Each frame,
 * onDrawFrame paces itself, feeds input to the Player and turns the player's height into metres
 * and a platform index; once the player is far enough ahead, atualizaLevel moves the oldest slot
 * in front of the newest. pos_ant, pos_atual and menorI_plat carry the ring state between these
 * methods, and distances are reported through comunica, with metrosglobal holding the best value
 * seen.
 */
package com.cysalia.marcelo.skyfrontier.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cysalia.marcelo.skyfrontier.R;
import com.cysalia.marcelo.skyfrontier.Tgp;
import com.threed.jpct.Light;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.MemoryHelper;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class MyRendererAlt extends MyRenderer {
    public static final String nomeEP = "Asteroid Belt";
    public static final String plano3x = "3xplano";
    public static final String plano2x = "2xplano";
    public static final String box3x   = "3xbox";
    public static final String doido2x   = "2xdoido";
    /**
     * Scale used for every platform laid out by clear_level; recycled platforms take their scale
     * from the first digit of the model name instead.
     */
    private int escala_plats_ini = 3;
    private static final int TAM_MIN_LEVEL = 4;
    /**
     * Gap between consecutive platforms, so each one is placed at the previous scale plus 3 along
     * i.
     */
    private static final int distancias_plats = TAM_MIN_LEVEL - 1;
    public ArrayList<Object3D> objs_base = new ArrayList<>();
    public int metros = 0;
    public int metrosglobal = 0;
    private int num_de_objs = 0;
    private boolean jah_iniciou_alt = false;
    int j_ant = 0, i_ant = 0;
    private ArrayList<ObjPlatForAlt> vetorobjs = new ArrayList<>();
    /**
     * Ring indexes into vetorobjs: pos_atual is the next slot to move forward and pos_ant the slot
     * placed most recently. After clear_level, slot 3 is the newest and slot 0 the oldest.
     */
    private int pos_atual=0, pos_ant = (TAM_MIN_LEVEL - 1);
    public int posI=0, menorI_plat=0;
    public static boolean adembelt;

    /**
     * A single vector reused every frame for both the light and the camera position.
     */
    protected SimpleVector posAux = new SimpleVector();
    private float segF = 0;
    private boolean tocousom = false;
    private int metros_ant = 0;
    public MyRendererAlt(Context ctx, Tgp ativ, int nivel, String ep_dir, String gravity,
                         int serie, int strategy, boolean useSensor,
                         boolean rigthhanded, boolean falas,boolean new_analog,int tam) {
        super(ctx, ativ, nivel, ep_dir, gravity, nomeEP, "levels",
                serie, null, strategy, falas, useSensor,
                rigthhanded, false, null, new_analog, tam);
        stoped = false;
    }

    /**
     * Seeds the best distance, so metrosglobal only changes once metros passes it.
     */
    public void setMelhorGlobal(int melhor){
        metrosglobal = melhor;
    }

    @Override
    public void initAll() {
        // The guard makes the world setup run once per instance; later calls only signal loading
        // again at the end.
        if (!jah_iniciou_alt) {
            world = new World();
            // Fog runs from 100 to the far clipping plane in black, so platforms fade out before
            // they are clipped.
            world.setClippingPlanes(0.0f, DIST_FUNDO-100);
            world.setFogParameters(100f, DIST_FUNDO-100, 0f, 0f, 0f);
            world.setFogging(World.FOG_ENABLED);
            Texture t;
            TextureManager tm = TextureManager.getInstance();
            recursosM = Recursos.getInstancia(res);
            recursosM.setAtrr("ep01", res);
            recursosM.setDir("none");
            // Control textures are only looked up for touch controls; sensor mode draws no
            // controls.
            if (!useSensor) {
                control_button = tm.getTexture("cbutton");
                control_buttonp = tm.getTexture("cbuttonp");
                if (new_analog) {
                    control_buttone = tm.getTexture("cbuttone");
                    control_buttonep = tm.getTexture("cbuttonep");
                    control_buttond = tm.getTexture("cbuttond");
                    control_buttondp = tm.getTexture("cbuttondp");
                } else {
                    control_base = tm.getTexture("cbase");
                    control_stick = tm.getTexture("cstick");
                }
            }

            t = new Texture(res.openRawResource(R.raw.texture_plat_esp));
            // TextureManager is a shared singleton, so a name that is already registered is
            // replaced rather than added a second time.
            if (tm.containsTexture("planoa"))
                tm.replaceTexture("planoa", t);
            else
                tm.addTexture("planoa", t);

            Texture ttu = new Texture(res.openRawResource(R.raw.texture_fundo1_u));
            Texture ttd = new Texture(res.openRawResource(R.raw.texture_fundo1_d));
            if (tm.containsTexture("skyu"))
                tm.replaceTexture("skyu", ttu);
            else
                tm.addTexture("skyu", ttu);
            if (tm.containsTexture("skyd"))
                tm.replaceTexture("skyd", ttd);
            else
                tm.addTexture("skyd", ttd);

            // The name set on each model is what escolheModelo returns and what ObjPlatForAlt.set
            // receives; its leading digit is parsed as the platform scale.
            Object3D plano1 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_plat_esp_3x));
            plano1.setName(plano3x);
            Object3D plano2 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_plat_esp_2x));
            plano2.setName(plano2x);
            Object3D plano3 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_plat_espbox_3x));
            plano3.setName(box3x);
            Object3D plano4 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_plat_esp2_2x));
            plano4.setName(doido2x);
            objs_base.add(plano1);
            objs_base.add(plano2);
            objs_base.add(plano3);
            objs_base.add(plano4);
            num_de_objs = objs_base.size();
            cria_level_inicial();
            // Adds every clone of every slot to the world: 4 slots times 4 models gives 16
            // objects.
            add_to_world_esp(vetorobjs);
            player = Player.getInstancia();
            player.setCollisionInfo(recursosM.getColInfo(), false);
            player.setListaFinish(null);
            player.initValues(gravidade, 1);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ativ);
            player.setDetails(prefs.getBoolean("gopship", true));
            add_to_world(player.getPlayer());
            player.reset();
// ini world
            world.setAmbientLight(168, 168, 168);
            world.buildAllObjects();
            if (fb != null)
                world.compileAllObjects(fb);
            cam = world.getCamera();
            cam.setOrientation(new SimpleVector(0.0f, 1.0f, 0.0f), new SimpleVector(0.0f, 0f, -1.0f));
            cam.rotateX((float) (-Math.PI / 20));
            // This is the same offset (0, -27, -10) that onDrawFrame applies relative to the
            // player's height.
            cam.setPosition(0,-27,-10);

            sun = new Light(world);
            sun.setIntensity(255f, 255f, 255f);
            sun.setPosition(cam.getPosition());
            expl = tm.getTexture("expl");
            fire = tm.getTexture("fire");

            jah_iniciou_alt = true;
        }
        // Runs on every call, including those that skipped setup, so the caller is always told
        // that loading finished.
        comunica.carregou();//informa pro renderer que carregou
    }


    private void add_to_world(ArrayList<Object3D> ar) {
        for (Object3D obj : ar)
            world.addObject(obj);
    }

    private void add_to_world_esp(ArrayList<ObjPlatForAlt> ar) {
        for (ObjPlatForAlt objs : ar) {
            for (Object3D obj : objs.ouVetor)
                world.addObject(obj);
        }
    }

    /**
     * Returns a random sign times a rounded magnitude clamped to max. For max = 1, Math.random()*2
     * rounds to 0 below 0.5, to 1 up to 1.5 and to 2 above that, and 2 is clamped to 1. The result
     * is therefore 0 a quarter of the time and ±1 otherwise.
     */
    private int myRandomInt(int max) {
        int r1 = (Math.random() < 0.5 ? -1 : 1);
        int r2 = (int) Math.round(Math.random() * (max + 1));
        r2 = r2 <= max ? r2 : max;
        return r1 * r2;
    }

    /**
     * Gives each slot its own clone of every base model, with collision checks on and the base
     * name kept, then positions the slots through clear_level.
     */
    private void cria_level_inicial() {
        for (int i = 0; i < TAM_MIN_LEVEL; i++) {
            ObjPlatForAlt plataforma = new ObjPlatForAlt(i);
            for (int j = 0; j < num_de_objs; j++) {
                Object3D o = objs_base.get(j).cloneObject();
                o.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
                o.setName(objs_base.get(j).getName());
                o.setTexture("planoa");
                plataforma.addObject(o);
            }
            vetorobjs.add(plataforma);
        }
        clear_level();
    }

    /**
     * Resets pause, timers and ring indexes, then lays out the four slots at scale 3. Slot 0 goes
     * at (0,0), slot 1 at (6,0), and each later slot 6 further along i with a sideways step of -1,
     * 0 or 1.
     */
    private void clear_level() {
        adauxpassed = false;
        secondsAux1 = 0;
        pause = false;
        pos_atual=0;
        pos_ant=TAM_MIN_LEVEL-1;
        j_ant = 0;
        i_ant = 0;
        posI=0;
        menorI_plat=0;
        int distancia = escala_plats_ini+distancias_plats;
        for (int z = 0; z <TAM_MIN_LEVEL; z++) {
            if(z==0){
                vetorobjs.get(0).set(plano3x,0, 0, escala_plats_ini);
            }
            else if(z==1){
                vetorobjs.get(1).set(plano3x,distancia, 0, escala_plats_ini);
                i_ant = distancia;
                j_ant=0;
            }
            else {
                int i = i_ant + distancia;
                int j = myRandomInt(1);
                // Keeps j within -3..3 by reversing a step that would leave that range. For
                // example, j_ant = 3 with a step of 1 would give 4, so j becomes 3 - 1 = 2.
                if (Math.abs(j_ant + j) > TAM_MIN_LEVEL - 1)
                    j = j_ant - j;
                else
                    j += j_ant;
                vetorobjs.get(z).set(plano3x,i, j, escala_plats_ini);
                i_ant = i;
                j_ant = j;
            }
        }
    }

    /**
     * Math.abs folds myRandomInt(3) into an index from 0 to 3. Because of rounding and clamping,
     * index 3 is drawn 3/8 of the time, 1 and 2 a quarter each, and 0 an eighth.
     */
    private String escolheModelo() {//qual modelo
        int pos = Math.abs(myRandomInt(num_de_objs - 1));
        return objs_base.get(pos).getName();
    }

    /**
     * Moves the oldest slot ahead of the newest one, using the newest slot's scale plus 3 as
     * spacing and the same sideways clamping as clear_level. For example, a newest slot at i = 18
     * with scale 3 gives a distance of 6, so the moved slot lands at i = 24 and menorI_plat grows
     * by 6.
     */
    private void atualizaLevel() {
        int distancia = vetorobjs.get(pos_ant).scale_atual + distancias_plats;
        menorI_plat +=distancia;

        int i = vetorobjs.get(pos_ant).i + distancia;
        int j = myRandomInt(1);
        if (Math.abs(vetorobjs.get(pos_ant).j+j) > TAM_MIN_LEVEL - 1)
            j = vetorobjs.get(pos_ant).j - j;
        else
            j += vetorobjs.get(pos_ant).j;

        String modelo = escolheModelo();
        vetorobjs.get(pos_atual).set(modelo,i,j ,Integer.parseInt(modelo.substring(0,1)));

        pos_ant = pos_atual;
        // Wraps from slot 3 back to 0, so the slot just placed becomes pos_ant and the following
        // slot is the next one moved.
        pos_atual = pos_atual + 1 == TAM_MIN_LEVEL ? 0 : pos_atual + 1;
    }

    /**
     * Derives the platform index from height, and metres at 100 units each; for example, thisY =
     * 1250 gives 12 metres. metrosglobal only ever rises.
     */
    private void calcI(float thisY) {
        posI = (int) (thisY / altura_modelos);
        int auxmetros = (int)(0.01* thisY);
        if(metros!=auxmetros){
            metros = auxmetros;
            if(metros>metrosglobal)
                metrosglobal = metros;
        }
    }

    /**
     * Stops the explosion and fire animations, rearms the one-time pre-start sound, reports both
     * distances and resets the player.
     */
    public void playerMorreu1() {
        animExpl = false;
        animFogo = false;
        tocousom = false;
        comunica.novosValores(metrosglobal,metros);
        player.reset();
    }

    public static void HideAd() {}

    /**
     * Reports the distances and toggles pause, compacting memory only when entering pause.
     */
    @Override
    public void onBack() {
        comunica.novosValores(metrosglobal,metros);
        if (pause)
            pause = false;
        else {
            MemoryHelper.compact();
            pause = true;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
        if(!stop) {
            if(ini_loop) {
                clock.reset();
                delta = clock.getTimeMilliseconds();
                ini_loop = false;
            }
            if (pause)
                Thread.sleep(100);
//limita o tempo minimo de cada quadro
            delta = clock.getTimeMilliseconds();
            if (delta <= best_fixed_dt_ms) {
                long toSleep = best_fixed_dt_ms - delta - 1l;
                if (toSleep > 0l) {
                    try {
                        Thread.sleep(toSleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                while (delta < best_fixed_dt_ms)
                    delta = clock.getTimeMilliseconds();
            }
            if (player.bateu || player.queimou)
                animFPS();
            delta = clock.getTimeMilliseconds();
            // Frames longer than worst_fixed_dt_ms give the player a step of worst_fixed_dt
            // seconds; shorter frames give delta converted to seconds.
            if (delta > worst_fixed_dt_ms)
                segF = worst_fixed_dt;
            else
                segF = delta * 0.001f;
            clock.reset();
            fb.clear(black);
            if (!pause) {
                if(morre_no_ciclo){
                    playerMorreu1();
                    morre_no_ciclo = false;
                }
                if(useSensor)
                    getOrientFromSensor();
                else if(new_analog)
                    getOrient(segF);
                else
                    getOrientFromAnalog();
                player.processToRender(jumpIsPressed, moveDir, steerValue,
                                         true, segF, new_analog);
                if (player.start) {
                    calcI(player.thisY);
                    // A slot moves once posI passes menorI_plat by more than 6; atualizaLevel then
                    // raises menorI_plat, so each crossing moves one slot.
                    if (posI > menorI_plat + distancias_plats*2)
                    atualizaLevel();
                }
                // The camera and light follow only the player's height and keep the fixed offset
                // set in initAll.
                posAux.set(0.0f,player.thisY-27.0f,-10.0f);
                sun.setPosition(posAux);
                cam.setPosition(posAux);
                if (player != null &&  player.restartou) {
                    MemoryHelper.compact();
                    player.restartou=false;
                }
            }
// render world
            fb.clear(black);
            // The sky is drawn with fog off so the fog does not cover it, and fog is turned back
            // on for the level geometry.
            gl.glDisable(GL10.GL_FOG);
            worldsky.draw(fb);
            gl.glEnable(GL10.GL_FOG);
            if (wlevel != null) {
                wlevel.renderScene(fb);
                wlevel.draw(fb);
            }
            else {
                world.renderScene(fb);
                world.draw(fb);
            }
            if (animExpl)
                blitExpl();
            if (animFogo && !animExpl)
                blitFogo();
            // GL_ALWAYS draws the 2D layer over everything regardless of depth; LEQUAL is restored
            // afterwards.
            gl.glDepthFunc(GL10.GL_ALWAYS);
            world2d.draw(fb);
            gl.glDepthFunc(GL10.GL_LEQUAL);
            if (!useSensor)
                blitControls_new(fb);
            if (stoped && !chamouadpormorte) {
                fb.blit(sombra, 0, 0, 0, 0, 256, 256, fb.getWidth(),
                        fb.getHeight(), 3, false);
                glfonte.blitString(fb, touch, xf,yf,
                        10, RGBColor.WHITE, false);
                // tocousom makes the pre-start sound play only once; playerMorreu1 and startPlayer
                // clear it.
                if (!tocousom) {
                    ManejaEfeitos.prestart();
                    tocousom = true;
                }
            }
            ManejaEfeitos.posRender();
            fb.display();
            exibeValores();
// verificacao das animacoes:
            if (player.bateu)
                explosao();
            if (player.queimou && !player.bateu)
                fogo();
            if (player.caiu)
                playerMorreu1();
            // Pre-start sequence while the player has not started. Its first frame, with
            // secondsAux at 0, shows a message, and after startPlayer that frame also rebuilds the
            // layout with clear_level.
            if (!pause && !player.start && !stoped) {
                if (secondsAux == 0) {
                    if (newgame == 0)
                        comunica.setMsg(2, level_atual, nomeEP);
                    else {
                        clear_level();
                        comunica.setMsg(player.estado, level_atual, nomeEP);
                    }
                }
                secondsAux += delta * 0.001f;
                if (carregoumsg && !pause) {
                    secondsAux1 += delta * 0.001f;
                    // Volume ramps with secondsAux; once secondsAux1 reaches msecondsToGo, the
                    // music level is restored and comunica.startou runs.
                    if (secondsAux1 >= 0.001f && newgame == 0)
                        ManejaEfeitos.increaseIngameVol(secondsAux, false);
                    if (newgame == 0 && secondsAux1 >= msecondsToGo) {
                        ManejaEfeitos.increaseIngameVol(-1, true);//ajusta pro volume da musica
                        comunica.startou();
                        carregoumsg = false;
                        secondsAux1 = 0;
                    }
                }
                // After startPlayer, once msecondsToGo2 passes with estado 0, the player is
                // started and set to estado 1. secondsAux resets in either case, so the wait
                // repeats.
                if (newgame != 0 && player.estado != 1) {
                    if (secondsAux >= msecondsToGo2) {
                        if (player.estado == 0) {
                            ManejaEfeitos.increaseIngameVol(-1, true);//ajusta pro volume da musica
                            tocousom = false;
                            startplayer();
                            player.estado = 1;
                        }
                        secondsAux = 0;
                    }
                }
                else if (secondsAux >= msecondsToGo && player.estado != 0)
                    passouLevel();
            }
        }
        else
            Thread.sleep(100);
        }catch (Exception e){
            // Any exception prints its stack trace and skips the rest of that frame; the next call
            // runs normally.
            e.printStackTrace();
        }
    }
    /**
     * Sets newgame to 1, which switches onDrawFrame's pre-start branch to the clear_level and
     * msecondsToGo2 path.
     */
    @Override
    public void startPlayer(){
        startplayer();
        player.estado = 1;
        newgame = 1;
        secondsAux = 0;
        tocousom = false;
    }
    /**
     * Sends distances only when metros has changed since the previous frame, not on every frame.
     */
    private void exibeValores() {
        if(metros!=metros_ant)
            comunica.novosValores(metrosglobal,metros);
        metros_ant = metros;
    }
}
