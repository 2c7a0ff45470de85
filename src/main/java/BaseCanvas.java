/*
 * Abstract canvas base that keeps the display, definition list and list style public for
 * subclasses and sets the given title once, in the constructor.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class BaseCanvas extends Canvas {

	public Display display;
    public DefinitionList list;
    public ListStyle style;

    private String title;

    public BaseCanvas(String title, Display display, DefinitionList list, ListStyle style) {
		this.list = list;
        this.display = display;
        this.style = style;
        this.title = title;
        this.setTitle(this.title);
	}

}
