// Stand-in for the glfont add-on class of the same name (not the add-on): a size in pixels.
package raft.glfont.android;

public class Rectangle {
	public int width, height;
}
