/*
 * Runs a touch-driven level editor on a GLSurfaceView. The level lives in levelobjs, a list of
 * rows with seven Tile slots each; it is loaded from a text file, changed by touches, and written
 * back in the same format. initAll must run before the surface callbacks, because onSurfaceChanged
 * builds the buttons from gui2d, cam and EditorRecursosM, and setDeadEnd reads recursosM. Each
 * frame, onDrawFrame steps the row navigation in navPress and then draws four jPCT worlds: the sky
 * backdrop without fog, the level world and the fixed picker world with fog, and the button world
 * on top. A tunnel fills one column over three rows, a head whose content starts with a slash
 * followed by two body rows, and criaTunnelGrande and apagaTunnelGrande keep those triples and
 * their neighbours in step.
 */
package com.cysalia.marcelo.skyfrontier.editor;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.cysalia.marcelo.skyfrontier.R;
import com.cysalia.marcelo.skyfrontier.Teditor;
import com.cysalia.marcelo.skyfrontier.game.Clock;
import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;
import com.cysalia.marcelo.skyfrontier.game.Recursos;
import com.cysalia.marcelo.skyfrontier.sdmanage.manageFiles;
import com.threed.jpct.Camera;
import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Light;
import com.threed.jpct.Loader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.MemoryHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Of all the methods here, only apertouTela is synchronized. The three Renderer callbacks and
 * everything they call are not.
 */
public class MyEditorRenderer implements GLSurfaceView.Renderer
{
		
	
	/**
	 * Stores the editing parameters and sets jPCT's global Config. A zona of -1 or a non-null
	 * copyfilepath makes initAll read a file, and only a zona of -1 takes the zone from that
	 * file's header. levelobjs starts with one empty row, so row 0 exists for the start tile that
	 * initAll puts in slot 3.
	 */
	public MyEditorRenderer (Context contexto, Teditor ativ, int zona , String filepath, String author, String levelname, String copyfilepath, boolean comprou)
	{		
		zona_atual = zona;
		fullpath = filepath;
		this.levelname = levelname;
		this.author = author;
		this.copyfilepath = copyfilepath;
		this.comprou = comprou;
		// new Handler() binds to the Looper of the thread running this constructor, so the
		// renderer has to be built on a thread that has one.
		comunica = new ClassePonte(new Handler(),ativ);
		
		// These Config and Texture settings are static jPCT state. They apply to every World,
		// FrameBuffer and texture created afterwards in the process, which is why they are set
		// before initAll builds anything.
		Config.maxPolysVisible = 500;
		Config.farPlane = DIST_FUNDO;
		Config.maxLights = 1;
		Config.glTransparencyMul = 0.1f;
		Config.glTransparencyOffset = 0.1f;
		Config.useVBO = false;
		Config.glUseIgnorantBlits = false;
		Config.vectorCacheSize = 500;
		Config.unloadImmediately = true;
		Texture.defaultToMipmapping(true);
		Texture.defaultTo4bpp(false);
		
		res = contexto.getResources();
		levelobjs = new ArrayList<Tile[]>();
		
		
		// Seven slots per row holds across the whole class: every row loop runs columns 0 to 6,
		// and neighbour lookups are guarded by pos > 0 and pos < 6.
		Tile[] nulo = new Tile[7];		
		levelobjs.add(nulo);
		
		
	}
	
	/**
	 * Builds the worlds and cameras, picks the zone, places the default start tile and the ship,
	 * and calls LoadForEdit when a file is to be edited. The file is opened twice: first to read
	 * the header and pick the zone before any texture lookup, then again to read the grid.
	 * comunica.carregou is reached whether or not a file was read.
	 */
	public void initAll()
	{
	//--GUI-----------------------------------------------------------
		
		gui2d = new World();
		// gui2d, world and staticworld all clip at 0 to DIST_FUNDO (180) and use the same black
		// fog parameters. Anything nearing the far plane is therefore fogged the same way in each
		// of them.
		gui2d.setClippingPlanes(0f, DIST_FUNDO);
		gui2d.setFogParameters(100, DIST_FUNDO, 0f, 0f, 0f);
		gui2d.setFogging(World.FOG_ENABLED);
		gui2d.setAmbientLight(255,255,255);
		cam = gui2d.getCamera();
		
	//--WORLD---------------------------------------------------------

	
		world = new World();
		world.setAmbientLight(200, 200, 200);
		world.setClippingPlanes(0f, DIST_FUNDO);
		world.setFogParameters(100, DIST_FUNDO, 0f, 0f, 0f);
		world.setFogging(World.FOG_ENABLED);
		
		normalcam = world.getCamera();
		// normalcam looks along +y, the first vector of setOrientation, with -z as up. It is then
		// tilted about x by -π/10 radians (18 degrees) and placed 32 units back on y and 15 on z,
		// both scaled by scale_modelos (1).
		normalcam.setFOV(3f);
		normalcam.setOrientation(new SimpleVector(0f, 1f, 0f), new SimpleVector(0, 0, -1)); // pra cima
		normalcam.rotateX(-0.31415927f);
		normalcam.setPosition(0, -32*scale_modelos, -15*scale_modelos);
		
		//luz		
		sun = new Light(world);
		sun.setIntensity(255f,255f, 255f);
		// The light is placed once at the starting camera position. navPress later moves normalcam
		// but never moves the light.
		sun.setPosition(normalcam.getPosition());
		
	//--static---------------------------------------------------------
		
		staticworld = new World();
		staticworld.setAmbientLight(168, 168, 168);
		staticworld.setClippingPlanes(0f, DIST_FUNDO);
		staticworld.setFogParameters(100, DIST_FUNDO, 0f, 0f, 0f);
		staticworld.setFogging(World.FOG_ENABLED);
		
		// staticcam copies normalcam's FOV, rotation and position once and is never moved again.
		// The picker objects in staticworld therefore stay fixed on screen while navPress scrolls
		// the level camera.
		staticcam = staticworld.getCamera();
		staticcam.setFOV(normalcam.getFOV());
		staticcam.setBack(normalcam.getBack());
		staticcam.setPosition(normalcam.getPosition());
			
	//--------------------------------------------------------------
		
		recursosM = Recursos.getInstancia (res);
		boolean load = false;
		// A zona of -1 means editing fullpath and taking the zone from its header. A non-null
		// copyfilepath means reading the grid from that file while keeping the zone passed in.
		// Both cases set load, so the grid is parsed after the default scene is built.
		if (zona_atual == -1 || copyfilepath != null)
		{
			load = true;
			File t;
			
			if (copyfilepath == null)
			{
				zona_atual = 1;
				t = new File(fullpath);
			}
			else
				t = new File(copyfilepath);
			FileInputStream level = null;
			try {
				level = new FileInputStream(t);
		        } catch (FileNotFoundException e) {
		        	e.printStackTrace();
		        }
			String info[] = new String[3];									
			// A file that failed to open reaches readInfo as null. The boolean result is kept for
			// LoadForEdit, which skips the first line of the file when it is true.
			tem_info_no_dat = manageFiles.readInfo(level == null ? null : new InputStreamReader(level), info);
			
			if (copyfilepath == null)
				zona_atual = manageFiles.getZone(info);
		}
		// Runs before any recursosM.getText or le_borda_text call below, so the texture lookups
		// for the start tile and the loaded grid happen after the zone directory has been set.
		changeZone(zona_atual);	
		
		EditorRecursosM = EditorRecursos.getInstancia(res);
		
		posicoes = EditorRecursosM.getEditPlat();
		// The picker objects from getEditPlat go into staticworld. Their getTouch and getColuna in
		// apertouTela decide which column of the current row a touch edits.
		for (PosAux e : posicoes)						 
			 staticworld.addObject(e.getObject());
		String a;
			// Adiciono as plataformas "iniciais"
			
			a = txtLevel.getTile(1, 0);
			
			// Row 0, column 3 is the start slot. criaTunnelGrande refuses it, the erase and
			// special-platform tools skip its block, and deleteLinha rebuilds it when row 0 is
			// deleted.
			Tile[] l = levelobjs.get(0);						
			l[3] = new Tile();		
			Tile n = l[3];
			// mo is created here, before LoadForEdit, inicializa_view and every edit handler, all
			// of which call it.
			mo = new Objetos(recursosM, world);					
			Obj t1 = mo.getFreePlat(a);					
			n.setBlock(0, 3, a);
			n.setBlockObj(t1, recursosM.getText(a));
			t1 = mo.getFreeBorda(a);							
			n.setBorda(a);
			n.setBordaObj(t1, recursosM.le_borda_text(a));
		
			// Adiciono nave ao mundo principal
			ship = Loader.loadSerializedObject(Recursos.res.openRawResource(R.raw.model_ship));
			ship.setTexture("ship");
			ship.translate(0,0, -1);
			if (ship != null) {
				world.addObject(ship);
			}					
			
		// Built only after the ship and start tile are added, because buildAllObjects covers just
		// the objects already in each world.
		world.buildAllObjects();	
		gui2d.buildAllObjects();
		//--------------
		if (load)
		{
			File t;
			if (copyfilepath == null)			
				t = new File(fullpath);
			else
				t = new File(copyfilepath);
			FileInputStream level = null;
			try {
				level = new FileInputStream(t);
		        } catch (FileNotFoundException e) {
		        	e.printStackTrace();
		        }
			// LoadForEdit discards the row built above and every object in world, then re-adds the
			// ship. If the file yields no tokens it returns first, leaving the default start row
			// in place.
			LoadForEdit(level == null ? null : new InputStreamReader(level), tem_info_no_dat);	
		}
		comunica.carregou();
	}
	
	/**
	 * Turns the zone number into a two-digit directory name. For example, 3 gives "ep03" and 12
	 * gives "ep12".
	 */
	public void changeZone (int z)
	{
		String dir;
		if (z >= 10)
			dir = "ep"+z;
		else
			dir = "ep0"+z;
		recursosM.setAtrr(dir, res);
	
	}
	
