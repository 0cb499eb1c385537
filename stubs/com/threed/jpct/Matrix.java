// Stand-in for the jPCT-AE engine class of the same name (not the engine): a 4x4 matrix used with
// row vectors (v' = v * M, translation in row 3).
package com.threed.jpct;

public class Matrix {
	final float[] m = new float[16];

	public Matrix() {
		m[0] = m[5] = m[10] = m[15] = 1;
	}

	public float get(int row, int col) {
		return m[row * 4 + col];
	}

	public void set(int row, int col, float v) {
		m[row * 4 + col] = v;
	}

	/** A new matrix holding the inverse of the 3x3 part; this one is left as it is. */
	public Matrix invert3x3() {
		float a = m[0], b = m[1], c = m[2], d = m[4], e = m[5], f = m[6], g = m[8], h = m[9], i = m[10];
		float ca = e * i - f * h, cb = f * g - d * i, cc = d * h - e * g;
		float det = a * ca + b * cb + c * cc;
		Matrix r = new Matrix();
		float[] o = r.m;
		o[0] = ca / det;
		o[1] = (c * h - b * i) / det;
		o[2] = (b * f - c * e) / det;
		o[4] = cb / det;
		o[5] = (a * i - c * g) / det;
		o[6] = (c * d - a * f) / det;
		o[8] = cc / det;
		o[9] = (b * g - a * h) / det;
		o[10] = (a * e - b * d) / det;
		return r;
	}

	void setIdentity() {
		java.util.Arrays.fill(m, 0);
		m[0] = m[5] = m[10] = m[15] = 1;
	}

	void setTo(Matrix o) {
		System.arraycopy(o.m, 0, m, 0, 16);
	}

	/** this = this * R, R turning by ang about axis (0 x, 1 y, 2 z) with the sense of SimpleVector.rotateZ. */
	void rotate(int axis, float ang) {
		int i = (axis + 1) % 3, j = (axis + 2) % 3;
		float c = (float) Math.cos(ang), s = (float) Math.sin(ang);
		for (int k = 0; k < 16; k += 4) {
			float a = m[k + i], b = m[k + j];
			m[k + i] = a * c + b * s;
			m[k + j] = -a * s + b * c;
		}
	}

	/** Rows become the local axes: z along dir, y opposite to up, x = y cross z. */
	void orient(SimpleVector dir, SimpleVector up) {
		float[] z = unit(dir.x, dir.y, dir.z);
		float d = -(up.x * z[0] + up.y * z[1] + up.z * z[2]);
		float[] y = unit(-up.x - d * z[0], -up.y - d * z[1], -up.z - d * z[2]);
		if (y == null) // up along dir: any perpendicular will do
			y = Math.abs(z[0]) < 0.9f ? unit(0, z[2], -z[1]) : unit(-z[2], 0, z[0]);
		float[] x = { y[1] * z[2] - y[2] * z[1], y[2] * z[0] - y[0] * z[2], y[0] * z[1] - y[1] * z[0] };
		setIdentity();
		for (int k = 0; k < 3; k++) {
			m[k] = x[k];
			m[4 + k] = y[k];
			m[8 + k] = z[k];
		}
	}

	private static float[] unit(float x, float y, float z) {
		float l = (float) Math.sqrt(x * x + y * y + z * z);
		return l < 1e-6f ? null : new float[] { x / l, y / l, z / l };
	}
}
