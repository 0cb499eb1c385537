// Stand-in for the jPCT-AE engine class of the same name (not the engine).
package com.threed.jpct;

public class CollisionEvent {
	private final Object3D obj;

	CollisionEvent(Object3D obj) {
		this.obj = obj;
	}

	/** The object that was hit, the one whose listener receives this event. */
	public Object3D getObject() {
		return obj;
	}
}
