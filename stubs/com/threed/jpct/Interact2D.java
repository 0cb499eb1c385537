// Stand-in for the jPCT-AE engine class of the same name (not the engine): pinhole projection
// between the camera and the frame buffer's pixels.
package com.threed.jpct;

public class Interact2D {
	/** Screen pixel (x, y) of a world point, z its depth; null when it is behind the camera. */
	public static SimpleVector project3D2D(Camera cam, FrameBuffer fb, SimpleVector v) {
		SimpleVector p = v.calcSub(cam.pos);
		p.matMul(cam.back);
		if (p.z <= 0)
			return null;
		float f = fb.getWidth() / cam.fov;
		return new SimpleVector(fb.getWidth() / 2f + p.x / p.z * f, fb.getHeight() / 2f + p.y / p.z * f, p.z);
	}

	/** The camera-space point at depth z seen at pixel (x, y). */
	public static SimpleVector reproject2D3D(Camera cam, FrameBuffer fb, int x, int y, float z) {
		float f = fb.getWidth() / cam.fov;
		return new SimpleVector((x - fb.getWidth() / 2f) / f * z, (y - fb.getHeight() / 2f) / f * z, z);
	}
}
