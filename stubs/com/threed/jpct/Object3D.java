// Stand-in for the jPCT-AE engine class of the same name (not the engine). Meshes are plain
// triangle lists; transforms, collision and picking are computed, drawing options do nothing.
package com.threed.jpct;

import java.util.ArrayList;
import java.util.Arrays;

public class Object3D {
	public static final int COLLISION_CHECK_NONE = 0;
	public static final int COLLISION_CHECK_OTHERS = 1;
	/** Set by setCollisionMode(2): the object moves and may collide with others. */
	public static final int COLLISION_CHECK_SELF = 2;
	private static final float MISS = 1e12f;
	private static int nextID = 0;

	static int globalListenerCount = 0;

	boolean mayCollide;
	boolean isPotentialCollider;
	boolean isVisible = true;
	boolean hasBoundingBox;
	boolean wasCollider;
	float centerX, centerY, centerZ;
	World myWorld;

	private final int id = nextID++;
	private String name = "object" + id;
	// triangle i: vertices at v[9i..9i+8] (object space), uvs at uv[6i..6i+5], texture tex[i]
	private int count;
	private float[] v, uv;
	private int[] tex;
	private final Matrix rot = new Matrix();
	private final SimpleVector trans = new SimpleVector(), origin = new SimpleVector(),
			pivot = new SimpleVector();
	private float scale = 1;
	private Object3D parent;
	private int transparency = -1;
	private ArrayList<CollisionListener> listeners;
	// world-space vertices and the transform they were made with
	private float[] worldV, worldKey;

	/** An empty mesh with room for maxTriangles (it grows when more are added). */
	public Object3D(int maxTriangles) {
		int n = Math.max(maxTriangles, 1);
		v = new float[n * 9];
		uv = new float[n * 6];
		tex = new int[n];
	}

	/** Triangles from indexed vertices: coords xyz and uvs uv per vertex, three indices a triangle. */
	public Object3D(float[] coords, float[] uvs, int[] indices, int textureId) {
		this(indices.length / 3);
		SimpleVector[] p = new SimpleVector[3];
		for (int t = 0; t + 2 < indices.length; t += 3) {
			for (int k = 0; k < 3; k++)
				p[k] = new SimpleVector(coords[indices[t + k] * 3], coords[indices[t + k] * 3 + 1],
						coords[indices[t + k] * 3 + 2]);
			int a = indices[t] * 2, b = indices[t + 1] * 2, c = indices[t + 2] * 2;
			addTriangle(p[0], uvs[a], uvs[a + 1], p[1], uvs[b], uvs[b + 1], p[2], uvs[c], uvs[c + 1], textureId);
		}
	}

	public static Object3D createDummyObj() {
		return new Object3D(0);
	}

	public void addTriangle(SimpleVector a, float ua, float va, SimpleVector b, float ub, float vb,
			SimpleVector c, float uc, float vc, int textureId) {
		if (count == tex.length) {
			v = Arrays.copyOf(v, count * 18);
			uv = Arrays.copyOf(uv, count * 12);
			tex = Arrays.copyOf(tex, count * 2);
		}
		float[] p = { a.x, a.y, a.z, b.x, b.y, b.z, c.x, c.y, c.z };
		System.arraycopy(p, 0, v, count * 9, 9);
		float[] t = { ua, va, ub, vb, uc, vc };
		System.arraycopy(t, 0, uv, count * 6, 6);
		tex[count++] = textureId;
		worldV = null;
	}

	public Object3D cloneObject() {
		Object3D o = new Object3D(count);
		o.count = count;
		System.arraycopy(v, 0, o.v, 0, count * 9);
		System.arraycopy(uv, 0, o.uv, 0, count * 6);
		System.arraycopy(tex, 0, o.tex, 0, count);
		o.rot.setTo(rot);
		o.trans.set(trans);
		o.origin.set(origin);
		o.pivot.set(pivot);
		o.scale = scale;
		o.centerX = centerX;
		o.centerY = centerY;
		o.centerZ = centerZ;
		o.isVisible = isVisible;
		o.mayCollide = mayCollide;
		o.isPotentialCollider = isPotentialCollider;
		o.transparency = transparency;
		return o;
	}

