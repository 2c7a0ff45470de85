/*
 * Abstract contract for an item that reports its height and draws itself either as a row or as a
 * detail view.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Painter {

	public abstract int getHeight();
	public abstract void drawRow(Graphics g, int x, int y, int width);
	public abstract void drawDetail(Graphics g, int x, int y, int width);
	
}