	/**
	 * Sizes the sky backdrop to the screen. It unprojects the top-left and bottom-right screen
	 * corners at depth 170 into world space and takes their x distance as the width the view
	 * covers there. Scaling the backdrop to that width makes it span the screen horizontally. It
	 * needs fb, so it runs only from onSurfaceChanged.
	 */
	private void setDeadEnd()
	{
		
		worldsky = new World();
		worldsky.setAmbientLight(255, 255, 255);
		worldsky.setFogging(World.FOG_DISABLED);
		
		Camera cam1 = worldsky.getCamera();
		cam1.setFOV(1.6f);
		
		cam1.setOrientation(new SimpleVector(0f, 1f, 0f), new SimpleVector(0, 0, -1));
		
		SimpleVector sp = Interact2D.reproject2D3D(cam1, fb, 0, 0, 170);
		SimpleVector pos_cam = cam1.getPosition();
		// reproject2D3D returns a point in camera space. Multiplying by the inverted camera
		// rotation and adding the camera position turns it into world space. The same steps recur
		// in every button builder and in apertouTela's touch rays.
		Matrix mat = cam1.getBack();
		mat = mat.invert3x3();
		sp.matMul(mat);
		sp.add(pos_cam);
		
		SimpleVector sp2 = Interact2D.reproject2D3D(cam1, fb, fb.getWidth(), fb.getHeight(), 170);
		pos_cam = cam1.getPosition();
		mat = cam1.getBack();
		mat = mat.invert3x3();
		sp2.matMul(mat);
		sp2.add(pos_cam);
		
		float w = Math.abs(sp.x - sp2.x);
	    
		fundo = recursosM.getFundo();
	
			
		// Setting the scale only when it differs from w leaves an object that already has this
		// scale untouched.
		if (fundo.getScale() != w)
			fundo.setScale(w);
		// The sky camera looks along +y, so y 170 puts the backdrop at the depth where its width
		// was measured. clearTranslation comes first so an earlier placement of the same object is
		// not added to.
		fundo.clearTranslation();	
		fundo.translate(0,170,0);
		worldsky.addObject(fundo);
		worldsky.compileAllObjects(fb);		
	
	}
	
	
	/**
	 * Disposes every world, unloads each texture the TextureManager lists from fb, then frees fb
	 * and nulls the fields. Each step is null-checked, so this works after a partial initAll. Its
	 * only caller, terminate, sets stop first, so onDrawFrame no longer reaches the fields nulled
	 * here.
	 */
	public void freeAll()
	{
		if (gui2d != null)
			gui2d.dispose();
		if (world != null)
			world.dispose();
		if (staticworld != null)
			staticworld.dispose();								
		if (worldsky != null)
			worldsky.dispose();
		
		if (fb != null)
		{			
			TextureManager tm = TextureManager.getInstance();
			
    		// Lose all textures
    		for (String t : tm.getNames())    		
    			tm.unloadTexture(fb, tm.getTexture(t));
    		
    		fb.freeMemory();
			fb.dispose();   		
			
		}
		
		if (recursosM != null)
			recursosM.disposeLevel();
		
		recursosM = null;
		EditorRecursosM = null;
		gui2d = null;
		world = null;
		staticworld = null;
		worldsky = null;
		cam = null;
		normalcam = null;
		staticcam = null;
		atual_block = null;
		atual_text = null;
		first_text = null;
		blockbotoes = null;
		navbotoes = null;
		specialbotoes = null;
		textbotoes = null;
		posicoes = null;
		levelobjs = null;
		ship = null;
		fundo = null;
		sun = null;
		res = null;
		clock = null;
		fb = null;
		MemoryHelper.compact();		
	}
	
	/**
	 * Only raises the flag that onDrawFrame checks. Nothing is freed and no notification is sent,
	 * unlike terminate.
	 */
	public void stop()
	{
			stop = true;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
	}
	
	
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		this.w = w;
		this.h =h;
		if (ativo)
		{
			if (fb != null) 
	            fb.dispose();
			fb = new FrameBuffer(gl, w, h);
			// camFOV (0.5) goes with dist_cilindro, which was computed from it as 21 / 0.5 = 42
			// units, the depth at which every button is placed.
			cam.setFOV(camFOV);
			cam.setPosition(0f, 0f, 0f);
			if (iniciou == false)
			{					
				TextureManager tm = TextureManager.getInstance();
				tm.preWarm(fb);
				
				textbotoes = new ArrayList<Botao>();
				navbotoes = new ArrayList<Botao>();
				specialbotoes = new ArrayList<Botao>();
				blockbotoes = new ArrayList<Botao>();
			
				controiBotoesBlocks (blockbotoes);
				controiBotoesTexts (textbotoes);
				controiBotoesNav (navbotoes, specialbotoes);
				setDeadEnd();
			
				iniciou = true;				
			}			
			if (gui2d != null)					
				gui2d.compileAllObjects(fb);
			clock.reset();
		}
	}
	
	/**
	 * Reads a whitespace-separated grid with one line per row and one token per column. Only each
	 * token's first two characters are kept: the first is the block code and the second the
	 * content code. levelobjs is then rebuilt from scratch, inicializa_view gives scene objects to
	 * the first rows, and world is rebuilt. A null reader, or a file that yields no tokens,
	 * returns before any state changes.
	 */
	public void LoadForEdit(InputStreamReader level, boolean pula_1_linha)
	{

		int i = 0;
		int j = 0;
		int j_aux = 0;
		ArrayList<String> matrixAux = new ArrayList<String>();
		
		BufferedReader in = null;
		
		if (level != null)
		{
		    try {
		    		in = new BufferedReader(level);
		            
		    		if (pula_1_linha) // pula 1 se estiver no formato LoadLevel
		    			in.readLine();
		    		
		    		String line;
		            while ((line = in.readLine()) != null)
		            {
		            	StringTokenizer stok = new StringTokenizer(line);
		            	
		            	// j counts this line's tokens. A token shorter than two characters makes
		            	// substring throw, and the catch below ends reading at that line while
		            	// keeping the tokens already collected.
		            	for (;stok.hasMoreTokens();j++)				
		            	{
		            		matrixAux.add(stok.nextToken().substring(0,2));
		            	}
		            	if (j > 0)
		            		j_aux = j;
		            	j = 0;
		            	i++;				
		            }	            
		    }
		    catch (Exception e) {
		        e.printStackTrace();
		        
		    }
		    finally
		    {
		    	try { if (in != null) in.close(); } 
		     	catch (IOException e) {}
		    }
		}
		// j_aux keeps the width of the last non-empty line read in full, so this guard fires when
		// no such line was read.
		if (j_aux == 0)
			return; // sai se não conseguiu ler nada
		
		j = j_aux;
		// The row count is recomputed as total tokens divided by the width of the last non-empty
		// line read. Example: 4 lines of 7 tokens gives 28/7 = 4 rows. Lines of unequal width will
		// misalign every row after the first.
		i = matrixAux.size()/j;
			
		
		if (levelobjs != null)
		{
			levelobjs.clear();
			levelobjs = null;
		}
		levelobjs = new ArrayList<Tile[]>();
		
		// Removes the ship too, which is why it is added back after the loop.
		world.removeAllObjects();
		
		int n = 0;
		
		
		
		for (int l = 0; l < i; l++)
		{
			Tile[] linhao;
		
			// Rows are normally appended here. A tunnel found on row l makes criaTunnelGrande
			// append row l+1 early, and that row is then reused here together with the tunnel body
			// already in it.
			if (l >= levelobjs.size())
			{
				linhao = new Tile[7];										
				levelobjs.add(linhao);
			}
			else
				linhao = levelobjs.get(l);
			
			for (int c = 0; c < j; c++)
			{
					// n walks matrixAux in reading order, so row l, column c reads token l*j + c.
					// With j = 7, row 2 column 3 is token 17.
					String a = matrixAux.get(n);						   
					String tile = a.substring(0,1);
					String cont = a.substring(1,2);
					
					// A "00" token leaves the slot null. Empty cells have no Tile at all, which is
					// why every reader checks slots for null.
					if (tile.equals("0") && cont.equals("0"))
					{
						n++;
						continue;
					}
					
					if (linhao[c] == null)
					{
						linhao[c] = new Tile();						
					}
										
					// The file stores each tunnel as content s on its first body row only.
					// Example: s on row 5 clears row 5's content and calls criaTunnelGrande for
					// row 4. That puts the head on row 4 and the bodies on rows 5 and 6, and
					// recomputes the merge letter from the neighbours. fazblocks is false, so no
					// blocks are changed while loading.
					if (cont.equals("s")) // significa que esse é o tile anterior ao tunel dado no arquivo
					{
						Tile linha_ant = levelobjs.get(l-1)[c];
						if (linha_ant == null)
						{
							linha_ant = new Tile();
							levelobjs.get(l-1)[c] = linha_ant;
						}
						
						linhao[c].releaseContent();
						linhao[c].setContent(l, c, "0");
						
						criaTunnelGrande (linha_ant,  c, l-1, false, true, false, false, false);
						//--------------------------------------						
					}														
					else if (!cont.equals("0"))
						linhao[c].setContent(l, c, cont);
						
					
					// The block and border are set from the file's first character whatever the
					// content was, and the border uses the same code as the block.
					linhao[c].setBlock(l, c, tile);
					linhao[c].setBorda(tile);												
					n++;					
			}
		}		
		matrixAux.clear();
		if (ship != null) {
			world.addObject(ship);
		}	
		
		inicializa_view();				
		world.buildAllObjects();
		MemoryHelper.compact();	
	}
	
	/**
	 * Gives scene objects to the tiles of the first LINHASVIS (12) rows, or to every row when
	 * there are fewer. navPress then slides this window as the camera moves. Content objects are
	 * fetched only where none exists yet, because criaTunnelGrande already attached them to tunnel
	 * tiles during loading.
	 */
	private void inicializa_view()
	{			
		int i = LINHASVIS;
		if (i >= levelobjs.size())
			i = levelobjs.size();
			
		for (int l = 0; l < i; l++)
		{
			for (int c = 0; c < 7; c++)
			{
				Tile[] linhao = levelobjs.get(l);
				if (linhao == null || linhao[c] == null)
					continue;
				
				if (linhao[c].getBlock().equals("0") == false)
				{
					Obj t = mo.getFreePlat(linhao[c].getBlock());											
					linhao[c].setBlockObj(t, recursosM.getText(linhao[c].getBlock()));
				}
				if (linhao[c].getContent().equals("0") == false && linhao[c].getObjContent() == null)
				{
					Obj t = mo.getFreePlat(linhao[c].getContent());
					linhao[c].setContentObj(t, recursosM.getText(linhao[c].getContent()));
				}
				if (linhao[c].getBorda() != null)
				{
					Obj t = mo.getFreeBorda(linhao[c].getBorda());
					linhao[c].setBordaObj(t,recursosM.le_borda_text(linhao[c].getBorda()));
				}
			}
		}
	
	}
	
	/**
	 * Builds the file token for one column, using the previous row to place tunnels. A head is
	 * written with content 0, a body right after a head with s, and a body after another body with
	 * 0, whatever its merge letter. Example: head /c on row 4 and c bodies on rows 5 and 6 are
	 * saved with contents 0, s and 0. A null slot writes "000000".
	 */
	private String saveAux (Tile[] atual, Tile[] anterior, int pos)
	{
		Tile tile = null;
		Tile tile_ant = null;
		if (atual != null)
			tile = atual[pos];
		if (anterior != null)
			tile_ant = anterior[pos];
		String t0;
		if (tile != null)
		{
			t0 = tile.getStringForFile();						
			
			if (tile.getContent().equals("/s") || tile.getContent().equals("/z") || tile.getContent().equals("/c") || tile.getContent().equals("/x"))
				t0 = tile.getStringForFile("0");
			if (tile.getContent().equals("s") || tile.getContent().equals("z") || tile.getContent().equals("c") || tile.getContent().equals("x"))
			{	
				if (tile_ant != null)
				{
					if (tile_ant.getContent().equals("/s") || tile_ant.getContent().equals("/z") || tile_ant.getContent().equals("/c") || tile_ant.getContent().equals("/x"))
						t0 = tile.getStringForFile("s");
				
					if (tile_ant.getContent().equals("s") || tile_ant.getContent().equals("z") || tile_ant.getContent().equals("c") || tile_ant.getContent().equals("x"))
						t0 = tile.getStringForFile("0");
				}				
			}
		}
		else
			t0 = "000000";
		
		return t0;
	}	
	
