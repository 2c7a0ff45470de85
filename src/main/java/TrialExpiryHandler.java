/**
 * Keeps the form and the query the trial limit refused; onUnlocked reruns that search.
 */
public final class TrialExpiryHandler {

	public final MainForm mainForm;
	
	private final String query;

	public TrialExpiryHandler(MainForm owner, String query) {
		mainForm = owner;
		this.query = query;
	}

	public final void onUnlocked() {
		MainForm.performSearchFor(mainForm, query);
	}

}