	public PolygonManager getPolygonManager() {
		return new PolygonManager(this);
	}

	/**
	 * This stub returns a fresh Mesh on every call, unconnected to the object's triangles.
	 * jPCT-AE, by contrast, returns the object's own mesh.
	 */
	public Mesh getMesh() {
		return new Mesh();
	}

	// ---- names, ids, visibility, collision modes and listeners

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVisibility(boolean visible) {
		isVisible = visible;
	}

	public boolean getVisibility() {
		return isVisible;
	}

	public void setCollisionMode(int mode) {
		isPotentialCollider = (mode & COLLISION_CHECK_OTHERS) != 0;
		mayCollide = (mode & COLLISION_CHECK_SELF) != 0;
	}

	public void addCollisionListener(CollisionListener l) {
		if (listeners == null)
			listeners = new ArrayList<CollisionListener>();
		listeners.add(l);
		globalListenerCount++;
	}

	/** Tells this (hit) object's listeners; the event names this object. */
	void notifyCollisionListeners(Object3D source, int type, int algorithm, Object3D[] targets,
			SimpleVector contact) {
		if (listeners != null)
			for (CollisionListener l : listeners)
				l.collision(new CollisionEvent(this));
	}

	void resetPolygonIDCount() {
	}

	// ---- transforms

	public void translate(float x, float y, float z) {
		trans.set(trans.x + x, trans.y + y, trans.z + z);
	}

	public void translate(SimpleVector t) {
		translate(t.x, t.y, t.z);
	}

	public void clearTranslation() {
		trans.set(0, 0, 0);
	}

	public SimpleVector getTranslation() {
		return new SimpleVector(trans);
	}

	public void setOrigin(SimpleVector o) {
		origin.set(o);
	}

	public void setRotationPivot(SimpleVector p) {
		pivot.set(p);
	}

	/** The live rotation matrix: changing it turns the object. */
	public Matrix getRotationMatrix() {
		return rot;
	}

	public void clearRotation() {
		rot.setIdentity();
	}

	public void rotateX(float a) {
		rot.rotate(0, a);
	}

	public void rotateY(float a) {
		rot.rotate(1, a);
	}

	public void rotateZ(float a) {
		rot.rotate(2, a);
	}

	/** Turns the object so its z axis points along dir and its -y axis along up. */
	public void setOrientation(SimpleVector dir, SimpleVector up) {
		rot.orient(dir, up);
	}

	/** Bakes the rotation (about the pivot) into the vertices; the matrix is kept. */
	public void rotateMesh() {
		float[] m = rot.m;
		for (int i = 0; i < count * 9; i += 3) {
			float x = v[i] - pivot.x, y = v[i + 1] - pivot.y, z = v[i + 2] - pivot.z;
			v[i] = x * m[0] + y * m[4] + z * m[8] + pivot.x;
			v[i + 1] = x * m[1] + y * m[5] + z * m[9] + pivot.y;
			v[i + 2] = x * m[2] + y * m[6] + z * m[10] + pivot.z;
		}
		worldV = null;
	}

	public void scale(float f) {
		scale *= f;
	}

	public void setScale(float s) {
		scale = s;
	}

	public float getScale() {
		return scale;
	}

	public void addChild(Object3D child) {
		child.parent = this;
	}

	public void calcCenter() {
		float[] b = bounds(v, count);
		if (b != null) {
			centerX = (b[0] + b[3]) / 2;
			centerY = (b[1] + b[4]) / 2;
			centerZ = (b[2] + b[5]) / 2;
		}
	}

	public SimpleVector getCenter() {
		return new SimpleVector(centerX, centerY, centerZ);
	}

	public SimpleVector getTransformedCenter(SimpleVector out) {
		float[] w = new float[3];
		toWorld(centerX, centerY, centerZ, w);
		out.set(w[0], w[1], w[2]);
		return out;
	}

	/** Object-space point to world space (pivot, rotation, scale, translation, origin, parents). */
	void getProjectedPoint(float x, float y, float z, SimpleVector unused, float[] out, Matrix scratch) {
		toWorld(x, y, z, out);
	}

