/*
 * Runs collision queries for one Object3D against the other objects of its world. These are a
 * spherical move that returns the corrected displacement, a ray test that returns the ID of the
 * nearest hit, a nearest-distance query, and a spherical move that also notifies collision
 * listeners. Every query walks the world's object list from index 2. They all reuse the scratch
 * arrays, matrix and list held in fields, so calls on one instance must not overlap. The move and
 * ray queries clear each candidate's wasCollider flag and then set it on the objects that were
 * hit.
 */
package com.threed.jpct;

public class ColisaoAux {
	private static final long serialVersionUID = 1L;
	private Matrix tmpMat = new Matrix();
	private float[] orig = new float[3];
	private float[] dir = new float[3];
	/**
	 * One-element holder that collideSpherical writes its hit flag into.
	 */
	private boolean[] col = new boolean[1];
	private float[] orig2 = new float[3];
	private SimpleVector notAux = new SimpleVector();
	
	/**
	 * Rebuilt on each notification from the objects flagged wasCollider; arr passes the first of
	 * them to the listeners.
	 */
	private transient Object3DList targets = new Object3DList(10);
	private Object3D[] arr = new Object3D[1];
	/**
	 * Calcula o movimento do objeto com colisão esférica contra os objetos do mundo
	 * @param meuObjeto
	 * @param out
	 * @param direcao
	 * @param raio
	 */
	public  SimpleVector checkObjCollisionSpherical(Object3D meuObjeto, SimpleVector out, SimpleVector direcao, float raio) {
		if (meuObjeto.mayCollide ) {
					
			meuObjeto.getProjectedPoint(meuObjeto.centerX, meuObjeto.centerY, meuObjeto.centerZ, null,
					orig, tmpMat);
					
			dir[0] = direcao.x;
			dir[1] = direcao.y;
			dir[2] = direcao.z;

			return checkSomeCollisionSpherical(out, orig, dir, raio, meuObjeto);
} else {
			out.set(direcao.x, direcao.y, direcao.z);
			return out;
		}
	}
	
	/**
	 * Moves a sphere from orig to orig+dir. Each object it touches may push the end point orig2,
	 * and the next object tests the pushed point. col[0] is reset for each object so that
	 * wasCollider marks only the objects that hit. reCol carries earlier hits forward, so col[0]
	 * ends true if any object hit. Example: start (0,0,0) and dir (0,0,5), with a wall that pushes
	 * the end to (0,0,3), returns (0,0,3).
	 */
	private  final SimpleVector checkSomeCollisionSpherical( SimpleVector out, float[] orig, float[] dir, float radius, Object3D meuObjeto) {
		orig2[0] = orig[0] + dir[0];
		orig2[1] = orig[1] + dir[1];
		orig2[2] = orig[2] + dir[2];

		boolean reCol = false;
		col[0] = false;

		for (int i = 2; i < meuObjeto.myWorld.objectList.size(); i++) {
			Object3D item = meuObjeto.myWorld.objectList.elementAt(i);
			item.wasCollider = false;
			item.resetPolygonIDCount();

			if (item.isPotentialCollider) {
				if (meuObjeto == null || item != meuObjeto) {
					if (item.isVisible) {
						if ( !item.hasBoundingBox|| (item.sphereIntersectsAABB(orig2, radius))) {
							reCol = col[0];
							col[0] = false;
							orig2 = item.collideSpherical(orig2, radius, Config.collideSectorOffset, col, false);

							if (col[0]) {
								item.wasCollider = true;
							}

							col[0] |= reCol;

						}

					}
				}

			}

		}

		if (col[0]) {
			out.set(orig2[0], orig2[1], orig2[2]);
			out.x -= orig[0];
			out.y -= orig[1];
			out.z -= orig[2];

			return out;
		} else {
			out.set(dir[0], dir[1], dir[2]);
			return out;
		}
	}
	/**
	 * Retorna o ID do objeto atingido pelo raio na direção dada, ou -100 se nenhum
	 * @param meuObjeto
	 * @param dir
	 * @param distance
	 */
	public final int checkObjCollision(Object3D meuObjeto, SimpleVector dir, float distance ) {
		if (meuObjeto.mayCollide) {

			meuObjeto.getProjectedPoint(meuObjeto.centerX, meuObjeto.centerY, meuObjeto.centerZ, null,
					orig, tmpMat);


			// Scales dir to unit length so that distance is measured along it: (3,0,4) has length
			// 5 and becomes (0.6,0,0.8).
			float nd = dir.x * dir.x + dir.y * dir.y + dir.z * dir.z;
			nd = (float) (1f / Math.sqrt(nd));
			this.dir[0] = dir.x * nd;
			this.dir[1] = dir.y * nd;
			this.dir[2] = dir.z * nd;

			return checkSomeCollision( orig, this.dir, distance, meuObjeto);
		} else {
			return -100;
		}
	}
	
	
	
