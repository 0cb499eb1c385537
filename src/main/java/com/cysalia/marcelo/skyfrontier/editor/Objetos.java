/*
 * Keeps fixed-size pools of editor 3D objects, one per block kind plus one for borders. Each pool
 * pairs an array of Obj slots with a list of free slot indices; getFreePlat and getFreeBorda pop
 * an index, building the object and adding it to the World only the first time that slot is used,
 * and freePlat and freeBorda push the index back. Type strings become kinds through
 * get_block_tipo, and getLista and getFreeLista pick the array and free list for a kind.
 */
package com.cysalia.marcelo.skyfrontier.editor;

import com.cysalia.marcelo.skyfrontier.game.Recursos;
import com.threed.jpct.World;

import java.util.ArrayList;

public class Objetos {
	
	private static final int PLAT=0;
	private static final int BOX1=1;
	private static final int BOX2=2;
	
	private static final int TUNNEL1=3;
	private static final int TUNNELA1=4;
	private static final int TUNNELA2=5;
	private static final int OPENTUNNEL=6;
	
	private static final int COLUNAS=7;
	
	public static final int finish=7;
	public static final int tunnel_finish_full=8;
	public static final int tunnel_finish_esq=9;
	public static final int tunnel_finish_dir=10;
	public static final int tunnel_finish_center=11;
	public static final int tunnel_finish_meio=12;
	public static final int tunnel_finish_meioesq=13;
	public static final int tunnel_finish_meiodir=14;
	public static final int tunnel_finish_meiocenter=15;
	
	private static final int BORDA=22;
	
	/**
	 * Visible rows; with COLUNAS columns it sets the slot count tam of every pool.
	 */
	public static final int LINHASVIS=16;
	
	
	private Recursos recursosM;
	private World world;
	
	/**
	 * Slot arrays indexed by Obj.posArray; a null entry means that slot's object has not been
	 * built yet.
	 */
	public Obj[] plats,boxs1,boxs2,tunnel1,tunnela1,tunnela2,opentunnel,bordas;
	public Obj[] finishs,finishs1,finishs2,finishs3,finishs4,finishs5,finishs6,finishs7,finishs8;
	
	/**
	 * 16 rows by 7 columns gives 112 slots per pool.
	 */
	int tam=LINHASVIS*COLUNAS;
	
