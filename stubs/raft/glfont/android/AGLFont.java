// Stand-in for the glfont add-on class of the same name (not the add-on): measures text with the
// given Paint; drawing does nothing.
package raft.glfont.android;

import android.graphics.Paint;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;

public class AGLFont {
	private final Paint paint;

	public AGLFont(Paint paint) {
		this.paint = paint;
	}

	public void getStringBounds(String s, Rectangle out) {
		android.graphics.Rect r = new android.graphics.Rect();
		paint.getTextBounds(s, 0, s.length(), r);
		out.width = r.width();
		out.height = r.height();
	}

	public void blitString(FrameBuffer fb, String s, int x, int y, int transparency, RGBColor color,
			boolean additive) {
	}
}