public void saveLevel(boolean force)
{		 
	
	if (mudou_algo || force)
	{
	
		 File f = new File(fullpath);						 
		 FileOutputStream fileOut = null;
		 OutputStreamWriter level = null;
		 
		 try {
			 fileOut = new FileOutputStream(f);
	       	 } catch (FileNotFoundException e) {	       	        
	       	        e.printStackTrace();
	       	        // terminate nulls comunica, which is why the notification after the write
	       	        // checks it for null.
	       	        terminate();
	       }
		 
		 try
		 {
		 
		 	level = new OutputStreamWriter(fileOut);
			 
			 		// salvando também (bem resumido) infos do .dat na primeira linha de cada arq...
			 		String info1 = "-";
			 		String info2 = "-";
			 		if (levelname != null)			 
			 			info1 = levelname;
			 		if (author != null)
			 			info2 = author;
			 		// Example header: zone 3, name Sky and no author give "@3 @Sky @-". initAll's
			 		// readInfo reads this line back, and LoadForEdit skips it when readInfo
			 		// reported it present.
			 		level.write("@"+zona_atual+" @"+info1+" @"+info2);
			 
			 		Tile[] anterior = null;
			 		if (levelobjs != null)
			 		for (Tile[] t : levelobjs)					
		 			{			 			
			 			String t0, t1, t2, t3, t4, t5, t6;
			 			t0 = saveAux(t, anterior, 0);
			 			t1 = saveAux(t, anterior, 1);
			 			t2 = saveAux(t, anterior, 2);
			 			t3 = saveAux(t, anterior, 3);
			 			t4 = saveAux(t, anterior, 4);
			 			t5 = saveAux(t, anterior, 5);
			 			t6 = saveAux(t, anterior, 6);			 			
			 			
			 			// The separator is written before each row rather than after it, so the
			 			// header line gets its line end here and the file ends without one.
			 			level.write(System.getProperty("line.separator"));
			 			
			 			level.write(t0 + " " +
						 		t1+ " " +
						 		t2 + " " +
						 		t3 + " " +
						 		t4 + " " +
						 		t5 + " " +
						 		t6);
			 			
			 			// The previous row moves on even when t is null, so saveAux sees the true
			 			// row above for every row.
			 			anterior = t;
		 			}
				 		
		 		level.flush();
		 }
		 catch (Exception e){
				e.printStackTrace();							
			}
			finally  
			{
					try 
					{
						if (level != null)
						{
							level.close();	 							 
						}
						if (fileOut != null)	 							 
							 fileOut.close();
					}
					catch (IOException e)
					{
						 e.printStackTrace();						
					}
			}
		 
		 if (comunica != null)
			 comunica.mudoualgo(false); // avisa que não ESTÀ tendo mudanças do que foi salvo!
		 mudou_algo = false; // marca que não houve mais mudanças (houve uma tentativa de salvar tudo!)
	}
}

/**
 * Inserts a copy of row linha right after it and pushes the later rows one index forward. Tunnels
 * that involve the copied row are erased first and rebuilt afterwards with their head one row
 * further forward. The row used for the new head is, per column, linha+1 for finish_aux 1, linha
 * for 2, and linha-1 for 3. finish_aux2 records whether the row after the old head had block 6, so
 * the rebuilt tunnel keeps it.
 */
private void shiftLinha(int linha)
{
	// Processo: duplica a linha atual, empurrando as linhas seguintes para frente
	Tile[] newTile = new Tile[7];
	Integer[] finish_aux = new Integer[7];
	Boolean[] finish_aux2 = new Boolean[7];
	
	for (int i = 0; i < 7; i++)
		finish_aux[i] = 0; //0 - não finish, 1 - sim para proximo, 2 - sim para proximo e anterior, 3 - sim pra anterior
	for (int i = 0; i < 7; i++)
		finish_aux2[i] = false; // se vai colocar bloco de final ou não
	
	
	if (linha >= 0 && linha < levelobjs.size())	
	{	
		Tile[] l = levelobjs.get(linha);
		
		if (l != null)
		{
			for (int i = 0; i < 7; i++)
			{					
				if (l[i] == null)
					continue;
				
				if (linha > 0) // não tem como subir tiles se der para baixo do limite 
				{
				
					// With linha 0 there is no row behind, so tunnels headed in row 0 are only
					// erased and not rebuilt.
					Tile anterior = levelobjs.get(linha-1)[i];
					if (anterior != null)
					{
						if (anterior.getContent().equals("/s") || anterior.getContent().equals("/z") || anterior.getContent().equals("/c") ||anterior.getContent().equals("/x"))
						{
							finish_aux[i] = 2;
							if (l[i].getBlock().equals("6"))
								finish_aux2[i] = true;
						}
						else
						// Body on both rows: this is the tunnel's last row, not the row after it.
						if ((anterior.getContent().equals("s") || anterior.getContent().equals("z") || anterior.getContent().equals("c") || anterior.getContent().equals("x")) && l[i].getContent().equals(anterior.getContent()))
						{
							finish_aux[i] = 3;
							if (anterior.getBlock().equals("6"))
								finish_aux2[i] = true;
						}
					
						else
							if (l[i].getContent().equals("/s") || l[i].getContent().equals("/z") || l[i].getContent().equals("/c") || l[i].getContent().equals("/x"))
							{
								finish_aux[i] = 1;
								if (levelobjs.get(linha+1)[i].getBlock().equals("6"))
									finish_aux2[i] = true;
							}
					}
					else
					{
						if (l[i].getContent().equals("/s") || l[i].getContent().equals("/z") || l[i].getContent().equals("/c") || l[i].getContent().equals("/x"))
						{
							System.out.println("mais um bug 2");
							finish_aux[i] = 1; // possível bug de finish não ajustado!							
							if (levelobjs.get(linha+1)[i].getBlock().equals("6"))
								finish_aux2[i] = true;
						}
					}
					
					
				}
				// Erases the whole tunnel this tile is part of, with its other two rows, before
				// the copy is made, so the copy carries no tunnel content. ajustaBlocks true lets
				// ajustaTileFinish restore the block after the old head.
				if (apagaTunnelGrande(l[i], i, linha, false, true)) // linha e c é bagunça nesse metodo...
				{
					if (l[i].getContent().equals("0") == false)
					{
						mo.freePlat(l[i].getObjContent());
						l[i].releaseContent();
					}
				}
				
				// setBlockObj, setContentObj and setBordaObj then give the copy Obj instances of
				// its own, built with the texture names stored on the copy, so the two rows do not
				// share scene objects.
				Tile s = new Tile(l[i]);
								
				newTile[i] = s;
				
				Obj t;
				
				if (!s.getBlock().equals("0"))
				{
					t = mo.getFreePlat(s.getBlock());		
					s.setBlockObj(t,s.texturaBloco);
				}
				
				if (!s.getContent().equals("0"))
				{
					t = mo.getFreePlat(s.getContent());		
					s.setContentObj(t,s.texturaContent);
				}
				
				if (s.getBorda() != null)
				{
					t = mo.getFreeBorda(s.getBorda());
					s.setBordaObj(t, s.texturaBorda);
				}
				
				s.shiftForward();
			}
		}
		
		// Appends the last row again so the list grows by one. The loop then moves each row from
		// linha+1 onward up one index, and the set after it replaces the slot left at linha+1.
		// Example: 5 rows and linha 1 end as row0, row1, copy, row2, row3, row4, and rows 2 to 4
		// each get shiftForward once.
		levelobjs.add(levelobjs.get(levelobjs.size()-1));
		
		for (int i = levelobjs.size() - 1; i > linha+1; i--)
		{
			Tile[] l1 = levelobjs.get(i-1);
			levelobjs.set(i, l1);
			if (l1 == null)
				continue;
			for (int n = 0; n < 7; n++)
			{
				if (l1[n] == null)
					continue;
				l1[n].shiftForward();
			}
		}
		
		levelobjs.set(linha + 1, newTile);
	
		for (int i = 0; i < 7; i++)
			if (finish_aux[i] != 0)
			{
				if (finish_aux[i] == 1)
				{
					Tile n = levelobjs.get(linha+1)[i];
					criaTunnelGrande (n, i, linha+1, finish_aux2[i], true, false, false, true);
				}
				if (finish_aux[i] == 2)
				{
					Tile n = levelobjs.get(linha)[i];
					criaTunnelGrande (n, i, linha, finish_aux2[i], true, false, false, true);
				}
				if (finish_aux[i] == 3)
				{
					Tile n = levelobjs.get(linha-1)[i];					
					criaTunnelGrande (n, i, linha-1, finish_aux2[i], true, false, false, true);
					// When a tunnel is rebuilt one row back (case 3), that row sits behind the
					// camera's current row and is drawn with transparency 3, matching
					// changeLinhaTransp. A refused rebuild leaves n without content.
					if (n.getObjContent() != null)
						n.getObjContent().obj.setTransparency(3);
				}
			}
	}
		
	// The insert pushes the row that was last in the visible window, linha+LINHASVIS-1, to
	// linha+LINHASVIS, so that row is hidden. Row linha gets objects for any part that was left
	// without one.
	changeLinhaVisible(linha+LINHASVIS, false);
	changeLinhaVisible(linha, true);
	
}

/**
 * Removes row linha, returning its objects and erasing its tunnels, then pulls the later rows back
 * one index. A level with a single row is left as it is. When row 0 is deleted, a copy of its
 * column-3 tile is kept and rebuilt into the new row 0. The start slot thus keeps the old start
 * block and border but takes the content of the row that moved up.
 */
private void deleteLinha(int linha)
{
	
	Tile bkp = null;
		if (linha >= 0 && linha < levelobjs.size() && levelobjs.size() != 1)
		{				
			Tile[] l = levelobjs.get(linha);
			
			if (l != null)
			{				
				for (int i = 0; i < 7; i++)
				{					
					if (l[i] == null)
						continue;
					
					if (linha == 0 && i == 3)
						bkp = new Tile(l[i]);
					
					Tile s= l[i];
					
					apagaTunnelGrande(s, i, linha, false, true);
					
					if (s.getContent().equals("0") == false)
						mo.freePlat(s.getObjContent());
					if (s.getBlock().equals("0") == false)
						mo.freePlat(s.getObjBlock());
					if (s.getBorda() != null)
						mo.freeBorda(s.getObjBorda());
				
					s.releaseContent();
					s.releaseBlock();					
				}
				
			}
						
			// Example: 4 rows and linha 1 set index 1 to row2 and index 2 to row3, each after
			// shiftBackward, and the remove below drops the duplicate left at index 3.
			for (int i = linha; i < levelobjs.size()-1; i++)
			{
				Tile[] l1 = levelobjs.get(i+1);
				levelobjs.set(i, l1);
				if (l1 == null)
					continue;
				for (int n = 0; n < 7; n++)
				{
					if (l1[n] == null)
						continue;
					l1[n].shiftBackward();
				}
			}			
				
			levelobjs.remove(levelobjs.size()-1);
				
				Tile s;
				if (linha == 0)
				{					
					//ponho uma nova plataforma inicial, pra n ficar sem nada...
					l = levelobjs.get(linha);
					if (l != null)
					{
						s = l[3];
						
						if (s != null)
						{
							if (s.getBlock().equals("0") == false)
								mo.freePlat(s.getObjBlock());
							if (s.getBorda() != null)
								mo.freeBorda(s.getObjBorda());
							
							s.releaseBlock();												
						}
						
						l[3] = bkp;
						if (s != null)
						if (s.getContent().equals("0") == false)
						{
							l[3].setContent(0, 3, s.getContent());
							l[3].setContentObj(s.getObjContent(), recursosM.getText(s.getContent()));
						}						
						if (bkp.getBlock().equals("0") == false)
						{
							String tipo, tipo_txt, tipo2, tipo2_txt;
							tipo = bkp.getBlock();
							tipo_txt = bkp.texturaBloco;
							tipo2 = bkp.getBorda();
							tipo2_txt = bkp.texturaBorda;							
							mo.freePlat(bkp.getObjBlock());
							mo.freeBorda(bkp.getObjBorda());						
							bkp.releaseBlock();
							Obj t = mo.getFreePlat(tipo);
							l[3].setBlock(0, 3, tipo);
							l[3].setBlockObj(t, tipo_txt);
							if (tipo2 != null)
							{
								t = mo.getFreeBorda(tipo2);							
								l[3].setBorda(tipo2);
								l[3].setBordaObj(t,tipo2_txt);
							}		
						}
					}					
				}
				
			changeLinhaVisible(linha+LINHASVIS, true);
		}	
}

