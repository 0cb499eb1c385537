// Stand-in for the jPCT-AE engine class of the same name (not the engine): position, orientation
// and field of view. Camera space = (world - position) * back; x right, y down, z forward.
package com.threed.jpct;

public class Camera {
	final SimpleVector pos = new SimpleVector();
	Matrix back = new Matrix();
	float fov = 1.25f;

	public SimpleVector getPosition() {
		return new SimpleVector(pos);
	}

	public SimpleVector getPosition(SimpleVector out) {
		out.set(pos);
		return out;
	}

	public void setPosition(float x, float y, float z) {
		pos.set(x, y, z);
	}

	public void setPosition(SimpleVector p) {
		pos.set(p);
	}

	public Matrix getBack() {
		return back;
	}

	public void setBack(Matrix m) {
		back = new Matrix();
		back.setTo(m);
	}

	/** Looks along dir with up pointing to the top of the screen. */
	public void setOrientation(SimpleVector dir, SimpleVector up) {
		Matrix m = new Matrix();
		m.orient(dir, up);
		back = m.invert3x3();
	}

	public void lookAt(SimpleVector target) {
		setOrientation(target.calcSub(pos), getUpVector());
	}

	/** Tilts the camera about its own x axis. */
	public void rotateX(float a) {
		back.rotate(0, a);
	}

	public SimpleVector getDirection() {
		return new SimpleVector(back.get(0, 2), back.get(1, 2), back.get(2, 2));
	}

	public SimpleVector getUpVector() {
		return new SimpleVector(-back.get(0, 1), -back.get(1, 1), -back.get(2, 1));
	}

	public float getFOV() {
		return fov;
	}

	/** Width of the view at distance 1: the screen spans fov * z units at depth z. */
	public void setFOV(float fov) {
		this.fov = fov;
	}
}
