// Stand-in for the jPCT-AE engine class of the same name (not the engine); lighting is not drawn.
package com.threed.jpct;

public class Light {
	public Light(World world) {
	}

	public void setIntensity(float r, float g, float b) {
	}

	public void setPosition(SimpleVector pos) {
	}
}
