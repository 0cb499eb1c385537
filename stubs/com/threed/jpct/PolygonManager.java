// Stand-in for the jPCT-AE engine class of the same name (not the engine): reads and edits an
// Object3D's triangles by polygon number.
package com.threed.jpct;

public class PolygonManager {
	private final Object3D obj;

	PolygonManager(Object3D obj) {
		this.obj = obj;
	}

	public int getMaxPolygonID() {
		return obj.polygonCount();
	}

	/** A new (u, v, 0) vector for one vertex (0..2) of the polygon. */
	public SimpleVector getTextureUV(int polyID, int vertex) {
		return obj.textureUV(polyID, vertex);
	}

	/** The vertex as it stands in world space now. */
	public SimpleVector getTransformedVertex(int polyID, int vertex) {
		return obj.transformedVertex(polyID, vertex);
	}

	public int getPolygonTexture(int polyID) {
		return obj.polygonTexture(polyID);
	}

	public void setPolygonTexture(int polyID, TextureInfo ti) {
		if (ti != null)
			obj.setPolygonTexture(polyID, ti.id, ti.uv);
	}
}
