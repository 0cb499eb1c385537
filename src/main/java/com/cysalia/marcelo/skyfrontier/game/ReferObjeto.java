/*
 * Keeps a template Object3D with a texture name and a target position, and getObject hands it out
 * placed at that position. When TextPos is not -1, getObject clones the template and setTextAtlas
 * rewrites the UVs of polygons 0 and 1 to one atlas tile, with atualiza or atualiza2 doing the
 * per-vertex math. Otherwise the template itself is moved and returned. The shorter constructors
 * chain down to the full one, filling in defaults.
 */
package com.cysalia.marcelo.skyfrontier.game;

import com.threed.jpct.Object3D;
import com.threed.jpct.PolygonManager;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureInfo;
import com.threed.jpct.TextureManager;

public class ReferObjeto {
	public float cx;
	public float cy;
	public float cz;
	public Object3D reference;
	public int parcial_pos;
	public String TextName;
	/**
	 * Atlas tile index; -1 (the default) turns off atlas remapping in getObject.
	 */
	public int TextPos;
	/**
	 * Atlas tile count, whose sign picks the axis: positive tiles along u, negative along v.
	 */
	public int nTiles;
	public int infonfaces=0;
	public String groupName;
    
	public ReferObjeto(Object3D obj,String texto, float x, float y, float z) {
		this(obj, texto, x, y, z,0);
	
	}
	
    public ReferObjeto(Object3D obj,String texto, float x, float y, float z,int parcial_pos) {
       this(obj,texto,x,y,z,parcial_pos,"Outros");
  
    }
    
    public ReferObjeto(Object3D obj,String texto, float x, float y, float z,int parcial_pos,String group) {
    	// Defaults: no face info, no atlas tile (-1), nTiles -1.
    	this(obj,texto,x,y,z,parcial_pos,group,0,-1,-1);
    }
    
    public ReferObjeto(Object3D obj,String texto, float x, float y, float z,int parcial_pos,String group,int infonfaces,int TextPos,int nTiles) {
    	this.TextPos = TextPos;
    	this.nTiles = nTiles;
        reference=obj;
        TextName=texto;
        cx=x;
        cy=y;
        cz=z;
        this.parcial_pos=parcial_pos;
        // A null group falls back to the same "Outros" default that the shorter constructors pass.
        if(group==null){
         groupName="Outros";   
        }else {
        groupName=group;
        }
        this.infonfaces = infonfaces;
    }
    
    
    /**
     * passa para o object 3d o uma referencia para a textura que vai utilizar, posiciona o mesmo nas coordenadas,
     * 
     * @return Object 3D para ser usado
     */
    public Object3D getObject(){
    	Object3D retorno=null;
    	
    	if(TextName!=null)reference.setTexture(TextName);  
    	
    	// With an atlas each call remaps a fresh clone; the reference keeps its own uvs.
    	if(TextPos!=-1){
      	  retorno = reference.cloneObject();
    	  setTextAtlas(retorno);
    	} else {
    		// Without an atlas the shared reference is returned, so the next call repositions that
    		// same object.
    		retorno=reference;
    	}
    	
    	// Clearing first makes the placement absolute, so the object ends at (cx,cy,cz) instead of
    	// adding to an earlier offset.
    	retorno.clearTranslation();
    	
    	retorno.translate(cx,cy,cz);
    	
    	return retorno;
    }
  
  
    private void atualiza(SimpleVector sv,float larguraTile){
    	
        // Squeezes u into one tile, inset by 0.005, then shifts it to tile TextPos; e.g. nTiles=4,
        // TextPos=2: u=1 becomes 0.245+0.5=0.745 and u=0 becomes 0.005+0.5=0.505.
        if(sv.x>=.5)
        	sv.set( sv.x/nTiles-0.005f, sv.y, sv.z);
        else 
        	sv.set( sv.x+0.005f, sv.y, sv.z);
        sv.set( sv.x+TextPos*larguraTile, sv.y, sv.z);
    }
    
    
    private void atualiza2(SimpleVector sv,float larguraTile){
    	
        // Same mapping as atualiza, applied to v.
        if(sv.y>=.5)
        	sv.set( sv.x,sv.y/nTiles-0.005f, sv.z);
        else 
        	sv.set( sv.x,sv.y+0.005f, sv.z);
        sv.set( sv.x,sv.y+TextPos*larguraTile, sv.z);
    }
    
    private void setTextAtlas(Object3D obj) {
  	
    	obj.setTexture(TextName);
    	
        PolygonManager pm = obj.getPolygonManager();
        
        SimpleVector uv1 = pm.getTextureUV(0, 0);
        SimpleVector uv2 = pm.getTextureUV(0, 1);
        SimpleVector uv3 = pm.getTextureUV(0, 2);
        SimpleVector uv4 = pm.getTextureUV(1, 0);
        SimpleVector uv5 = pm.getTextureUV(1, 1);
        SimpleVector uv6 = pm.getTextureUV(1, 2);
        float larguraTile=0;
        boolean vertical=true;
        // A negative count is made positive for the arithmetic and negated again after the v-axis
        // remap, so the field keeps its sign for later calls.
        if(nTiles<0){
        	vertical = false;
        	nTiles *=-1;
        }
        larguraTile=1f/nTiles;
        
        if(vertical){
        this.atualiza(uv1,larguraTile);
        this.atualiza(uv2,larguraTile);
        this.atualiza(uv3,larguraTile);
        this.atualiza(uv4,larguraTile);
        this.atualiza(uv5,larguraTile);
        this.atualiza(uv6,larguraTile);
           
        }else{
            this.atualiza2(uv1,larguraTile);
            this.atualiza2(uv2,larguraTile);
            this.atualiza2(uv3,larguraTile);
            this.atualiza2(uv4,larguraTile);
            this.atualiza2(uv5,larguraTile);
            this.atualiza2(uv6,larguraTile);
            nTiles *=-1;
            }
        
        
        // Both triangles get the texture ID looked up by name, together with their remapped UVs.
        TextureInfo ti1 = new TextureInfo(TextureManager.getInstance()
                .getTextureID(TextName), uv1.x, uv1.y, uv2.x, uv2.y, uv3.x,uv3.y);

        TextureInfo ti2 = new TextureInfo(TextureManager.getInstance()
                .getTextureID(TextName), uv4.x, uv4.y, uv5.x, uv5.y, uv6.x,uv6.y);
               
        pm.setPolygonTexture(0, ti1);
         pm.setPolygonTexture(1, ti2);
         obj.touch();

           
    }
    
    
    /**
     * Lipa todos os dados do objeto
     */
    public void clear() {
    	// The template's translation is reset before it is dropped, since getObject may have
    	// returned that same object.
    	if(reference!=null)reference.clearTranslation();
		reference=null;
		TextName=null;
		groupName=null;
		
	}

}
