// Stand-in for the jPCT-AE engine class of the same name (not the engine): a colour value, used
// only for drawing.
package com.threed.jpct;

public class RGBColor {
	public static final RGBColor WHITE = new RGBColor(255, 255, 255);

	/**
	 * Components are discarded here, unlike the engine's RGBColor, which keeps them.
	 */
	public RGBColor(int r, int g, int b) {
	}
}