	private ArrayList<Integer> free_plats,free_boxs1,free_boxs2,free_tunnel1,free_tunnela1,free_tunnela2,free_opentunnel,free_bordas;
	public ArrayList<Integer> free_finishs,free_finishs1,free_finishs2,free_finishs3,free_finishs4,free_finishs5,free_finishs6,free_finishs7,free_finishs8;
	
	
	public Objetos(Recursos recursosM,World world){
		this.recursosM=recursosM;
		this.world=world;
		
		plats=new Obj[tam];
		boxs1=new Obj[tam];
		boxs2=new Obj[tam];
		tunnel1=new Obj[tam];
		tunnela1=new Obj[tam];
		tunnela2=new Obj[tam];
		opentunnel=new Obj[tam];
		bordas=new Obj[tam];
		
		finishs=new Obj[tam];
		finishs1=new Obj[tam];
		finishs2=new Obj[tam];
		finishs3=new Obj[tam];
		finishs4=new Obj[tam];
		finishs5=new Obj[tam];
		finishs6=new Obj[tam];
		finishs7=new Obj[tam];
		finishs8=new Obj[tam];
		
		free_plats=new ArrayList<Integer>(tam);
		free_boxs1=new ArrayList<Integer>(tam);
		free_boxs2=new ArrayList<Integer>(tam);
		free_tunnel1=new ArrayList<Integer>(tam);
		free_tunnela1=new ArrayList<Integer>(tam);
		free_tunnela2=new ArrayList<Integer>(tam);
		free_opentunnel=new ArrayList<Integer>(tam);
		free_bordas=new ArrayList<Integer>(tam);
		
		free_finishs=new ArrayList<Integer>(tam);
		free_finishs1=new ArrayList<Integer>(tam);
		free_finishs2=new ArrayList<Integer>(tam);
		free_finishs3=new ArrayList<Integer>(tam);
		free_finishs4=new ArrayList<Integer>(tam);
		free_finishs5=new ArrayList<Integer>(tam);
		free_finishs6=new ArrayList<Integer>(tam);
		free_finishs7=new ArrayList<Integer>(tam);
		free_finishs8=new ArrayList<Integer>(tam);
		
		// Every index starts free, so the first request from a pool gets slot 111, the last one
		// added.
		for (int i = 0; i < tam; i++) {
			free_plats.add(i);
			free_boxs1.add(i);
			free_boxs2.add(i);
			free_tunnel1.add(i);
			free_tunnela1.add(i);
			free_tunnela2.add(i);
			free_opentunnel.add(i);

			free_bordas.add(i);

			free_finishs.add(i);
			free_finishs1.add(i);
			free_finishs2.add(i);
			free_finishs3.add(i);
			free_finishs4.add(i);
			free_finishs5.add(i);
			free_finishs6.add(i);
			free_finishs7.add(i);
			free_finishs8.add(i);
		}
		
	}
	
	
	/**
	 * Maps a level type string to a pool kind. The strings tested are all distinct, so at most one
	 * branch sets tipo, and any unlisted string yields PLAT (0), the same as the PLAT strings.
	 */
	private int get_block_tipo(String type){
		int tipo=0;
		if(type.equals("1") || type.equals("2") || type.equals("q") || type.equals("5") || type.equals("6") || type.equals("p") || type.equals("o") || type.equals("i") || type.equals("u")){
			tipo=PLAT;
		}
	    if(type.equals("3") || type.equals("e") || type.equals("k")){
	    	tipo=BOX1;
	    }
	    if(type.equals("9") || type.equals("b") || type.equals("l")){
	    	tipo=BOX2;
	    }
	    if(type.equals("4") || type.equals("f")){
	    	tipo=TUNNEL1;
	    }
	    if(type.equals("g")){
	    	tipo=TUNNELA1;
	    }
	    if(type.equals("h")){
	    	tipo=TUNNELA2;
	    }
	    if(type.equals("r")){
	    	tipo=OPENTUNNEL;
	    }
	    if(type.equals("s")){
	    	tipo=tunnel_finish_full;
	    }
	    if(type.equals("z")){
	    	tipo=tunnel_finish_esq;
	    }
	    if(type.equals("x")){
	    	tipo=tunnel_finish_center;
	    }
	    if(type.equals("c")){
	    	tipo=tunnel_finish_dir;
	    }
	    if(type.equals("/s")){
	    	tipo=tunnel_finish_meio;
	    }
	    if(type.equals("/z")){
	    	tipo=tunnel_finish_meioesq;
	    }
	    if(type.equals("/x")){
	    	tipo=tunnel_finish_meiocenter;
	    }
	    if(type.equals("/c")){
	    	tipo=tunnel_finish_meiodir;
	    }
	    
	    return tipo;
	}
	
	public Obj getFreePlat(String type){
		Obj obj=null;
		int tipo=get_block_tipo(type);
		ArrayList<Integer> free_plats=getFreeLista(tipo);
		Obj[] plats=getLista(tipo);
		// This local tam shadows the field; this.tam is the pool capacity.
		int tam=free_plats.size();
		// An empty free list means every slot is in use and null is returned; the upper bound also
		// refuses requests once the list holds more indices than there are slots.
		if (tam > 0 && tam<=this.tam) {
			// remove(int) takes the last index, so the most recently freed slot is reused first.
			int f=free_plats.remove(tam-1);
			// First use of a slot builds the block and adds it to the world; later uses only
			// retexture the existing object, since one kind covers several type strings.
			if(plats[f]==null){
				plats[f]=new Obj(recursosM.get_le_block(-5, -5, type), f, tipo);
				plats[f].obj.setTexture(recursosM.getText(type));
				world.addObject(plats[f].obj);
			}else{
				plats[f].obj.setTexture(recursosM.getText(type));
			}
			obj=plats[f];
		}
		return obj;
	}
	
	/**
	 * Only returns the slot index to its kind's free list; the object stays in the world with its
	 * texture until the slot is handed out again.
	 */
	public void freePlat(Obj plat) {
		if(plat!=null){
			ArrayList<Integer> free_plats=getFreeLista(plat.tipo);
			free_plats.add(plat.posArray);
		}
	}
	
