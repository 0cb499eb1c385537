/*
 * Merges many small cell objects into fewer large TerrainObject3D meshes so that each stays near
 * bestMaxPolys polygons. terraiPolysCalc sizes the batches, getBigObjs fills them in list order
 * and appends each finished mesh to objs, and the list and single-pass variants repeat the same
 * steps.
 */
package com.cysalia.marcelo.skyfrontier.game;

import com.threed.jpct.Object3D;

import java.util.ArrayList;

public class OtimizationAux {
	public static int bestMaxPolys=2000;
	public static int contaPolys(Object3D obj){
		return obj.getPolygonManager().getMaxPolygonID();
	}
	/**
	 * polys must be 1..bestMaxPolys, otherwise maxCells is 0 and the next division throws.
	 * Example: 300 polys and 15 cells give 6 cells per batch, 2 full batches and 3 cells left
	 * over.
	 */
	public static void terraiPolysCalc(int polys/*polyspercell*/, int max /*maxcells*/,int[] ret){
		int maxCells = bestMaxPolys / polys;
		int normais=max/maxCells;
		int ultimo=max%maxCells;
		ret[0]=maxCells;ret[1]=normais;ret[2]=ultimo;
	}
	public static void getBigObjs(int polys/*polyspercell*/, ArrayList<ReferObjeto>obj/*terrainCells*/,ArrayList<Object3D> objs/*terrains*/,int transparency,int collision,boolean ignoreTag){
		getBigObjs( polys, obj,objs, transparency, collision, ignoreTag,false); 
	}
	public static void getBigObjs(int polys/*polyspercell*/, ArrayList<ReferObjeto>obj/*terrainCells*/,ArrayList<Object3D> objs/*terrains*/,int transparency,int collision,boolean ignoreTag,boolean dis)
	{
		// Full batches hold mx cells; once normais reaches 0, the last batch holds ultimo. In the
		// example above the meshes take 6, 6 and 3 cells, and no empty batch is made when ultimo
		// is 0.
		int []qtd=new int[3]; terraiPolysCalc(polys,obj.size(),qtd);int mx=qtd[0], normais=qtd[1],ultimo=qtd[2];
		TerrainObject3D grandao=null;
		int contador_cell=0;
		String nome_textura=null;
		for(ReferObjeto o:obj){
			Object3D coisa=o.getObject();

			// Random jitter: a shift of up to 1 unit either way on x and a Z turn of up to 0.5
			// radians. The turn is cleared after the cell is added; the shift is not.
			if(dis){
				boolean gt_d=Math.random()>.5;
				float ty=(float)Math.random();
				if(gt_d)ty=ty*1;else ty=ty*-1;
				gt_d=Math.random()>.5;
				coisa.rotateZ((gt_d?1:-1)*.5f*(float)Math.random());
				coisa.translate(ty,0,0);
			}
			if(contador_cell==0){if(normais>0){grandao=new TerrainObject3D(mx*polys);}else{grandao=new TerrainObject3D(ultimo*polys);}}
			// Each batch takes the texture of its first cell, and the name is reset when the batch
			// closes.
			if(!ignoreTag&&nome_textura==null){
				nome_textura=o.TextName;
			}

			grandao.addNewTerrainCell(coisa,ignoreTag);
			if(dis){
				coisa.clearRotation();
			}
			o.clear();
			contador_cell++;
			if((normais>0&&contador_cell==mx)||(normais==0&&contador_cell==ultimo)){
				Object3D grande=grandao.getTerrain();
				grande.enableLazyTransformations();
				grande.setTransparency(transparency);
				grande.setCollisionMode(collision);
				if(!ignoreTag&&nome_textura!=null)
					grande.setTexture(nome_textura);

				objs.add(grande);
				normais--;
				nome_textura=null;
				contador_cell=0;
			}
		}

	}
	/**
	 * Each sublist is batched on its own, so a mesh never mixes cells from two lists; null
	 * sublists are skipped.
	 */
	public static void getBigObjsList(int polys/*polyspercell*/, ArrayList<ArrayList<ReferObjeto>>obj/*terrainCells*/,ArrayList<Object3D> objs/*terrains*/,int transparency,int collision,boolean ignoreTag){
		for(ArrayList<ReferObjeto> elemento:obj){
			if(elemento!=null)getBigObjs(polys, elemento, objs, transparency, collision, ignoreTag);
		}
	}
	/**
	 * All cells go into one mesh with no split. polys is passed straight to TerrainObject3D as its
	 * size, where getBigObjs passes cells times polys. An empty list still adds one mesh.
	 */
	public static void getBigObjsSinglePass(int polys/*polyspercell*/, ArrayList<ReferObjeto>obj/*terrainCells*/,ArrayList<Object3D> objs/*terrains*/,int transparency,int collision,boolean ignoreTag){
		TerrainObject3D grandao=new TerrainObject3D(polys);
		String nome_textura=null;
		for(ReferObjeto o:obj){
			Object3D coisa=o.getObject();
			if(!ignoreTag&&nome_textura==null){
				nome_textura=o.TextName;
			}
			grandao.addNewTerrainCell(coisa,ignoreTag);
			o.clear();
		}
		Object3D grande=grandao.getTerrain();
		grande.enableLazyTransformations();
		grande.setTransparency(transparency);
		grande.setCollisionMode(collision);
		if(!ignoreTag&&nome_textura!=null)
			grande.setTexture(nome_textura);
		objs.add(grande);
	}
}