	private void toWorld(float x, float y, float z, float[] out) {
		for (Object3D o = this; o != null; o = o.parent) {
			float[] m = o.rot.m;
			float px = x - o.pivot.x, py = y - o.pivot.y, pz = z - o.pivot.z, s = o.scale;
			x = (px * m[0] + py * m[4] + pz * m[8]) * s + o.pivot.x + o.trans.x + o.origin.x;
			y = (px * m[1] + py * m[5] + pz * m[9]) * s + o.pivot.y + o.trans.y + o.origin.y;
			z = (px * m[2] + py * m[6] + pz * m[10]) * s + o.pivot.z + o.trans.z + o.origin.z;
		}
		out[0] = x;
		out[1] = y;
		out[2] = z;
	}

	/** World-space vertices, remade when the transform (or mesh) changed. */
	private float[] world() {
		float[] key = new float[26];
		System.arraycopy(rot.m, 0, key, 0, 16);
		float[] k = { trans.x, trans.y, trans.z, origin.x, origin.y, origin.z, pivot.x, pivot.y, pivot.z, scale };
		System.arraycopy(k, 0, key, 16, 10);
		if (worldV == null || parent != null || !Arrays.equals(key, worldKey)) {
			worldV = new float[count * 9];
			float[] p = new float[3];
			for (int i = 0; i < count * 9; i += 3) {
				toWorld(v[i], v[i + 1], v[i + 2], p);
				System.arraycopy(p, 0, worldV, i, 3);
			}
			worldKey = key;
		}
		return worldV;
	}

	// ---- mesh access for PolygonManager

	int polygonCount() {
		return count;
	}

	SimpleVector textureUV(int poly, int vert) {
		return new SimpleVector(uv[poly * 6 + vert * 2], uv[poly * 6 + vert * 2 + 1], 0);
	}

	int polygonTexture(int poly) {
		return tex[poly];
	}

	void setPolygonTexture(int poly, int textureId, float[] uvs) {
		tex[poly] = textureId;
		System.arraycopy(uvs, 0, uv, poly * 6, 6);
	}

	SimpleVector transformedVertex(int poly, int vert) {
		float[] w = world();
		int i = poly * 9 + vert * 3;
		return new SimpleVector(w[i], w[i + 1], w[i + 2]);
	}

	// ---- collision against this object's triangles in world space

