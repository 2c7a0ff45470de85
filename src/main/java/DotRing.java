/*
 * Draws a ring of eight colored dots around a center point, filling the selected dot and its two
 * neighbors and outlining the rest. Dot positions are computed lazily on the first paint, so
 * centerX, centerY and radius must be set before then; later changes to them do not move the dots.
 * Calling advance and then repainting moves the filled group one step clockwise.
 */
import javax.microedition.lcdui.Graphics;

public final class DotRing {

	/**
	 * Built on first paint as eight entries of x, y and color, with index 0 at the top and the
	 * rest going clockwise in screen coordinates.
	 */
	public int[][] dots;
	/**
	 * Index of the filled center dot, kept in 0..7 by advance.
	 */
	public int selected;
	public int centerX;
	public int centerY;
	public int radius;
	public int dotSize;

	public DotRing(int x, int y, int r, int d) {
		this.centerX = x;
		this.centerY = y;
		this.radius = r;
		this.dotSize = d;
	}

	public final void paint(Graphics g) {
		if (this.dots == null) {
			initDots();
		}

		// Neighbors wrap around the ring: selected 0 gives prev 7 and next 1, and selected 7 gives
		// prev 6 and next 0.
		int prev = this.selected - 1 < 0 ? this.selected - 1 + 8 : this.selected - 1;
		int next = this.selected + 1 > 7 ? this.selected + 1 - 8 : this.selected + 1;
		for (int i = 0; i < this.dots.length; i++) {
			int x = this.dots[i][0];
			int y = this.dots[i][1];
			int color = this.dots[i][2];
			boolean draw = false;
			if (i == this.selected || i == prev || i == next) {
				draw = true;
			}
			drawDot(g, x, y, this.dotSize, color, draw);
		}
	}

	private static void drawDot(Graphics g, int x, int y, int d, int color, boolean draw) {
		g.setColor(color);
		if (draw) {
			// The bounding box is shifted by half the size so the circle is centered on x, y; with
			// d 6 at (50, 50) the box starts at (47, 47).
			g.fillArc(x - (d / 2), y - (d / 2), d, d, 0, 360);
		} else {
			g.drawArc(x - (d / 2), y - (d / 2), d, d, 0, 360);
		}
	}

	public final boolean advance() {
		this.selected += 1;
		// Wraps from 7 back to 0; the method always returns true.
		if (this.selected > 7) {
			this.selected = 0;
		}
		return true;
	}

	private void initDots() {
		this.dots = new int[8][3];
		// Offset used on both axes for the four diagonal dots; radius 20 gives 14, so the upper
		// right dot sits at the center plus (14, -14).
		int newRadius = (int) (radius / 1.414);
		int i = 0;
		this.dots[i][0] = this.centerX;
		this.dots[i][1] = this.centerY - this.radius;
		this.dots[i][2] = 0xcccc;
		i++;
		this.dots[i][0] = this.centerX + newRadius;
		this.dots[i][1] = this.centerY - newRadius;
		this.dots[i][2] = 0xff9933;
		i++;
		this.dots[i][0] = this.centerX + this.radius;
		this.dots[i][1] = this.centerY;
		this.dots[i][2] = 0x996600;
		i++;
		this.dots[i][0] = this.centerX + newRadius;
		this.dots[i][1] = this.centerY + newRadius;
		this.dots[i][2] = 0x66ff00;
		i++;
		this.dots[i][0] = this.centerX;
		this.dots[i][1] = this.centerY + this.radius;
		this.dots[i][2] = 0xccff00;
		i++;
		this.dots[i][0] = this.centerX - newRadius;
		this.dots[i][1] = this.centerY + newRadius;
		this.dots[i][2] = 0x333366;
		i++;
		this.dots[i][0] = this.centerX - this.radius;
		this.dots[i][1] = this.centerY;
		this.dots[i][2] = 0x9933ff;
		i++;
		this.dots[i][0] = this.centerX - newRadius;
		this.dots[i][1] = this.centerY - newRadius;
		this.dots[i][2] = 0xff0099;
		i++;
	}
}
