/*
 * A full-screen view of the shared list's selected row, drawn inside a frame inset 4 px, with the
 * query as its header and the row's detail text below. UP and DOWN step the list's selection and
 * redraw; LEFT, RIGHT, FIRE or Back return to the results form. Search, which is left off S60
 * phones, reopens an emptied input field.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class DefinitionScreen extends BaseCanvas implements CommandListener {
		
	private String text = "";
	private Arrow nextArrow;
	private MainForm mainForm;
	private Arrow previousArrow;
	private Command backCommand;
	private Command searchCommand;
	
	public DefinitionScreen(String title, Display display, DefinitionList list, 
			ListStyle style, MainForm mainForm, MIDlet midlet) {
		super(title, display, list, style);
		this.mainForm = mainForm;
		backCommand = new Command("Back", Command.BACK, 0);		
		searchCommand = new Command("Search", Command.OK, 1);
		addCommand(backCommand);
		
		if (!PhoneDetector.isS60(midlet)) {
			addCommand(searchCommand);
		}	
		setCommandListener(this);
		
	}
	
	public final void setText(String text) {
		this.text = text;
		// Setting the header also brings this screen to the front.
		display.setCurrent(this);
	}
	
	public final void keyPressed(int keyCode) {
		super.keyPressed(keyCode);		
	}
	
	public final void keyReleased(int keyCode) {
		int index = list.selectedIndex;
		boolean repaint = false;
		
		int i = getGameAction(keyCode);
		// Stepping stops at the first and last rows; unlike the list, it does not wrap.
		if (i == Canvas.UP && index > 0) {
			index --;
			list.setSelectedIndex(index);
			repaint = true;
		}
		if (i == Canvas.DOWN && index < list.getItemCount() - 1) {
			index ++;
			list.setSelectedIndex(index);
			repaint = true;
		}
		
		// Any of these keys hands the display back to the results form.
		if (i == Canvas.RIGHT || i == Canvas.LEFT || i == Canvas.FIRE) {
			mainForm.showResults();
		}
		
		if (repaint) {
			repaint();
		}		
		
		super.keyReleased(keyCode);
	}
	
	public final void keyRepeated(int keyCode) {
		// Repeats act as releases, so holding UP or DOWN keeps stepping.
		keyReleased(keyCode);
		super.keyRepeated(keyCode);
	}
	
	public final void paint(Graphics g) {
		int i = list.selectedIndex;
		// Shows whichever row the shared list currently has selected.
		Painter painter = list.getItem(i);
		
		int width = getWidth();
		int height = getHeight();
		
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		
		g.setColor(style.backgroundColor);
		g.fillRect(4, 4, width - 8, style.font.getHeight() + 2);
		
		g.setColor(0x000000);
		g.drawLine(4, 4 + style.font.getHeight() + 2, width - 4, 4 + style.font.getHeight() + 2);	
		
		// Same layout as the list's arrows, shifted for the 4 px frame. Example: font height 13
		// gives size 8 and y = (21 - 7) / 2 = 7.
		int x = width - 4 - 5 - (style.font.getHeight() - 5);
		int y = (int) ((4 + style.font.getHeight() + 4 
				- (style.font.getHeight() - 5) * (1.750 / 2)) / 2); 
		
		int x1 = x - (style.font.getHeight() - 5) - 3;
		
		if (previousArrow == null) {
			previousArrow = new Arrow(x1, y, style.font.getHeight() - 5);
		}
		if (nextArrow == null) {
			nextArrow = new Arrow(x, y + 1, style.font.getHeight() - 5);
		}
		
		g.setColor(style.accentColor);
		g.drawString(text, 4 + 3, 4 + 1, Graphics.TOP | Graphics.LEFT);
		
		if (i > 0) {
			previousArrow.paintArrow(g, false, style.textColor, true);
		}
		if (i < list.getItemCount() - 1) {
			nextArrow.paintArrow(g, true, style.textColor, true);
		}
 
		// The detail text starts below the header bar and ends 6 px short of the screen's right
		// edge.
		painter.drawDetail(g, 8, style.font.getHeight() + 10 + 2, width - 14);
		
		g.setColor(0);
		g.drawRect(4, 4, width - 8, height - 8);		
	}

	public final void commandAction(Command c, Displayable d) { 
		System.out.println(c.getLabel());
		
		if (c == backCommand) {
			mainForm.showResults();
		}
		else if (c == searchCommand) {
			try {
				System.out.println(c.getLabel());
				// The input field is shown and emptied, ready for a new query.
				mainForm.showInput();
				mainForm.clearInput();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