	/**
	 * Pushes the sphere (centre p, radius r) out of the triangles it overlaps, nearest contact
	 * first: along the surface normal (or away from an edge); a centre that went just behind a
	 * face is put back in front of it. hit[0] is set when something was touched.
	 */
	float[] collideSpherical(float[] p, float r, float sectorOffset, boolean[] hit, boolean unused) {
		float[] w = world(), q = new float[3], n = new float[3];
		for (int round = 0; round < 8; round++) {
			int front = -1, back = -1;
			float frontDist = r, backD = -r;
			float[] away = new float[3];
			for (int t = 0; t < count; t++) {
				if (!normal(w, t * 9, n))
					continue;
				closest(w, t * 9, p, q);
				float dist = (float) Math.sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2]);
				if (dist >= r)
					continue;
				float d = (p[0] - w[t * 9]) * n[0] + (p[1] - w[t * 9 + 1]) * n[1] + (p[2] - w[t * 9 + 2]) * n[2];
				if (d > 1e-5f) {
					if (dist < frontDist) {
						front = t;
						frontDist = dist;
						System.arraycopy(q, 0, away, 0, 3);
					}
				} else if (dist + d < 1e-4f * r && d > backD) { // centre right behind the face itself
					back = t;
					backD = d;
				}
			}
			if (front >= 0) {
				float k = (r - frontDist) / frontDist;
				for (int i = 0; i < 3; i++)
					p[i] += away[i] * k;
			} else if (back >= 0) {
				normal(w, back * 9, n);
				for (int i = 0; i < 3; i++)
					p[i] += n[i] * (r - backD);
			} else {
				break;
			}
			hit[0] = true;
		}
		return p;
	}

	/** Distance along the normalized dir to the nearest front-facing triangle, or 1e12 on a miss. */
	float collide(float[] org, float[] dir, float maxDist, float sectorOffset) {
		return rayHit(org, dir);
	}

	float calcMinDistance(SimpleVector org, SimpleVector dir, float maxDist, boolean unused) {
		float l = dir.length();
		float d = rayHit(new float[] { org.x, org.y, org.z }, new float[] { dir.x / l, dir.y / l, dir.z / l });
		return d <= maxDist ? d : MISS;
	}

	/** Nearest front-facing triangle along the unit direction d (Moller-Trumbore), or 1e12. */
	private float rayHit(float[] o, float[] d) {
		float[] w = world();
		float best = MISS;
		for (int t = 0; t < count * 9; t += 9) {
			float e1x = w[t + 3] - w[t], e1y = w[t + 4] - w[t + 1], e1z = w[t + 5] - w[t + 2];
			float e2x = w[t + 6] - w[t], e2y = w[t + 7] - w[t + 1], e2z = w[t + 8] - w[t + 2];
			float px = d[1] * e2z - d[2] * e2y, py = d[2] * e2x - d[0] * e2z, pz = d[0] * e2y - d[1] * e2x;
			float det = e1x * px + e1y * py + e1z * pz;
			if (det < 1e-12f) // parallel or seen from behind
				continue;
			float tx = o[0] - w[t], ty = o[1] - w[t + 1], tz = o[2] - w[t + 2];
			float u = (tx * px + ty * py + tz * pz) / det;
			float qx = ty * e1z - tz * e1y, qy = tz * e1x - tx * e1z, qz = tx * e1y - ty * e1x;
			float vv = (d[0] * qx + d[1] * qy + d[2] * qz) / det;
			float dist = (e2x * qx + e2y * qy + e2z * qz) / det;
			if (u >= 0 && vv >= 0 && u + vv <= 1 && dist >= 0 && dist < best)
				best = dist;
		}
		return best;
	}

	/** Unit normal of the triangle at w[o], (b-a) x (c-a); false if degenerate. */
	private static boolean normal(float[] w, int o, float[] n) {
		float ax = w[o + 3] - w[o], ay = w[o + 4] - w[o + 1], az = w[o + 5] - w[o + 2];
		float bx = w[o + 6] - w[o], by = w[o + 7] - w[o + 1], bz = w[o + 8] - w[o + 2];
		n[0] = ay * bz - az * by;
		n[1] = az * bx - ax * bz;
		n[2] = ax * by - ay * bx;
		float l = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
		if (l < 1e-12f)
			return false;
		n[0] /= l;
		n[1] /= l;
		n[2] /= l;
		return true;
	}

	/** p minus the closest point of the triangle at w[o] to p (Ericson, Real-Time Collision Detection 5.1.5). */
	private static void closest(float[] w, int o, float[] p, float[] q) {
		float ax = w[o], ay = w[o + 1], az = w[o + 2];
		float abx = w[o + 3] - ax, aby = w[o + 4] - ay, abz = w[o + 5] - az;
		float acx = w[o + 6] - ax, acy = w[o + 7] - ay, acz = w[o + 8] - az;
		float apx = p[0] - ax, apy = p[1] - ay, apz = p[2] - az;
		float d1 = abx * apx + aby * apy + abz * apz, d2 = acx * apx + acy * apy + acz * apz;
		float s, t;
		float bpx = p[0] - w[o + 3], bpy = p[1] - w[o + 4], bpz = p[2] - w[o + 5];
		float d3 = abx * bpx + aby * bpy + abz * bpz, d4 = acx * bpx + acy * bpy + acz * bpz;
		float cpx = p[0] - w[o + 6], cpy = p[1] - w[o + 7], cpz = p[2] - w[o + 8];
		float d5 = abx * cpx + aby * cpy + abz * cpz, d6 = acx * cpx + acy * cpy + acz * cpz;
		float va = d3 * d6 - d5 * d4, vb = d5 * d2 - d1 * d6, vc = d1 * d4 - d3 * d2;
		if (d1 <= 0 && d2 <= 0) {
			s = 0;
			t = 0;
		} else if (d3 >= 0 && d4 <= d3) {
			s = 1;
			t = 0;
		} else if (vc <= 0 && d1 >= 0 && d3 <= 0) {
			s = d1 / (d1 - d3);
			t = 0;
		} else if (d6 >= 0 && d5 <= d6) {
			s = 0;
			t = 1;
		} else if (vb <= 0 && d2 >= 0 && d6 <= 0) {
			s = 0;
			t = d2 / (d2 - d6);
		} else if (va <= 0 && d4 - d3 >= 0 && d5 - d6 >= 0) {
			t = (d4 - d3) / ((d4 - d3) + (d5 - d6));
			s = 1 - t;
		} else {
			float den = 1 / (va + vb + vc);
			s = vb * den;
			t = vc * den;
		}
		q[0] = apx - abx * s - acx * t;
		q[1] = apy - aby * s - acy * t;
		q[2] = apz - abz * s - acz * t;
	}

	// ---- world-space bounding box tests

	private static float[] bounds(float[] w, int n) {
		if (n == 0)
			return null;
		float[] b = { w[0], w[1], w[2], w[0], w[1], w[2] };
		for (int i = 0; i < n * 9; i++) {
			b[i % 3] = Math.min(b[i % 3], w[i]);
			b[3 + i % 3] = Math.max(b[3 + i % 3], w[i]);
		}
		return b;
	}

	boolean sphereIntersectsAABB(float[] c, float r) {
		float[] b = bounds(world(), count);
		if (b == null)
			return false;
		float s = 0;
		for (int i = 0; i < 3; i++) {
			float e = Math.max(b[i] - c[i], Math.max(0, c[i] - b[3 + i]));
			s += e * e;
		}
		return s <= r * r;
	}

	/** Distance along dir to the world-space box (0 when inside), or 1e12 on a miss. */
	float rayIntersectsAABB(float[] org, float[] dir, boolean unused) {
		float[] b = bounds(world(), count);
		if (b == null)
			return MISS;
		float l = (float) Math.sqrt(dir[0] * dir[0] + dir[1] * dir[1] + dir[2] * dir[2]);
		float near = 0, far = Float.MAX_VALUE;
		for (int i = 0; i < 3; i++) {
			float d = dir[i] / l;
			if (Math.abs(d) < 1e-9f) {
				if (org[i] < b[i] || org[i] > b[3 + i])
					return MISS;
			} else {
				float t1 = (b[i] - org[i]) / d, t2 = (b[3 + i] - org[i]) / d;
				near = Math.max(near, Math.min(t1, t2));
				far = Math.min(far, Math.max(t1, t2));
			}
		}
		return near <= far ? near : MISS;
	}

	float rayIntersectsAABB(SimpleVector org, SimpleVector dir, boolean unused) {
		return rayIntersectsAABB(new float[] { org.x, org.y, org.z }, new float[] { dir.x, dir.y, dir.z }, unused);
	}

	public float rayIntersectsAABB(SimpleVector org, SimpleVector dir) {
		return rayIntersectsAABB(org, dir, true);
	}

	// ---- drawing, uploading and memory: nothing to do here

	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int t) {
		transparency = t;
	}

	/**
	 * This stub computes no box here, unlike jPCT-AE. The box tests below rebuild the bounds from
	 * the world vertices on each call.
	 */
	public void calcBoundingBox() {
	}

	public void clearObject() {
	}

	public void enableLazyTransformations() {
	}

	public void forceGeometryIndices(boolean b) {
	}

	public void invertCulling(boolean b) {
	}

	public void setAdditionalColor(RGBColor c) {
	}

	public void setCollisionOptimization(boolean b) {
	}

	public void setSortOffset(float f) {
	}

	/** Gives every triangle the texture registered under this name. */
	public void setTexture(String texName) {
		Arrays.fill(tex, 0, count, TextureManager.getInstance().getTextureID(texName));
	}

	public void setTransparencyMode(int mode) {
	}

	public void touch() {
	}
}
