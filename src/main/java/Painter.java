import javax.microedition.lcdui.Graphics;

public abstract class Painter {

	public abstract int getDotCount();
	public abstract void drawDot(Graphics g, int i, int x, int y);
	public abstract void drawHighlight(Graphics g, int x, int y, int i);
	
}
