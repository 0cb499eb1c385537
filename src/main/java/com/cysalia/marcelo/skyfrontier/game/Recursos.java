/*
 * Turns a level text file into the jPCT geometry, collision meshes and edge pieces of one scene,
 * and owns the model and texture caches all of that draws on. The constructor registers fixed
 * textures from raw resources and loads every serialized model into modelos and info_models under
 * keys such as "alto1_101". setAtrr then swaps in the per-episode textures from assets and
 * rebuilds the sky backdrop. Load reads the grid into a LevelMatrix and runs three passes over it:
 * edge pieces plus finish positions, per-row collision objects with numeric names, and visible
 * scenery that is sorted by group and merged through OtimizationAux into the caller's lists. Grid
 * cell (i, j) maps to world x = (3 - j) * 6.5 and y = i * 12, with column 3 as the centre.
 */
package com.cysalia.marcelo.skyfrontier.game;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.cysalia.marcelo.skyfrontier.R;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.util.MemoryHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 *  Casse Class indica qual a fase e dese modo carrega todos os modelos 3d também responsaveis para criação dos objetos do jogo
 * */

public class Recursos {
    //niveis
    private String ep_dir = null; //episodio directoria
    /**
     * The one ColList registered as collision listener on every merged collision object made in
     * makeColObjs_aux; getColInfo hands out this same instance, so it outlives each level.
     */
    private ColList collist = new ColList(); //sequencia colisoes
    /**
     * World positions of finish tiles ("6"), rebuilt from scratch by whichever edge pass Load
     * runs; getListaFinish turns an empty list into null.
     */
    private ArrayList<SimpleVector> listaFinish=null;
    /**
     * Merged two-cell sky backdrop built by ajustaFundo; null until the first build, after which
     * getFundo returns the same object until the next trocaAmb replaces it.
     */
    private Object3D fundo=null;
    /**
     * Serialized sky mesh loaded once in loadModels; ajustaFundo only clones it, so this instance
     * itself is never textured or moved and can be cloned again on every episode change.
     */
    private Object3D fundo_base;
    /**
     * When false, processaMatrix adds no smoke over danger and fire tiles and criaContent returns
     * null for smoke, sprite and furniture codes, so a level built with it off has none of them.
     */
    private boolean showdetails = true;
    /**
     * When false, Load still runs processaMatrixToLodos so the finish list is filled, but its edge
     * pieces are not merged into obj_lodos.
     */
    private boolean showlodos = true;
    /**
     * World height of the level last loaded: rows times altura_modelos, written by Load; it stays
     * 1 until the first Load.
     */
    public float actual_level_y=1;
    /**
     * HUD panel mesh loaded in loadModels and textured "panel", which loadTextures has to register
     * before that call.
     */
    private Object3D painel;

    /**
     * Static and shared by every instance: replaced by the constructor and by each trocaAmb, so
     * all loaders read assets and raw resources through the Resources passed most recently.
     */
    public static Resources res; //input
    //medir tempo
    public static final float fixed_timestamp = 0.04f;  //25 fixed fps
    /**
     * Derived rates: 1 / 0.04 gives 25 steps per second, and 1000 / 25 gives 40 ms per step.
     */
    public static final float fixed_fps = 1 / fixed_timestamp;
    public static final float fixed_timestamp_ms = 1000 / fixed_fps;
    /**
     * Frame-time bounds in seconds: 1 / 42 is about 0.0238 s and 1 / 26 about 0.0385 s.
     */
    public static final float best_fixed_dt = 1 / 42.0f;
    public static final float worst_fixed_dt = 1 / 26.0f;
    /**
     * Same bounds kept as plain rates so the millisecond values below can divide 1000 by them
     * directly.
     */
    private static final float best_fixed_dt_inv = 42.0f;
    private static final float worst_fixed_dt_inv = 26.0f;
    /**
     * The long cast truncates: 1000 / 42 = 23.8 becomes 23 ms, and 1000 / 26 = 38.46 becomes 38
     * ms.
     */
    public static final long best_fixed_dt_ms = (long) (1000 / best_fixed_dt_inv);
    public static final long worst_fixed_dt_ms = (long) (1000 / worst_fixed_dt_inv);
    //tamanho dos modelos
    public static final float altura_modelos = 12;
    /**
     * Grid spacing in world units: each row spans 12 on y and each column 6.5 on x; the vertical
     * value is a quarter of the row height, 12 / 4 = 3.
     */
    public static final float alturavertical_modelos = altura_modelos / 4;
    public static final float largura_modelos = 6.5f;
    protected static final float scale_modelos =1;

    /**
     * Collision ids. makeColObjs_aux writes the id as the object's name, so id_fogo_alto becomes
     * the name "2" and id_box2 the name "8"; makeColObjs picks the id by the bucket a piece was
     * sorted into.
     */
    public static final int id_danger = 1;
    public static final int id_final = 3;
    public static final int id_fogo_alto = 2;
    public static final int id_planoa = 4;
    public static final int id_planob = 5;
    public static final int id_planoc = 6;
    public static final int id_vidro = 7;
    public static final int id_box2 = 8;
    /**
     * Codes compared with the tile and content parts LevelMatrix returns for a cell. Tile and
     * content are tested in separate branches, so one character can mean different things in each:
     * "q" is plano3 as a tile and content_sprite1 as content, "1" is plano1 as a tile and
     * smoke_alto1 as content.
     */
    private static final String vazio = "0";
    /**
     * A cell whose whole two-character token is "00" is skipped outright by processaMatrix and
     * processaMatrixToColision; the edge passes test only the tile part against "0".
     */
    private static final String vazioFull = "00";
    private static final String plano1 = "1";
    private static final String plano2 = "2";
    private static final String plano3 = "q";
    private static final String vidro1 = "p";
    private static final String vidro2 = "o";
    private static final String vidro3 = "i";
    private static final String vidro4 = "u";
    private static final String alto1 = "3";
    private static final String alto1b = "e";
    private static final String fogo_alto1 = "k";
    private static final String alto2 = "9";
    private static final String alto2b = "b";
    private static final String fogo_alto2 = "l";
    private static final String danger = "5";
    private static final String tunnel = "4";
    private static final String tunnel_fogo = "f";
    private static final String opentunnel = "r";
    private static final String smoke_alto1 = "1";
    private static final String smoke_alto2 = "2";
    private static final String finish = "6";
    private static final String smoke = "v";
    private static final String tunnel_finish_full= "s";
    private static final String tunnel_finish_center= "x";
    private static final String tunnel_finish_esq= "z";
    private static final String tunnel_finish_dir= "c";
    /**
     * These slash codes are only recognised by le_content and get_le_block; Load never passes them
     * through criaContent.
     */
    private static final String tunnel_finish_meio= "/s";
    private static final String tunnel_finish_meiocenter= "/x";
    private static final String tunnel_finish_meioesq= "/z";
    private static final String tunnel_finish_meiodir= "/c";
    private static final String tunnel_calto1 = "g";
    private static final String tunnel_calto2 = "h";
    private static final String content_furn1 = "!";
    private static final String content_furn2 = "@";
    private static final String content_furn3 = "#";
    private static final String content_furn4 = "$";
    private static final String content_furn5 = "%";
    private static final String content_furn6 = "&";
    private static final String content_sprite1 = "q";
    private static final String content_sprite2 = "w";
    private static final String content_sprite3 = "e";
    private static final String content_sprite4 = "m";
    private static final String content_sprite5 = "n";
    private static final String content_sprite6 = "y";
    private static final String content_sprite7 = "u";
    private static final String content_sprite8 = "i";
    private static final String content_sinal = "+";


    /************modelos principais*************/
    private static final String nome_chao = "chao";
    /**
     * Group names carried by each ReferObjeto; the sorting loop in Load sends each group down a
     * different merge path, and refs tagged "Outros" only ever come from the edge and collision
     * builders.
     */
    private static final String nome_anim = "smoke";
    private static final String nome_sprite = "sprites";
    private static final String nome_box = "box";
    private static final String nome_tunel = "tunel";
    private static final String nome_decoracao = "furniture";

    /**
     * Per-level request counters for the six furniture textures: addTextFurn decodes a texture
     * only while its counter is 0, and removeAllTextFurn sets all six back to 0.
     */
    int furn1=0;int furn2=0;int furn3=0;int furn4=0;int furn5=0;int furn6=0;

    //caches
    private HashMap<String, Object3D> modelos = new HashMap<String, Object3D>();
    /**
     * Paired with modelos under identical keys: addToModels stores the model there and its polygon
     * count here, and getNumberPolys unboxes the count, so every key asked for must have been
     * added in loadModels.
     */
    private HashMap<String,Integer> info_models= new HashMap<String,Integer>();


    /**
     * obj construtor
     * */

    public Recursos(Resources resget)
    {
        // res must be set first because both loaders open raw resources through it; loadTextures
        // runs before loadModels since loadModels textures the panel with "panel".
        res=resget;
        //modelos
        loadTextures(); //incia todas
        loadModels(); // carrega todo os modelos
        // 8x8 placeholder that removeText swaps in for textures being retired, so their names stay
        // registered between levels and episodes.
        none=new Texture(8,8);
    }
    /********************Globals*********************/
    private static Recursos INSTANCIA;
    /**
     * Lazy single instance: only the first call builds Recursos, loading every texture and model;
     * later calls return that instance and ignore resget.
     */
    public static Recursos getInstancia(Resources resget) {
        if (INSTANCIA == null) {
            INSTANCIA = new Recursos(resget);
        }
        return INSTANCIA;
    }
    /********************atributos*********************/

