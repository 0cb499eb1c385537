/*
 * Loads the editor's textures into jPCT's shared TextureManager and three template models, then
 * hands out textured clones for buttons and borders and a row of seven platform positions. One
 * instance is kept in a static field and built on the first getInstancia call. Textures load
 * before models because the platform model is given "edit_aux" while it loads.
 */
package com.cysalia.marcelo.skyfrontier.editor;

import android.content.res.Resources;

import com.cysalia.marcelo.skyfrontier.R;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.util.MemoryHelper;

import java.util.ArrayList;
import java.util.HashSet;

public class EditorRecursos {
	
    protected static final float scale_modelos = 1.0f;
    /**
     * Spacing between platform slots along x; criaPlatForEdit multiplies it by each slot's offset
     * from the middle one.
     */
    public static final float largura_modelos = 6.5f;
    public static final float altura_modelos = 12.0f;
    public static final float alturavertical_modelos = 3.0f;
	public static Resources res;
	
	private static EditorRecursos INSTANCIA=null;
	private ArrayList<PosAux> alleditplat;
	
	private Object3D inside;
	private Object3D borda;
	private Object3D plat;
	
	/**
	 * Only the first call's Resources is used; later calls return the existing instance whatever
	 * they pass.
	 */
	public static EditorRecursos getInstancia(Resources res){
		if(INSTANCIA==null){
			INSTANCIA=new EditorRecursos(res);
		}
		return INSTANCIA;
	}
	
	public EditorRecursos(Resources res){
		this.res=res;
		loadTextures();
		loadModels();
	}
	
	/**
	 * Removes every texture the TextureManager holds, not only those loaded here, then flushes and
	 * compacts memory.
	 */
	public void dispose() {
		TextureManager tm = TextureManager.getInstance();
		HashSet<String> tx=tm.getNames();
		for(String n:tx){
			tm.removeTexture(n);
		}
		tm.flush();
		MemoryHelper.compact();
	}

	// carregar e criar todas as texturas
	public void loadTextures() {
		TextureManager tm = TextureManager.getInstance();
		
		commonAddText(tm, "botao_vazio", R.raw.le_vazio);
		commonAddText(tm, "botao_erase", R.raw.le_erase);
		commonAddText(tm, "nosel", R.raw.le_sel);
		commonAddText(tm, "sel", R.raw.le_sel2);
		
	    commonAddText(tm, "botao_1", R.raw.le_b1);
	    commonAddText(tm, "botao_2", R.raw.le_b2);
	    commonAddText(tm, "botao_3", R.raw.le_b3);
	    commonAddText(tm, "botao_4", R.raw.le_b4);
	    commonAddText(tm, "botao_5", R.raw.le_b5);
	    commonAddText(tm, "botao_6", R.raw.le_b6);
	    commonAddText(tm, "botao_7", R.raw.le_b7);
	    commonAddText(tm, "botao_8", R.raw.le_b8);
	    commonAddText(tm, "botao_frente", R.raw.le_su);
	    commonAddText(tm, "botao_tras", R.raw.le_sd);
	    
	    commonAddText(tm, "edit_aux", R.raw.le_aux);
	    
	    commonAddText(tm, "botao_info", R.raw.le_info);
	    commonAddText(tm, "botao_info2", R.raw.le_info2);
		
	}
	
	/**
	 * Skips names already registered, so calling loadTextures again adds nothing under an existing
	 * name.
	 */
	private void commonAddText(TextureManager tm,String nome, int textID){
        if(!tm.containsTexture(nome)){
        	tm.addTexture(nome, new Texture(res.openRawResource(textID)));
        }
    }

	// carregar e criar todos os models
	public void loadModels() {
		
		inside = Loader.loadSerializedObject(res.openRawResource(R.raw.le_inside));
		inside.calcBoundingBox();
		inside.calcCenter();
		
		borda = Loader.loadSerializedObject(res.openRawResource(R.raw.le_borda));
		borda.calcBoundingBox();
		borda.calcCenter();
		
		plat = Loader.loadSerializedObject(res.openRawResource(R.raw.model_plat));
		plat.calcBoundingBox();
		plat.calcCenter();
		plat.setTexture("edit_aux");
		
		// Drops the Loader's cache of already loaded files once the three templates are built.
		Loader.clearCache();

	}
	
	/**
	 * Returns a new border clone in the unselected state, moved to the translation of ref so it
	 * sits where that button sits.
	 */
	public Object3D getBorda(Object3D ref){
		Object3D novobotao=borda.cloneObject();
		novobotao.setTexture("nosel");
		novobotao.clearTranslation();
		novobotao.translate(ref.getTranslation());
		return novobotao;
	}
	
	/**
	 * Clones the inner-face template and picks its texture from n: -1 erase, 0 to 8 the blank and
	 * numbered images, 98 and 99 the two info images, 101 botao_frente, 102 botao_tras, and any
	 * other value the blank image.
	 */
	public Object3D getBotao(int n){
		Object3D novobotao=inside.cloneObject();
		switch(n){
		case -1:
			novobotao.setTexture("botao_erase");
			break;
		case 0:
			novobotao.setTexture("botao_vazio");
			break;
		case 1:
			novobotao.setTexture("botao_1");
			break;
		case 2:
			novobotao.setTexture("botao_2");
			break;
		case 3:
			novobotao.setTexture("botao_3");
			break;
		case 4:
			novobotao.setTexture("botao_4");
			break;
		case 5:
			novobotao.setTexture("botao_5");
			break;
		case 6:
			novobotao.setTexture("botao_6");
			break;
		case 7:
			novobotao.setTexture("botao_7");
			break;
		case 8:
			novobotao.setTexture("botao_8");
			break;
		case 98:
			novobotao.setTexture("botao_info2");
			break;
		case 99:
			novobotao.setTexture("botao_info");
			break;
		case 101:
			novobotao.setTexture("botao_frente");
			break;
		case 102:
			novobotao.setTexture("botao_tras");
			break;
		default:
			novobotao.setTexture("botao_vazio");
			break;
		}
		// A negative value switches transparency off, so the button is drawn opaque.
		novobotao.setTransparency(-1);
		return novobotao;
	}
	
	/**
	 * Reuses one list across calls, clearing it first, so a list returned earlier is refilled; all
	 * seven slots get the same plat template.
	 */
	public ArrayList<PosAux> getEditPlat(){
		if(alleditplat==null){
			alleditplat=new ArrayList<PosAux>();
		}else{
			alleditplat.clear();
		}
		
	    alleditplat.add(criaPlatForEdit(0));
	    alleditplat.add(criaPlatForEdit(1));
	    alleditplat.add(criaPlatForEdit(2));
	    alleditplat.add(criaPlatForEdit(3));
	    alleditplat.add(criaPlatForEdit(4));
	    alleditplat.add(criaPlatForEdit(5));
	    alleditplat.add(criaPlatForEdit(6));
	    return alleditplat;
	}
	
	private PosAux criaPlatForEdit(int posj){
		// Centres slot 3 at x=0, going from +x to -x: slot 0 gives (0-3)*-1*6.5 = 19.5 and slot 6
		// gives -19.5.
		float x=(float) (posj-3)*-1*largura_modelos;
		float y=0,z=0;
		return new PosAux(plat, x, y, z, posj);
	}
	
	
}
