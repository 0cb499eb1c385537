// Stand-in for the jPCT-AE engine class of the same name (not the engine): one triangle's texture
// and uvs.
package com.threed.jpct;

public class TextureInfo {
	final int id;
	final float[] uv;

	public TextureInfo(int texID, float u0, float v0, float u1, float v1, float u2, float v2) {
		id = texID;
		uv = new float[] { u0, v0, u1, v1, u2, v2 };
	}
}
