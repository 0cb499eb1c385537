package com.cysalia.marcelo.skyfrontier.editor;

import com.cysalia.marcelo.skyfrontier.game.ReferObjeto;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * One of the seven placing pads of the edited row: its own clone of the pad model, kept at
 * (x, y, z), with the column it stands for in parcial_pos.
 */
public class PosAux extends ReferObjeto {

	public PosAux(Object3D plat,float x,float y,float z,int coluna){
		// The texture stays the one the template already has (TextName null).
		super(plat.cloneObject(), null, x, y, z, coluna);
	}

	public int getColuna(){
		return parcial_pos;
	}

	/**
	 * Pick ray from the near point toward the far point; like Botao.getTouch, a result other than
	 * jPCT's 1E12f counts as a hit.
	 */
	public boolean getTouch(SimpleVector near,SimpleVector far){
		// The direction is far minus near and is not normalized. The hit test uses the pad's
		// axis-aligned bounding box, not its triangles.
		return reference.rayIntersectsAABB(near, far.calcSub(near))!=1E12f;
	}

}
