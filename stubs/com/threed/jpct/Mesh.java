// Stand-in for the jPCT-AE engine class of the same name (not the engine); nothing to compress.
package com.threed.jpct;

public class Mesh {
	public void compress() {
	}
}
