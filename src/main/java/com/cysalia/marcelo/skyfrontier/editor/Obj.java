package com.cysalia.marcelo.skyfrontier.editor;

import com.threed.jpct.Object3D;

/**
 * One pooled editor object: the Object3D in the world, its slot in the pool array and the pool
 * (tipo) it goes back to when freed.
 */
public class Obj {

	public Object3D obj;
	/**
	 * Index into the pool array of this tipo; the two together say where the object goes back.
	 */
	public int posArray;
	public int tipo;

	public Obj(Object3D obj,int posArray,int tipo){
		this.obj=obj;
		this.posArray=posArray;
		this.tipo=tipo;
	}

}