	private  final int checkSomeCollision( float[] orig, float[] dir, float distance, Object3D meuObjeto) {

		int num = -100;
		Object3D chosen = null;
		float mindist = Float.MAX_VALUE;

		for (int i = 2; i < meuObjeto.myWorld.objectList.size(); i++) {
			Object3D item = meuObjeto.myWorld.objectList.elementAt(i);
			item.wasCollider = false;
			item.resetPolygonIDCount();

			if (item.isPotentialCollider) {
				if (meuObjeto == null || item != meuObjeto) {
					if (item.isVisible) {
						if (!item.hasBoundingBox
								|| (item.rayIntersectsAABB(orig, dir, true) < Config.collideOffset)) {
							float dd = item.collide(orig, dir, distance, Config.collideSectorOffset);							
							// mindist drops with every closer hit, but chosen changes only when
							// that hit is also within distance. So chosen ends as the nearest
							// object closer than distance, or null if there is none.
							if (dd < mindist) {
								if (dd < distance) {
									chosen = item;

								}

								mindist = dd;
							}
						}
					}
				}
			}
		}
		if (mindist < distance && chosen != null) {
			chosen.wasCollider = true;

			// Only the chosen object keeps its wasCollider flag; every other object is cleared
			// again.
			for (int i = 2; i < meuObjeto.myWorld.objectList.size(); i++) {
				Object3D item = meuObjeto.myWorld.objectList.elementAt(i);
				if (item != chosen) {
					item.wasCollider = false;
					item.resetPolygonIDCount();
				}
			}
			num = chosen.getID();
		}

		return num;
	}
	/**
	 * retorna a menor distancia para algo que o raio encontra
	 * @param meuObjeto
	 * @param ponto
	 * @param dir
	 * @param distance
	 */
	public float calcMinDistance(Object3D meuObjeto, SimpleVector ponto, SimpleVector dir, float distance){
		
		// ponto and dir are used as given, with no projection or scaling, and no wasCollider flags
		// change. meuObjeto only supplies the world. 1e12f is each object's no-hit value, and it
		// is also what is returned when nothing is hit.
		int size = meuObjeto.myWorld.objectList.size();

		Object3D[] objs = meuObjeto.myWorld.objectList.getInternalArray();
		float minDist = Float.MAX_VALUE;

		for (int i = 2; i < size; i++) {
			float dd  = Float.MAX_VALUE;
			Object3D cand = objs[i];
			
			if (cand.isVisible) {
				if (cand.isPotentialCollider) {
					
					
					if (!cand.hasBoundingBox
							|| (cand.rayIntersectsAABB(ponto, dir, true) < distance)) {
					 dd = cand.calcMinDistance(ponto, dir, distance, false);
					 if ((dd < minDist) && (dd!=1e12f)) {
						minDist = dd;
					}
						}
				}
				
			}
		}
	return (minDist==Float.MAX_VALUE||minDist==1e12f)?1e12f:minDist;
		
		
	}
	/**
	 * Como checkObjCollisionSpherical, mas notifica os listeners de colisão dos objetos atingidos
	 * @param meuObjeto
	 * @param out
	 * @param direcao
	 * @param raio
	 */
	public  SimpleVector checkObjCollisionSphericalWC(Object3D meuObjeto, SimpleVector out, SimpleVector direcao, float raio) {
		if (meuObjeto.mayCollide ) {
					
			meuObjeto.getProjectedPoint(meuObjeto.centerX, meuObjeto.centerY, meuObjeto.centerZ, null,
					orig, tmpMat);
					
			dir[0] = direcao.x;
			dir[1] = direcao.y;
			dir[2] = direcao.z;

			return checkSomeCollisionSphericalWC(out, orig, dir, raio, meuObjeto);
} else {
			out.set(direcao.x, direcao.y, direcao.z);
			return out;
		}
	}
	