/**
 * Showing fetches an Obj for each part that has a code but no object, then applies the tile's
 * transparency. Hiding returns all three objects, drops them from the tile and sets transparency
 * -1. Only the objects go; the block, content and border codes stay, so the row can be shown
 * again.
 */
private void setVisibility (boolean vis, Tile t)
{
	if (vis)
	{
		if (t.getBlock().equals("0") == false && t.getObjBlock() == null)
		{
			Obj a = mo.getFreePlat(t.getBlock());
			t.setBlockObj(a,recursosM.getText(t.getBlock()));
		}
		if (t.getContent().equals("0") == false && t.getObjContent() == null)
		{
			Obj a = mo.getFreePlat(t.getContent());
			t.setContentObj(a,recursosM.getText(t.getContent()));
		}
		if (t.getBorda() != null && t.getObjBorda() == null)
		{
			Obj a = mo.getFreeBorda(t.getBorda());
			t.setBordaObj(a,recursosM.le_borda_text(t.getBorda()));
		}			
		
		t.applyT();
		
		
		
	}
	else
	{
		
		mo.freePlat(t.getObjBlock());
		mo.freePlat(t.getObjContent());
		mo.freeBorda(t.getObjBorda());
		
		t.releaseBlockObj();
		t.releaseContentObj();
		t.releaseBordaObj();
		t.setTransp(-1);
		
		
	}
}

private void changeLinhaVisible(int linha, boolean vis)
{	
	Tile[] l = null;
	if (linha >= 0 && linha < levelobjs.size())
		l = levelobjs.get(linha);
	if (l != null)
		for (int i = 0; i < 7; i++)
		{
			Tile t = l[i];
			if (t == null)
				continue;
			
			setVisibility(vis, t);
		}
}

/**
 * Puts one transparency on every tile of a row and applies it at once. navPress uses -1 for the
 * camera row and 3 for the row behind it.
 */
private void changeLinhaTransp (int linha, int transp)
{
	Tile[] l = null;
	if (linha >= 0 && linha < levelobjs.size())
		l = levelobjs.get(linha);
	if (l != null)
		for (int i = 0; i < 7; i++)
		{
			Tile t = l[i];
			if (t == null)
				continue;
			
			t.setTransp(transp);
			t.applyT();
		}
}

/**
 * Relabels the eight texture buttons for the chosen block button, whose order picks the texture
 * names and nulls the rest. Order 0 clears all eight, order 1 fills all eight, and orders 2 to 8
 * fill fewer. It indexes 0 to 7 directly, matching the eight buttons controiBotoesTexts creates.
 */
private void setRightTextures (Botao b)
{

	if (b.getOrdem() == 0)
	{
		
		for (Botao t : textbotoes)
			t.setTexture(null);				
	}
	
	
	if (b.getOrdem() == 1)
	{
		
		textbotoes.get(0).setTexture("planoa");
		textbotoes.get(1).setTexture("planob");
		textbotoes.get(2).setTexture("planoc");
		textbotoes.get(3).setTexture("danger");							
		textbotoes.get(4).setTexture("vidro1");
		textbotoes.get(5).setTexture("vidro2");
		textbotoes.get(6).setTexture("vidro3");
		textbotoes.get(7).setTexture("vidro4");		
	}
	
	if (b.getOrdem() == 2)
	{
		
		textbotoes.get(0).setTexture("box1");
		textbotoes.get(1).setTexture("box2");
		textbotoes.get(2).setTexture("fogo_alto");
		textbotoes.get(3).setTexture(null);							
		textbotoes.get(4).setTexture(null);
		textbotoes.get(5).setTexture(null);
		textbotoes.get(6).setTexture(null);
		textbotoes.get(7).setTexture(null);		
	}
	
	if (b.getOrdem() == 3)
	{		
		textbotoes.get(0).setTexture("box1");
		textbotoes.get(1).setTexture("box2");
		textbotoes.get(2).setTexture("fogo_alto");
		textbotoes.get(3).setTexture(null);							
		textbotoes.get(4).setTexture(null);
		textbotoes.get(5).setTexture(null);
		textbotoes.get(6).setTexture(null);
		textbotoes.get(7).setTexture(null);
	}
	
	if (b.getOrdem() == 4)
	{
		
		textbotoes.get(0).setTexture("tunnel");
		textbotoes.get(1).setTexture("fogo_alto");
		textbotoes.get(2).setTexture(null);
		textbotoes.get(3).setTexture(null);							
		textbotoes.get(4).setTexture(null);
		textbotoes.get(5).setTexture(null);
		textbotoes.get(6).setTexture(null);
		textbotoes.get(7).setTexture(null);
	}
	
	if (b.getOrdem() == 5)
	{
		
		textbotoes.get(0).setTexture("tunnel");
		textbotoes.get(1).setTexture(null);
		textbotoes.get(2).setTexture(null);
		textbotoes.get(3).setTexture(null);							
		textbotoes.get(4).setTexture(null);
		textbotoes.get(5).setTexture(null);
		textbotoes.get(6).setTexture(null);
		textbotoes.get(7).setTexture(null);
	}
	
	if (b.getOrdem() == 6)
	{
		
		textbotoes.get(0).setTexture("tunnel");
		textbotoes.get(1).setTexture(null);
		textbotoes.get(2).setTexture(null);
		textbotoes.get(3).setTexture(null);							
		textbotoes.get(4).setTexture(null);
		textbotoes.get(5).setTexture(null);
		textbotoes.get(6).setTexture(null);
		textbotoes.get(7).setTexture(null);
	}
	
	if (b.getOrdem() == 7)
	{
		
		textbotoes.get(0).setTexture("tunnel");
		textbotoes.get(1).setTexture(null);
		textbotoes.get(2).setTexture(null);
		textbotoes.get(3).setTexture(null);							
		textbotoes.get(4).setTexture(null);
		textbotoes.get(5).setTexture(null);
		textbotoes.get(6).setTexture(null);
		textbotoes.get(7).setTexture(null);
	}
	if (b.getOrdem() == 8)
	{
		textbotoes.get(0).setTexture("final");
		textbotoes.get(1).setTexture(null);
		textbotoes.get(2).setTexture(null);
		textbotoes.get(3).setTexture(null);							
		textbotoes.get(4).setTexture(null);
		textbotoes.get(5).setTexture(null);
		textbotoes.get(6).setTexture(null);
		textbotoes.get(7).setTexture(null);
	}


}

/**
 * Places two buttons at each side edge of the screen, halfway down and at depth dist_cilindro.
 * Each is moved inward by meiobotao (2 units), and the second of each pair is offset by meiobotao
 * on y. The left pair goes to specialbotoes, whose types 4 and 5 apertouTela maps to shiftLinha
 * and deleteLinha. The right pair goes to navbotoes, whose types 2 and 3 become back and forward
 * steps.
 */
private void controiBotoesNav(ArrayList<Botao> allbotoes, ArrayList<Botao> specialbotoes)
{
	
	SimpleVector topo1 = Interact2D.reproject2D3D(cam, fb, 0, fb.getHeight()/2, dist_cilindro);
	SimpleVector topo2 = Interact2D.reproject2D3D(cam, fb, fb.getWidth(), fb.getHeight()/2, dist_cilindro);
	SimpleVector pos_cam = cam.getPosition();
	Matrix mat = cam.getBack();
	mat = mat.invert3x3();
	topo1.matMul(mat);
	topo1.add(pos_cam);
	topo1.x = topo1.x + meiobotao;
	topo2.matMul(mat);
	topo2.add(pos_cam);
	topo2.x = topo2.x - meiobotao; 
	
	
	Object3D botao1 = EditorRecursosM.getBotao(98);
	botao1.clearTranslation();
	botao1.translate(topo1);
	this.gui2d.addObject(botao1);
	Object3D borda = EditorRecursosM.getBorda(botao1);		
	this.gui2d.addObject(borda);
	Botao baux = new Botao(borda, botao1, 5, 1);
	specialbotoes.add(baux);
	
	
	Object3D botao2 = EditorRecursosM.getBotao(99);
	botao2.clearTranslation();	
	topo1.y = topo1.y - meiobotao;
	botao2.translate(topo1);
	this.gui2d.addObject(botao2);
	borda = EditorRecursosM.getBorda(botao2);		
	this.gui2d.addObject(borda);
	specialbotoes.add(new Botao(borda, botao2, 4, 2));
		
	
	Object3D botao3 = EditorRecursosM.getBotao(102);
	botao3.clearTranslation();
	botao3.translate(topo2);		
	this.gui2d.addObject(botao3);
	borda = EditorRecursosM.getBorda(botao3);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao3, 2, 3));
	
	Object3D botao4 = EditorRecursosM.getBotao(101);
	botao4.clearTranslation();
	topo2.y = topo2.y - meiobotao;
	botao4.translate(topo2);		
	this.gui2d.addObject(botao4);
	borda = EditorRecursosM.getBorda(botao4);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao4, 3, 4));
	
 
	
}

/**
 * Lays out the eight texture buttons across the top edge. They sit at -4 to +3 times meiobotao
 * from a centre point that has been moved half a button on x and half a button inward on y. With
 * meiobotao 2 they span x-8 to x+6. The first becomes both first_text and atual_text, the
 * selection apertouTela returns to whenever the block button changes.
 */
private void controiBotoesTexts(ArrayList<Botao> allbotoes)
{
		
	SimpleVector centrob = Interact2D.reproject2D3D(cam, fb, fb.getWidth()/2, 0, dist_cilindro);
	SimpleVector pos_cam = cam.getPosition();
	Matrix mat = cam.getBack();
	mat = mat.invert3x3();
	centrob.matMul(mat);
	centrob.add(pos_cam);
	centrob.y = centrob.y + meiobotao/2;
	centrob.x = centrob.x + meiobotao/2;
	
	Object3D botao0 = EditorRecursosM.getBotao(0);
	botao0.clearTranslation();
	botao0.translate(centrob);
	this.gui2d.addObject(botao0);
	
	

	
	botao0.translate(-4*meiobotao, 0, 0);
	Object3D borda = EditorRecursosM.getBorda(botao0);		
	this.gui2d.addObject(borda);
	Botao baux = new Botao(borda, botao0, 1, 0);
	first_text = baux;
	atual_text = baux;					
	allbotoes.add(baux);
	
	
	Object3D botao1 = EditorRecursosM.getBotao(0);
	botao1.clearTranslation();
	botao1.translate(centrob);
	this.gui2d.addObject(botao1);
	botao1.translate(-3*meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao1);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao1, 1, 1));
	
	
	Object3D botao2 = EditorRecursosM.getBotao(0);
	botao2.clearTranslation();
	botao2.translate(centrob);		
	this.gui2d.addObject(botao2);
	botao2.translate(-2*meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao2);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao2, 1, 2));
	
	Object3D botao3 = EditorRecursosM.getBotao(0);
	botao3.clearTranslation();
	botao3.translate(centrob);
	this.gui2d.addObject(botao3);
	botao3.translate(-meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao3);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao3, 1, 3));
	
	Object3D botao4 = EditorRecursosM.getBotao(0);
	botao4.clearTranslation();
	botao4.translate(centrob);
	this.gui2d.addObject(botao4);
	borda = EditorRecursosM.getBorda(botao4);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao4, 1, 4));
	
		
	Object3D botao5 = EditorRecursosM.getBotao(0);
	botao5.clearTranslation();
	botao5.translate(centrob);
	this.gui2d.addObject(botao5);
	botao5.translate(meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao5);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao5, 1, 5));
	
	Object3D botao6 = EditorRecursosM.getBotao(0);
	botao6.clearTranslation();
	botao6.translate(centrob);
	this.gui2d.addObject(botao6);
	botao6.translate(2*meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao6);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao6, 1, 6));
	
	Object3D botao7 = EditorRecursosM.getBotao(0);
	botao7.clearTranslation();
	botao7.translate(centrob);
	this.gui2d.addObject(botao7);
	botao7.translate(3*meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao7);		 		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao7, 1, 7));
	
	


}

