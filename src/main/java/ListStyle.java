/*
 * Holds the colours, texts, font and optional splash image shared by the list and detail screens.
 * createDefault fills in the stock values, and createWithImage adds an image on top of them.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ListStyle {
	
	public int backgroundColor;
	public int accentColor;
	public int textColor;
	public int selectionColor;
	
	public String searchingText;
	public String title;
	
	public Font font = Font.getDefaultFont();
	/**
	 * Null until assigned, for example by createWithImage.
	 */
	public Image image;
	
	public static ListStyle createDefault() {
		ListStyle style = new ListStyle();
		style.backgroundColor = 0xD0DDE8;
		style.accentColor = 0x4D87;
		style.textColor = 0x669999;
		style.searchingText = "Searching...";
		style.title = "All Items";
		style.font = Font.getDefaultFont();
		style.selectionColor = 0xCCFF99;
		return style;
	}
	
	public static ListStyle createWithImage(Image img) {
		ListStyle style = createDefault();
		style.image = img;
		return style;
	}
	
}
