// Stand-in for the jPCT-AE engine class of the same name (not the engine). Only the two collide
// values are read (by ColisaoAux); the rest are render settings nobody reads here.
package com.threed.jpct;

public class Config {
	/** Ray tests skip objects whose box is farther than this; beyond every probe the game casts. */
	public static float collideOffset = 100f;
	public static float collideSectorOffset = 3f;

	public static boolean autoMaintainAspectRatio;
	public static float farPlane;
	public static float glTransparencyMul;
	public static float glTransparencyOffset;
	public static boolean glUseIgnorantBlits;
	public static int maxLights;
	public static int maxPolysVisible;
	public static int maxTextures;
	public static boolean unloadImmediately;
	public static boolean useVBO;
	public static int vectorCacheSize;
}