	private  final SimpleVector checkSomeCollisionSphericalWC( SimpleVector out, float[] orig, float[] dir, float radius, Object3D meuObjeto) {
		orig2[0] = orig[0] + dir[0];
		orig2[1] = orig[1] + dir[1];
		orig2[2] = orig[2] + dir[2];

		boolean reCol = false;
		col[0] = false;
		
		for (int i = 2; i < meuObjeto.myWorld.objectList.size(); i++) {
			Object3D item = meuObjeto.myWorld.objectList.elementAt(i);
			item.wasCollider = false;
			item.resetPolygonIDCount();

			if (item.isPotentialCollider) {
				if (meuObjeto == null || item != meuObjeto) {
					if (item.isVisible) {
						if ( !item.hasBoundingBox|| (item.sphereIntersectsAABB(orig2, radius))) {
							reCol = col[0];
							col[0] = false;
							orig2 = item.collideSpherical(orig2, radius, Config.collideSectorOffset, col, false);

							if (col[0]) {
								item.wasCollider = true;
							}

							col[0] |= reCol;

						}

					}
				}

			}

		}

		if (col[0]) {
			out.set(orig2[0], orig2[1], orig2[2]);
			out.x -= orig[0];
			out.y -= orig[1];
			out.z -= orig[2];
			// This runs only after a hit, so at least one object has wasCollider set and the
			// targets list is not empty.
			notifyAll(meuObjeto,null,1,orig2);
			return out;
		} else {
			out.set(dir[0], dir[1], dir[2]);
			return out;
		}
	}
	
	/**
	 * Copies the position into notAux so listeners get a SimpleVector. The caller passes a null
	 * collInfo, which passes the first check.
	 */
	private void notifyAll(Object3D meuObjeto, CollisionInfo collInfo, int damage, float[] collpos) {
		if (collInfo == null || collInfo.collision)	{
			if (Object3D.globalListenerCount > 0) {
				notAux.set(collpos[0],collpos[1],collpos[2]);
				notifyAll(meuObjeto, collInfo, damage, notAux);
			}
		}
	}
	
	private void notifyAll(Object3D meuObjeto, CollisionInfo collInfo, int damage, SimpleVector collpos) {
		if (collInfo == null || collInfo.collision)	{
			if (Object3D.globalListenerCount > 0) {				
				targets.clear();
				for (int i = 2; i < meuObjeto.myWorld.objectList.size(); i++) {
				    Object3D temp = meuObjeto.myWorld.objectList.elementAt(i);
				    if (temp.wasCollider) {
				    	targets.addElement(temp);
				    }
				}
				// Every target gets the same one-element array, which holds the first collided
				// object in list order.
				arr[0] = targets.elementAt(0);
				for (int i = 0; i < targets.size(); i++) {					
					targets.elementAt(i).notifyCollisionListeners(meuObjeto, 0, damage, arr, collpos);
				}				
			}
		}
	}
	
	
	
}
