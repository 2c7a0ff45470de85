/*
 * Drives one MIDlet through the jobs, with methods sorted by name so job1 to job7 run in order and
 * each test starts from the screen and selection the one before it left. Lookups go through go(),
 * which waits for the result; browsing calls traverse and traverseOut as the form would on key
 * presses; and checks read command labels, list fields and the saved settings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of ../shared/JOBS.md but the trial, in their order, as one user goes through them on one
 * running MIDlet: each test goes on from the screen the one before it left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends AppTestCase {

	/**
	 * Handed to every traverse call as MIDP's in-out visible rectangle; its contents are never
	 * checked.
	 */
	static final int[] RECT = new int[4];

	/**
	 * Holds only while every row of the list is a MessageRow.
	 */
	static String row(int i) {
		return ((MessageRow) list.getItem(i)).text;
	}

	@Test
	public void job1Start() throws Exception {
		assertEquals(form, current());
		assertEquals("Input a phone number:", field.getLabel());
		assertEquals(-3, list.state);
		assertNotNull(((ListStyle) get(list, "theme")).image);
		assertEquals("Go Quit", labels(form));
	}

	@Test
	public void job2LookUp() throws Exception {
		go("555-0100");
		// The lookup server logs each request: the dashes are stripped from the typed number, and
		// the code is its checksum, 342.
		assertTrue(requests.contains("lookup phone=5550100 code=342"));
		// Reserved characters and the space become lower-case %xx escapes, and é is sent as its
		// two UTF-8 bytes.
		assertEquals("a%26b%3dc%25%20%c3%a9", UrlEncoder.encode("a&b=c% \u00e9"));
		assertEquals(-2, list.state);
		assertEquals("555-0100", ((ListStyle) get(list, "theme")).title);
		assertEquals(3, list.getItemCount());
		assertEquals("Alice Marsh, 12 Harbour Road, Portsmouth", row(0));
		assertEquals("Carol Marsh-Whitfield, Flat 3, 12 Harbour Road, Portsmouth", row(2));
		assertEquals("Search Quit", labels(form));
	}

	@Test
	public void job3Browse() throws Exception {
		list.traverseOut();
		assertEquals("Go Quit", labels(form));
		assertTrue(list.traverse(Canvas.DOWN, 176, 158, RECT));
		assertEquals(0, list.selectedIndex);
		assertEquals("Search Quit", labels(form));
		assertTrue(form.inResults);
		list.traverse(Canvas.DOWN, 176, 158, RECT);
		list.traverse(Canvas.DOWN, 176, 158, RECT);
		assertEquals(2, list.selectedIndex);
		// DOWN on the last row wraps to row 0 and still returns true, so focus stays in the list.
		assertTrue(list.traverse(Canvas.DOWN, 176, 158, RECT));
		assertEquals(0, list.selectedIndex);
		list.traverseOut();
		assertEquals("Go Quit", labels(form));
		assertTrue(!form.inResults);
	}

	@Test
	public void job4ReadOneEntry() throws Exception {
		list.traverse(Canvas.DOWN, 176, 158, RECT);
		list.traverse(Canvas.DOWN, 176, 158, RECT);
		form.onItemKey(Canvas.FIRE, list);
		DefinitionScreen screen = (DefinitionScreen) waitForScreen(DefinitionScreen.class);
		assertEquals("555-0100", get(screen, "text"));
		assertEquals(1, list.selectedIndex);
		// Keys on this screen move the list's own selection: two DOWNs from row 1 end on row 2,
		// the last, and UP goes back to 1.
		screen.keyReleased(screen.getKeyCode(Canvas.DOWN));
		screen.keyReleased(screen.getKeyCode(Canvas.DOWN));
		assertEquals(2, list.selectedIndex);
		screen.keyReleased(screen.getKeyCode(Canvas.UP));
		assertEquals(1, list.selectedIndex);
		press(screen, "Back");
		assertEquals(form, waitForScreen(MainForm.class));
		assertEquals("Search Quit", labels(form));
	}

	@Test
	public void job5NewSearch() throws Exception {
		press(form, "Search");
		assertEquals("", field.getString());
		assertEquals("Go Quit", labels(form));
	}

	@Test
	public void job7QuitAndResume() throws Exception {
		list.traverseOut();
		list.traverse(Canvas.DOWN, 176, 158, RECT);
		list.setSelectedIndex(2);
		midlet.destroyApp(true);
		// destroyApp(true) has saved the state, so a new form restored from the store must show
		// the same number, title, three rows, row 2 selected and the result mode.
		MainForm resumed = new MainForm("Phone2People", midlet);
		resumed.restoreState();
		DefinitionList rows = (DefinitionList) resumed.get(1);
		assertEquals("555-0100", ((javax.microedition.lcdui.TextField) resumed.get(0)).getString());
		assertEquals("555-0100", ((ListStyle) get(rows, "theme")).title);
		assertEquals(3, rows.getItemCount());
		assertEquals(2, rows.selectedIndex);
		assertTrue(resumed.inResults);

		// Quit must save the selection of that moment, here 1, with the last number and its three
		// rows.
		list.setSelectedIndex(1);
		press(form, "Quit");
		SettingsStore store = SettingsStore.getInstance();
		assertEquals(new Integer(1), store.getInt("index"));
		assertEquals("555-0100", store.get("last"));
		assertEquals(3, store.getArray("lastdefs").length);
	}
}