/**
 * Lays out nine block buttons across the bottom edge, at -4 to +4 times meiobotao around the
 * screen centre, half a button inward on y. Their orders 0 to 8 match the cases in
 * setRightTextures. The first is made atual_block and touched, so a block tool is selected before
 * the first tap.
 */
private void controiBotoesBlocks(ArrayList<Botao> allbotoes)
{
	
	SimpleVector centrob = Interact2D.reproject2D3D(cam, fb, fb.getWidth()/2, fb.getHeight(), dist_cilindro);
	SimpleVector pos_cam = cam.getPosition();
	Matrix mat = cam.getBack();
	mat = mat.invert3x3();
	centrob.matMul(mat);
	centrob.add(pos_cam);
	centrob.y = centrob.y - meiobotao/2;
	
	
	Object3D botao0 = EditorRecursosM.getBotao(-1);
	botao0.clearTranslation();
	botao0.translate(centrob);
	this.gui2d.addObject(botao0);
	
	

	
	botao0.translate(-4*meiobotao, 0, 0);
	Object3D borda = EditorRecursosM.getBorda(botao0);		
	this.gui2d.addObject(borda);		
	atual_block = new Botao(borda, botao0, 0, 0);					
	allbotoes.add(atual_block);
			
	atual_block.touch();	
	
	
	Object3D botao1 = EditorRecursosM.getBotao(1);
	botao1.clearTranslation();
	botao1.translate(centrob);
	this.gui2d.addObject(botao1);
	botao1.translate(-3*meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao1);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao1, 0, 1));
	
	
	Object3D botao2 = EditorRecursosM.getBotao(2);
	botao2.clearTranslation();
	botao2.translate(centrob);		
	this.gui2d.addObject(botao2);
	botao2.translate(-2*meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao2);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao2, 0, 2));
		

	Object3D botao3 = EditorRecursosM.getBotao(3);
	botao3.clearTranslation();
	botao3.translate(centrob);
	this.gui2d.addObject(botao3);
	botao3.translate(-meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao3);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao3, 0, 3));

	Object3D botao4 = EditorRecursosM.getBotao(4);
	botao4.clearTranslation();
	botao4.translate(centrob);
	this.gui2d.addObject(botao4);
	borda = EditorRecursosM.getBorda(botao4);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao4, 0, 4));

	Object3D botao5 = EditorRecursosM.getBotao(5);
	botao5.clearTranslation();
	botao5.translate(centrob);
	this.gui2d.addObject(botao5);
	botao5.translate(meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao5);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao5, 0, 5));
	
	Object3D botao6 = EditorRecursosM.getBotao(6);
	botao6.clearTranslation();
	botao6.translate(centrob);
	this.gui2d.addObject(botao6);
	botao6.translate(2*meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao6);		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao6, 0, 6));

	Object3D botao7 = EditorRecursosM.getBotao(7);
	botao7.clearTranslation();
	botao7.translate(centrob);
	this.gui2d.addObject(botao7);
	botao7.translate(3*meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao7);		 		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao7, 0, 7));

	Object3D botao8 = EditorRecursosM.getBotao(8);
	botao8.clearTranslation();
	botao8.translate(centrob);
	this.gui2d.addObject(botao8);
	botao8.translate(4*meiobotao, 0, 0);
	borda = EditorRecursosM.getBorda(botao8);		 		
	this.gui2d.addObject(borda);
	allbotoes.add(new Botao(borda, botao8, 0, 8));
	
}

/**
 * Stops drawing and clears the worlds and button lists. It then frees everything through freeAll,
 * tells comunica once and drops it. It also clears ativo, so a later onSurfaceChanged does not
 * rebuild fb.
 */
protected void terminate() 
{
	stop = true;
	ativo = false;
	if (gui2d != null)
		gui2d.removeAllObjects();	
	if (world != null)
		world.removeAllObjects();
	if (staticworld != null)
		staticworld.removeAllObjects();
	if (worldsky != null)
		worldsky.removeAllObjects();	
	if (blockbotoes != null)
		blockbotoes.clear();		
	if (navbotoes != null)
		navbotoes.clear();	
	if (specialbotoes != null)
		specialbotoes.clear();
	if (textbotoes != null)
		textbotoes.clear();
	if (posicoes != null)
		posicoes.clear();	
	if (levelobjs != null)
		levelobjs.clear();		
	freeAll();
	comunica.desisitu();
	comunica = null;
	
}

	/**
	 * Turns a y position into a row index, one row per altura_modelos (12) units, with truncation.
	 * For example, y 30 gives row 2.
	 */
	public void calcI (float posy)
	{
		posI = (int)(posy/altura_modelos);
	}

/**
 * If middle's block is of the kind getTipoTILEBYvalue reports as 3, it is replaced, with a
 * matching border, by n's block when that is of kind 1, otherwise by block 1, and never by 0.
 * apagaTunnelGrande calls it with the head as n and the row after it as middle, which may hold the
 * block 6 that criaTunnelGrande put there.
 */
private void ajustaTileFinish (Tile n, Tile middle, int pos, int linha)
{	
	if (txtLevel.getTipoTILEBYvalue(middle.getBlock()) == 3) 				
	{
		if (middle.getBorda() != null)
		{
			mo.freeBorda(middle.getObjBorda());
		}
		if (!middle.getBlock().equals("0"))
		{
			mo.freePlat(middle.getObjBlock());
			middle.releaseBlock();								
		}				
					
		String add;
		
		if (n != null)
		{
			add = n.getBlock();
			if (txtLevel.getTipoTILEBYvalue(add) != 1)
				add = "1";
		}
	
		else
			add = "1";
		
		if (add.equals("0"))
			add = "1"; // evita dar "0" como bloco
		
		
				Obj ap = mo.getFreePlat(add);
				middle.setBlock(linha, pos, add);
				middle.setBlockObj(ap,recursosM.getText(add));
				ap = mo.getFreeBorda(add);
				middle.setBorda(add);
				middle.setBordaObj(ap,recursosM.le_borda_text(add));
	}					
}


/**
 * Builds a tunnel with its head at (linha, pos) and its body in the next two rows, adding rows as
 * needed. Tunnel parts beside it on either of those two rows refuse it. On its own row, a body
 * beside it refuses, while a head beside it sets pode back to true and marks a merge on that side.
 * The esq side is checked last, so it has the final say. fazblocks gives the head a kind-1 block
 * and refreshes the view.
 */
