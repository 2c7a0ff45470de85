import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class BaseCanvas extends Canvas {

	public Display display;
    public DefinitionList parent;
    public ListStyle owner;

    private String title;

    public BaseCanvas(String title, Display d, DefinitionList p, ListStyle s) {
		this.parent = p;
        this.display = d;
        this.owner = s;
        this.title = title;
        this.setTitle(this.title);
	}

}
