// Stand-in for the jPCT-AE engine class of the same name (not the engine); ColisaoAux only names it.
package com.threed.jpct;

public class CollisionInfo {
	public boolean collision;
}
