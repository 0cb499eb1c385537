package com.cysalia.marcelo.skyfrontier.game;

import com.threed.jpct.Object3D;
import com.threed.jpct.PolygonManager;
import com.threed.jpct.SimpleVector;

/**
 * Bakes many placed cells into one mesh. Each cell's triangles are copied as they stand in the
 * world at the moment of the call, so the same cell object can be moved to the next place right
 * after.
 */
public class TerrainObject3D {
	private Object3D terrain;

	/**
	 * @param maxPolygons expected number of triangles of all cells together
	 */
	public TerrainObject3D(int maxPolygons) {
		// The capacity must cover the triangles of every cell added later, not just the first one.
		terrain = new Object3D(maxPolygons);
	}

	/**
	 * Copies the cell's triangles with their uvs; with ignoreTag each triangle also keeps its own
	 * texture, otherwise the caller sets one texture on the whole terrain.
	 */
	public void addNewTerrainCell(Object3D cell, boolean ignoreTag) {
		PolygonManager pm = cell.getPolygonManager();
		// getMaxPolygonID is treated as a count: the IDs visited are 0 to getMaxPolygonID()-1.
		for (int p = 0; p < pm.getMaxPolygonID(); p++) {
			SimpleVector uv0 = pm.getTextureUV(p, 0), uv1 = pm.getTextureUV(p, 1), uv2 = pm.getTextureUV(p, 2);
			// Transformed vertices are in world space, so the cell's current position and rotation
			// are baked into the copy.
			terrain.addTriangle(pm.getTransformedVertex(p, 0), uv0.x, uv0.y, pm.getTransformedVertex(p, 1), uv1.x,
					uv1.y, pm.getTransformedVertex(p, 2), uv2.x, uv2.y, ignoreTag ? pm.getPolygonTexture(p) : -1);
		}
	}

	public Object3D getTerrain() {
		return terrain;
	}

	/** Lets go of the terrain; the object already handed out by getTerrain stays usable. */
	public void dispose() {
		terrain = null;
	}
}
