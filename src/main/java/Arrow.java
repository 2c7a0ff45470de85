/*
 * Draws a small triangle, filled or outlined, pointing up or down within a box that is size wide
 * and 0.875 × size tall, anchored at x, y.
 */
import javax.microedition.lcdui.Graphics;

public final class Arrow {  
	public int x;
	private int[][] points;
	public int y;
	public int size;
	
	public Arrow(int x, int y, int size) {
		this.x = x;
		this.y = y;
		this.size = size;
	}
	
	public final void paintArrow(Graphics g, boolean down, int color, boolean fill) {
		// The points are built once, from the first call's direction, and reused on every later
		// call.
		if (points == null) {
			computePoints(down);
		}
		
		g.setColor(color);
		if (fill) {
			g.fillTriangle(points[0][0], points[0][1], points[1][0], points[1][1],
					points[2][0], points[2][1]);
		} else {
			g.drawLine(points[0][0], points[0][1], points[1][0], points[1][1]);
			g.drawLine(points[0][0], points[0][1], points[2][0], points[2][1]);
			g.drawLine(points[2][0], points[2][1], points[1][0], points[1][1]);
		}
	}
	
	private void computePoints(boolean down) {
		points = new int[3][3];
		
		// Size 8 gives height 7.0, so a down arrow at (0,0) has corners (0,0) and (8,0) and its
		// tip at (4,7).
		double height = 1.750 / 2 * size;
		
		if (down) {
			// two top corners and the bottom tip
			points[0][0] = x; 
			points[0][1] = y;
			points[1][0] = x + size; 
			points[1][1] = y;
			points[2][0] = x + size / 2; 
			points[2][1] = (int)(y + height);
		} else {
			// top tip and the two bottom corners
			points[0][0] = x + size / 2;
			points[0][1] = y;
			points[1][0] = x;
			points[1][1] = (int) (y + height);
			points[2][0] = x + size;
			points[2][1] = points[1][1];
		}
	}
}