private void criaTunnelGrande (Tile n ,int pos , int linha , boolean blockfinish, boolean avisaTilesLados, boolean forcenomerge_dir, boolean forcenomerge_esq, boolean fazblocks)
{

	// se tiver abaixo coisas que causem problemas, nao faz nada...
	if (linha == 0 && pos == 3)
	{
		// Row 0, column 3 is the start slot and never gets a tunnel.
		return;
	}
	boolean pode = true;
	Tile[] linhao1 = null;
	Tile[] linhao2 = null;

	if (linha + 1 < levelobjs.size())
		linhao1 = levelobjs.get(linha+1);

	if (linha + 2 < levelobjs.size())
		linhao2 = levelobjs.get(linha+2);

	Tile dir1 = null;
	Tile esq1 = null;
	Tile dir2 = null;
	Tile esq2 = null;

	if (pos > 0)
	{
		if (linhao1 != null)
			dir1 = linhao1[pos-1];
		if (linhao2 != null)
			dir2 = linhao2[pos-1];
	}
	if (pos < 6)
	{
		if (linhao1 != null)
			esq1 = linhao1[pos+1];
		if (linhao2 != null)
			esq2 = linhao2[pos+1];
	}

	if (dir1 != null)
	{
		if (dir1.getContent().equals("s"))
			pode = false;
		if (dir1.getContent().equals("/s"))
			pode = false;
		if (dir1.getContent().equals("z"))
			pode = false;
		if (dir1.getContent().equals("/z"))
			pode = false;
		if (dir1.getContent().equals("c"))
			pode = false;
		if (dir1.getContent().equals("/c"))
			pode = false;
		if (dir1.getContent().equals("x"))
			pode = false;
		if (dir1.getContent().equals("/x"))
			pode = false;
	}
	if (dir2 != null)
	{
		if (dir2.getContent().equals("s"))
			pode = false;
		if (dir2.getContent().equals("/s"))
			pode = false;
		if (dir2.getContent().equals("z"))
			pode = false;
		if (dir2.getContent().equals("/z"))
			pode = false;
		if (dir2.getContent().equals("c"))
			pode = false;
		if (dir2.getContent().equals("/c"))
			pode = false;
		if (dir2.getContent().equals("x"))
			pode = false;
		if (dir2.getContent().equals("/x"))
			pode = false;		
	}
	if (esq1 != null)
	{
		if (esq1.getContent().equals("s"))
			pode = false;
		if (esq1.getContent().equals("/s"))
			pode = false;
		if (esq1.getContent().equals("z"))
			pode = false;
		if (esq1.getContent().equals("/z"))
			pode = false;
		if (esq1.getContent().equals("c"))
			pode = false;
		if (esq1.getContent().equals("/c"))
			pode = false;
		if (esq1.getContent().equals("x"))
			pode = false;
		if (esq1.getContent().equals("/x"))
			pode = false;
	}
	if (esq2 != null)
	{
		if (esq2.getContent().equals("s"))
			pode = false;
		if (esq2.getContent().equals("/s"))
			pode = false;
		if (esq2.getContent().equals("z"))
			pode = false;
		if (esq2.getContent().equals("/z"))
			pode = false;
		if (esq2.getContent().equals("c"))
			pode = false;
		if (esq2.getContent().equals("/c"))
			pode = false;
		if (esq2.getContent().equals("x"))
			pode = false;
		if (esq2.getContent().equals("/x"))
			pode = false;
	}

	boolean merge_dir = false;
	boolean merge_esq = false;

	Tile[] linhao = levelobjs.get(linha);

	Tile dir = null;
	Tile esq = null;

	if (pos > 0)
	 dir = linhao[pos-1];

	if (pos < 6)
	 esq = linhao[pos+1];


	if (dir != null)
	{
		if (dir.getContent().equals("s"))
			pode = false;
		if (dir.getContent().equals("/s"))
		{
			pode = true;
			merge_dir = true;
		}
		if (dir.getContent().equals("z"))
			pode = false;
		if (dir.getContent().equals("/z"))
		{
			pode = true;
			merge_dir = true;
		}
		if (dir.getContent().equals("c"))
			pode = false;
		if (dir.getContent().equals("/c"))
		{
			pode = true;
			merge_dir = true;
		}
		if (dir.getContent().equals("x"))
			pode = false;
		if (dir.getContent().equals("/x"))
		{
			pode = true;
			merge_dir = true;
		}
	}

	if (esq != null)
	{
		if (esq.getContent().equals("s"))
			pode = false;
		if (esq.getContent().equals("/s"))
		{
			pode = true;
			merge_esq = true;
		}
		if (esq.getContent().equals("z"))
			pode = false;
		if (esq.getContent().equals("/z"))
		{
			pode = true;
			merge_esq = true;
		}
		if (esq.getContent().equals("c"))
			pode = false;
		if (esq.getContent().equals("/c"))
		{
			pode = true;
			merge_esq = true;
		}
		if (esq.getContent().equals("x"))
			pode = false;
		if (esq.getContent().equals("/x"))
		{
			pode = true;
			merge_esq = true;
		}
	}

	if (forcenomerge_dir)
		merge_dir = false;
	if (forcenomerge_esq)
		merge_esq = false;

	if (pode)
	{

		boolean at;

		// coloco um bloco baixo só para ele não ficar voando
		if (n.getBlock() != null)				
			if (txtLevel.getTipoTILEBYvalue(n.getBlock()) == 1)
				at = false;
			else 
			{
				at = true;				
				if (fazblocks)
				{
					if (n.getBorda() != null)				
						mo.freeBorda(n.getObjBorda());						
		
					if (n.getBlock().equals("0") == false)
					{
						mo.freePlat(n.getObjBlock());				
						n.releaseBlock();
					}
				}
			}
		else
			at = true;				
					
		// The head's new block is the block of the tile behind it on row linha-1 if that is of
		// kind 1, otherwise block 1. A head that already had a kind-1 block keeps it, since at is
		// false then.
		if (at && fazblocks)  // se caso não puder colocar um bloco seguro, soh não coloca e bota o tunel normal 
		{
			Tile naux = null;

			if (linha != 0)
			{
				Tile[] laux = levelobjs.get(linha - 1);
				naux = laux[pos];
			}
							
			String add;					
							
			if (naux != null)
			{
				add = naux.getBlock();
				if (txtLevel.getTipoTILEBYvalue(add) != 1)
					add = "1";
			}
			else
				add = "1";
			
			if (add.equals("0"))
				add = "1";
			
			Obj ap = mo.getFreePlat(add);
			n.setBlock(linha, pos, add);
			n.setBlockObj(ap,recursosM.getText(add));
			ap = mo.getFreeBorda(add);
			n.setBorda(add);
			n.setBordaObj(ap,recursosM.le_borda_text(add));
		}

		// Appends empty rows until linha+2 exists. For example, 5 rows and linha 4 add rows 5 and
		// 6.
		int prox_linha = linha+2;
		if (prox_linha >= levelobjs.size())
		{
			for (int a = levelobjs.size(); a <= prox_linha; a++)
			{				
				levelobjs.add(new Tile[7]);
			}
		}

		Tile[] l2 = levelobjs.get(prox_linha-1);
		Tile[] l3 = levelobjs.get(prox_linha);

		Tile n2 = l2[pos];
		Tile n3 = l3[pos];

		if (n2 == null)
		{
			l2[pos] = new Tile();
			n2 = l2[pos];
		}

		if (n3 == null) 
		{
			l3[pos] = new Tile();
			n3 = l3[pos];
		}

		// Erases any tunnel that any of the three target tiles already belongs to before anything
		// is written, so two tunnels never share a tile. fazblocks decides whether those erasures
		// restore blocks.
		apagaTunnelGrande(n, pos, linha, false, fazblocks);
		if (n.getContent().equals("0") == false)
		{
			mo.freePlat(n.getObjContent());
			n.releaseContent();
		}
		apagaTunnelGrande(n2, pos, prox_linha-1, false, fazblocks);
		if (n2.getContent().equals("0") == false)
		{
			mo.freePlat(n2.getObjContent());
			n2.releaseContent();
		}

		apagaTunnelGrande(n3, pos, prox_linha, false, fazblocks);
		if (n3.getContent().equals("0") == false)
		{
			mo.freePlat(n3.getObjContent());
			n3.releaseContent();
		}

		// blockfinish gives the first body row block 6 with its border, replacing whatever block
		// it had. The second body row keeps a kind-1 block, and otherwise ends up with block 1.
		if (blockfinish)
		{
			if (n2.getBorda() != null)
			{
				mo.freeBorda(n2.getObjBorda());	
			}
			if (n2.getBlock().equals("0") == false)
			{
				mo.freePlat(n2.getObjBlock());
				n2.releaseBlock();
			}

			Obj ap = mo.getFreePlat("6");
			n2.setBlock(prox_linha-1, pos, "6");
			n2.setBlockObj(ap,recursosM.getText("6"));
			ap = mo.getFreeBorda("6");
			n2.setBorda("6");
			n2.setBordaObj(ap,recursosM.le_borda_text("6"));

		}
		if (blockfinish)
		{
			if (n3.getBlock() != null)
			if (txtLevel.getTipoTILEBYvalue(n3.getBlock()) != 1)
			{
				if (n3.getBorda() != null)
				{
					mo.freeBorda(n3.getObjBorda());
				}

				if (n3.getBlock().equals("0") == false)
				{
					mo.freePlat(n3.getObjBlock());
					n3.releaseBlock();
				}
			}

			if (n3.getBlock().equals("0"))
			{
				Obj ap = mo.getFreePlat("1");
				n3.setBlock(prox_linha, pos, "1");
				n3.setBlockObj(ap,recursosM.getText("1"));
				ap = mo.getFreeBorda("1");
				n3.setBorda("1");
				n3.setBordaObj(ap,recursosM.le_borda_text("1"));					
			}
		}

		// coloca direcionadores!
		if (merge_dir && merge_esq)
		{
			Obj ap = mo.getFreePlat("/x");
			n.setContent(linha, pos, "/x");
			n.setContentObj(ap, recursosM.getText("/x"));

			ap = mo.getFreePlat("x");
			n2.setContent(prox_linha-1, pos, "x");
			n2.setContentObj(ap,recursosM.getText("x"));
			ap = mo.getFreePlat("x");
			n3.setContent(prox_linha, pos, "x");
			n3.setContentObj(ap,recursosM.getText("x"));
			
		}
		else if (merge_dir)
	    	{
			Obj ap = mo.getFreePlat("/c");
			n.setContent(linha, pos, "/c");
			n.setContentObj(ap, recursosM.getText("/c"));

			ap = mo.getFreePlat("c");
			n2.setContent(prox_linha-1, pos, "c");
			n2.setContentObj(ap,recursosM.getText("c"));
			ap = mo.getFreePlat("c");
			n3.setContent(prox_linha, pos, "c");
			n3.setContentObj(ap,recursosM.getText("c"));
		}
		else if (merge_esq)
	    	{
			Obj ap = mo.getFreePlat("/z");
			n.setContent(linha, pos, "/z");
			n.setContentObj(ap, recursosM.getText("/z"));

			ap = mo.getFreePlat("z");
			n2.setContent(prox_linha-1, pos, "z");
			n2.setContentObj(ap,recursosM.getText("z"));
			ap = mo.getFreePlat("z");
			n3.setContent(prox_linha, pos, "z");
			n3.setContentObj(ap,recursosM.getText("z"));
		}
		else
	   	{
			Obj ap = mo.getFreePlat("/s");
			n.setContent(linha, pos, "/s");
			n.setContentObj(ap, recursosM.getText("/s"));

			ap = mo.getFreePlat("s");
			n2.setContent(prox_linha-1, pos, "s");
			n2.setContentObj(ap,recursosM.getText("s"));
			ap = mo.getFreePlat("s");
			n3.setContent(prox_linha, pos, "s");
			n3.setContentObj(ap,recursosM.getText("s"));
		}
		// Refreshes the window around the camera row the way navPress leaves it: linha_atual-2
		// hidden and linha_atual-1 drawn with transparency 3.
		if (fazblocks)
		{
			changeLinhaVisible(linha_atual-2, false);
			changeLinhaTransp(linha_atual-1, 3);
		}

		// Each merged neighbour is rebuilt once with avisaTilesLados false, so the recursion stops
		// there. Seen from that neighbour, this column now holds a head, so it merges back toward
		// it. Example: a /s head at pos-1 comes back as /z.
		if (avisaTilesLados)
		{
				if (merge_dir && merge_esq)
				{
					criaTunnelGrande (dir, pos-1, linha, blockfinish, false, false, false, false);
					criaTunnelGrande (esq, pos+1, linha, blockfinish, false, false, false, false);
				}
				else if (merge_dir)
					criaTunnelGrande (dir, pos-1, linha, blockfinish, false, false, false, false);													
				else if (merge_esq)
					criaTunnelGrande (esq, pos+1, linha, blockfinish, false, false, false, false);
		}

	}
}


/**
 * Erases the three-row tunnel n belongs to, whichever part n is, and returns true only when n held
 * tunnel content. From a head it clears the next two rows. From a body it looks at the row behind
 * to tell whether n is the first body or the second. With avisaTilesLados, tunnels beside it are
 * rebuilt with the forcenomerge flag for this side, so they no longer merge toward the erased
 * column.
 */
private boolean apagaTunnelGrande (Tile n, int pos, int linha, boolean avisaTilesLados, boolean ajustaBlocks)
{
	boolean apagou = false;
	if (n.getContent().equals("s") || n.getContent().equals("/s") || 
			n.getContent().equals("z") || n.getContent().equals("/z") ||
			n.getContent().equals("c") || n.getContent().equals("/c") ||
			n.getContent().equals("x") || n.getContent().equals("/x"))
	{		
		apagou = true;
		boolean avisa_dir = false;
		boolean avisa_esq = false;
		Tile dir = null;
		Tile esq = null;
		int bkplinha = linha;
	
		if (avisaTilesLados)
		{
			Tile[] linhao = levelobjs.get(linha);
	
			dir = null;
			esq = null;
			if (pos > 0)
			{
				dir = linhao[pos-1];
			}
			if (pos < 6)
			{
				esq = linhao[pos+1];
			}
			if (dir != null)
			{		
				if (dir.getContent().equals("/s") || dir.getContent().equals("s"))
					avisa_dir = true;
				if (dir.getContent().equals("/z") || dir.getContent().equals("z"))
					avisa_dir = true;
				if (dir.getContent().equals("/c") || dir.getContent().equals("c"))
					avisa_dir = true;
				if (dir.getContent().equals("/x") || dir.getContent().equals("x"))
					avisa_dir = true;
						
			}
			if (esq != null)
			{
				if (esq.getContent().equals("/s") || esq.getContent().equals("s"))
					avisa_esq = true;
				if (esq.getContent().equals("/z") || esq.getContent().equals("z"))
					avisa_esq = true;
				if (esq.getContent().equals("/c") || esq.getContent().equals("c"))
					avisa_esq = true;
				if (esq.getContent().equals("/x") || esq.getContent().equals("x"))
					avisa_esq = true;
			}
		}
	
		Tile n1, n2;
	
		if (n.getContent().equals("/s") || n.getContent().equals("/z") || n.getContent().equals("/c") || n.getContent().equals("/x")) // garante que nunca teremos um tunel semi feito!
		{
			if (linha + 2 < levelobjs.size()) // se não tiver mais espaço pra tras, não ha onde excluir as partes que andam pra frente
			{
				n1 = levelobjs.get(linha + 1)[pos];
				n2 = levelobjs.get(linha + 2)[pos];
				
				if (mo != null)
				{
					if (n1 != null)
					{			
						mo.freePlat(n1.getObjContent());
						n1.releaseContent();
					}		
					
					if (n2 != null)
					{
						mo.freePlat(n2.getObjContent());				
						n2.releaseContent();
					}
				}
	
				if (ajustaBlocks)
					if (n1 != null)
						if (n != null)
							ajustaTileFinish(n, n1, pos, linha+1);					
			}
		}
	
		// In both branches, anterior and n2 end up as the other two parts of the tunnel. Example:
		// head on row 4 and n on row 5 give anterior 4 and n2 6, while n on row 6 gives anterior 5
		// and n2 4. bkplinha ends on the head's row so the neighbours are taken from there.
		if (n.getContent().equals("s") || n.getContent().equals("z") || n.getContent().equals("c") || n.getContent().equals("x")) // O DA FRENTE DO TUNEL (No bloco do tunel)
		{
			Tile anterior = levelobjs.get(linha-1)[pos];
	
			if (anterior.getContent().equals("/s") || anterior.getContent().equals("/z") || anterior.getContent().equals("/c") || anterior.getContent().equals("/x")) // se a linha anterior for uma ponta do tunel, ja limpo dela!
			{							
				n2 = levelobjs.get(linha+1)[pos];	
				
				if (ajustaBlocks)
					ajustaTileFinish(anterior, n, pos, linha); // ajusta o tile atual (que vai ser bloco) pra ficar bem...
				bkplinha = linha-1;
				Tile[] linhao2 = levelobjs.get(bkplinha);		
		
				if (avisa_dir)
					if (pos > 0)
						dir = linhao2[pos-1];
				if (avisa_esq)
					if (pos < 6)
							esq = linhao2[pos+1];							
	
			}
			else
			{
				n2 = levelobjs.get(linha-2)[pos];
				if (ajustaBlocks)
					ajustaTileFinish(n2, anterior, pos, linha-1); // ajusta o tile atual (que vai ser bloco) pra ficar bem...
				bkplinha = linha-2;
				Tile[] linhao2 = levelobjs.get(bkplinha);		
	
				if (avisa_dir)
					if (pos > 0)
						dir = linhao2[pos-1];
				if (avisa_esq)
					if (pos < 6)
						esq = linhao2[pos+1];							
	
			} // tratamento de borda da pra melhorar muito esse ai!					
	
			mo.freePlat(anterior.getObjContent());
			anterior.releaseContent();							
			mo.freePlat(n2.getObjContent());									
			n2.releaseContent();
		}
	
	
		mo.freePlat(n.getObjContent());					
		n.releaseContent();
	
		if (avisaTilesLados)
		{
			Tile[] linhao3 = levelobjs.get(bkplinha+1);
			if (avisa_dir && avisa_esq)
			{
				// Each rebuilt neighbour keeps block 6 after its head if it had one, and fazblocks
				// true restores its own head block and the view.
				criaTunnelGrande (dir, pos-1, bkplinha, linhao3[pos-1].getBlock().equals("6"), false, false, true, true);
	
				criaTunnelGrande (esq, pos+1, bkplinha, linhao3[pos + 1].getBlock().equals("6"), false, true, false, true);
			}
			else if (avisa_dir)										
				criaTunnelGrande (dir, pos-1, bkplinha, linhao3[pos-1].getBlock().equals("6"), false, false, true, true);
			else if (avisa_esq)
				criaTunnelGrande (esq, pos+1, bkplinha, linhao3[pos+1].getBlock().equals("6"), false, true, false, true);
		}
	}
	return apagou;
}