	/**
	 * Same pooling as getFreePlat but always on the border pool, tagging each Obj with the BORDA
	 * kind and texturing it from le_borda_text.
	 */
	public Obj getFreeBorda(String type){
		Obj obj=null;
		ArrayList<Integer> free_plats=free_bordas;
		Obj[] plats=bordas;
		int tam=free_plats.size();
		if (tam > 0 && tam<=this.tam) {
			int f=free_plats.remove(tam-1);
			if(plats[f]==null){
				plats[f]=new Obj(recursosM.le_borda(-5, -5,type), f, BORDA);
				plats[f].obj.setTexture(recursosM.le_borda_text(type));
				world.addObject(plats[f].obj);
			}else{
				plats[f].obj.setTexture(recursosM.le_borda_text(type));
			}
			obj=plats[f];
		}
		return obj;
	}
	
	/**
	 * Borders go straight back to free_bordas, since their kind has no entry in getFreeLista.
	 */
	public void freeBorda(Obj plat) {
		if(plat!=null){
			free_bordas.add(plat.posArray);
		}
	}
	
	/**
	 * Returns the slot array for a kind, or null for a kind with no pool.
	 */
	private Obj[] getLista(int tipo) {
		Obj[] plats=null;
		switch (tipo) {
		case PLAT:
			plats = this.plats;
			break;
		case BOX1:
			plats = this.boxs1;
			break;
		case BOX2:
			plats = this.boxs2;
			break;
		case TUNNEL1:
			plats = this.tunnel1;
			break;
		case TUNNELA1:
			plats = this.tunnela1;
			break;
		case TUNNELA2:
			plats = this.tunnela2;
			break;
		case OPENTUNNEL:
			plats = this.opentunnel;
			break;
			
		case finish:
			plats = this.finishs;
			break;
		case tunnel_finish_full:
			plats = this.finishs1;
			break;
		case tunnel_finish_esq:
			plats = this.finishs2;
			break;
		case tunnel_finish_dir:
			plats = this.finishs3;
			break;
		case tunnel_finish_center:
			plats = this.finishs4;
			break;
		case tunnel_finish_meio:
			plats = this.finishs5;
			break;
		case tunnel_finish_meioesq:
			plats = this.finishs6;
			break;
		case tunnel_finish_meiodir:
			plats = this.finishs7;
			break;
		case tunnel_finish_meiocenter:
			plats = this.finishs8;
			break;
			
		default:
			plats = null;
			break;
		}
		return plats;
	}
	
	
	/**
	 * Mirrors getLista case for case, so a kind's array and free list always come from the same
	 * pair.
	 */
	private ArrayList<Integer> getFreeLista(int tipo){
		ArrayList<Integer> free_plats=null;
		switch (tipo) {
		case PLAT:
			free_plats = this.free_plats;
			break;
		case BOX1:
			free_plats = this.free_boxs1;
			break;
		case BOX2:
			free_plats = this.free_boxs2;
			break;
		case TUNNEL1:
			free_plats = this.free_tunnel1;
			break;
		case TUNNELA1:
			free_plats = this.free_tunnela1;
			break;
		case TUNNELA2:
			free_plats = this.free_tunnela2;
			break;
		case OPENTUNNEL:
			free_plats = this.free_opentunnel;
			break;
			
		case finish:
			free_plats = this.free_finishs;
			break;
		case tunnel_finish_full:
			free_plats = this.free_finishs1;
			break;
		case tunnel_finish_esq:
			free_plats = this.free_finishs2;
			break;
		case tunnel_finish_dir:
			free_plats = this.free_finishs3;
			break;
		case tunnel_finish_center:
			free_plats = this.free_finishs4;
			break;
		case tunnel_finish_meio:
			free_plats = this.free_finishs5;
			break;
		case tunnel_finish_meioesq:
			free_plats = this.free_finishs6;
			break;
		case tunnel_finish_meiodir:
			free_plats = this.free_finishs7;
			break;
		case tunnel_finish_meiocenter:
			free_plats = this.free_finishs8;
			break;
			
		default:
			free_plats = null;
			break;
		}
		return free_plats;
	}
	
	
	
	
	

}
