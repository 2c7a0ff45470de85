/*
 * The main screen: a phone-number field above a result list, with commands that change by phone
 * family and by whether focus is in the field or the list. Go starts a lookup, limited for
 * unregistered users by a count of free searches, and the lookup's onResult callback either fills
 * the list or shows a connection alert. FIRE, or Detail on S40, opens the selected row
 * full-screen, and Search returns to an empty field. restoreState, run at start-up, sizes the list
 * and reloads the session the MIDlet saved.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class MainForm extends Form implements CommandListener {
	
	private TextField input;
	private DefinitionList resultList;
	public boolean inResults = false;
	public String query = "";
	private Command searchCommand;
	private Command quitCommand;
	private Command detailCommand;
	private Command goCommand;
	private Phone2People midlet;
	private Vector results;
	private PhoneLookup searcher;
	private boolean registered = false;
	private String lastQuery;
	private DefinitionScreen definitionScreen;
	/**
	 * Guards the title, searcher and list updates, so that starting a search and delivering a
	 * result do not interleave.
	 */
	private Object lock = new Object();
	private ListStyle listStyle;
	/**
	 * Counts automatic retries of the current query, and is reset whenever a result is finally
	 * handled.
	 */
	private int retryCount = 0;
	/**
	 * False while a result is being applied; Go is ignored meanwhile.
	 */
	private boolean ready = true;
	
	public MainForm(String label, Phone2People midlet) {
		super(label);
		
		this.midlet = midlet;
		
		input = new TextField("Input a phone number:", "", 99, TextField.ANY);
		resultList = createResultList();
		
		// S60 gets Go and Search as BACK-type commands and no Quit. S40 also gets Detail, because
		// FIRE does not open rows there.
		if (PhoneDetector.isS60(midlet)) {
			goCommand = new Command("Go", Command.BACK, 0);
			searchCommand = new Command("Search", Command.BACK, 0);
		}
		else if (PhoneDetector.isS40(midlet)) {
			goCommand = new Command("Go", Command.OK, 0);
			searchCommand = new Command("Search", Command.CANCEL, 1);
			detailCommand = new Command("Detail", Command.OK, 0);
			quitCommand = new Command("Quit", Command.EXIT, 1);
			addCommand(quitCommand);
		} else {
			goCommand = new Command("Go", Command.OK, 0);
			searchCommand = new Command("Search", Command.OK, 0);
			quitCommand = new Command("Quit", Command.EXIT, 1);
			addCommand(quitCommand);		
		}
		addCommand(goCommand);
		
		append(input);
		append(resultList);
		setCommandListener(this);
		
		try {
			// A missing flag or a store error leaves registered false.
			Boolean reg = (Boolean) SettingsStore.getInstance().getBoolean("reg");
			if (reg == null) {
				return;
			}
			
			registered = reg.booleanValue();		
		} catch (Exception ex) {
			return;
		}
	}
	
	private DefinitionList createResultList() {
		Image image = null;
		
		try {
			image = Image.createImage("/splash.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		// The placeholder row used whenever the list would otherwise be empty.
		MessageRow emptyRow = new MessageRow("* No Records *");
		
		listStyle = ListStyle.createWithImage(image);
		listStyle.title = "Acronym Definition";
		
		DefinitionList dl = new DefinitionList(null, listStyle, emptyRow);
		dl.listener = this;
		// The list calls these as it gains and loses focus; they swap Go for Search (and Detail)
		// and track inResults.
		dl.callback = new ListCallback() {

			public final void showInputButtons() {
				inResults = false;
				removeCommand(searchCommand);
				if (detailCommand != null) {
					removeCommand(detailCommand);
				}
				
				addCommand(goCommand);
			}

			public final void showResultButtons() {
				inResults = true;
				removeCommand(goCommand);
				addCommand(searchCommand);
				if (detailCommand != null) {
					addCommand(detailCommand);
				}
			}
			
		};
		return dl;
	}
	
	public final void restoreState() {
		// The list takes the form's width and whatever height the input field leaves, less 4 px.
		resultList.setContentSize(getWidth(), getHeight() - input.getPreferredHeight() - 4);
		
		SettingsStore store = SettingsStore.getInstance();
		
		String last = store.get("last");
		Boolean focus = store.getBoolean("focus");
		Integer index = store.getInt("index");
		Integer top = store.getInt("top");
		String[] defs = store.getArray("lastdefs");
				
		if (last != null) {
			query = last;
			lastQuery = last;
			input.setString(last);
		}
		
		if (defs != null && defs.length != 0) {
			Font f = listStyle.font;
			String s = StringUtils.truncate(query, resultList
					.getPrefContentWidth(-1) - f.getHeight() * 3,
					f);
			listStyle.title = s;
			
			if (results == null) {
				results = new Vector();
			}
			
			resultList.clearItems();
			
			for (int i=0; i<defs.length; i++) {
				results.addElement(defs[i]);
				resultList.addItem(new MessageRow(defs[i]));
			}
			if (index != null) {
				resultList.setSelectedIndex(index.intValue());
			}
			if (top != null) {
				// This is applied after setSelectedIndex, so the saved scroll position replaces
				// whatever scrollToSelection chose.
				resultList.topIndex = top.intValue();
			}
			resultList.showItems();
		}
		
		// Focus returns to whichever part held it when the state was saved.
		if (focus != null && focus.booleanValue()) {
			showResults();
		} else {
			showInput();
		}		
	}

	public final void showResults() {
		inResults = true;
		try {
			removeCommand(goCommand);
		} catch (Exception ex) {
		}
		
		addCommand(searchCommand);
		if (detailCommand != null) addCommand(detailCommand);
		
		// Switches displayables only when needed, then moves focus to the list.
		if (!isShown()) Display.getDisplay(midlet).setCurrent(this);
		Display.getDisplay(midlet).setCurrentItem(resultList);
	}
	
	public final void clearInput() {
		input.setString("");
	}

	public final void showInput() {
		inResults = false;
		removeCommand(searchCommand);
		if (detailCommand != null) removeCommand(detailCommand);
		addCommand(goCommand);		
		if (!isShown()) Display.getDisplay(midlet).setCurrent(this);
		Display.getDisplay(midlet).setCurrentItem(input);		
	}
	
	private boolean isRegistered() {
		if (registered) {
			return true;
		}
		
		SettingsStore store = SettingsStore.getInstance();
		Boolean reg = store.getBoolean("reg");
		
		if (reg != null && reg.booleanValue()) {
			return true;
		}
		return false;		
	}
	
	private boolean canSearchFree() {
		if (isRegistered()) {
			return true;
		}
		
		SettingsStore store = SettingsStore.getInstance();
		Integer i = store.getInt("times");
		
		// Unregistered users get three free searches: times counts successful results, and once it
		// reaches 3 this returns false.
		if (i != null && i.intValue() >= 3) {
			return false;
		}
		return true;
	}

	public final void commandAction(Command cmd, Displayable disp) {
		if (cmd == quitCommand) {
			midlet.saveState();
			midlet.notifyDestroyed();
		}
		else if (cmd == goCommand && ready) {
			// Go is ignored while a lookup is still running.
			if (resultList.state == -1) {
				return;
			}
			
			String s = input.getString().trim();
			
			if (s.length() == 0) {
				Alert a = new Alert(null, "Please input a phone number first and then go.", 
						null, AlertType.WARNING);
				Display.getDisplay(midlet).setCurrent(a, this);
				return;
			}   
			
			if (canSearchFree()) {
				performSearch(s);	
				return;
			}
			
			// Out of free searches: the unlock form gets a handler holding this query, and its
			// onUnlocked reruns the search.
			UnlockForm uf = new UnlockForm("Unlock", Display.getDisplay(midlet), this, "YOUR_PRODUCT_CODE", 
					new TrialExpiryHandler(this, s), midlet);
			uf.showTrialAlert();
		}
		else if (cmd == searchCommand) {
			clearInput();
			showInput();
		}
		else if (detailCommand != null && cmd == detailCommand) {
			showDefinition(resultList);
		}
	}

	private void performSearch(String q) {
		synchronized (lock) {
			Font f = listStyle.font;
			// The title is the query cut to fit the list width minus three font heights.
			String s = StringUtils.truncate(q, resultList
					.getPrefContentWidth(-1) - f.getHeight() * 3,
					f);
			listStyle.title = s;		
			
			// A single PhoneLookup, created on the first search, is reused for every query.
			if (searcher == null) {
				searcher = new PhoneLookup();
				searcher.listener = this;
			}
			searcher.start(q);
			// Putting the list into its searching state also makes Go ignore presses until a
			// result arrives.
			resultList.startSpinner();
						
			lastQuery = q;			
		}
	}

	private static void incrementTimes() {
		try {
			SettingsStore store = SettingsStore.getInstance();
			Integer i = store.getInt("times");
			
			if (i == null) {
				store.putInt("times", 1);
				return;
			}
			
			store.putInt("times", i.intValue() + 1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public final void onResult(Object o, boolean ok) {
		if (o != null) {
			try {
				Vector v1 = (Vector) o;
				// A reply whose first element begins with an XML declaration is retried at most
				// twice, and a third such reply is handled normally. A failed cast skips this
				// check.
				if (v1.size() > 0 && v1.elementAt(0).toString().startsWith("<?xml")
						&& retryCount < 2) {
					retryCount ++;
					performSearch(lastQuery);
					return;
				}
			} catch (Exception ex) {
			}
		}
		
		synchronized (lock) {
			ready = false;
			retryCount = 0;
			try {
				// A failed flag and a null payload both show the splash and an alert that stays
				// until it is dismissed.
				if (!ok || o == null) {
					resultList.showSplash();
					
					Alert a = new Alert(null, "Can not connect to the server. \n" +
						"Please check your network configs and try again.", 
						null, AlertType.ERROR);
					a.setTimeout(Alert.FOREVER);
					Display.getDisplay(midlet).setCurrent(a);
				} else {
					query = lastQuery;
					
					// Only successful lookups count toward the free-search limit.
					if (!isRegistered()) {
						incrementTimes();
					}
					
					
					resultList.clearItems();
					// Each element becomes one row through toString. Any exception is swallowed,
					// and ready is still restored afterwards.
					results = (Vector) o; 

					String def;
					
					for (int i=0; i<results.size(); i++) {
						def = results.elementAt(i).toString();
						resultList.addItem(new MessageRow(def));
					}
					
					resultList.showItems();
					showResults();
				}
			} catch (Exception ex) {}
			ready = true;
		}
		
	}

	public final void onItemKey(int gameAction, DefinitionList list) {
		// On S40, rows are opened by the Detail command instead of FIRE.
		if (!PhoneDetector.isS40(midlet)) {
			if (gameAction == Canvas.FIRE) {
				showDefinition(list);
			}	
		}
	}
	
	private void showDefinition(DefinitionList list) {
		// Opens only with real results in the list view; the screen is created once and reused.
		if (list.state == -2 && !list.hasNoItems()) {
			if (definitionScreen == null) {
				definitionScreen = new DefinitionScreen("Phone2People",
						Display.getDisplay(midlet), list, ListStyle
						.createDefault(), this, midlet);
			}
			
			Font f = listStyle.font;
			String s = StringUtils.truncate(lastQuery, list
					.getPrefContentWidth(-1) - f.getHeight() * 3,
					f);
			listStyle.title = s;			
			
			definitionScreen.setText(s);
		}
	}

	public final String[] getResultsArray() {
		// results stays null until a search succeeds or a session is restored.
		return StringUtils.toArray(results);
	}

	public final int getTopIndex() {
		return resultList.topIndex;
	}

	public final int getSelectedIndex() {
		return resultList.selectedIndex;
	}

	/**
	 * A static entry point that lets code outside the form start a search, as TrialExpiryHandler
	 * does.
	 */
	public static void performSearchFor(MainForm mainForm, String query) {
		mainForm.performSearch(query);
	}
}