    /**
     * altera o ep_dir
     * */
    public void setAtrr(String dir,Resources resget)
    {
        // Reloads episode textures and the backdrop only on the first call or when dir differs
        // from ep_dir. setDir writes ep_dir without reloading, so a later setAtrr with that same
        // dir does nothing.
        if(ep_dir!=null)
        {
            if(!ep_dir.equals(dir))
            trocaAmb(dir,resget);
        }else
        {
            trocaAmb(dir,resget);
        }

    }
    /**
     * altera o show details
     * */
    public void setDetails(boolean sd)
    {
     // Read while a level is built, by processaMatrix and criaContent; changing it affects only
     // levels loaded afterwards.
     showdetails=sd;
    }
    /**
     * altera os lodos
     * */
    public void setLodoDetails(boolean sd)
    {
        // Read in Load only, so the change takes effect on the next Load.
        showlodos=sd;
    }
    /**
     * ep_dir has to be set before replaceTextures because every asset path is built from it.
     */
    private void trocaAmb(String dir,Resources resget)
    {
        //seta utils
        ep_dir=dir;
       // res is refreshed as well, since replaceTextures opens both assets and raw resources
       // through it.
       res =resget;
        try {
            // An IOException from any asset is only printed; the backdrop below is still rebuilt
            // with whatever "skyu" and "skyd" hold at that point.
            replaceTextures();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ajustaFundo();

    }
    /**
     * Builds the backdrop from two clones of fundo_base, one moved 0.25 toward -z with "skyu" and
     * one 0.25 toward +z with "skyd", merged into one object through TerrainObject3D; the previous
     * fundo is dropped.
     */
    private void ajustaFundo()
    {
        Object3D up = fundo_base.cloneObject();
        Object3D down = fundo_base.cloneObject();

        up.translate(0,0,-0.25f);
        down.translate(0,0,0.25f);

        up.setTexture("skyu");
        down.setTexture("skyd");


        // TerrainObject3D is sized with 4 for the two cells added below; getTerrain then yields
        // the merged object.
        TerrainObject3D terrain = new TerrainObject3D(4);
        terrain.addNewTerrainCell(up,true);
        terrain.addNewTerrainCell(down,true);
        fundo=null;
        fundo = terrain.getTerrain();

        // The origin is reset on each rebuild so the merged backdrop sits at the world origin
        // whatever the clones' translations were.
        fundo.setOrigin(new SimpleVector(0,0,0));
    }
    /**
     * Sets the episode folder only; no texture is reloaded here, which also keeps the next setAtrr
     * with the same folder from reloading.
     */
    public void setDir(String asset_path)
    {
        ep_dir =asset_path;
    }
    public ColList getColInfo()
    {
        return collist;
    }
    /**
     * Full teardown: drops both model caches, removes every texture name registered in
     * TextureManager, not only those this class added, and clears the finish list. The builders
     * all read modelos and info_models, so none of them may run on this instance afterwards.
     */
    public void dispose()
    {
        //cruid com modelos
        modelos.clear();
        modelos = null;
        info_models.clear();
        info_models = null;
        //limpa toxturas
        TextureManager mm = TextureManager.getInstance();
        // The names are copied into an array before the loop starts removing entries.
        Object[] lis= mm.getNames().toArray();
        for (int x = 0; x < lis.length; x++) {
            mm.removeTexture((String)lis[x]);
        }
        mm.flush();
        if(listaFinish!=null)
        listaFinish.clear();

        listaFinish=null;
        // By now every texture has been removed, so containsTexture is false for the furniture
        // names and this call only resets the six counters.
        removeAllTextFurn();
        MemoryHelper.compact();
    }
    /**
     * Per-level cleanup: keeps the model caches and the fixed and episode textures, drops the
     * finish list and parks the furniture textures on the placeholder so the next level decodes
     * them afresh.
     */
    public void disposeLevel()
    {
        if(listaFinish!=null)
            listaFinish.clear();

        listaFinish=null;
        removeAllTextFurn();
        MemoryHelper.compact();
    }
    /********************loaders*********************/
    //Textures
    public void loadTextures() {
        // Registers the fixed textures. The three-argument form keeps mipmaps and filtering, a
        // false fourth argument turns mipmapping off, and a false fifth argument turns filtering
        // off too. Names already registered are skipped, so calling this again reloads nothing
        // except the shadow texture below.
        TextureManager mm = TextureManager.getInstance();
        commonAddText(mm,"ship",R.raw.texture_ship);
        commonAddText(mm,"panel", R.raw.texture_panel,false);
        commonAddText(mm,"shadow", R.raw.texture_shadow,false);
        commonAddText(mm,"expl", R.raw.texture_expl, false);
        commonAddText(mm,"fire", R.raw.texture_fire, false);
        commonAddText(mm,"danger", R.raw.texture_planofogo);
        commonAddText(mm, "fogo_alto", R.raw.texture_boxfogo);
        commonAddText(mm,"final", R.raw.texture_planofinish);
        commonAddText(mm,"sprites", R.raw.texture_sprites);
        commonAddText(mm,"vidro1", R.raw.texture_vidro1);
        commonAddText(mm,"vidro2", R.raw.texture_vidro2);
        commonAddText(mm, "vidro3", R.raw.texture_vidro3);
        commonAddText(mm,"vidro4", R.raw.texture_vidro4);
        commonAddText(mm,"bordavidro",R.raw.texture_bordavidro);
        commonAddText(mm,"borda_fogo",R.raw.texture_bordafogo);
        commonAddText(mm,"smoke_lava", R.raw.texture_smoke);
        commonAddText(mm,"colors", R.raw.texture_colors,false);
        commonAddText(mm,"b", R.raw.texture_ls,false,false);
        commonAddText(mm,"b2", R.raw.texture_ls2,false);
        commonAddText(mm, "cbutton", R.raw.control_button,false);
        commonAddText(mm, "cbuttonp", R.raw.control_buttonp,false);
        commonAddText(mm, "cbase", R.raw.control_joystick,false);
        commonAddText(mm, "cstick", R.raw.control_knob,false);
        commonAddText(mm, "cbuttone", R.raw.control_button2_l,false);
        commonAddText(mm, "cbuttonep", R.raw.control_button2_lp,false);
        commonAddText(mm, "cbuttond", R.raw.control_button2_r,false);
        commonAddText(mm, "cbuttondp", R.raw.control_button2_rp,false);
        // Unlike the others, this texture is decoded again on every call and stored in
        // MyRenderer's static field rather than in TextureManager.
        MyRenderer.sombra = new Texture(res.openRawResource(R.raw.sombra),true);
    }

    private Texture none;
    /**
     * Swaps a named texture for the placeholder instead of removing it, so the name stays
     * registered and a later addText can replace it; a name never registered is left alone.
     */
    private void removeText(TextureManager mm, String text)
    {
        if(mm.containsTexture(text)) {
            mm.replaceTexture(text, none);
        }
    }
    /**
     * Called from criaContent each time a furniture cell is built. Only the first call per name
     * after a reset decodes the raw texture; later calls just raise the counter and leave mTexture
     * null. Example: three "!" cells in one level decode texture_furn1 once and leave furn1 at 3.
     */
    private void addTextFurn(String name)
    {
        TextureManager mm = TextureManager.getInstance();
        Texture mTexture = null;
        // The six blocks are independent tests on the same name, so at most one of them matches.
        if (name.equals("furn1")) {
            if(furn1==0)
            mTexture = new Texture(res.openRawResource(R.raw.texture_furn1));
            furn1++;
        }
        if (name.equals("furn2")) {
            if(furn2==0)
            mTexture = new Texture(res.openRawResource(R.raw.texture_furn2));
            furn2++;
        }

        if (name.equals("furn3")) {
            if(furn3==0)
            mTexture = new Texture(res.openRawResource(R.raw.texture_furn3));
            furn3++;
        }

        if (name.equals("furn4")) {
            if(furn4==0)
            mTexture = new Texture(res.openRawResource(R.raw.texture_furn4));
            furn4++;
        }

        if (name.equals("furn5")) {
            if(furn5==0)
            mTexture = new Texture(res.openRawResource(R.raw.texture_furn5));
            furn5++;
        }
        if (name.equals("furn6")) {
            if(furn6==0)
            mTexture = new Texture(res.openRawResource(R.raw.texture_furn6));
            furn6++;
        }
        // mTexture is still null for an unknown name or a repeat request, and then nothing is
        // registered.
        if(mTexture!=null)
        addText(mm, name, mTexture);
    }
    /**
     * Counters are reset after the textures are parked, so the next addTextFurn for each name
     * decodes its texture again and addText replaces the placeholder.
     */
    private void removeAllTextFurn()
    {
        TextureManager mm = TextureManager.getInstance();
        removeText(mm,"furn1");
        removeText(mm,"furn2");
        removeText(mm,"furn3");
        removeText(mm,"furn4");
        removeText(mm,"furn5");
        removeText(mm,"furn6");
        furn1=0;
        furn2=0;
        furn3=0;
        furn4=0;
        furn5=0;
        furn6=0;
    }
    /**
     * First parks all twelve episode textures on the placeholder, then, when ep_dir is set, opens
     * every file under eps/<ep_dir>/textures/ and registers them only after all opens have
     * succeeded. An IOException from any open leaves all twelve names on the placeholder; with
     * ep_dir null they stay there too.
     */
    public void replaceTextures() throws IOException {
        AssetManager assetManager = res.getAssets();
        TextureManager mm = TextureManager.getInstance();
        removeText(mm,"planoa");
        removeText(mm,"planob");
        removeText(mm,"planoc");
        removeText(mm,"box1");
        removeText(mm,"box2");
        removeText(mm,"tunnel");
        removeText(mm,"skyu");
        removeText(mm,"skyd");
        removeText(mm,"bordas");
        removeText(mm,"borda");
        removeText(mm,"borda2");
        removeText(mm,"borda3");
        // Compacting between parking the old textures and decoding the new ones lets the released
        // images be reclaimed before the new set is allocated.
        MemoryHelper.compact(); //ajuda o garbage
        if (ep_dir != null) {
            //abre texturas texturas unicas
            Texture planoa_text = new Texture(assetManager.open("eps/"+ep_dir+"/textures/texture_planoa.png"),false);
            Texture planob_text = new Texture(assetManager.open("eps/"+ep_dir+"/textures/texture_planob.png"),false);
            Texture planoc_text = new Texture(assetManager.open("eps/"+ep_dir+"/textures/texture_planoc.png"),false);
            //blocks
            Texture block1 = new Texture(assetManager.open("eps/"+ep_dir+"/textures/texture_box.png"),false);
            Texture block2 = new Texture(assetManager.open("eps/"+ep_dir+"/textures/texture_box2.png"),false);
            //tuneis
            Texture bordaatext = new Texture(assetManager.open("eps/"+ep_dir+"/textures/texture_bordaa.png"),false);
            Texture bordabtext = new Texture(assetManager.open("eps/"+ep_dir+"/textures/texture_bordab.png"),false);
            Texture bordactext = new Texture(assetManager.open("eps/"+ep_dir+"/textures/texture_bordac.png"),false);
            // Eight-band strip registered as "bordas" for the edge pieces: the three episode edge
            // images, then the two fixed edge images, then the sixth image three times. The three
            // episode files are opened a second time here because combineImages decodes and closes
            // its streams.
            Texture bordastext = new Texture(
                                         this.combineImages(assetManager.open("eps/"+ep_dir+"/textures/texture_bordaa.png"),
                                                            assetManager.open("eps/" + ep_dir + "/textures/texture_bordab.png"),
                                                            assetManager.open("eps/" + ep_dir + "/textures/texture_bordac.png"),
                                                                               res.openRawResource(R.raw.texture_bordavidro),
                                                                               res.openRawResource(R.raw.texture_bordafogo),
                                                                               res.openRawResource(R.raw.texture_bordaemp),false
                                                           ),false);
            // The interior tunnel texture comes from the episode folder like the floors, so every
            // tunnel piece textured "tunnel" changes look per episode.
            Texture tunelstext = new Texture(assetManager.open("eps/"+ep_dir+"/textures/texture_tunnel1.png"),false);
            //fundo
            Texture skyu_text = new Texture(assetManager.open("eps/" + ep_dir + "/textures/texture_fundo1_u.jpg"),false);
            Texture skyd_text = new Texture(assetManager.open("eps/" + ep_dir + "/textures/texture_fundo1_d.jpg"),false);
            //mantem coresta
            skyu_text.enableClamping();
            skyd_text.enableClamping();
            skyu_text.setMipmap(false);
            skyd_text.setMipmap(false);
            //coloca na aplicação
            addText(mm,"planoa",planoa_text);
            addText(mm,"planob",planob_text);
            addText(mm,"planoc",planoc_text);
            addText(mm, "box1", block1);
            addText(mm, "box2", block2);
            addText(mm,"tunnel",tunelstext);
            addText(mm, "skyu", skyu_text);
            addText(mm, "skyd", skyd_text);
            addText(mm, "bordas", bordastext);
            addText(mm, "borda", bordaatext);
            addText(mm, "borda2", bordabtext);
            addText(mm, "borda3", bordactext);
            MemoryHelper.compact(); //ajuda o garbage
        }
    }
    /**
     * Mipmap flag only; filtering stays on.
     */
    private void commonAddText(TextureManager mm,String Name, int resId, boolean mipmap)
    {
        commonAddText(mm,Name,resId,mipmap,true);
    }
    /**
     * Decodes and registers a raw resource only if the name is free; an existing texture with that
     * name is kept unchanged, flags included.
     */
    private void commonAddText(TextureManager mm,String Name, int resId, boolean mipmap,boolean filtro)
    {
        if(!mm.containsTexture(Name)) {
            Texture mTexture = new Texture(res.openRawResource(resId));
            // Both flags only switch features off; a Texture keeps its own defaults when they are
            // true.
            if(!mipmap)
                mTexture.setMipmap(false);
            if(!filtro)
                mTexture.setFiltering(false);
            mm.addTexture(Name,mTexture);
        }
    }
    private void commonAddText(TextureManager mm,String Name, int resId)
    {
        commonAddText(mm,Name,resId,true);
    }
    /**
     * Add-or-replace, so callers need not know whether the name was registered before, as happens
     * after removeText parked it.
     */
    private void addText(TextureManager mm,String text,Texture mTexture)
    {
        if(mm.containsTexture(text))
        mm.replaceTexture(text, mTexture);
        else mm.addTexture(text,mTexture);
    }

    /*************************carrega objetos*******************************/

    /**
     * Retorna a lista de fighas se estiverem
     * */
    public ArrayList<SimpleVector> getListaFinish()
    {
        //verificadore
        if(listaFinish!=null)
        if(listaFinish.size()==0)
        {
            // An empty list is discarded, so callers get null when the level has no finish tile
            // and must test for null rather than for emptiness.
            listaFinish.clear();
            listaFinish=null;
        }
        //retorna
        return listaFinish;
    }
    /**
     * Retorna o painel de HUD
     * */
    public Object3D getPainel(){return painel; }
    /**
     * Retorna o fundo
     * */
    public Object3D getFundo(){if(fundo==null) ajustaFundo(); return fundo; }

    /**
     * Compresses the mesh and stores its polygon count from OtimizationAux.contaPolys under the
     * same key; the counts are later read as budgets when Load batches tunnels and makeColObjs_aux
     * sizes collision meshes.
     */
    private void addToModels(String idNome, Object3D m) {
        m.getMesh().compress();
        int temp =OtimizationAux.contaPolys(m); //numero triangulos
        modelos.put(idNome, m); //modelo em si
        info_models.put(idNome, temp);
    }

    //models
    public void loadModels() {
        // Loads every serialized piece once. The box and tunnel families come in eight variants
        // whose three-digit suffix is the face code that criaPlat and criaContent compute, e.g.
        // "alto1_101"; collision pieces sit under matching "col" keys. Needs loadTextures first
        // because the panel is textured here.
        fundo_base = Loader.loadSerializedObject(res.openRawResource(R.raw.model_meio_sky));
        painel = Loader.loadSerializedObject(res.openRawResource(R.raw.model_panel));
        painel.setTexture("panel");
        //planos
        Object3D plano_1x =Loader.loadSerializedObject(res.openRawResource(R.raw.model_plat));
        //altoUm
        Object3D alto1000 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxf000));
        Object3D alto1001 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxf001));
        Object3D alto1100 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxf100));
        Object3D alto1101 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxf101));
        Object3D alto1010 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxf010));
        Object3D alto1011 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxf011));
        Object3D alto1110 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxf110));
        Object3D alto1111 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxf111));
        //altoDois
        Object3D alto2000 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxaltof000));
        Object3D alto2001 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxaltof001));
        Object3D alto2100 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxaltof100));
        Object3D alto2101 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxaltof101));
        Object3D alto2010 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxaltof010));
        Object3D alto2011 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxaltof011));
        Object3D alto2110 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxaltof110));
        Object3D alto2111 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_boxaltof111));
        //tuneisFundo
        Object3D tunel1000 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_000));
        Object3D tunel1001 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_001));
        Object3D tunel1100 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_100));
        Object3D tunel1101 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_101));

        Object3D tunel1010 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_010));
        Object3D tunel1011 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_011));
        Object3D tunel1110 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_110));
        Object3D tunel1111 =Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_111));

        //colisions
        Object3D col1000 =Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_000));
        Object3D col1001 =Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_001));
        Object3D col1100 =Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_100));
        Object3D col1101 =Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_101));
        Object3D col1010 =Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_010));
        Object3D col1011 =Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_011));
        Object3D col1110 =Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_110));
        Object3D col1111 =Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_111));
    
        //tuneisAbertos
        Object3D tunel21x =Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel2_1x));
        Object3D colopentunnel = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel2));

        Object3D colunelimesc1000 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela1_000));
        Object3D colunelimesc1001 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela1_001));
        Object3D colunelimesc1100 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela1_100));
        Object3D colunelimesc1101 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela1_101));
        Object3D colunelimesc1010 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela1_010));
        Object3D colunelimesc1011 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela1_011));
        Object3D colunelimesc1110 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela1_110));
        Object3D colunelimesc1111 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela1_111));

        Object3D coluneliesc1000 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela2_000));
        Object3D coluneliesc1001 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela2_001));
        Object3D coluneliesc1100 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela2_100));
        Object3D coluneliesc1101 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela2_101));
        Object3D coluneliesc1010 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela2_010));
        Object3D coluneliesc1011 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela2_011));
        Object3D coluneliesc1110 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela2_110));
        Object3D coluneliesc1111 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnela2_111));

        Object3D colunelimesc1000col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela1_000));
        Object3D colunelimesc1001col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela1_001));
        Object3D colunelimesc1100col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela1_100));
        Object3D colunelimesc1101col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela1_101));
        Object3D colunelimesc1010col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela1_010));
        Object3D colunelimesc1011col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela1_011));
        Object3D colunelimesc1110col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela1_110));
        Object3D colunelimesc1111col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela1_111));

        Object3D coluneliesc1000col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela2_000));
        Object3D coluneliesc1001col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela2_001));
        Object3D coluneliesc1100col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela2_100));
        Object3D coluneliesc1101col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela2_101));
        Object3D coluneliesc1010col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela2_010));
        Object3D coluneliesc1011col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela2_011));
        Object3D coluneliesc1110col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela2_110));
        Object3D coluneliesc1111col = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnela2_111));


        Object3D sprite_1x_default = Loader.loadSerializedObject(res.openRawResource(R.raw.model_sprite));
        Object3D animsprite_1x = Loader.loadSerializedObject(res.openRawResource(R.raw.model_animsprite_1x));
        // Two clones of the smoke sprite, moved back by 3 and 6 along z, used for smoke_alto1 and
        // smoke_alto2 in criaContent; they share the source's mesh data through cloneObject.
        Object3D animsprite2_1x =animsprite_1x.cloneObject();
        Object3D animsprite3_1x =animsprite_1x.cloneObject();
        SimpleVector mult_pos;
        mult_pos = new SimpleVector(0, 0, -3);
        animsprite2_1x.setOrigin(mult_pos);
         mult_pos = new SimpleVector(0, 0, -6);
        animsprite3_1x.setOrigin(mult_pos);

        Object3D tunel_int_esq = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunel_int_esq)); //tuneis
        Object3D tunel_int_dir = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunel_int_dir)); //tuneis

        Object3D borda_tunnel = Loader.loadSerializedObject(res.openRawResource(R.raw.d3model_lodo_full));

        //decoracao
        Object3D furn1 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_furn1));
        Object3D furn2 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_furn2));
        Object3D furn3 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_furn3));
        Object3D furn4 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_furn4));
        Object3D furn5 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_furn5));
        Object3D furn6 = Loader.loadSerializedObject(res.openRawResource(R.raw.model_furn6));

        Object3D sinal = Loader.loadSerializedObject(res.openRawResource(R.raw.model_sinal));

        //modelos pequenos
        Object3D lodo_frente = Loader.loadSerializedObject(res.openRawResource(R.raw.model_lodo_frente));
        Object3D lodo_lado = Loader.loadSerializedObject(res.openRawResource(R.raw.model_lodo_lado));
        // Mirror of lodo_lado turned half a turn about z, used by getLodo for side edges facing
        // the other way (ang 3).
        Object3D lodo_lado2 = lodo_lado.cloneObject();
        lodo_lado2.rotateZ((float) Math.PI);

        //acabamento tuneis
        Object3D tunnelesp = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_esp));
        Object3D tunnelespesq = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_esp_esq));
        Object3D tunnelespdir = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_esp_dir));
        Object3D tunnelespnone = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_esp_none));

        Object3D col1000esp_A = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_esp_a));
        Object3D col1000espesq_A = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_esp_esq_a));
        Object3D col1000espdir_A = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_esp_dir_a));
        Object3D col1000espnone_A = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_esp_none_a));
        Object3D col1000esp_BeC = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_esp_bec));
        Object3D col1000espesq_BeC = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_esp_esq_bec));
        Object3D col1000espdir_BeC = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_esp_dir_bec));
        Object3D col1000espnone_BeC = Loader.loadSerializedObject(res.openRawResource(R.raw.colmodel_tunnel_esp_none_bec));

        //miniespFull
        Object3D tunnelminiesp = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_miniesp));
        Object3D tunnelminiespesq = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_miniesp_esq));
        Object3D tunnelminiespdir = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_miniesp_dir));
        Object3D tunnelminiespnone = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_miniesp_none));

        //miniespmeio
        Object3D tunnelminiespmeio = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_meiominiesp));
        Object3D tunnelminiespmeioesq = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_meiominiesp_esq));
        Object3D tunnelminiespmeiodir = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_meiominiesp_dir));
        Object3D tunnelminiespmeionone = Loader.loadSerializedObject(res.openRawResource(R.raw.model_tunnel_meiominiesp_none));

        //colocando no mapa
        addToModels("bordas_full",borda_tunnel);
        addToModels("tunnel_miniesp",tunnelminiesp);
        addToModels("tunnel_miniesp_esq",tunnelminiespesq);
        addToModels("tunnel_miniesp_dir",tunnelminiespdir);
        addToModels("tunnel_miniesp_center",tunnelminiespnone);

        addToModels("tunnel_meiominiesp",tunnelminiespmeio);
        addToModels("tunnel_meiominiesp_esq",tunnelminiespmeioesq);
        addToModels("tunnel_meiominiesp_dir",tunnelminiespmeiodir);
        addToModels("tunnel_meiominiesp_center",tunnelminiespmeionone);

        addToModels("furn1",furn1);
        addToModels("furn2",furn2);
        addToModels("furn3",furn3);
        addToModels("furn4",furn4);
        addToModels("furn5",furn5);
        addToModels("furn6",furn6);

        addToModels("sinal",sinal);
        addToModels("sprite_1x",sprite_1x_default);
        addToModels("animsprite_1x",animsprite_1x);
        addToModels("animsprite2_1x",animsprite2_1x);
        addToModels("animsprite3_1x",animsprite3_1x);
        addToModels("tunnel_esp",tunnelesp);
        addToModels("tunnel_esp_esq",tunnelespesq);
        addToModels("tunnel_esp_dir",tunnelespdir);
        addToModels("tunnel_esp_center",tunnelespnone);
        addToModels("plano_1x",plano_1x);
        addToModels("alto1_000",alto1000);
        addToModels("alto1_001",alto1001);
        addToModels("alto1_100",alto1100);
        addToModels("alto1_101",alto1101);
        addToModels("alto1_010",alto1010);
        addToModels("alto1_011",alto1011);
        addToModels("alto1_110",alto1110);
        addToModels("alto1_111",alto1111);

        addToModels("alto2_000",alto2000);
        addToModels("alto2_001",alto2001);
        addToModels("alto2_100",alto2100);
        addToModels("alto2_101",alto2101);
        addToModels("alto2_010",alto2010);
        addToModels("alto2_011",alto2011);
        addToModels("alto2_110",alto2110);
        addToModels("alto2_111",alto2111);

        addToModels("tunnel_000",tunel1000);
        addToModels("tunnel_001",tunel1001);
        addToModels("tunnel_100",tunel1100);
        addToModels("tunnel_101",tunel1101);

        addToModels("tunnel_010",tunel1010);
        addToModels("tunnel_011",tunel1011);
        addToModels("tunnel_110",tunel1110);
        addToModels("tunnel_111",tunel1111);

        addToModels("opentunnel_1x",tunel21x);
        addToModels("lodo_frente",lodo_frente);
        addToModels("lodo_lado",lodo_lado);
        addToModels("lodo_lado2",lodo_lado2);

        addToModels("tunnela1_000",colunelimesc1000);
        addToModels("tunnela1_001",colunelimesc1001);
        addToModels("tunnela1_100",colunelimesc1100);
        addToModels("tunnela1_101",colunelimesc1101);

        addToModels("tunnela1_010",colunelimesc1010);
        addToModels("tunnela1_011",colunelimesc1011);
        addToModels("tunnela1_110",colunelimesc1110);
        addToModels("tunnela1_111",colunelimesc1111);

        addToModels("tunnela2_000",coluneliesc1000);
        addToModels("tunnela2_001",coluneliesc1001);
        addToModels("tunnela2_100",coluneliesc1100);
        addToModels("tunnela2_101",coluneliesc1101);

        addToModels("tunnela2_010",coluneliesc1010);
        addToModels("tunnela2_011",coluneliesc1011);
        addToModels("tunnela2_110",coluneliesc1110);
        addToModels("tunnela2_111",coluneliesc1111);

        addToModels("coltunnel_000",col1000);
        addToModels("coltunnel_001",col1001);
        addToModels("coltunnel_100",col1100);
        addToModels("coltunnel_101",col1101);

        addToModels("coltunnel_010",col1010);
        addToModels("coltunnel_011",col1011);
        addToModels("coltunnel_110",col1110);
        addToModels("coltunnel_111",col1111);

        addToModels("colopentunnel",colopentunnel);

        addToModels("coltunnela1_000",colunelimesc1000col);
        addToModels("coltunnela1_001",colunelimesc1001col);
        addToModels("coltunnela1_100",colunelimesc1100col);
        addToModels("coltunnela1_101",colunelimesc1101col);

        addToModels("coltunnela1_010",colunelimesc1010col);
        addToModels("coltunnela1_011",colunelimesc1011col);
        addToModels("coltunnela1_110",colunelimesc1110col);
        addToModels("coltunnela1_111",colunelimesc1111col);

        addToModels("coltunnela2_000",coluneliesc1000col);
        addToModels("coltunnela2_001",coluneliesc1001col);
        addToModels("coltunnela2_100",coluneliesc1100col);
        addToModels("coltunnela2_101",coluneliesc1101col);

        addToModels("coltunnela2_010",coluneliesc1010col);
        addToModels("coltunnela2_011",coluneliesc1011col);
        addToModels("coltunnela2_110",coluneliesc1110col);
        addToModels("coltunnela2_111",coluneliesc1111col);

        addToModels("coltunnel_esp_A",col1000esp_A);
        addToModels("coltunnel_esp_esq_A",col1000espesq_A);
        addToModels("coltunnel_esp_dir_A",col1000espdir_A);
        addToModels("coltunnel_esp_center_A",col1000espnone_A);
        addToModels("coltunnel_esp_BeC",col1000esp_BeC);
        addToModels("coltunnel_esp_esq_BeC",col1000espesq_BeC);
        addToModels("coltunnel_esp_dir_BeC",col1000espdir_BeC);
        addToModels("coltunnel_esp_center_BeC",col1000espnone_BeC);

        addToModels("tunel_int_esq",tunel_int_esq);
        addToModels("tunel_int_dir",tunel_int_dir);

        // The loader cache is cleared once every model is held in the maps.
        Loader.clearCache();
    }



    /****************criadores**********************/

    public void Load(InputStreamReader is,ArrayList<Object3D> obj_lodos,ArrayList<ArrayList<Object3D>> objs_cols,ArrayList<ObjAnimado> anim,boolean skeppLine)
    {
        // Convenience form with nivel_lodos 0, which selects processaMatrixToLodos for the edge
        // pieces.
        Load(is,0,obj_lodos,objs_cols,anim,skeppLine);
    }

    /**
     * Builds a whole level. Reads whitespace-separated tokens line by line, keeps the first two
     * characters of each and fills a LevelMatrix; then runs the edge pass, the collision pass and
     * the scenery pass in that order. Visible pieces are merged into obj_lodos, collision objects
     * go to objs_cols with one entry per row, and smoke becomes ObjAnimado entries in anim when
     * anim is not null.
     */
    public void Load(InputStreamReader is,int nivel_lodos,ArrayList<Object3D> obj_lodos,ArrayList<ArrayList<Object3D>> objs_cols,ArrayList<ObjAnimado> anim,boolean skeppLine) {
        //extrai o maior tamanho possivel
        ArrayList<String> blocks = new ArrayList<String>();
        BufferedReader br = null; // não inicializa antes, verifica NPx
        //abre canal caso nao seja nulo
        int linhas_totais = 0;
        int colunas_totais = 0;
        if (is != null) {
            try {
                br = new BufferedReader(is);
                String  line;
                // skeppLine drops the first line before rows are counted, so it never becomes part
                // of the grid.
                if(skeppLine)
                {
                    line = br.readLine();//pulap a primeira linha
                }
                while ((line = br.readLine()) != null) {
                    StringTokenizer st = new StringTokenizer(line);
                    int temptotal_colunas = 0;
                    while (st.hasMoreTokens()) {
                        // A token shorter than two characters makes substring throw; the catch
                        // below then sets the size to 0 by 0, and the level comes out empty.
                        String text = st.nextToken().substring(0, 2); //diminuirmemory outofmemory
                        blocks.add(text);
                        temptotal_colunas++;
                    }
                    linhas_totais++;
                    // The column count comes from the last line read; the fill below assumes every
                    // row holds that many tokens.
                    colunas_totais = temptotal_colunas;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any read failure yields an empty matrix rather than a partial one, even though
                // blocks may already hold tokens.
                linhas_totais = 0;
                colunas_totais=0;
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {}
                }
            }
        }



        // Example: a 40-row file gives 40 * 12 = 480.
        this.actual_level_y=linhas_totais*altura_modelos ;
        //transforma em matrix
        LevelMatrix lm = new LevelMatrix(linhas_totais, colunas_totais);
        //extrai dados para matrix
        int k = 0;
        // Tokens were stored row by row, so k walks them in the same order: cell (i, j) takes
        // token i * colunas_totais + j.
        for (int i = 0; i < linhas_totais; i++) {
            for (int j = 0; j < colunas_totais; j++) {
                lm.setIJ(i, j, blocks.get(k));
                k++;
            }
        }
        blocks.clear();
        //Funcoes

        if (showlodos) {
            // nivel_lodos 0 picks the reduced edge set and any other value the full set with outer
            // walls; both rebuild listaFinish.
            if (nivel_lodos == 0)
                OtimizationAux.getBigObjs(2, processaMatrixToLodos(lm), obj_lodos, -1, Object3D.COLLISION_CHECK_NONE, false);
            else
                OtimizationAux.getBigObjs(2, processaMatrixToLodosFULL(lm), obj_lodos, -1, Object3D.COLLISION_CHECK_NONE, false);
        } else processaMatrixToLodos(lm); // without edges only its finish list is kept

        // Collision objects are built before the scenery pass; both walk the same matrix
        // independently and share no refs.
        makeColObjs(lm, objs_cols);

        //primeira parte do texto
        ArrayList<ReferObjeto> mscenary = processaMatrix(lm);


        ArrayList<Object3D> decor = new ArrayList<Object3D>();
        ArrayList<ReferObjeto> sprites = new ArrayList<ReferObjeto>();
        ArrayList<ReferObjeto> anims = new ArrayList<ReferObjeto>();
        // Nine plane slots and three block slots, pre-filled with null so addListaCerta can
        // address them by each ref's parcial_pos; criaPlat hands floor tiles api_index 0 to 8 and
        // box tiles 0 to 2.
        ArrayList<ArrayList<ReferObjeto>> pb = new ArrayList<ArrayList<ReferObjeto>>(9);  //tamanho maximo de planos
        for (int x = 0; x < 9; x++)
            pb.add(null);
        ArrayList<ArrayList<ReferObjeto>> blocks_plat = new ArrayList<ArrayList<ReferObjeto>>(3); //tamanho maximo de blocos
        for (int x = 0; x < 3; x++)
            blocks_plat.add(null);
        // t holds batches of tunnel pieces, and tam_current_poligonos the polygon total of each
        // batch at the same index.
        ArrayList<ArrayList<ReferObjeto>> t = new ArrayList<ArrayList<ReferObjeto>>();
        ArrayList<Integer> tam_current_poligonos = new ArrayList<Integer>();
        int total_poligonos_cells = 0;
        int current_t = 0;

        ArrayList<ReferObjeto> altosFogo = new ArrayList<ReferObjeto>();

        // Sorting: sprites, smoke and furniture are split off first; everything else is a tunnel,
        // floor or box piece. Tunnel pieces textured "fogo_alto" go to altosFogo, the other tunnel
        // pieces are batched by polygon budget.
        for (ReferObjeto ref : mscenary)
            if (!ref.groupName.equals(nome_sprite))
                if (!ref.groupName.equals(nome_anim))
                    if (!ref.groupName.equals(nome_decoracao)) {


                        //combina tuneis
                        if (ref.groupName.equals(nome_tunel)) {
                            if (ref.TextName.equals("fogo_alto")) {
                                altosFogo.add(ref);
                            } else {
                                total_poligonos_cells += ref.infonfaces;
                                // When the running total passes OtimizationAux.bestMaxPolys the
                                // piece opens a new batch; the closed batch's total is the sum
                                // before this piece, and the new batch starts with this piece's
                                // faces. Example with a limit of 1000 and 400-face pieces: 400,
                                // 800, then 1200 moves the third piece to batch 1, records 800 and
                                // restarts at 400.
                                int current_t2 = addListaCertaWNoFixedPoly(current_t, total_poligonos_cells, ref, t);
                                if(current_t2!=current_t) {
                                    int last_poly = total_poligonos_cells - ref.infonfaces;
                                    tam_current_poligonos.add(new Integer(last_poly));
                                    current_t = current_t2;
                                    total_poligonos_cells = ref.infonfaces;
                                }
                            }

                        }
                        if (ref.groupName.equals(nome_chao)) {
                            addListaCerta(-1, ref, pb);

                        } else if (ref.groupName.equals(nome_box)) {
                            addListaCerta(-1, ref, blocks_plat);
                        }
                    } else {
                        // Furniture stays as separate objects instead of being merged, because
                        // each is a clone carrying its own furniture texture.
                        Object3D aux = ref.getObject();

                        aux.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
                        aux.enableLazyTransformations();
                        decor.add(aux);
                    }
                else anims.add(ref);
            else sprites.add(ref);

        //tuneis

        tam_current_poligonos.add(new Integer(total_poligonos_cells));
        // The last batch's total was appended just above since no later piece closed it, so t and
        // tam_current_poligonos now have the same length.
        int tam_t = t.size();
        for (int x = 0; x < tam_t; x++)
            OtimizationAux.getBigObjsSinglePass(tam_current_poligonos.get(x), t.get(x), obj_lodos, -1, Object3D.COLLISION_CHECK_NONE, false);
        // Planes, blocks and fire pieces each go through OtimizationAux with their own first
        // argument; the merged results land in obj_lodos with collision checks off.
        OtimizationAux.getBigObjsList(2, pb, obj_lodos, -1, Object3D.COLLISION_CHECK_NONE, false); //planos
        OtimizationAux.getBigObjsList(2 * 5, blocks_plat, obj_lodos, -1, Object3D.COLLISION_CHECK_NONE, false); //blocos
        //fogos alto
        OtimizationAux.getBigObjs(2 * 12, altosFogo, obj_lodos, -1, Object3D.COLLISION_CHECK_NONE, false);

        mscenary.clear();
        //decorações
        for (Object3D mm : decor) {
            mm.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
            mm.enableLazyTransformations();
            obj_lodos.add(mm);
        }
        //sprites
        OtimizationAux.getBigObjs(2, sprites, obj_lodos, 100, Object3D.COLLISION_CHECK_NONE, true);
        // Smoke is merged into its own list first so each merged piece can be wrapped as an
        // ObjAnimado on the "smoke_lava" texture; with anim null the merged smoke is dropped.
        ArrayList<Object3D> packedAnims = new ArrayList<Object3D>();
        OtimizationAux.getBigObjs(2, anims, packedAnims, 4, Object3D.COLLISION_CHECK_NONE, false, true);
        //Anims
        if (anim != null) {
            for (Object3D mm : packedAnims) {
                anim.add(new ObjAnimado(mm, 6, "smoke_lava", 0, 0, 0, 3));
            }
        }
        packedAnims.clear();
        //limpa para deleta pois é duplicadora a principio
        anims.clear();
        decor.clear();
        sprites.clear();
        tam_current_poligonos.clear();
        for (ArrayList<ReferObjeto> ar : t)
            if (ar != null)
                ar.clear();
        for (ArrayList<ReferObjeto> ar : pb)
            if (ar != null)
                ar.clear();
        for (ArrayList<ReferObjeto> ar : blocks_plat)
            if (ar != null)
                ar.clear();
        MemoryHelper.compact(); //ajuda o garbage

    }
    /**
     * Cria as colisions
     * @param nivel_m nivel matrix
     * @param cols objeto coloca as colisoes
     * */
    private void makeColObjs(LevelMatrix nivel_m, ArrayList<ArrayList<Object3D>> cols) {
        //top list
        ArrayList<ReferObjeto> danger_coll = new ArrayList<ReferObjeto>();
        // These buckets are reused for every row and cleared at the end of each row, so one row's
        // pieces never mix with the next.
        ArrayList<ReferObjeto> danger2_coll = new ArrayList<ReferObjeto>();
        ArrayList<ReferObjeto> final_coll = new ArrayList<ReferObjeto>();
        //next list
        ArrayList<ReferObjeto> plata_coll = new ArrayList<ReferObjeto>();
        ArrayList<ReferObjeto> platb_coll = new ArrayList<ReferObjeto>();
        ArrayList<ReferObjeto> platc_coll = new ArrayList<ReferObjeto>();
        ArrayList<ReferObjeto> platd_coll = new ArrayList<ReferObjeto>();
        //fallbacklist
        ArrayList<ReferObjeto> blocks_final = new ArrayList<ReferObjeto>();


        // One list per matrix row, null where the row has no solid piece; each row adds exactly
        // one entry to cols, in row order.
        ArrayList<ArrayList<ReferObjeto>> colisions_meshes = processaMatrixToColision(nivel_m);
        for (int xa = 0; xa < colisions_meshes.size(); xa++)
        {
            ArrayList<ReferObjeto> mscenary = colisions_meshes.get(xa);
            ArrayList<Object3D> row_list = null;
            if (mscenary != null) {
                for (ReferObjeto ref : mscenary) {
                    // Sorted by texture name: all four glass tiles arrive as "vidro1" from
                    // criaPlatForCol, fire boxes and fire tunnels as "fogo_alto"; anything
                    // unmatched, such as "box1", "box2" and "tunnel" pieces, falls back to
                    // blocks_final with id_box2.
                    boolean achou = false;
                    if (ref.TextName.equals("planoa")) {
                        plata_coll.add(ref);
                        achou=true;
                    }
                    if (ref.TextName.equals("planob")) {
                        platb_coll.add(ref);
                        achou=true;
                    }
                    if (ref.TextName.equals("planoc")) {
                        platc_coll.add(ref);
                        achou=true;
                    }
                    if (ref.TextName.equals("vidro1")) {
                        platd_coll.add(ref);
                        achou=true;
                    }
                    if (ref.TextName.equals("fogo_alto")) {
                        danger2_coll.add(ref);
                        achou=true;
                    }
                    if (ref.TextName.equals("danger")) {
                        danger_coll.add(ref);
                        achou=true;
                    }
                    if (ref.TextName.equals("final")) {
                        final_coll.add(ref);
                        achou=true;
                    }
                    if(!achou)
                    {
                        blocks_final.add(ref);
                    }
                }
                // Within a row the merged objects are appended in a fixed order: planoa, planob,
                // planoc, glass, fogo_alto, danger, final, then the fallback. A bucket whose
                // pieces sum to 0 polygons adds a null entry, since makeColObjs_aux returns null
                // then.
                if (plata_coll.size() != 0) {
                    row_list = new ArrayList<Object3D>();
                    row_list.add(makeColObjs_aux(plata_coll, id_planoa));
                }
                if (platb_coll.size() != 0) {
                    if (row_list == null) //garante inicalizacao
                        row_list = new ArrayList<Object3D>();
                    row_list.add(makeColObjs_aux(platb_coll, id_planob));
                }
                if (platc_coll.size() != 0) {
                    if (row_list == null) //garante inicalizacao
                        row_list = new ArrayList<Object3D>();
                    row_list.add(makeColObjs_aux(platc_coll, id_planoc));
                }

                if (platd_coll.size() != 0) {
                    if (row_list == null) //garante inicalizacao
                        row_list = new ArrayList<Object3D>();
                    row_list.add(makeColObjs_aux(platd_coll, id_vidro));
                }
                if (danger2_coll.size() != 0) {
                    if (row_list == null) //garante inicalizacao
                        row_list = new ArrayList<Object3D>();
                    row_list.add(makeColObjs_aux(danger2_coll, id_fogo_alto));
                }
                if (danger_coll.size() != 0) {
                    if (row_list == null) //garante inicalizacao
                        row_list = new ArrayList<Object3D>();
                    row_list.add(makeColObjs_aux(danger_coll, id_danger));
                }
                if (final_coll.size() != 0) {
                    if (row_list == null) //garante inicalizacao
                        row_list = new ArrayList<Object3D>();
                    row_list.add(makeColObjs_aux(final_coll, id_final));
                }
                if (blocks_final.size() != 0) {
                    if (row_list == null) //garante inicalizacao
                        row_list = new ArrayList<Object3D>();
                    row_list.add(makeColObjs_aux(blocks_final, id_box2));
                }

                danger_coll.clear();
                danger2_coll.clear();
                final_coll.clear();
                plata_coll.clear();
                platb_coll.clear();
                platc_coll.clear();
                platd_coll.clear();
                blocks_final.clear();

            }

            // row_list stays null for a row with no pieces, so cols can hold null entries as well
            // as null objects inside a row.
            cols.add(row_list);
        }
        // clear is called on every ref once more after merging; makeColObjs_aux has already called
        // it for the refs it used.
        for (ArrayList<ReferObjeto> col : colisions_meshes) {
            if (col != null)
                for (ReferObjeto temp : col) {
                    if (temp != null)
                        temp.clear();
                }
        }
        colisions_meshes.clear();

    }


    /**
     * Merges one bucket into a single collision object: the TerrainObject3D is sized to the summed
     * face counts, each ref's object is added as a cell, and the result gets
     * COLLISION_CHECK_OTHERS, the numeric id as its name and collist as listener. Returns null
     * when the faces sum to 0.
     */
    private Object3D makeColObjs_aux(ArrayList<ReferObjeto> coll,int id) {
        Object3D colObj = null;
        int total_poligonos = 0;
        for (ReferObjeto temp : coll)
            total_poligonos += temp.infonfaces;

        TerrainObject3D terr = null;
        if (total_poligonos != 0) {

            terr = new TerrainObject3D(total_poligonos);
            for (ReferObjeto temp : coll) {
                terr.addNewTerrainCell(temp.getObject(),false);
                temp.clear();
            }
        }
        if (terr != null) {
            colObj = terr.getTerrain();
            terr.dispose();
            // COLLISION_CHECK_OTHERS makes this mesh a target for other objects' collision checks;
            // the merged mesh also gets jPCT's collision optimization.
            colObj.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
            colObj.enableLazyTransformations();
            colObj.setCollisionOptimization(true);
            colObj.setName(""+id); //mudando numero nomo
            //adiciona em um ouvinte
            colObj.addCollisionListener(collist);
        }

        return colObj;
    }

    //funções especiais
    private ArrayList<ArrayList<ReferObjeto>> processaMatrixToColision(LevelMatrix m) {
        // Same walk as processaMatrix but with collision meshes and no decoration, returning refs
        // grouped by row. The result is pre-filled with one null per row so addListaCerta can
        // place refs by row index.
        ArrayList<ArrayList<ReferObjeto>> result = new ArrayList<ArrayList<ReferObjeto>>();
        //creating
        for (int x = 0; x < m.getLinhas(); x++) {
            result.add(null);//cria lista
        }

        for (int i = 0; i < m.getLinhas(); i++) {
            for (int j = 0; j < m.getColunas(); j++) {
                if (!m.getIJ(i, j).equals(vazioFull)) {
                    String topcur = m.getTile(i, j);
                    String currentContent = m.getContent(i, j);

                    //createTall1
                    if (!topcur.equals(vazio)) {
                        // Face flags start at 1 and each is cleared when the matching neighbour is
                        // of the same height class: disp for the cell in the previous row (i - 1),
                        // vert for column j - 1, lat for column j + 1. Tile and content of the
                        // neighbour are both checked.
                        int vert = 1, lat = 1, disp = 1;
                        // alto1 //ladoesquerdo // limpezafaces
                        if (otimizationAux("boxes_baixos", topcur)) {
                            if (otimizationAux("coisas_baixas", m.getTile(i - 1, j)) || otimizationAux("coisas_baixas", m.getContent(i - 1, j))) {
                                disp = 0;
                            }
                            if (otimizationAux("coisas_baixas", m.getTile(i, j - 1)) || otimizationAux("coisas_baixas", m.getContent(i, j - 1))) {
                                vert = 0;
                            }
                            if (otimizationAux("coisas_baixas", m.getTile(i, j + 1)) || otimizationAux("coisas_baixas", m.getContent(i, j + 1))) {
                                lat = 0;
                            }
                        }
                        if (otimizationAux("boxes_altos", topcur)) {
                            if (otimizationAux("coisas_altas", m.getTile(i - 1, j)) || otimizationAux("coisas_altas", m.getContent(i - 1, j))) {
                                disp = 0;
                            }
                            if (otimizationAux("coisas_altas", m.getTile(i, j - 1)) || otimizationAux("coisas_altas", m.getContent(i, j - 1))) {
                                vert = 0;
                            }
                            if (otimizationAux("coisas_altas", m.getTile(i, j + 1)) || otimizationAux("coisas_altas", m.getContent(i, j + 1))) {
                                lat = 0;
                            }
                        }
                        // criaPlatForCol turns the flags into the model suffix; unlike criaPlat it
                        // forces them off only at the grid edges, column 0 and column 6.
                        ReferObjeto ref = criaPlatForCol(i, j, topcur, new int[]{vert, lat, disp});
                        addListaCerta(i, ref, result);
                    }
                    if (!currentContent.equals(vazio)) {

                        // A full finish tunnel is first renamed by its row neighbours, see
                        // finishCalculations, so only one of the four finish branches below
                        // matches.
                        if(currentContent.equals(tunnel_finish_full))
                            currentContent=finishCalculations(currentContent,m,i,j);
                        int vert = 1, lat = 1, disp = 1;
                        // alto1 //ladoesquerdo // limpezafaces  //smallborder
                        if (otimizationAux("tunel_baixo", currentContent)) {
                            if (otimizationAux("coisas_baixas", m.getTile(i - 1, j)) || otimizationAux("coisas_baixas", m.getContent(i - 1, j))) {
                                disp = 0;
                            }
                            if (otimizationAux("coisas_baixas", m.getTile(i, j - 1)) || otimizationAux("coisas_baixas", m.getContent(i, j - 1))) {
                                vert = 0;
                            }
                            if (otimizationAux("coisas_baixas", m.getTile(i, j + 1)) || otimizationAux("coisas_baixas", m.getContent(i, j + 1))) {
                                lat = 0;
                            }
                        }
                        if (otimizationAux("tunel_alto", currentContent)) {
                            if (otimizationAux("coisas_altas", m.getTile(i - 1, j)) || otimizationAux("coisas_altas", m.getContent(i - 1, j))) {
                                disp = 0;
                            }
                            if (otimizationAux("coisas_altas", m.getTile(i, j - 1)) || otimizationAux("coisas_altas", m.getContent(i, j - 1))) {
                                vert = 0;
                            }
                            if (otimizationAux("coisas_altas", m.getTile(i, j + 1)) || otimizationAux("coisas_altas", m.getContent(i, j + 1))) {
                                lat = 0;
                            }
                        }
                        // The tallest tunnels merge faces only with neighbours carrying the same
                        // "h" code, in tile or content.
                        if (otimizationAux("tunel_maisalto", currentContent)) {
                            if (otimizationAux("tunel_maisalto", m.getTile(i - 1, j)) || otimizationAux("tunel_maisalto", m.getContent(i - 1, j))) {
                                disp = 0;
                            }
                            if (otimizationAux("tunel_maisalto", m.getTile(i, j - 1)) || otimizationAux("tunel_maisalto", m.getContent(i, j - 1))) {
                                vert = 0;
                            }
                            if (otimizationAux("tunel_maisalto", m.getTile(i, j + 1)) || otimizationAux("tunel_maisalto", m.getContent(i, j + 1))) {
                                lat = 0;
                            }
                        }
                        //tres partes//
                        if(currentContent.equals(tunnel_finish_full))
                        {
                            // Finish tunnels span three rows: an _A piece placed at row i - 1 but
                            // filed under row i, and a _BeC piece at row i + 1 filed under row i +
                            // 1; the call after these branches adds the middle _BeC piece at row
                            // i.
                            ReferObjeto ref = criaContentForCol(i - 1, j, "tunnel_finish_full_A", new int[]{vert, lat, disp});
                            addListaCerta(i, ref, result);
                            ReferObjeto ref2 = criaContentForCol(i + 1, j, "tunnel_finish_full_BeC", new int[]{vert, lat, disp});
                            addListaCerta(i+1, ref2, result);
                        }
                        if(currentContent.equals(tunnel_finish_esq))
                        {
                            ReferObjeto ref = criaContentForCol(i - 1, j, "tunnel_finish_esq_A", new int[]{vert, lat, disp});
                            addListaCerta(i, ref, result);
                            ReferObjeto ref2 = criaContentForCol(i + 1, j, "tunnel_finish_esq_BeC", new int[]{vert, lat, disp});
                            addListaCerta(i+1, ref2, result);
                        }
                        if(currentContent.equals(tunnel_finish_center))
                        {
                            ReferObjeto ref = criaContentForCol(i - 1, j, "tunnel_finish_center_A", new int[]{vert, lat, disp});
                            addListaCerta(i, ref, result);
                            ReferObjeto ref2 = criaContentForCol(i + 1, j, "tunnel_finish_center_BeC", new int[]{vert, lat, disp});
                            addListaCerta(i+1, ref2, result);
                        }
                        if(currentContent.equals(tunnel_finish_dir))
                        {
                            ReferObjeto ref = criaContentForCol(i - 1, j, "tunnel_finish_dir_A", new int[]{vert, lat, disp});
                            addListaCerta(i, ref, result);
                            ReferObjeto ref2 = criaContentForCol(i + 1, j, "tunnel_finish_dir_BeC", new int[]{vert, lat, disp});
                            addListaCerta(i+1, ref2, result);
                        }
                        //const
                        ReferObjeto ref = criaContentForCol(i, j, currentContent, new int[]{vert, lat, disp});
                        if(ref!=null){
                            addListaCerta(i, ref, result);
                        }
                    }
                }
            }
        }

        return result;
    }
    /**
     * Set membership test by group name. boxes_baixos: "3", "e", "k"; boxes_altos: "9", "b", "l";
     * boxes: all six; coisas_baixas: the low boxes plus tunnels "4" and "f"; coisas_altas: the
     * high boxes plus "g"; tunel_baixo: "4", "f"; tunel_alto: "g"; tunel_maisalto: "h". An unknown
     * group returns false.
     */
    private boolean otimizationAux(String grupo, String cur) {
        String th1 = alto1;
        String th1f = alto1b;
        String th2 = alto2;
        String th2f = alto2b;

        String th3 = fogo_alto1;
        String th4 = fogo_alto2;

        String t = tunnel;//normaltunnel
        String tA = tunnel_calto1;//altot
        String tB = tunnel_calto2;//altot
        String to = tunnel_fogo;//normaltunnel

        if (grupo.equals("boxes")) {
            if (cur.equals(th1) || cur.equals(th1f) || cur.equals(th3)) {
                return true;
            }
            if (cur.equals(th2)) {
                return true;
            }
            if (cur.equals(th2f)) {
                return true;
            }
            if (cur.equals(th4)) {
                return true;
            }
        }
        if (grupo.equals("boxes_baixos")) {
            if (cur.equals(th1) || cur.equals(th1f) || cur.equals(th3)) {
                return true;
            }
        }
        if (grupo.equals("boxes_altos")) {
            if (cur.equals(th2)) {
                return true;
            }
            if (cur.equals(th2f)) {
                return true;
            }
            if (cur.equals(th4)) {
                return true;
            }
        }
        if (grupo.equals("coisas_baixas")) {
            if (cur.equals(th1) || cur.equals(th1f) || cur.equals(th3)) {
                return true;
            }
            if (cur.equals(t) || cur.equals(to)) {
                return true;
            }
        }
        if (grupo.equals("coisas_altas")) {
            if (cur.equals(th2)) {
                return true;
            }
            if (cur.equals(th2f)) {
                return true;
            }
            if (cur.equals(th4)) {
                return true;
            }
            if (cur.equals(tA)) {
                return true;
            }
        }
        if (grupo.equals("tunel_baixo")) {
            if (cur.equals(t) || cur.equals(to)) {
                return true;
            }
        }
        if (grupo.equals("tunel_alto")) {
            if (cur.equals(tA)) {
                return true;
            }
        }
        if (grupo.equals("tunel_maisalto")) {
            if (cur.equals(tB)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Renames a full finish tunnel by which row neighbours are also full finish tunnels: both
     * sides gives center "x", only the right (j + 1) gives esq "z", only the left (j - 1) gives
     * dir "c", neither keeps "s". Neighbours are read from the matrix, not renamed. Example: "s"
     * in columns 2, 3 and 4 gives z, x and c.
     */
    private String finishCalculations(String currentContent,LevelMatrix m,int i,int j){

        String left=null,right=null;
        // Column 6 is treated as the last column and column 0 as the first; a neighbour not read
        // stays null and counts as no finish tunnel.
        if(j!=6)
        right = m.getContent(i, j + 1);

        if(j!=0)
        left = m.getContent(i, j - 1);

        boolean vright= (right!=null && right.equals(tunnel_finish_full));
        boolean vleft=(left!=null && left.equals(tunnel_finish_full));

        if((vright && vleft))
        {
            currentContent=tunnel_finish_center;
        }
        else
        {
            if(vright)
                currentContent=tunnel_finish_esq;

            if(vleft)
                currentContent=tunnel_finish_dir;
        }
        return currentContent;
    }
    /**
     * Builds the visible pieces for each cell not "00": a sign on finish tiles holding a finish
     * tunnel, the tile piece with its face flags, smoke over danger and fire tiles when details
     * are on, interior tunnel walls, and the content piece. Returns them unmerged for Load to
     * sort.
     */
    public ArrayList<ReferObjeto> processaMatrix(LevelMatrix m) {
        ArrayList<ReferObjeto> mscenary = new ArrayList<ReferObjeto>();
        for (int i = 0; i < m.getLinhas(); i++) {
            for (int j = 0; j < m.getColunas(); j++) {
                if (!m.getIJ(i, j).equals(vazioFull)) {
                    String topcur = m.getTile(i, j);
                    String currentContent = m.getContent(i, j);
                    //plus
                    if (topcur.equals(finish)) {
                        if (currentContent.equals(tunnel_finish_center) || currentContent.equals(tunnel_finish_full) || currentContent.equals(tunnel_finish_esq) || currentContent.equals(tunnel_finish_dir)) {
                            ReferObjeto ref = criaContent(i, j, content_sinal, null);
                            mscenary.add(ref);
                        }
                    }
                    //createTall1
                    if (!topcur.equals(vazio)) {
                        int vert = 1, lat = 1, disp = 1;
                        // alto1 //ladoesquerdo // limpezafaces
                        if (otimizationAux("boxes_baixos", topcur)) {
                            if (otimizationAux("coisas_baixas", m.getTile(i - 1, j)) || otimizationAux("coisas_baixas", m.getContent(i - 1, j))) {
                                disp = 0;
                            }
                            if (otimizationAux("coisas_baixas", m.getTile(i, j - 1)) || otimizationAux("coisas_baixas", m.getContent(i, j - 1))) {
                                vert = 0;
                            }
                            if (otimizationAux("coisas_baixas", m.getTile(i, j + 1)) || otimizationAux("coisas_baixas", m.getContent(i, j + 1))) {
                                lat = 0;
                            }
                        }
                        if (otimizationAux("boxes_altos", topcur)) {
                            if (otimizationAux("coisas_altas", m.getTile(i - 1, j)) || otimizationAux("coisas_altas", m.getContent(i - 1, j))) {
                                disp = 0;
                            }
                            if (otimizationAux("coisas_altas", m.getTile(i, j - 1)) || otimizationAux("coisas_altas", m.getContent(i, j - 1))) {
                                vert = 0;
                            }
                            if (otimizationAux("coisas_altas", m.getTile(i, j + 1)) || otimizationAux("coisas_altas", m.getContent(i, j + 1))) {
                                lat = 0;
                            }
                        }

                        // The flags array is created per call because criaPlat clears its entries
                        // in place.
                        ReferObjeto ref = criaPlat(i, j, topcur, new int[]{vert, lat, disp});
                        mscenary.add(ref);
                        if (showdetails) {
                            if (topcur.equals(danger)) {
                                ReferObjeto ref2 = criaContent(i, j, smoke, null);
                                mscenary.add(ref2);
                            }
                            if (topcur.equals(fogo_alto1)) {
                                ReferObjeto ref2 = criaContent(i, j, smoke_alto1, null);
                                mscenary.add(ref2);

                            }
                            if (topcur.equals(fogo_alto2)) {
                                ReferObjeto ref2 = criaContent(i, j, smoke_alto2, null);
                                mscenary.add(ref2);

                            }
                        }

                    }
                    //plus
                    if (!currentContent.equals(vazio)) {
                        if(currentContent.equals(tunnel_finish_full))
                            currentContent=finishCalculations(currentContent,m,i,j);
                        int vert = 1, lat = 1, disp = 1;
                        // alto1 //ladoesquerdo // limpezafaces  //smallborder
                        if (otimizationAux("tunel_baixo", currentContent)) {
                            if (otimizationAux("coisas_baixas", m.getTile(i - 1, j)) || otimizationAux("coisas_baixas", m.getContent(i - 1, j))) {
                                disp = 0;
                            }
                            if (otimizationAux("coisas_baixas", m.getTile(i, j - 1)) || otimizationAux("coisas_baixas", m.getContent(i, j - 1))) {
                                vert = 0;
                            }
                            if (otimizationAux("coisas_baixas", m.getTile(i, j + 1)) || otimizationAux("coisas_baixas", m.getContent(i, j + 1))) {
                                lat = 0;
                            }
                        }
                        if (otimizationAux("tunel_alto", currentContent)) {
                            if (otimizationAux("coisas_altas", m.getTile(i - 1, j)) || otimizationAux("coisas_altas", m.getContent(i - 1, j))) {
                                disp = 0;
                            }
                            if (otimizationAux("coisas_altas", m.getTile(i, j - 1)) || otimizationAux("coisas_altas", m.getContent(i, j - 1))) {
                                vert = 0;
                            }
                            if (otimizationAux("coisas_altas", m.getTile(i, j + 1)) || otimizationAux("coisas_altas", m.getContent(i, j + 1))) {
                                lat = 0;
                            }
                        }
                        if (otimizationAux("tunel_maisalto", currentContent)) {
                            if (otimizationAux("tunel_maisalto", m.getTile(i - 1, j)) || otimizationAux("tunel_maisalto", m.getContent(i - 1, j))) {
                                disp = 0;
                            }
                            if (otimizationAux("tunel_maisalto", m.getTile(i, j - 1)) || otimizationAux("tunel_maisalto", m.getContent(i, j - 1))) {
                                vert = 0;
                            }
                            if (otimizationAux("tunel_maisalto", m.getTile(i, j + 1)) || otimizationAux("tunel_maisalto", m.getContent(i, j + 1))) {
                                lat = 0;
                            }
                        }




                        // Interior walls are added only where disp is 1, at the start of a tunnel
                        // run, because the previous row holds no merging neighbour. The run is
                        // measured over at most the next three rows, and walls go on the start row
                        // and each counted row. Example: tunnel in rows 5, 6 and 7 with none in
                        // row 8 gives total 2 and walls on rows 5 to 7.
                        if (((currentContent.equals(tunnel)) ||
                                (currentContent.equals(tunnel_fogo)) ||
                                (currentContent.equals(tunnel_calto1)) ||
                                (currentContent.equals(tunnel_calto2))
                        ) && (disp == 1)) {
                            int total = 0;
                            for (int continua = 1; continua < 4; continua++) {
                                String content2 = m.getContent(i + continua, j);
                                if (!(content2.equals(tunnel) ||
                                        (content2.equals(tunnel_fogo)) ||
                                        (content2.equals(tunnel_calto1)) ||
                                        (content2.equals(tunnel_calto2))))
                                    break;
                                else total++;
                            }

                            for (int continua2 = 0; continua2 <= total; continua2++) {
                                // Columns 0 to 3 get the left wall and 3 to 6 the right wall, so
                                // the centre column 3 gets both.
                                if (j == 3 || j == 0 || j == 1 || j == 2) {
                                    ReferObjeto ref_parede = criaContent(i + continua2, j, "tunel_int_esq", null);
                                    mscenary.add(ref_parede);
                                }
                                if (j == 3 || j == 4 || j == 5 || j == 6) {
                                    ReferObjeto ref_parede = criaContent(i + continua2, j, "tunel_int_dir", null);
                                    mscenary.add(ref_parede);
                                }
                            }

                        }
                        //conteudo// changeValor;
                        ReferObjeto ref = criaContent(i, j, currentContent, new int[]{vert, lat, disp});
                        if(ref!=null){
                            mscenary.add(ref);
                        }
                        if (showdetails) {
                            // Fire tunnels also get the raised smoke piece when details are on.
                            if (currentContent.equals(tunnel_fogo)) {
                                ReferObjeto ref2 = criaContent(i, j, smoke_alto1, null);
                                mscenary.add(ref2);
                            }
                        }

                    }

                }
            }
        }
        return mscenary;
    }
    /**
     * Files ref at index pos, or at ref.parcial_pos when pos is -1, creating the inner list on
     * first use. The index must already exist in list, which is why every caller pre-fills it with
     * nulls.
     */
    private void addListaCerta(int pos, ReferObjeto ref, ArrayList<ArrayList<ReferObjeto>> list) {
        ArrayList<ReferObjeto> current_content;
        if (pos == -1)
            current_content = list.get(ref.parcial_pos);
        else
            current_content = list.get(pos);

        // remove followed by add at the same index swaps the null placeholder for the new list
        // without shifting the other slots.
        if (current_content == null) {
            current_content = new ArrayList<ReferObjeto>();
            if (pos == -1)
                list.remove(ref.parcial_pos);
            else list.remove(pos);
            if (pos == -1)
                list.add(ref.parcial_pos, current_content);
            else list.add(pos, current_content);
        }
        current_content.add(ref);
    }
    /**
     * Returns the batch index ref went into: pos_p, or pos_p + 1 once total_poligonos passes
     * OtimizationAux.bestMaxPolys. An index past the end appends a fresh batch.
     */
    private int addListaCertaWNoFixedPoly(int pos_p, int total_poligonos, ReferObjeto ref, ArrayList<ArrayList<ReferObjeto>> list) {

        ArrayList<ReferObjeto> current_content;
        // The test uses the total including ref, so a batch closes as soon as adding a piece would
        // pass the limit; a piece larger than the limit still lands in a batch of its own followed
        // by a new one.
        if(total_poligonos>OtimizationAux.bestMaxPolys)
        {
            pos_p++;
        }
        if(pos_p<list.size()) {
            current_content = list.get(pos_p);
            if (current_content == null) {
                current_content = new ArrayList<ReferObjeto>();
                list.remove(pos_p);
                list.add(pos_p, current_content);
            }
            current_content.add(ref);
        }
        else
        {
            current_content = new ArrayList<ReferObjeto>();
            current_content.add(ref);
            list.add(current_content);
        }

        return pos_p;
    }

    /***********************lodos************************/
    private ArrayList<ReferObjeto> processaMatrixToLodos(LevelMatrix m) {
        // Edge pass with the reduced rules: a front edge on row 0 and wherever the previous row is
        // empty, a side edge toward column j - 1 only in columns 4 to 6, and toward j + 1 only in
        // columns 0 to 2, so column 3 gets no side edges. Also rebuilds listaFinish with one point
        // per finish tile.
        ArrayList<ReferObjeto> mscenary = new ArrayList<ReferObjeto>();
        //clea
        if(listaFinish!=null)
        {
            listaFinish.clear();
            listaFinish=null;
        }
        listaFinish=new ArrayList<SimpleVector>(); //mudar para cordenadas de mundo
        for (int i = 0; i < m.getLinhas(); i++) {
            for (int j = 0; j < m.getColunas(); j++) {
                if (!m.getTile(i, j).equals(vazio)) {
                    //planocalcula lista de finais
                    if (m.getTile(i, j).equals(finish)) {
                            // Example: a finish tile at row 10, column 2 gives (6.5, 120, 0).
                            listaFinish.add(new SimpleVector((j-3)*-1*largura_modelos,i*altura_modelos,0));
                        }
                    //frente
                    if (i != 0) {
                        // Row 0 always gets a front edge; later rows only when the tile behind is
                        // empty.
                        if (m.getTile(i - 1, j).equals(vazio)) {
                            ReferObjeto ref = getLodo(i, j, 1, m.getTile(i, j));
                            mscenary.add(ref);
                        }
                    } else {
                        ReferObjeto ref = getLodo(i, j, 1, m.getTile(i, j));
                        mscenary.add(ref);
                    }
                    //direita
                    if (!(j == 0 ||j == 1||j == 2||j == 3)) {
                        if (m.getTile(i, j - 1).equals(vazio)) {
                            ReferObjeto ref = getLodo(i, j, 2, m.getTile(i, j));
                            mscenary.add(ref);
                        }
                    }
                    //esquerda
                    if (!(j == 6 ||j == 5||j == 4||j == 3)) {
                        if (m.getTile(i, j + 1).equals(vazio)) {
                            ReferObjeto ref = getLodo(i, j, 3, m.getTile(i, j));
                            mscenary.add(ref);
                        }
                    }
                }
            }
        }
        return mscenary;
    }
    /**
     * Same as processaMatrixToLodos except that side edges are tested in every column, and columns
     * 0 and 6 always get their outer side edge whatever lies beyond.
     */
    private ArrayList<ReferObjeto> processaMatrixToLodosFULL(LevelMatrix m) {
        ArrayList<ReferObjeto> mscenary = new ArrayList<ReferObjeto>();

        //clea
        if(listaFinish!=null)
        {
            listaFinish.clear();
            listaFinish=null;
        }
        listaFinish=new ArrayList<SimpleVector>(); //mudar para cordenadas de mundo

        for (int i = 0; i < m.getLinhas(); i++) {
            for (int j = 0; j < m.getColunas(); j++) {
                if (!m.getTile(i, j).equals(vazio)) {
                    //planocalcula lista de finais
                    if (m.getTile(i, j).equals(finish)) {
                        listaFinish.add(new SimpleVector((j-3)*-1*largura_modelos,i*altura_modelos,0));
                    }
                    if (i != 0) {
                        if (m.getTile(i - 1, j).equals(vazio)) {
                            ReferObjeto ref = getLodo(i, j, 1, m.getTile(i, j));
                            mscenary.add(ref);
                        }
                    } else {
                        ReferObjeto ref = getLodo(i, j, 1, m.getTile(i, j));
                        mscenary.add(ref);
                    }
                    //direita
                    if (j != 0) {
                        if (m.getTile(i, j - 1).equals(vazio)) {
                            ReferObjeto ref = getLodo(i, j, 2, m.getTile(i, j));
                            mscenary.add(ref);
                        }
                    } else {
                        ReferObjeto ref = getLodo(i, j, 2, m.getTile(i, j));
                        mscenary.add(ref);
                    }
                    //esquerda
                    if (j != 6) {
                        if (m.getTile(i, j + 1).equals(vazio)) {
                            ReferObjeto ref = getLodo(i, j, 3, m.getTile(i, j));
                            mscenary.add(ref);
                        }
                    } else {
                        ReferObjeto ref = getLodo(i, j, 3, m.getTile(i, j));
                        mscenary.add(ref);
                    }

                }
            }
        }
        return mscenary;
    }

    /*****************criacao de objetos especias********************/
    public ReferObjeto criaPlat(int i, int j, String current, int[] opcoes) {

        if (j == 3) {
            if (opcoes[0] == 1) {
                opcoes[0] = 0;
            }
            if (opcoes[1] == 1) {
                opcoes[1] = 0;
            }
        }
        if ((j == 0 ||j == 1||j == 2) && (opcoes[0] == 1)) {
            opcoes[0] = 0;
        }
        if ((j == 4 ||j == 5||j == 6) && (opcoes[1] == 1)) {
            opcoes[1] = 0;
        }

        int codificacao = opcoes[0] * 100 + opcoes[1] * 10 + opcoes[2];

        String nomeParte = null;
        Object3D tempObj = null;
        float nx = 0, ny = 0, nz = 0;
        String textura=null;
        int api_index = 0;

        // Every floor-like tile shares the one flat model; only texture and api_index tell them
        // apart.
        if (current.equals(plano1) || current.equals(plano2) || current.equals(plano3) || current.equals(danger) || current.equals(finish) || current.equals(vidro1)|| current.equals(vidro2)|| current.equals(vidro3)|| current.equals(vidro4)) {
            tempObj = getRightModel("plano_1x");
            nomeParte =nome_chao;
        }

        if (current.equals(alto1) || current.equals(alto1b)|| current.equals(fogo_alto1)) {
            tempObj = getRightModel(codificacao, "alto1_");
            nomeParte =nome_box;
        }

        if (current.equals(alto2) || current.equals(alto2b)|| current.equals(fogo_alto2)) {
            tempObj = getRightModel(codificacao, "alto2_");
            nomeParte =nome_box;
        }


        // An unknown tile code leaves tempObj, texture and group null but still returns a
        // ReferObjeto.
        if (tempObj != null) {
            nx = (j - 3) * -1 * largura_modelos;
            ny = i * altura_modelos;


            // api_index per texture: planoa 0, planob 1, planoc 2, vidro1 to vidro4 3 to 6, danger
            // 7 and final 8 for floors; box1 0, box2 1 and fogo_alto 2 for boxes.
            if (current.equals(plano1)) {
                textura = "planoa";
                api_index = 0;
            }
            if (current.equals(plano2)) {
                textura = "planob";
                api_index = 1;
            }
            if (current.equals(plano3)) {
                textura = "planoc";
                api_index = 2;
            }
            if (current.equals(vidro1)) {
                textura = "vidro1";
                api_index = 3;
            }
            if (current.equals(vidro2)) {
                textura = "vidro2";
                api_index = 4;
            }
            if (current.equals(vidro3)) {
                textura = "vidro3";
                api_index = 5;
            }
            if (current.equals(vidro4)) {
                textura = "vidro4";
                api_index = 6;
            }


            if (current.equals(alto1) || current.equals(alto2)) {
                textura = "box1";
                api_index = 0;
            }
            if (current.equals(alto1b) || current.equals(alto2b)) {
                textura = "box2";
                api_index = 1;
            }
            if (current.equals(danger)) {
                api_index = 7;
                textura = "danger";
            }
            if (current.equals(finish)) {
                textura = "final";
                api_index = 8;
            }
            if (current.equals(fogo_alto1) || current.equals(fogo_alto2)) {
                textura = "fogo_alto";
                api_index = 2;
            }
        }

        return new ReferObjeto(tempObj, textura, nx, ny, nz, api_index,nomeParte);
    }
    /**
     * Turns a content code into a ReferObjeto, or null for codes it does not handle, including
     * detail codes while showdetails is off. opcoes may be null, giving code 0 and the "000"
     * variant; tunnel pieces also report their polygon count so Load can batch them.
     */
    public ReferObjeto criaContent(int i, int j, String current, int[] opcoes) {
        //tuneis atualizar verificacoes lodos
        int codificacao =0;
        if(opcoes!=null) {
            if (j == 3) {
                if (opcoes[0] == 1) {
                    opcoes[0] = 0;
                }
                if (opcoes[1] == 1) {
                    opcoes[1] = 0;
                }
            }
            if ((j == 0 ||j == 1||j == 2) && (opcoes[0] == 1)) {
                opcoes[0] = 0;
            }
            if ((j == 4 ||j == 5||j == 6) && (opcoes[1] == 1)) {
                opcoes[1] = 0;
            }
            codificacao = opcoes[0] * 100 + opcoes[1] * 10 + opcoes[2];
        }
        String nomeParte = null;
        Object3D tempObj = null;
        float nx = 0, ny = 0, nz = 0;
        String textura=null;
        int api_index = -1;
        int total_poligonos=0;

        if (current.equals("tunel_int_esq"))
        {
            tempObj = getRightModel("tunel_int_esq");
            textura = "tunnel";
            total_poligonos=getNumberPolys("tunel_int_esq");
            nomeParte =nome_tunel;
        }//tuneisinterno
        if (current.equals("tunel_int_dir"))
        {
            tempObj = getRightModel("tunel_int_dir");
            textura = "tunnel";
            total_poligonos=getNumberPolys("tunel_int_dir");
            nomeParte =nome_tunel;
        }//tuneisinterno

        // Tunnel families pick the face variant by code; their texture and group are set after the
        // position below, once a model was found.
        if (current.equals(tunnel) || current.equals(tunnel_fogo)) {
            tempObj = getRightModel(codificacao, "tunnel_");
            total_poligonos=getNumberPolys(codificacao, "tunnel_");
        }

        if (current.equals(tunnel_calto1)) {
            tempObj = getRightModel(codificacao, "tunnela1_");
            total_poligonos=getNumberPolys(codificacao, "tunnela1_");
        }
        if (current.equals(tunnel_calto2)) {
            tempObj = getRightModel(codificacao, "tunnela2_");
            total_poligonos=getNumberPolys(codificacao, "tunnela2_");
        }
        if (current.equals(opentunnel)) {
            tempObj = getRightModel("opentunnel_1x");
            total_poligonos=getNumberPolys("opentunnel_1x");
        }



        if (current.equals(tunnel_finish_full)) {
            tempObj = getRightModel("tunnel_esp");
             textura = "tunnel";
            total_poligonos=getNumberPolys("tunnel_esp");
            nomeParte =nome_tunel;
        }
        if (current.equals(tunnel_finish_esq)) {
            tempObj = getRightModel("tunnel_esp_esq");
            textura = "tunnel";
            total_poligonos=getNumberPolys("tunnel_esp_esq");
            nomeParte =nome_tunel;
        }
        if (current.equals(tunnel_finish_center)) {
            tempObj = getRightModel("tunnel_esp_center");
            textura = "tunnel";
            total_poligonos=getNumberPolys("tunnel_esp_center");
            nomeParte =nome_tunel;
        }
        if (current.equals(tunnel_finish_dir)) {
            tempObj = getRightModel("tunnel_esp_dir");
            textura = "tunnel";
            total_poligonos=getNumberPolys("tunnel_esp_dir");
            nomeParte =nome_tunel;
        }


        if (showdetails) {
            if (current.equals(smoke)) {
                tempObj = getRightModel("animsprite_1x");
                textura = "smoke_lava";
                nomeParte =nome_anim;
            }
            if (current.equals(smoke_alto1)) {
                tempObj = getRightModel("animsprite2_1x");
                textura = "smoke_lava";
                nomeParte =nome_anim;
            }
            if (current.equals(smoke_alto2)) {
                tempObj = getRightModel("animsprite3_1x");
                textura = "smoke_lava";
                nomeParte =nome_anim;
            }


            // The eight sprite codes share one model and differ only in api_index 0 to 7, in the
            // order listed.
            if(current.equals(content_sprite1)||
                    current.equals(content_sprite2)||
                    current.equals(content_sprite3)||
                    current.equals(content_sprite4)||
                    current.equals(content_sprite5)||
                    current.equals(content_sprite6)||
                    current.equals(content_sprite7)||
                    current.equals(content_sprite8)
                    ) {

                tempObj = getRightModel("sprite_1x");
                if (current.equals(content_sprite1))
                {
                    api_index = 0;
                }
                if (current.equals(content_sprite2))
                {
                    api_index = 1;
                }
                if (current.equals(content_sprite3))
                {
                    api_index = 2;
                }

                if (current.equals(content_sprite4))
                {
                    api_index = 3;
                }
                if (current.equals(content_sprite5))
                {
                    api_index = 4;
                }
                if (current.equals(content_sprite6))
                {
                    api_index = 5;
                }
                if (current.equals(content_sprite7))
                {
                    api_index = 6;
                }

                if (current.equals(content_sprite8))
                {
                    api_index = 7;
                }

                textura = nome_sprite;
                nomeParte =nome_sprite;
            }

            // Furniture and the sign are cloned so each can carry its own texture; addTextFurn
            // makes sure the furniture texture is registered before it is named here.
            if (current.equals(content_furn1)) {
                tempObj = getRightModel("furn1").cloneObject();
                addTextFurn("furn1");
                textura = "furn1";
                nomeParte =nome_decoracao;
            }
            if (current.equals(content_furn2)) {
                tempObj = getRightModel("furn2").cloneObject();
                addTextFurn("furn2");
                textura = "furn2";
                nomeParte =nome_decoracao;
            }
            if (current.equals(content_furn3)) {
                tempObj = getRightModel("furn3").cloneObject();
                addTextFurn("furn3");
                textura = "furn3";
                nomeParte =nome_decoracao;
            }
            if (current.equals(content_furn4)) {
                tempObj = getRightModel("furn4").cloneObject();
                addTextFurn("furn4");
                textura = "furn4";
                nomeParte =nome_decoracao;
            }

            if (current.equals(content_furn5)) {
                tempObj = getRightModel("furn5").cloneObject();
                addTextFurn("furn5");
                textura = "furn5";
                nomeParte =nome_decoracao;
            }
            if (current.equals(content_furn6)) {
                tempObj = getRightModel("furn6").cloneObject();
                addTextFurn("furn6");
                textura = "furn6";
                nomeParte =nome_decoracao;
            }
        }
        // The sign is built whatever showdetails says.
        if(current.equals(content_sinal))
        {
            tempObj = getRightModel("sinal").cloneObject();
            textura="colors";
            nomeParte =nome_decoracao;
        }

        // Position rule shared by every builder: x = (3 - j) * 6.5 and y = i * 12, so column 0
        // maps to x = 19.5 and column 6 to -19.5.
        if(tempObj!=null) {
            nx = (j - 3) * -1 * largura_modelos;
            ny = i * altura_modelos;


            if (current.equals(tunnel)
                    || current.equals(tunnel_calto1)
                    || current.equals(tunnel_calto2)) {
                textura = "tunnel";
                nomeParte =nome_tunel;
            }

            if (current.equals(opentunnel)) {
                textura = "tunnel";
                nomeParte =nome_tunel;
            }
            if (current.equals(tunnel_fogo)) {
                textura = "fogo_alto";
                nomeParte =nome_tunel;
            }
        }else return null;

        // Here 0 goes in the earlier index slot and api_index in the later one, the reverse of
        // criaPlat; total_poligonos stays 0 for content other than tunnels.
        return new ReferObjeto(tempObj, textura, nx, ny, nz, 0, nomeParte,total_poligonos,api_index,8);
    }


    /**
     * Stacks the decoded images vertically into one bitmap eight bands tall, each band the height
     * of the first image: bands 0 to 5 are the six streams in order, bands 6 and 7 repeat the
     * sixth. All six streams are closed after decoding, and images of another size are drawn at
     * the same offsets without scaling.
     */
    private Bitmap combineImages(InputStream stream1, InputStream stream2, InputStream stream3, InputStream stream4, InputStream stream5, InputStream stream6, boolean alpha) {
        Bitmap c = null;

        Bitmap s1 = BitmapFactory.decodeStream(stream1);
        Bitmap s2 = BitmapFactory.decodeStream(stream2);
        Bitmap s3 = BitmapFactory.decodeStream( stream3);
        Bitmap v1 = BitmapFactory.decodeStream(stream4);
        Bitmap v2 = BitmapFactory.decodeStream(stream5);
        Bitmap v3 = BitmapFactory.decodeStream(stream6);
        for (InputStream is : new InputStream[] {stream1, stream2, stream3, stream4, stream5, stream6})
            try { is.close(); } catch (IOException e) {}

        Bitmap base = s1; //a primeira define o tamanho de cada faixa
        int width = base.getWidth();
        int height = base.getHeight();
        // RGB_565 keeps no alpha; replaceTextures asks for that form.
        if (alpha) {
            c = Bitmap.createBitmap(width, height * 8, Bitmap.Config.ARGB_8888);
        } else c = Bitmap.createBitmap(width, height * 8, Bitmap.Config.RGB_565);

        Canvas comboImage = new Canvas(c);

        comboImage.drawBitmap(s1, 0, 0, null);
        comboImage.drawBitmap(s2, 0, s1.getHeight(), null);
        comboImage.drawBitmap(s3, 0, s1.getHeight() * 2, null);
        comboImage.drawBitmap(v1, 0, s1.getHeight() * 3, null);
        comboImage.drawBitmap(v2, 0, s1.getHeight() * 4, null);
        comboImage.drawBitmap(v3, 0, s1.getHeight() * 5, null);
        comboImage.drawBitmap(v3, 0, s1.getHeight() * 6, null);
        comboImage.drawBitmap(v3, 0, s1.getHeight() * 7, null);

        return c;
    }
    /**
     * Places one edge piece for a cell: ang 1 is the front edge moved half a row (6) toward lower
     * y, ang 2 and 3 are side edges moved half a column (3.25) toward +x and -x. Example: i = 2, j
     * = 5, ang 2 gives x = -13 + 3.25 = -9.75 and y = 24.
     */
    private ReferObjeto getLodo(int i, int j,int ang, String curTile) {

        Object3D tempLodo=null;
        String texture="bordas";
        float nx = 0, ny = 0, nz = 0;
        int api_index = -1;
        int api_index2=-1;
        if(ang==1) {
            tempLodo = getRightModel("lodo_frente");
            nx = (3 - j) * largura_modelos;
            ny = i * altura_modelos;
            ny = ny - (altura_modelos / 2);
        }
        if(ang==2)
        {
            tempLodo = getRightModel("lodo_lado");
            nx = (3 - j) * largura_modelos;
            ny = i * altura_modelos;
            nx +=largura_modelos/2;
        }

        if(ang==3) {
            tempLodo = getRightModel("lodo_lado2");
            nx = (3 - j) * largura_modelos;
            ny = i * altura_modelos;
            nx-=largura_modelos/2;
        }

        //verificacoes

        if(curTile.equals(vidro1)
                 ||curTile.equals(vidro2)
                 ||curTile.equals(vidro3)
                 ||curTile.equals(vidro4))
        {
            // Index pairs by tile: glass 4 and 3, danger and fire 3 and 4, plano2 1 and 1, plano3
            // 2 and 2, anything else 0 and 0.
            api_index=4;
            api_index2=3;
        }else if(curTile.equals(danger)||
                 curTile.equals(fogo_alto1)||
                 curTile.equals(fogo_alto2))
        {
            api_index=3;
            api_index2=4;
        }else if(curTile.equals(plano2))
        {
            api_index=1;
            api_index2=1;
        }
        else if(curTile.equals(plano3))
        {
            api_index=2;
            api_index2=2;
        }
        else
        {
            api_index=0;
            api_index2=0;
        }

        return new ReferObjeto(tempLodo, texture, nx, ny, nz, api_index, "Outros",0,api_index2,-8);
    }
    /**
     * Collision version of criaPlat: looks up the same models plus their polygon counts, but
     * clears flags only at column 0 (vert) and column 6 (lat). Example: a low box in column 5 with
     * a low box behind keeps lat and selects "alto1_110". All four glass tiles get the texture
     * name "vidro1".
     */
    private ReferObjeto criaPlatForCol(int i, int j, String current, int[] opcoes) {
        int total_poligonos=0;
        int codificacao = 0;
        if (opcoes != null) {
            if ((j == 0) && (opcoes[0] == 1)) {
                opcoes[0] = 0;
            }
            if ((j == 6) && (opcoes[1] == 1)) {
                opcoes[1] = 0;
            }

            codificacao = opcoes[0] * 100 + opcoes[1] * 10 + opcoes[2];
        }
        Object3D tempObj = null;
        float nx = 0, ny = 0;
        String nomeTextura=null;
        if (current.equals(plano1) || current.equals(plano2) || current.equals(plano3) || current.equals(danger) || current.equals(finish) || current.equals(finish) || current.equals(vidro1)|| current.equals(vidro2)|| current.equals(vidro3)|| current.equals(vidro4)) {
            tempObj = getRightModel("plano_1x");
            total_poligonos=getNumberPolys("plano_1x");
        }

        if (current.equals(alto1) || current.equals(alto1b)|| current.equals(fogo_alto1)) {
            tempObj = getRightModel(codificacao, "alto1_");
            total_poligonos=getNumberPolys(codificacao, "alto1_");
        }
        if (current.equals(alto2) || current.equals(alto2b)|| current.equals(fogo_alto2)) {
            tempObj = getRightModel(codificacao, "alto2_");
            total_poligonos=getNumberPolys(codificacao, "alto2_");
        }

        if (tempObj != null) {
            nx = (j - 3) * -1 * largura_modelos;
            ny = i * altura_modelos;


            if (current.equals(plano1)) {
                nomeTextura = "planoa";
            }
            if (current.equals(plano2)) {
                nomeTextura = "planob";
            }
            if (current.equals(plano3)) {
                nomeTextura = "planoc";
            }

            if (current.equals(alto1) || current.equals(alto2)) {
                nomeTextura = "box1";
            }
            if (current.equals(alto1b) || current.equals(alto2b)) {
                nomeTextura = "box2";
            }
            if (current.equals(danger)) {
                nomeTextura = "danger";
            }
            if (current.equals(finish)) {
                nomeTextura = "final";
            }
            if (current.equals(fogo_alto1) || current.equals(fogo_alto2)) {
                nomeTextura = "fogo_alto";
            }
            if (current.equals(vidro1)|| current.equals(vidro2)|| current.equals(vidro3)|| current.equals(vidro4)) {
                nomeTextura = "vidro1";
            }
        }

        return new ReferObjeto(tempObj, nomeTextura, nx, ny, 0, 0, "Outros",total_poligonos,-1,-1);
    }
    /**
     * Collision pieces for content; the code defaults to 111 when opcoes is null. Handles the
     * plain tunnel and finish codes plus the internal _A and _BeC names processaMatrixToColision
     * passes, and returns null for anything else, such as detail codes.
     */
    private ReferObjeto criaContentForCol(int i, int j, String current, int[] opcoes) {
        int total_poligonos=0;
        //tuneis
        int codificacao = 111;
        if (opcoes != null) {
            if ((j == 0) && (opcoes[0] == 1)) {
                opcoes[0] = 0;
            }
            if ((j == 6) && (opcoes[1] == 1)) {
                opcoes[1] = 0;
            }
            codificacao = opcoes[0] * 100 + opcoes[1] * 10 + opcoes[2];
        }
        Object3D tempObj = null;
        float nx = 0, ny = 0;
        String nomeTextura=null;
        if (current.equals(tunnel)||current.equals(tunnel_fogo)) {
            tempObj = getRightModel(codificacao, "coltunnel_");
            total_poligonos=getNumberPolys(codificacao, "coltunnel_");
        }

        if (current.equals(tunnel_calto1)) {
            tempObj = getRightModel(codificacao, "coltunnela1_");
            total_poligonos=getNumberPolys(codificacao, "coltunnela1_");
        }
        if (current.equals(tunnel_calto2)) {
            tempObj = getRightModel(codificacao, "coltunnela2_");
            total_poligonos=getNumberPolys(codificacao, "coltunnela2_");
        }
        if (current.equals(opentunnel)) {
            tempObj = getRightModel("colopentunnel");
            total_poligonos=getNumberPolys("colopentunnel");
        }



        if (current.equals(tunnel_finish_full)) {
            tempObj = getRightModel("coltunnel_esp_BeC");
            total_poligonos=getNumberPolys("coltunnel_esp_BeC");

            nomeTextura = "tunnel";
        }
        if (current.equals(tunnel_finish_esq)) {
            tempObj = getRightModel("coltunnel_esp_esq_BeC");
            total_poligonos=getNumberPolys("coltunnel_esp_esq_BeC");
            nomeTextura = "tunnel";
        }
        if (current.equals(tunnel_finish_center)) {
            tempObj = getRightModel("coltunnel_esp_center_BeC");
            total_poligonos=getNumberPolys("coltunnel_esp_center_BeC");
            nomeTextura = "tunnel";
        }
        if (current.equals(tunnel_finish_dir)) {
            tempObj = getRightModel("coltunnel_esp_dir_BeC");
            total_poligonos=getNumberPolys("coltunnel_esp_dir_BeC");
            nomeTextura = "tunnel";
        }
        //embaixo
        if (current.equals("tunnel_finish_full_A")) {
            tempObj = getRightModel("coltunnel_esp_A");
            total_poligonos=getNumberPolys("coltunnel_esp_A");
            nomeTextura = "tunnel";
        }
        if (current.equals("tunnel_finish_esq_A")) {
            tempObj = getRightModel("coltunnel_esp_esq_A");
            total_poligonos=getNumberPolys("coltunnel_esp_esq_A");
            nomeTextura = "tunnel";
        }
        if (current.equals("tunnel_finish_center_A")) {
            tempObj = getRightModel("coltunnel_esp_center_A");
            total_poligonos=getNumberPolys("coltunnel_esp_center_A");
            nomeTextura = "tunnel";
        }
        if (current.equals("tunnel_finish_dir_A")) {
            tempObj = getRightModel("coltunnel_esp_dir_A");
            total_poligonos=getNumberPolys("coltunnel_esp_dir_A");
            nomeTextura = "tunnel";
        }
        //resto
        if (current.equals("tunnel_finish_full_BeC")) {
            tempObj = getRightModel("coltunnel_esp_BeC");
            total_poligonos=getNumberPolys("coltunnel_esp_BeC");
            nomeTextura = "tunnel";
        }
        if (current.equals("tunnel_finish_esq_BeC")) {
            tempObj = getRightModel("coltunnel_esp_esq_BeC");
            total_poligonos=getNumberPolys("coltunnel_esp_esq_BeC");
            nomeTextura = "tunnel";
        }
        if (current.equals("tunnel_finish_center_BeC")) {
            tempObj = getRightModel("coltunnel_esp_center_BeC");
            total_poligonos=getNumberPolys("coltunnel_esp_center_BeC");
            nomeTextura = "tunnel";
        }
        if (current.equals("tunnel_finish_dir_BeC")) {
            tempObj = getRightModel("coltunnel_esp_dir_BeC");
            total_poligonos=getNumberPolys("coltunnel_esp_dir_BeC");
            nomeTextura = "tunnel";
        }




        if (tempObj != null) {
            nx = (j - 3) * -1 * largura_modelos;
            ny = i * altura_modelos;

            if (current.equals(tunnel)
                    || current.equals(tunnel_calto1)
                    || current.equals(tunnel_calto2)) {
                nomeTextura = "tunnel";
            }

            if (current.equals(opentunnel)) {
                nomeTextura = "tunnel";
            }
            if (current.equals(tunnel_fogo)) {
                nomeTextura = "fogo_alto";
            }
        } else return null;

        return new ReferObjeto(tempObj, nomeTextura, nx, ny, 0, 0, "Outros",total_poligonos,-1,-1);
    }
    /*****************utilitarios de modelos********************/
    private Object3D getRightModel(String codificacao) {
        // Returns the cached instance itself; callers that move or retexture a piece clone it
        // first, as le_content and get_le_block do.
        return modelos.get(codificacao);
    }
    /**
     * The stored count is unboxed, so the key must exist in info_models.
     */
    private int getNumberPolys(String codificacao) {
        return info_models.get(codificacao).intValue();
    }
    /**
     * Maps a face code to its three-digit key, e.g. 101 to prefix + "101". 110 and 111 share the
     * return after the switch, and any code outside the eight listed falls back to "111".
     */
    private int getNumberPolys(int codificacao, String prefix) {
        Integer numPolys = null;
        switch (codificacao) {
            case 0:
                return info_models.get(prefix + "000").intValue();
            case 1:
                return info_models.get(prefix + "001").intValue();
            case 10:
                return info_models.get(prefix + "010").intValue();
            case 11:
                return info_models.get(prefix + "011").intValue();
            case 100:
                return info_models.get(prefix + "100").intValue();
            case 101:
                return info_models.get(prefix + "101").intValue();
            case 110:
                numPolys = info_models.get(prefix + "110");
                break;
            case 111:
            default:
                numPolys = info_models.get(prefix + "111");
                break;
        }
        return numPolys.intValue();

    }
    /**
     * Same mapping as getNumberPolys; a code outside the eight values resolves to the "111"
     * variant.
     */
    private Object3D getRightModel(int codificacao, String prefix) {
        Object3D tempObj = null;
        switch (codificacao) {
            case 0:
                return modelos.get(prefix + "000");
            case 1:
                return modelos.get(prefix + "001");
            case 10:
                return modelos.get(prefix + "010");
            case 11:
                return modelos.get(prefix + "011");
            case 100:
                return modelos.get(prefix + "100");
            case 101:
                return modelos.get(prefix + "101");
            case 110:
                tempObj = modelos.get(prefix + "110");
                break;
            case 111:
            default:
                tempObj = modelos.get(prefix + "111");
                break;
        }

        return tempObj;

    }

    //especiais

    public  Object3D le_borda( int i, int j,String current) {

        // Returns a fresh clone of "bordas_full" with its translation cleared, or null when that
        // key is absent; the arguments do not affect the result.
        Object3D objTemp=null;
        Object3D temp = modelos.get("bordas_full");

        if (temp != null)
            objTemp = temp.cloneObject();
        else return objTemp;

        objTemp.clearTranslation();

        return objTemp;
    }

    /**
     * Edge texture name per tile, grouped like the index pairs in getLodo: glass gives
     * "bordavidro", danger and fire "borda_fogo", plano2 "borda2", plano3 "borda3", anything else
     * "borda".
     */
    public String le_borda_text(String current) {
        String texture_systemname=null;

        if(current.equals(vidro1)
                 ||current.equals(vidro2)
                 ||current.equals(vidro3)
                 ||current.equals(vidro4))
        {
            texture_systemname="bordavidro";
        }else if(current.equals(danger)||
                 current.equals(fogo_alto1)||
                 current.equals(fogo_alto2))
        {
            texture_systemname="borda_fogo";
        }else if(current.equals(plano2))
        {
            texture_systemname="borda2";
        }
        else if(current.equals(plano3))
        {
            texture_systemname="borda3";
        }
        else texture_systemname="borda";

        return texture_systemname;
    }

    /**
     * Single clone of a content piece placed at cell (i, j) and textured, for callers that add
     * pieces one at a time. Tunnel families always use the full "111" variant, finish codes the
     * miniesp models and the slash codes their meio variants; unknown codes return null.
     */
    public Object3D le_content(int i, int j, String current) {
        //tuneis atualizar verificacoes lodos
        Object3D TempObj = null;
        String textura= "tunnel";

        if (current.equals("tunel_int_esq"))
        {
            TempObj = getRightModel("tunel_int_esq");
            textura = "tunnel";
        }//tuneisinterno
        if (current.equals("tunel_int_dir"))
        {
            TempObj = getRightModel("tunel_int_dir");
            textura = "tunnel";
        }//tuneisinterno

        if (current.equals(tunnel) || current.equals(tunnel_fogo)) {
            TempObj = getRightModel(111, "tunnel_");
        }

        if (current.equals(tunnel_calto1)) {
            TempObj = getRightModel(111, "tunnela1_");
        }
        if (current.equals(tunnel_calto2)) {
            TempObj = getRightModel(111, "tunnela2_");
        }
        if (current.equals(opentunnel)) {
            TempObj = getRightModel("opentunnel_1x");
        }        


        if (current.equals(tunnel_finish_full)) {
            TempObj = getRightModel("tunnel_miniesp");
        }
        if (current.equals(tunnel_finish_esq)) {
            TempObj = getRightModel("tunnel_miniesp_esq");
        }
        if (current.equals(tunnel_finish_center)) {
            TempObj = getRightModel("tunnel_miniesp_center");
        }
        if (current.equals(tunnel_finish_dir)) {
            TempObj = getRightModel("tunnel_miniesp_dir");
        }


        if (current.equals(tunnel_finish_meio)) {
            TempObj = getRightModel("tunnel_meiominiesp");
        }
        if (current.equals(tunnel_finish_meioesq)) {
            TempObj = getRightModel("tunnel_meiominiesp_esq");
        }
        if (current.equals(tunnel_finish_meiocenter)) {
            TempObj = getRightModel("tunnel_meiominiesp_center");
        }
        if (current.equals(tunnel_finish_meiodir)) {
            TempObj = getRightModel("tunnel_meiominiesp_dir");
        }


        float nx = 0, ny = 0;
        nx = (j - 3) * -1 * largura_modelos;
        ny = i * altura_modelos;

        if (current.equals(tunnel) || current.equals(tunnel_calto1) || current.equals(tunnel_calto2)) {
            textura = "tunnel";
        }
        if (current.equals(opentunnel)) {
            textura = "tunnel";
        }
        if (current.equals(tunnel_fogo)) {
            textura = "fogo_alto";
        }


        // Cloning before clearTranslation and translate keeps the cached model where it is.
        if (TempObj != null)
            TempObj = TempObj.cloneObject();
        else return null;

        TempObj.clearTranslation();
        TempObj.translate(nx, ny, 0);
        TempObj.setTexture(textura);
        return TempObj;

    }
    /**
     * Like le_content but for tile and content codes alike, returning the clone with its
     * translation cleared and no position or texture applied; unknown codes return null.
     */
    public Object3D get_le_block(int i, int j, String current)
    {
        Object3D objTemp=null;
        if (current.equals(plano1) || current.equals(plano2) || current.equals(plano3) || current.equals(danger) || current.equals(finish) || current.equals(finish)|| current.equals(vidro1)|| current.equals(vidro2)|| current.equals(vidro3)|| current.equals(vidro4))
        {
            objTemp = getRightModel("plano_1x");
        }

        if (current.equals(alto1) || current.equals(alto1b)|| current.equals(fogo_alto1)) {
            objTemp = getRightModel(111, "alto1_");
        }

        if (current.equals(alto2) || current.equals(alto2b)|| current.equals(fogo_alto2)) {
            objTemp = getRightModel(111, "alto2_");
        }

        if(current.equals("tunel_int_esq"))
            objTemp=getRightModel("tunel_int_esq");
        if(current.equals("tunel_int_dir"))
            objTemp=getRightModel("tunel_int_dir");

        if (current.equals(tunnel) || current.equals(tunnel_fogo)) {
            objTemp = getRightModel(111, "tunnel_");
        }

        if (current.equals(tunnel_calto1)) {
            objTemp = getRightModel(111, "tunnela1_");
        }
        if (current.equals(tunnel_calto2)) {
            objTemp = getRightModel(111, "tunnela2_");
        }
        if (current.equals(opentunnel)) {
            objTemp = getRightModel("opentunnel_1x");
        }

        if(current.equals("tunel_int_esq"))
            objTemp=getRightModel("tunel_int_esq");
        if(current.equals("tunel_int_dir"))
            objTemp=getRightModel("tunel_int_dir");

        if (current.equals(tunnel) || current.equals(tunnel_fogo)) {
            objTemp = getRightModel(111, "tunnel_");
        }

        if (current.equals(tunnel_calto1)) {
            objTemp = getRightModel(111, "tunnela1_");
        }
        if (current.equals(tunnel_calto2)) {
            objTemp = getRightModel(111, "tunnela2_");
        }
        if (current.equals(opentunnel)) {
            objTemp = getRightModel("opentunnel_1x");
        }


        if (current.equals(tunnel_finish_full)) {
            objTemp = getRightModel("tunnel_miniesp");
        }
        if (current.equals(tunnel_finish_esq)) {
            objTemp = getRightModel("tunnel_miniesp_esq");
        }
        if (current.equals(tunnel_finish_center)) {
            objTemp = getRightModel("tunnel_miniesp_center");
        }
        if (current.equals(tunnel_finish_dir)) {
            objTemp = getRightModel("tunnel_miniesp_dir");
        }


        if (current.equals(tunnel_finish_meio)) {
            objTemp = getRightModel("tunnel_meiominiesp");
        }
        if (current.equals(tunnel_finish_meioesq)) {
            objTemp = getRightModel("tunnel_meiominiesp_esq");
        }
        if (current.equals(tunnel_finish_meiocenter)) {
            objTemp = getRightModel("tunnel_meiominiesp_center");
        }
        if (current.equals(tunnel_finish_meiodir)) {
            objTemp = getRightModel("tunnel_meiominiesp_dir");
        }

        if (objTemp != null) {
            objTemp = objTemp.cloneObject();
            objTemp.clearTranslation();
        } else return objTemp;

        return objTemp;

    }


    /**
     * Texture name for a tile or content code, defaulting to "tunnel"; the tests run in order and
     * a later match wins. Because tile and content codes share characters, "q" yields "planoc" and
     * "e" yields "box2" here whichever part of the cell they came from.
     */
    public String getText(String current) {
        String h_textura="tunnel";

        if (current.equals(plano1))
            h_textura = "planoa";

        if (current.equals(plano2) )
            h_textura = "planob";

        if (current.equals(plano3) )
            h_textura = "planoc";

        if (current.equals(vidro1) )
            h_textura = "vidro1";

        if (current.equals(vidro2) )
            h_textura = "vidro2";

        if (current.equals(vidro3) )
            h_textura = "vidro3";
        if (current.equals(vidro4) )
            h_textura = "vidro4";

        if (current.equals(alto1) || current.equals(alto2)) {
            h_textura = "box1";
        }
        if (current.equals(alto1b) || current.equals(alto2b)) {
            h_textura = "box2";
        }
        if (current.equals(danger)) {
            h_textura = "danger";
        }
        if (current.equals(finish)) {
            h_textura = "final";
        }
        if (current.equals(fogo_alto1) || current.equals(fogo_alto2)) {
            h_textura = "fogo_alto";
        }
        if (current.equals(tunnel) || current.equals(tunnel_calto1) || current.equals(tunnel_calto2)) {
            h_textura = "tunnel";
        }

        if (current.equals(opentunnel)) {
            h_textura = "tunnel";
        }


        if (current.equals(tunnel_fogo)) {
            h_textura = "fogo_alto";
        }

        return h_textura;
    }
}
