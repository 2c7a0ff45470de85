/*
 * Paints one text string in two ways: as a list row, cut to the row width in black, and as detail,
 * wrapped to the given width and drawn one default-font line under another.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageRow extends Painter {
	
	public String text;
	
	public MessageRow(String s) {
		this.text = s;		
	}
	
	public final int getHeight() {
		// Used as the list's placeholder, this sets the row pitch to the font height plus 4.
		return Font.getDefaultFont().getHeight() + 2;
	}
	
	public final void drawRow(Graphics g, int x, int y, int width) {
		Font f = Font.getDefaultFont();
		
		g.setColor(0x000000);
		
		String label = StringUtils.truncate(this.text, width, f);		
		
		g.drawString(label, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void drawDetail(Graphics g, int x, int y, int w) {
		Vector lines = StringUtils.wrap(text, w, Font.getDefaultFont());
		
		for (int i=0; i<lines.size(); i++) {
			g.setColor(0x000000);
			
			String line = (String)lines.elementAt(i);
			g.drawString(line, x, y + 1, Graphics.TOP | Graphics.LEFT);
			y += Font.getDefaultFont().getHeight();  
		}
	}

}
