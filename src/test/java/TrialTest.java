/*
 * Runs the trial on a MIDlet of its own. job6 runs first by name order and leaves a count of 4,
 * which the next test goes on from. The stored count grows by one for each lookup, including those
 * made after Continue, while Unlock with a wrong key neither stores a key nor looks anything up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The trial, on a phone of its own: three free lookups, then the trial alert. No key is typed but
 * wrong ones, and the count grows only through lookups.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrialTest extends AppTestCase {

	static Alert trialAlert(String number) throws Exception {
		pressGo(number);
		Alert alert = (Alert) waitForScreen(Alert.class);
		assertTrue(alert.getString().startsWith("This's only a trial version."));
		return alert;
	}

	@Test
	public void job6TrialAndUnlock() throws Exception {
		// Three lookups pass without the trial alert, and the fourth brings it up.
		go("555-0100");
		go("555-0177");
		go("555-0100");
		assertEquals(new Integer(3), times());
		int asked = requests.size();

		press(trialAlert("212-555-0199"), "Continue");
		settle();
		assertEquals(asked + 1, requests.size());
		assertEquals("212-555-0199", ((ListStyle) get(list, "theme")).title);
		assertEquals(1, list.getItemCount());
		assertEquals(new Integer(4), times());

		press(trialAlert("555-0177"), "Unlock");
		UnlockForm unlock = (UnlockForm) waitForScreen(UnlockForm.class);
		// Both an empty and a wrong key are refused with an alert, and Cancel returns to the form
		// without a lookup.
		String[] keys = {"", "12345"};
		for (int i = 0; i < keys.length; i++) {
			((javax.microedition.lcdui.TextField) unlock.get(0)).setString(keys[i]);
			press(unlock, "Active");
			assertTrue(((Alert) current()).getString().startsWith("Not a valid key!"));
		}
		press(unlock, "Cancel");
		assertEquals(form, waitForScreen(MainForm.class));
		assertNull(SettingsStore.getInstance().get("reg"));
		assertEquals(asked + 1, requests.size());
	}

	@Test
	public void trialContinueStopsAfterNine() throws Exception {
		// Continue still looks up until the count reaches 10; from then on it only returns to the
		// form.
		while (times().intValue() < 10) {
			press(trialAlert("555-0177"), "Continue");
			settle();
		}
		int asked = requests.size();
		press(trialAlert("555-0100"), "Continue");
		settle();
		assertEquals(form, waitForScreen(MainForm.class));
		assertEquals(asked, requests.size());
		assertEquals(new Integer(10), times());
	}
}