/**
 * Handles one touch: act true is a press and false a release. A release clears navpress, nav_time,
 * navvez and caboudeandar, so letting go ends stepping at once. A press casts a ray from the touch
 * point, first through staticcam against the pickers, which edit row linha_atual. If no picker is
 * hit, the ray goes through cam against the nav, special, block and texture buttons, in that
 * order.
 */
public synchronized void apertouTela (float x, float y, boolean act)
{
	telapressionada = act;
	if (!telapressionada)
	{
		if (navpress != -1 || linha_atual == 0 )
		{
			for (Botao b : navbotoes)
				b.unTouch();
		}
		navpress = -1;
		nav_time = 0;
		navvez = 0;
		caboudeandar = false;
	}
	
	
	if (telapressionada)
	{			
	 		if (ver_aux == false)
	 		{
	 			ver_aux = true;
				// The points at depths PROX (10) and DIST (1e6) along the touch direction, moved
				// into world space, form the ray that each getTouch call tests.
				SimpleVector sp = Interact2D.reproject2D3D(staticcam, fb, (int) x, (int) y, PROX);
				SimpleVector sp2= Interact2D.reproject2D3D(staticcam, fb, (int) x, (int) y, DIST);
				SimpleVector pos_cam = staticcam.getPosition();
				Matrix mat = staticcam.getBack();
				mat = mat.invert3x3();
				sp.matMul(mat);
				sp.add(pos_cam);
				sp2.matMul(mat);
				sp2.add(pos_cam);
				
				
					for (PosAux p : posicoes)
					{
						if (p.getTouch(sp, sp2))
						{	
							// Tá ok... fazer preparo para atualizar o botão e avisar q houveram mudanças...
							if (mudou_algo == false)
							{								
								comunica.mudoualgo(true); // avisa que tem q atualizar botão!
								mudou_algo = true; // marca q tem q atualizar o botão
							}
							int pos = p.getColuna();
							
							// Rows are created only when a picker is touched on them. For example,
							// 3 rows with linha_atual 5 append rows 3, 4 and 5, empty.
							if (linha_atual >= levelobjs.size())		
								for (int a = levelobjs.size(); a <= linha_atual; a++)
									levelobjs.add(new Tile[7]);													
							Tile[] l = levelobjs.get(linha_atual);
							Tile n = l[pos];
							if (n == null)
							{
								l[pos] = new Tile();								
								n = l[pos];
							}
							
							// -404 matches none of the tool codes below, so nothing is edited
							// while no block button is selected.
							int t = -404;
							
							if (atual_block != null)
								t = txtLevel.getTipo(atual_block.getOrdem());				
							
							if (t == 5) // apaga!
							{	
								effectsClick(SOMDESTROY);
								// The tunnel is erased first. Then a tile with content loses only
								// the content on this tap, and the block goes on a tap where the
								// content is 0, except in the start slot.
								apagaTunnelGrande (n, pos, linha_atual, true, true);								
								
								String contentAtual = n.getContent();
								if (contentAtual != null) // se o conteúdo não foi inicializado não apaga nada
								{ 
									
									if (contentAtual.equals("0"))
									{ 
										
										if (linha_atual != 0 || pos != 3)
										{	
										if (!n.getBlock().equals("0"))
											mo.freePlat(n.getObjBlock());										
										if (n.getBorda() != null)
											mo.freeBorda(n.getObjBorda());
											
										n.releaseBlock();
									
										}	
									}
									else
									{				
										if (n.getContent().equals("0") == false)
											mo.freePlat(n.getObjContent());
										n.releaseContent();
									}				
								}	

							}
							
							// An existing kind-1 block keeps its Obj and is only retextured. Any
							// other block and its border are returned, and new ones are taken for
							// the chosen tile.
							if (t == 1) //plataformas
							{	
								effectsClick(SOMCRIA);
								String a = txtLevel.getTile(atual_block.getOrdem(), atual_text.getOrdem());																		
								Obj ap;
									if (n.getBlock().equals("0"))
										ap = mo.getFreePlat(a);
									else
									if (txtLevel.getTipoTILEBYvalue(n.getBlock()) != 1)
									{
										if (n.getBorda() != null)
											mo.freeBorda(n.getObjBorda());											
										
										mo.freePlat(n.getObjBlock());
										n.releaseBlock();										
										ap = mo.getFreePlat(a);
									}
									else
										ap = n.getObjBlock();
								n.setBlock(linha_atual, p.getColuna(), a);
								n.setBlockObj(ap,recursosM.getText(a));
								
								if (n.getBorda() == null)
									ap = mo.getFreeBorda(a);
								else ap = n.getObjBorda();
								n.setBorda(a);
								n.setBordaObj(ap,recursosM.le_borda_text(a));								
												
								
							
							}
							
							// Erases the tunnel, then replaces the block and border with new ones
							// and drops any content. The start slot is excluded from all of this
							// except the tunnel erase.
							if (t == 4) // plataforma especial (style) (pode excluir endlevel NAO!)
							{	
								effectsClick(SOMCRIA);
								apagaTunnelGrande(n, pos, linha_atual, true, true);
								
								// coloca borda especial!
								if (linha_atual != 0 || pos != 3) // n se pode colocar provis borda especial no acima de tds
								{
								
								String a = txtLevel.getTile(atual_block.getOrdem(), atual_text.getOrdem());
								if (n.getBorda() != null)
									mo.freeBorda(n.getObjBorda());										
										
								if (n.getBlock().equals("0") == false)
								{
									mo.freePlat(n.getObjBlock());
									n.releaseBlock();
								}								
								Obj ap = mo.getFreePlat(a);								
								
								n.setBlock(linha_atual, p.getColuna(), a); // colocando aqui!!!
								n.setBlockObj(ap,recursosM.getText(a));
								
								ap = mo.getFreeBorda(a);																			
									
								n.setBorda(a);
								n.setBordaObj(ap,recursosM.le_borda_text(a));
								
								if (n.getContent().equals("0") == false)
									mo.freePlat(n.getObjContent());
								
								n.releaseContent();
								
								}								
							}
							
							// A block that is not of kind 1 is removed with its border, so bonus
							// content sits only on a kind-1 block or on an empty cell. Existing
							// content is returned before the new one is placed.
							if (t == 2) //bonus
							{
								effectsClick(SOMCRIA);
								apagaTunnelGrande(n, pos, linha_atual, true, true);
								String c = txtLevel.getTile(atual_block.getOrdem(), atual_text.getOrdem());
								
								if (txtLevel.getTipoTILEBYvalue(n.getBlock()) != 1)
									{		
									
										if (n.getBlock().equals("0") == false)
											mo.freePlat(n.getObjBlock());
										
										if (n.getBorda() != null)
											mo.freeBorda(n.getObjBorda());								
											
										n.releaseBlock();								
									}										
											
								if (n.getContent().equals("0") == false)
									{
											mo.freePlat(n.getObjContent());
											n.releaseContent();
									}
								Obj ap = mo.getFreePlat(c);
								n.setContent(linha_atual, p.getColuna(), c);
								n.setContentObj(ap, recursosM.getText(c));
							}
							
							if (t == 3) //Finish
							{
								effectsClick(SOMCRIA);							
								// Starts a tunnel at the touched tile with blockfinish,
								// avisaTilesLados and fazblocks all true, so the finish block, the
								// neighbour merges and the view refresh all happen here.
								criaTunnelGrande (n, pos, linha_atual, true, true, false, false, true);
							}						
									
												
							
									
							achou = true;																					
						break;
						}						
					}					
					
					if (!achou)
					{
						sp = Interact2D.reproject2D3D(cam, fb, (int) x, (int) y, PROX);
						sp2= Interact2D.reproject2D3D(cam, fb, (int) x, (int) y, DIST);
						pos_cam = cam.getPosition();
						mat = cam.getBack();
						mat = mat.invert3x3();
						sp.matMul(mat);
						sp.add(pos_cam);
						sp2.matMul(mat);
						sp2.add(pos_cam);
						
						for (Botao b : navbotoes)
						{
						
								if (b.getTouch(sp, sp2))
								{
									effectsClick(SOMNAV);
									achou = true;
									// se o botao não fazia nada não tenho porque touchar ele!
									if (b.touch())										
									{
										// Stepping back is refused on row 0, so navpress stays -1
										// there.
										if (b.getType() == 2)											
											if (linha_atual != 0)
												navpress = 1;										
											
										if (b.getType() == 3)
											navpress = 2;								
									}
									break;
								}
								
						
						}
					
						for (Botao b : specialbotoes)
						{									
								if (b.getTouch(sp, sp2))
								{									
									if (mudou_algo == false)
									{								
										comunica.mudoualgo(true); // avisa que tem q atualizar botão!
										mudou_algo = true; // marca q tem q atualizar o botão
									}
																		
									achou = true;
									// onDrawFrame untouches the special buttons after drawing the
									// next frame, so insert and delete act as one-shot buttons.
									apertouspecial = true;
									
									// se o botao não fazia nada não tenho porque touchar ele!
									if (b.touch())										
									{									
										if (b.getType() == 4)
										{
											effectsClick(SOMCRIA);											
											shiftLinha (linha_atual);
										}
										if (b.getType() == 5)
										{
											effectsClick(SOMDESTROY);											
											deleteLinha (linha_atual);
										}
									}
									break;
								}						
						
						}
					
							if (!achou)
							for (Botao b : blockbotoes)
							{
								if (b.getTouch(sp, sp2))
								{
									effectsClick(SOMBLOCKS);
									achou = true;										
									// On a new block selection, the old block button is untouched
									// and the texture buttons are relabelled by setRightTextures.
									// The texture choice then returns to first_text, so atual_text
									// always points at a button valid for the new block.
									if (b.touch() && b.getType() == 0) // só faz efeito de selecionar se o botao já não estiver selecionado!										
									{	
										if (atual_block != b)
											atual_block.unTouch();
										
										atual_block = b;
										
										atual_text.unTouch();
										setRightTextures(b);
										atual_text = first_text;
										first_text.touch();
										
										
										
									}
										
									break;
								}
									
							
							}
							
							if (!achou)
							for (Botao b : textbotoes)
							{
								if (b.getTouch(sp, sp2))
								{
									effectsClick(SOMTEXTS);
									achou = true;
									if (b.touch() && b.getType() == 1) // só faz efeito de selecionar se o botao já não estiver selecionado!
									{
										atual_text.unTouch();
										atual_text = b;
									}
										
									
									break;
								}
									
							
							}
					}						
				
	 		}		
			achou = false;
			ver_aux = false;
	 				
	}
	
}

