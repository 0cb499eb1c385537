// Stand-in for the jPCT-AE engine class of the same name (not the engine): plain 3D vector maths.
package com.threed.jpct;

public class SimpleVector {
	public float x, y, z;

	public SimpleVector() {
	}

	public SimpleVector(float x, float y, float z) {
		set(x, y, z);
	}

	public SimpleVector(SimpleVector v) {
		set(v);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(SimpleVector v) {
		set(v.x, v.y, v.z);
	}

	public void add(SimpleVector v) {
		set(x + v.x, y + v.y, z + v.z);
	}

	public SimpleVector calcSub(SimpleVector v) {
		return new SimpleVector(x - v.x, y - v.y, z - v.z);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/** Row vector times matrix, translation row included: this = this * m. */
	public void matMul(Matrix m) {
		float[] a = m.m;
		set(x * a[0] + y * a[4] + z * a[8] + a[12], x * a[1] + y * a[5] + z * a[9] + a[13],
				x * a[2] + y * a[6] + z * a[10] + a[14]);
	}

	/** Rotation about Z; (0,1,0) turned by a gives (sin a, cos a, 0). */
	public void rotateZ(float a) {
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		set(x * c + y * s, -x * s + y * c, z);
	}
}
