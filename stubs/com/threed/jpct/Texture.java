// Stand-in for the jPCT-AE engine class of the same name (not the engine): keeps the image size;
// nothing is uploaded.
package com.threed.jpct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class Texture {
	private final int width, height;

	public Texture(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * useAlpha is ignored; the engine keeps the image's alpha.
	 */
	public Texture(Bitmap image, boolean useAlpha) {
		this(image.getWidth(), image.getHeight());
	}

	/** Decodes a PNG or JPEG image. */
	public Texture(InputStream is) {
		this(BitmapFactory.decodeStream(is), false);
	}

	public Texture(InputStream is, boolean useAlpha) {
		this(is);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public static void defaultTo4bpp(boolean b) {
	}

	public static void defaultToMipmapping(boolean b) {
	}

	public void enableClamping() {
	}

	public void setFiltering(boolean b) {
	}

	public void setMipmap(boolean b) {
	}
}
