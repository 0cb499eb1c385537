package com.cysalia.marcelo.skyfrontier.game;

import com.threed.jpct.Object3D;

import java.util.HashMap;
import java.util.Vector;

public class ObjPlatForAlt{
	public Object3D obj=null;
	public int i=0;
	public int j=0;
	public int scale_atual=1;
	public int id=0;
	public HashMap<String,Object3D> modelos=new HashMap<String,Object3D>();
	public Vector<Object3D> ouVetor=new Vector<Object3D>();
	public ObjPlatForAlt(int id){
		this.id=id;
	}
	public void addObject(Object3D to){
		to.setVisibility(false);
		modelos.put(to.getName(), to);
		ouVetor.add(to);
	}
	/**
	 * Hides the previous model and places the one named nome on the grid: 6.5 units per column to
	 * the left and 12 per row up. The model is raised by half its extra height. Example: scale 3
	 * adds 12 units. If nome is not found, the old model stays hidden and i, j and the scale are
	 * unchanged.
	 */
	public void set(String nome,int linha,int coluna,int scale){
		if(obj!=null)obj.setVisibility(false);
		obj=modelos.get(nome);
		if(obj!=null){
			obj.clearTranslation();
			obj.translate(-1*(coluna*Recursos.largura_modelos),linha*Recursos.altura_modelos,0);
			obj.translate(0,(scale-1)*Recursos.altura_modelos/2f,0);
			obj.setVisibility(true);
			i=linha;
			j=coluna;
			scale_atual=scale;
		}
	}
}
