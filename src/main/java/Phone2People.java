/*
 * The MIDlet entry point. It builds the main form, restores the saved session when started, and
 * saves the query, focus, selection, scroll position and results on destroy or Quit.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Phone2People extends MIDlet { 
	
	public MainForm mainForm;
	
	public Phone2People() {
		mainForm = new MainForm("Phone2People", this);
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		saveState();
	}

	public void pauseApp() {
	}

	public void startApp() throws MIDletStateChangeException {
		mainForm.restoreState();
	}
	
	public void saveState() {
		// Any store error is ignored, so saving never throws to its caller.
		try {
			SettingsStore store = SettingsStore.getInstance();
			store.put("last", mainForm.query);
			store.putBoolean("focus", mainForm.inResults);
			store.putInt("index", mainForm.getSelectedIndex());
			store.putInt("top", mainForm.getTopIndex());
			store.putArray("lastdefs", mainForm.getResultsArray());
		} catch (Exception ex) {}		
	}

}
