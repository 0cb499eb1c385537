/*
 * Pairs a button's inner face, which is hit-tested by ray and shows the button's image, with its
 * border, whose texture switches between "sel" and "nosel" to show selection.
 */
package com.cysalia.marcelo.skyfrontier.editor;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class Botao {
	
	private Object3D borda; //selected
	private Object3D inside;
	
	private int tipo=0;
	private boolean temText=false;
	private int ordem=-1;
	
	public Botao(Object3D borda,Object3D inside,int tipo,int ordem){
		super();
		this.inside=inside;
		this.tipo=tipo;
		this.borda=borda;
		this.ordem=ordem;
	}
	
	public boolean getTouch(SimpleVector origin,SimpleVector direction){
		// jPCT returns 1E12f when the ray misses the box, so any other distance counts as a hit on
		// the inner face.
		if(inside.rayIntersectsAABB(origin, direction)!=1E12f){
			return true;
		}
		return false;
	}
	
	public boolean touch(){
    	// The border is highlighted for types 0, 2, 3, 4 and 5, or for any type once an image has
    	// been set; otherwise nothing changes and false is returned.
    	if(temText || tipo==0 || tipo==2 || tipo==3 || tipo==4 || tipo==5){
    		borda.setTexture("sel");
    		return true;
    	}
    	return false;
    }
	
	public Object3D getBorda(){
		return borda;
	}
	
	public Object3D getObj(){
		return inside;
	}
	
	public int getType(){
		return tipo;
	}
	
	public int getOrdem(){
		return ordem;
	}
    
    public void unTouch(){
    	borda.setTexture("nosel");
    }
    
    /**
     * A null name puts the blank image back and clears temText, so the button again selects only
     * for the types listed in touch.
     */
    public void setTexture(String textName){
    	if(textName==null){
    		inside.setTexture("botao_vazio");
    		temText=false;
    	}else{
    		inside.setTexture(textName);
    		temText=true;
    	}
    }

}
