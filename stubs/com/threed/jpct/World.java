// Stand-in for the jPCT-AE engine class of the same name (not the engine): holds objects and a
// camera; rendering, lights and fog do nothing.
package com.threed.jpct;

public class World {
	public static final int FOG_DISABLED = 0;
	public static final int FOG_ENABLED = 1;

	/** Entries 0 and 1 are placeholders (never colliders); added objects start at index 2. */
	Object3DList objectList = new Object3DList(16);
	private Camera camera = new Camera();

	public World() {
		objectList.addElement(Object3D.createDummyObj());
		objectList.addElement(Object3D.createDummyObj());
	}

	public int addObject(Object3D obj) {
		objectList.addElement(obj);
		obj.myWorld = this;
		return obj.getID();
	}

	public void removeObject(Object3D obj) {
		for (int i = 2; i < objectList.size(); i++)
			if (objectList.elementAt(i) == obj) {
				objectList.removeElementAt(i);
				return;
			}
	}

	public void removeAllObjects() {
		while (objectList.size() > 2)
			objectList.removeElementAt(objectList.size() - 1);
	}

	public void removeAll() {
		removeAllObjects();
	}

	public Camera getCamera() {
		return camera;
	}

	public void setCameraTo(Camera cam) {
		camera = cam;
	}

	/**
	 * Does nothing here; the engine builds every added object.
	 */
	public void buildAllObjects() {
	}

	public void compileAllObjects(FrameBuffer fb) {
	}

	public void dispose() {
	}

	public void draw(FrameBuffer fb) {
	}

	public void renderScene(FrameBuffer fb) {
	}

	public void setAmbientLight(int r, int g, int b) {
	}

	public void setClippingPlanes(float near, float far) {
	}

	public void setFogging(int mode) {
	}

	public void setFogParameters(float start, float distance, float r, float g, float b) {
	}
}
