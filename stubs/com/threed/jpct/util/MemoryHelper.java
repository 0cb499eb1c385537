// Stand-in for the jPCT-AE engine class of the same name (not the engine); nothing to compact.
package com.threed.jpct.util;

public class MemoryHelper {
	public static void compact() {
	}
}
