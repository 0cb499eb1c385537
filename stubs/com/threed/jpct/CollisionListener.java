// Stand-in for the jPCT-AE engine interface of the same name (not the engine).
package com.threed.jpct;

public interface CollisionListener {
	void collision(CollisionEvent ce);

	boolean requiresPolygonIDs();
}
