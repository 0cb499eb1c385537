// Stand-in for the jPCT-AE engine class of the same name (not the engine). A model file here holds
// one solid box as its two opposite corners on one text line, "x1 y1 z1 x2 y2 z2".
package com.threed.jpct;

import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

public class Loader {
	/** The box as 12 outward-facing triangles, each face with uvs 0..1. */
	public static Object3D loadSerializedObject(InputStream is) {
		float[] lo = new float[3], hi = new float[3];
		Scanner in = new Scanner(is, "UTF-8").useLocale(Locale.ROOT);
		try {
			float[] c = new float[6];
			for (int i = 0; i < 6; i++)
				c[i] = in.nextFloat();
			for (int i = 0; i < 3; i++) {
				lo[i] = Math.min(c[i], c[i + 3]);
				hi[i] = Math.max(c[i], c[i + 3]);
			}
		} catch (RuntimeException e) {
			throw new RuntimeException("model file is not a box line \"x1 y1 z1 x2 y2 z2\"", e);
		} finally {
			in.close();
		}
		Object3D obj = new Object3D(12);
		SimpleVector[] q = new SimpleVector[4];
		float[][] uv = new float[4][];
		for (int k = 0; k < 3; k++) {
			int i = (k + 1) % 3, j = (k + 2) % 3;
			for (int side = 0; side < 2; side++) {
				// corners (0,0) (1,0) (1,1) (0,1) over axes i, j turn about +k; swapped for the -k face
				for (int n = 0; n < 4; n++) {
					int a = (n == 1 || n == 2) ? 1 : 0, b = n >= 2 ? 1 : 0;
					if (side == 0) {
						int t = a;
						a = b;
						b = t;
					}
					float[] p = new float[3];
					p[k] = side == 0 ? lo[k] : hi[k];
					p[i] = a == 0 ? lo[i] : hi[i];
					p[j] = b == 0 ? lo[j] : hi[j];
					q[n] = new SimpleVector(p[0], p[1], p[2]);
					uv[n] = new float[] { a, b };
				}
				obj.addTriangle(q[0], uv[0][0], uv[0][1], q[1], uv[1][0], uv[1][1], q[2], uv[2][0], uv[2][1], -1);
				obj.addTriangle(q[0], uv[0][0], uv[0][1], q[2], uv[2][0], uv[2][1], q[3], uv[3][0], uv[3][1], -1);
			}
		}
		obj.calcCenter();
		return obj;
	}

	public static void clearCache() {
	}
}