/**
 * Moves normalcam one row of altura_modelos per step while a nav button is held. Back (navpress 1)
 * stops at row 0, and forward (2) has no upper bound on linha_atual. caboudeandar blocks the next
 * step until nav_time, which grows by fixed_dt_ms (40) per frame, reaches 200 for the first two
 * steps and 80 after that. Holding forward therefore steps every 5 frames twice, then every 2
 * frames.
 */
private void navPress()
{
	if (navpress != -1 && telapressionada && !caboudeandar)	
	{
		navvez++;
		if (navpress == 1)
		{
			if (linha_atual != 0)
			{
				normalcam.getPosition(poscam_aux);
				// One row corresponds to altura_modelos (12) world units on the y axis, the same
				// spacing calcI divides by.
				poscam_aux.y = poscam_aux.y - altura_modelos;
				normalcam.setPosition(poscam_aux);
				linha_atual--;
				changeLinhaVisible(linha_atual-1,true);//linha lateral
				// The new camera row becomes opaque (-1) and the row behind it gets transparency
				// 3. Two rows back is hidden, and the row LINHASVIS ahead leaves the window.
				changeLinhaTransp(linha_atual,-1);
				changeLinhaTransp(linha_atual-1,3);
				changeLinhaVisible(linha_atual-2,false);
				changeLinhaVisible(linha_atual + LINHASVIS,false);
			}	
			
			caboudeandar = true;
		}
		
		if (navpress == 2)
		{
			normalcam.getPosition(poscam_aux);
			poscam_aux.y = poscam_aux.y + altura_modelos;
			normalcam.setPosition(poscam_aux);
			changeLinhaVisible(linha_atual-1,false);//linha lateral
			// Mirrors the back step for moving forward: the row behind is hidden, the current row
			// becomes the one behind with transparency 3, and the row LINHASVIS ahead is shown
			// before linha_atual advances.
			changeLinhaTransp(linha_atual,3);
			changeLinhaVisible(linha_atual + LINHASVIS,true);
			linha_atual++;
			caboudeandar = true;
		}
	
	}
	
	if (caboudeandar)
	{
		nav_time += fixed_dt_ms;
		if (navvez <= 2)
		{
 		if (nav_time >= TEMPO_DE_NAV)
 		{
 			nav_time = 0;
			caboudeandar = false;
 		}
 		}
		else
		 if (nav_time >= TEMPO_DE_NAV2)
		 {
		 	nav_time = 0;
		 	caboudeandar = false;
		 }
	}
}


/**
 * Maps the editor's sound ids to effects. Texture and block taps share one sound, and deletion and
 * creation each have their own.
 */
private void effectsClick (int id)
{
	if (id == SOMTEXTS || id == SOMBLOCKS)
		ManejaEfeitos.editorclick4(); // blocos
	if (id == SOMDESTROY)
		ManejaEfeitos.editorclick1(); // delete
	if (id == SOMCRIA)
		ManejaEfeitos.editorclick2(); // normal
}



@Override
public void onDrawFrame(GL10 gl)
{
	try {
	
	
    if(!stop) {
    	
    	clock.reset();
    	navPress();
    	render(gl);    	
   		if (apertouspecial)
   			for (Botao b : specialbotoes)           			
					b.unTouch();
 
    	delta = clock.getTimeMilliseconds();
    	// Sleeps out the rest of a fixed 40 ms frame budget: a frame taking 30 ms sleeps 10 ms, and
    	// one taking 40 ms or more does not sleep. The subtraction can never go negative here.
    	if (delta <= fixed_dt_ms)
    	{
			try {
				Thread.sleep((long) (fixed_dt_ms - delta));
			} catch (InterruptedException e) {			
				e.printStackTrace();
			}    
    	}
    }
	} catch(Exception e){e.printStackTrace();
	};
}


// ----------------------------------------- AREA DE RENDERING DA ENGINE! NÃO MUDAR!--------------------------------------------------------------//

    protected void render(GL10 gl)
    {	
        fb.clear(black);															// Apaga o ultimo frame

        // Fog is switched off through GL for the sky pass and back on before the level and picker
        // worlds, so only the backdrop escapes fog.
        gl.glDisable(GL10.GL_FOG);
        worldsky.renderScene(fb);													// Skybox sem fog
        worldsky.draw(fb);

        gl.glEnable(GL10.GL_FOG);
        world.renderScene(fb);														// Desenha o mundo principal com fog
        world.draw(fb);
        
        staticworld.renderScene(fb);
        staticworld.draw(fb);
        
        // Clearing only depth keeps the colours already drawn while letting the buttons draw over
        // the level and pickers whatever their depth.
        fb.clearZBufferOnly(); 														// Coloca tudo (apenas em relação aos buffers) em "prancho"
        gui2d.renderScene(fb);														// Desenha o gui
        gui2d.draw(fb);
        
        fb.display();																// Mostra o buffer na tela 
    }
       
//----------------------------------------------FIM DA ÁREA DE RENDERING DO JPCT!----------------------------------------------------------------//
	
//----------------------------------------------ATRIBUTOS----------------------------------------------------------------------------------------//

	private static final float fixed_dt_inv = 25f;
	private static final float scale_modelos = 1;
	/**
	 * Row spacing on the y axis, used by navPress for each camera step and by calcI to turn a
	 * position into a row.
	 */
	private static final float altura_modelos = 12;	
	private static final RGBColor black = new RGBColor(0,0,0);
	/**
	 * The number of rows that have scene objects at once, counted from the camera row.
	 */
	private static final int LINHASVIS = 12;
	private static final float PROX = 10f;
	private static final float DIST = 1e6f;
	/**
	 * Far plane, clipping limit and fog value shared by all the fogged worlds.
	 */
	private static final int DIST_FUNDO = 180;
	private static final int SOMTEXTS = 1;
	private static final int SOMBLOCKS = 2;
	private static final int SOMNAV2 = 3;
	private static final int SOMNAV = 4;
	private static final int SOMCRIA = 5;
	private static final int SOMDESTROY = 6;
	
	
	public static final int finish = 7;

	public static final int tunnel_finish_full = 8;
	public static final int tunnel_finish_dir = 10;
	public static final int tunnel_finish_esq = 9;
	public static final int tunnel_finish_center = 11;


	public static final int tunnel_finish_meio = 12;
	public static final int tunnel_finish_meioesq = 13;
	public static final int tunnel_finish_meiodir = 14;
	public static final int tunnel_finish_meiocenter = 15;

	/**
	 * Target frame time in milliseconds, 25 frames per second, used both as the sleep budget and
	 * as navPress's time step.
	 */
	public static final long fixed_dt_ms = 40;
	
	private World world;
	private World staticworld;
	private World worldsky;
	private Camera cam;
	private Camera normalcam;
	private Camera staticcam;
	private Recursos recursosM;
	private EditorRecursos EditorRecursosM;
	private Objetos mo;
	/**
	 * Maps button orders to tile codes and tool kinds, and tile codes to kinds. Every edit handler
	 * looks codes up through it.
	 */
	private TxtLevel txtLevel = new TxtLevel();
	private World gui2d;

	private Object3D ship;
	private Object3D fundo;
	private FrameBuffer fb = null;

	private Light sun = null;

	/**
	 * The selected block and texture buttons. Their orders pick the tile code apertouTela places,
	 * and first_text is where the texture choice returns to after a block change.
	 */
	private Botao atual_block;
	private Botao atual_text;
	private Botao first_text;
	
	private ArrayList<Botao> blockbotoes;
	private ArrayList<Botao> navbotoes;
	private ArrayList<Botao> specialbotoes;
	private ArrayList<Botao> textbotoes;
	/**
	 * The picker objects shown in staticworld. A touch that hits one of them edits column
	 * getColuna of the current row.
	 */
	private ArrayList<PosAux> posicoes;

	/**
	 * Set by stop and terminate. onDrawFrame skips all work while it is true.
	 */
	private boolean stop = false;

	/**
	 * Reset at the start of each frame so getTimeMilliseconds measures that frame's work alone.
	 */
	private Clock clock = new Clock();
	private static Resources res;
	/**
	 * The row the camera is on and the row every picker edit targets. navPress keeps it at 0 or
	 * above.
	 */
	private int linha_atual = 0;
	/**
	 * Cleared by terminate so onSurfaceChanged stops recreating fb.
	 */
	private boolean ativo = true;
	
	/**
	 * Spacing unit for the button layout and the inward offset from the screen edges.
	 */
	private float meiobotao = 2;
	float camFOV = 0.5f;
	/**
	 * Evaluated once at construction from camFOV's starting value, 21 / 0.5 = 42. Assigning camFOV
	 * later does not change it.
	 */
	float dist_cilindro = 21f/camFOV;
	private boolean ver_aux = false;						
	private SimpleVector poscam_aux = new SimpleVector (0,0,0);
	private boolean achou = false;							
	public int menorI_plat = 0;
	int set_ini = 0;
	int qual = 0;
	public int posI = 0;
	private int zona_atual = 1;	
	private boolean tem_info_no_dat = false;
	private String copyfilepath = null;
	private boolean comprou = true;
	private boolean iniciou = false;
	private boolean mudou_algo = false; // marca se houve alterações ou não (alteração da matrix para salvar de acordo!)
	private String fullpath; // full path do arquivo q está sendo editado
	private String levelname, author;
	private boolean telapressionada = false;
	private boolean apertouspecial = false;
	/**
	 * -1 means no navigation. Otherwise 1 is a back step and 2 a forward step, both handled in
	 * navPress.
	 */
	private int navpress = -1;
	/**
	 * True while the pause after a navigation step runs, so a held button does not step every
	 * frame.
	 */
	private boolean caboudeandar = false;
	private float nav_time = 0;// vai do zero ao TEMPO_DE_NAV	
	private float TEMPO_DE_NAV = 200;
	private float TEMPO_DE_NAV2 = 80;
	/**
	 * Steps taken since the nav button was pressed, reset on release. The first two use the longer
	 * pause TEMPO_DE_NAV, later ones TEMPO_DE_NAV2.
	 */
	private int navvez = 0;
	
	
	float delta = 0;
	private ClassePonte comunica;
	private ArrayList<Tile[]> levelobjs; // Armazena as linhas de tiles do nivel
	int h;
	int w;

}
