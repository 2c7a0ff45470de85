/*
 * A form item that shows one of three views, chosen by state: a centred splash image (-3), a
 * searching header whose ring a background thread redraws (-1), or a titled, scrollable list of
 * Painter rows (-2). Whenever the list view is shown with no rows, the empty placeholder row
 * stands in. The owning form reads and sets the public selectedIndex and topIndex, and traverse
 * and scrollToSelection keep the selection inside the visible window. Key releases go to the
 * listener, and focus changes swap the owner's commands through the callback.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

public final class DefinitionList extends CustomItem {
    private ListStyle theme;
    /**
     * The size fields stay at -1 until setContentSize is called, and getPrefContentHeight treats a
     * non-positive height as unset.
     */
    private int minHeight = -1;
    private int minWidth = -1;
    private int prefHeight = -1;
    private int prefWidth = -1;
    private Painter emptyItem;
    private boolean focused;
    public int selectedIndex = -1;
    public int topIndex;
    private Vector items;
    private Arrow upArrow;
    private Arrow downArrow;
    public MainForm listener;
    public ListCallback callback;    
    private DotRing spinner;
    /**
     * Lets UP on the first row jump to the last row, and DOWN on the last row jump to the first.
     */
    private boolean wrap = true;
    public int state;
    
    public DefinitionList(String label, ListStyle style, Painter emptyItem) {
        super(label);
        items = new Vector();   
        this.emptyItem = emptyItem;
        state = -3;
        
        theme = style;
    }
    
    public final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
    }
    
    public final void keyReleased(int keyCode) {
    	System.out.println("key");
        // The game action is reported on every release, and keyRepeated routes here too, so a held
        // key reports repeatedly.
        if (listener != null) {
            listener.onItemKey(getGameAction(keyCode), this);
        }
        super.keyReleased(keyCode);
    }
    
    public final void keyRepeated(int keyCode) {
    	keyReleased(keyCode);
        super.keyRepeated(keyCode);
    }
    
    public final void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
    }
    
    public final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
    }
    
    public final void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
    }
    
    public final void startSpinner() {
        if (spinner == null) {
            // Created once from the preferred size, centred, with a radius of one third of the
            // smaller half-dimension. Example: 240 by 150 gives centre (120, 75) and radius 25.
            spinner = new DotRing(prefWidth / 2, prefHeight / 2, (int) Math.min(
                        prefWidth / 2, prefHeight / 2) / 3, 12);
        }
        // Set after the spinner exists, since paint uses it as soon as it sees state -1.
    	state = -1;
        
        // Each call starts its own thread, which repaints every 100 ms and exits once showSplash
        // or showItems moves state off -1.
        Thread t = new Thread(new Runnable() {
            
            public final void run() {
                while (state == -1) {                
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    repaint();
                }
            }
        });
        
        t.start();
    }
    
    public final void showSplash() {
    	state = -3;
    	repaint();
    }
    
    public final void showItems() {
    	state = -2;
    	if (items.size() == 0) {
    		addItem(emptyItem);
    	}
    	repaint();
    }
    
    /**
     * True when the list is empty or holds only the placeholder, so the placeholder never counts
     * as a result.
     */
    public final boolean hasNoItems() {
    	if (items.size() == 0) {
    		return true;
    	} else if (items.size() == 1 && items.contains(emptyItem)) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Wrapping needs the list view and at least two rows.
     */
    private boolean canScroll() {
    	if (state != -2) {
    		return false;
    	}
    	if (items.size() == 0) {
    		return false;
    	} else if (items.size() == 1) {
    		return false;
    	}
    	return true;
    }
    
    public final void addItem(Painter p) {
    	// Adding a real row first drops the placeholder, so it never sits beside real rows.
    	if (items.contains(emptyItem)) {
    		items.removeElement(emptyItem);
    	}
    	
        items.addElement(p);
    }
    
    public final void clearItems() {
    	items.removeAllElements();
    	
        selectedIndex = -1;
        topIndex = 0;
    }
    
    private int getItemHeight() {
        // Every row is given the placeholder's height plus 2 px of spacing.
        return emptyItem.getHeight() + 2;
    }
    
    public final int getMinContentHeight() {
        int i = minHeight;
        int j = getItemHeight();
        
        if (i < j) {
            i = j;
        }
        return i;
    }
    
    public final int getMinContentWidth() {
        return minWidth;
    }
    
    public final int getPrefContentHeight(int width) {
        int i = prefHeight;
        
        if (i <= 0) {
            i = getItemHeight() * 5;
        }
        return i;
    }
    
    public final int getPrefContentWidth(int height) {
        return prefWidth;
    }
    
    public final Painter getItem(int index) {
        // An out-of-range index throws from Vector.elementAt, and a null element falls back to the
        // placeholder.
        Painter p = (Painter) items.elementAt(index);
        return (p != null) ? p : emptyItem;
    }
    
    public final int getItemCount() {
        return items.size();
    }
    
    private void scrollToSelection() {
        // Jumps up at once to a selection above the window, but scrolls down only one row per
        // call. Example: row pitch 17, prefHeight 100, topIndex 0 and selection 4 give (4 - 0 + 2)
        // * 17 = 102 > 100, so topIndex becomes 1.
        if (selectedIndex >= 0) {
        	if (selectedIndex < topIndex) {
        		topIndex = selectedIndex;
        	} else
        	if ((selectedIndex - topIndex + 2) * getItemHeight() > prefHeight) {
        		topIndex ++;
        	}
        }
    }
    
    public final void paint(Graphics g, int w, int h) {                
    	g.setColor(0xFFFFFF);
    	g.fillRect(1, 1, w - 2, h - 2);    	
    	
    	if (state == -3) {
    		g.drawImage(theme.image, w / 2, h / 2, Graphics.VCENTER |
    				Graphics.HCENTER);
    		g.setColor(0x000000);
    		g.drawRect(0, 0, w - 1, h - 1);
    		return;
    	}    	    	    
    		
    	g.setColor(theme.backgroundColor);
    	// The title bar is one font height plus 2 px tall, with the separator on its bottom edge.
    	g.fillRect(1, 1, w - 2, theme.font.getHeight() + 2);
    	    	
    	// Draw a line to separate title from item list
    	
    	g.setColor(0x000000);
    	g.drawLine(1, theme.font.getHeight() + 2, w - 2, theme.font.getHeight() + 2);
    	    
    	// Create arrows 
    	
    	int x = w - 2 - 5 - (theme.font.getHeight() - 5);
    	int y = (int) ((theme.font.getHeight() + 4 
    			- (theme.font.getHeight() - 5) * (1.750 / 2)) / 2); 
    	
    	int x1 = x - (theme.font.getHeight() - 5) - 3;
    	
    	// Built on the first non-splash paint and kept, so later font or width changes do not move
    	// them.
    	if (upArrow == null) {
    		upArrow = new Arrow(x1, y, theme.font.getHeight() - 5);
    	}
    	if (downArrow == null) {
    		downArrow = new Arrow(x, y + 1, theme.font.getHeight() - 5);
    	}
    	
    	// Compute where to draw the title and where to draw list items, and then draw them
    	
    	if (state == -1) {
    		g.setColor(theme.accentColor);
    		g.drawString(theme.searchingText, 5, 1, Graphics.TOP | Graphics.LEFT);
    		
    		if (spinner.advance()) {
    			spinner.paint(g);
    		}
    	}
    	else
    	if (state == -2) {    	
    		g.setColor(theme.accentColor);
    		g.drawString(theme.title, 5, 1, Graphics.TOP | Graphics.LEFT);
    		 
	    	int itemHeight = getItemHeight();
	    	// The number of rows that fit is taken from the whole height h, not just the area
	    	// below the title.
	    	int itemsCapacity = h / itemHeight;    	    	 
	    	
	    	int i = topIndex;
	    	int j = (topIndex + itemsCapacity);    	
	    	
	    	int y2 = theme.font.getHeight() + 2 + 1;	    	
	    	
	    	if (topIndex > 0) {
	    		// Draw up arrow
	    		
	    		upArrow.paintArrow(g, false, theme.textColor, true);	    		
	    	}
	    	
	    	int k = getItemCount();
	    	
	    	// Shown when rows remain past the window. Example: prefHeight 100 with pitch 17 fits 5
	    	// rows, so at topIndex 0 the arrow appears from 5 rows on.
	    	if (k > (topIndex + (prefHeight / (getItemHeight())) - 1)) {
	    		// Draw down arrow
	    		
	    		downArrow.paintArrow(g, true, theme.textColor, true);
	    	}
	    	
	    	while (i < k && i < j) {
	    		Painter p = getItem(i); 
	    		    		
	    		boolean selected = i == selectedIndex;
	    		g.setColor(selected ? theme.selectionColor : 0xFFFFFF);
	    		// Each visible row gets a rounded background one font height tall, in the
	    		// selection colour for the selected row and white otherwise.
	    		g.fillRoundRect(2, y2 + 1, w - 4, theme.font.getHeight(), theme.font.getHeight() / 4, theme.font.getHeight() / 4);   		
	    			    			    		
	    		p.drawRow(g, 5, y2 + 1, w - 4);
	    		
	    		i ++;
	    		y2 += itemHeight;
	    	}
	    	if (y2 < h - 2) {
	    		g.setColor(0xFFFFFF);
	    		g.fillRect(1, y2, w - 3, h - y2 - 2);
	    	}
    	}
    	         
    	g.setColor(0x000000);
    	g.drawRect(0, 0, w - 1, h - 1);         
    }
    
    public final void setContentSize(int width, int height) {
        // One size serves as both minimum and preferred, except that the minimum height never
        // drops below one row.
        minWidth = width;
        minHeight = height;
        prefWidth = width;
        prefHeight = height;
    }
    
    public final void setSelectedIndex(int index) {
        // Any out-of-range index, including -1, clears the selection instead of failing.
        if (index >= 0 && index < getItemCount()) {
            selectedIndex = index;
            scrollToSelection();
        } else {
            selectedIndex = -1;
        }
        repaint();
    }
    
    public final boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect) {
    	// Outside the list view, returning false lets focus move past this item.
    	if (state != -2) {
    		return false;
    	}
    	
        int itemCount = getItemCount();
                    
        // The first traversal only takes focus; with nothing selected it picks row 0 when entering
        // DOWN/RIGHT or the last row for UP/LEFT.
        if (!focused) {
        	focused = true;
        	if (callback != null) {
        		callback.showResultButtons();
        	}               	
        	
            if (selectedIndex < 0 && itemCount > 0) {
            	if (dir == Canvas.DOWN || dir == Canvas.RIGHT) {
            		selectedIndex = 0;
            	} else if (dir == Canvas.UP || dir == Canvas.LEFT) {
            		selectedIndex = itemCount - 1;
            	}
            	scrollToSelection();
            	repaint();
            	notifyStateChanged();
            }
            return true;
        }

        int modes = getInteractionModes();
        boolean keys = (modes & TRAVERSE_VERTICAL) != 0;
        boolean selectionChanged = false;
        
        // Without vertical traversal support, LEFT/RIGHT also move the selection
        if (dir == Canvas.DOWN || (dir == Canvas.RIGHT && !keys)) {
            if (selectedIndex < itemCount - 1) {
            	selectedIndex ++;
            	selectionChanged = true;
            } else if (wrap && canScroll()) {
                selectedIndex = 0;
                selectionChanged = true;
            }
            else {
            	return false;
            }
        } else if (dir == Canvas.UP || (dir == Canvas.LEFT && !keys)) {
            if (selectedIndex > 0) {
            	selectedIndex --;
            	selectionChanged = true;
            } else if (wrap && canScroll()) {
                // Wrapping to the end brings the last page into view. Example: 10 rows with 5
                // fitting give topIndex 5 and selection 9.
                topIndex = itemCount - (prefHeight / getItemHeight());
                if (topIndex < 0) topIndex = 0;
                selectedIndex = itemCount - 1;
                selectionChanged = true;
            }
            else {
            	return false;
            }
        } else if (dir != NONE) {
        	return false;
        }

        scrollToSelection();
        repaint();

        if (selectionChanged) {
            notifyStateChanged();
        }
        return true;
    }
    
    public final void traverseOut() {
    	// Losing focus restores the owner's input commands, and the next traverse is treated as a
    	// fresh entry.
    	focused = false;
    	if (callback != null) callback.showInputButtons();
    }
}
