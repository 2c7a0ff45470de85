/*
 * Checks, on a MIDlet of its own, the rules that the jobs rest on: lookup failures and how they
 * change the lookup count, how a DefinitionList selects and scrolls rows, that SettingsStore
 * values survive reopening, and the StringUtils text helpers. Lookups use the same lookup server
 * and request log as the jobs, and asked() counts that log's lines for one number.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

/**
 * The rules, branches and error paths that the jobs rest on, on a phone of its own.
 */
public class RulesTest extends AppTestCase {

	static int asked(String phone) {
		int n = 0;
		for (int i = 0; i < requests.size(); i++) {
			// The space after the number keeps a longer number with the same leading digits from
			// being counted.
			n += ((String) requests.elementAt(i)).startsWith("lookup phone=" + phone + " ") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void lookupErrorPaths() throws Exception {
		go("  ");
		assertEquals("Please input a phone number first and then go.", ((Alert) current()).getString());

		// A port taken and freed again has nothing listening, so the lookup's connection is
		// refused; the proxy port is set back right after, so later lookups reach the lookup
		// server.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		closed.close();
		go("555-0100");
		System.setProperty("http.proxyPort", "" + port);
		assertTrue(((Alert) waitForScreen(Alert.class)).getString().startsWith("Can not connect to the server."));
		// A failed connection leaves the list in its start state and adds nothing to the lookup
		// count.
		assertEquals(-3, list.state);
		assertNull(times());

		go("123");
		assertEquals(1, list.getItemCount());
		assertEquals("* No Records *", ((MessageRow) list.getItem(0)).text);
		// An empty reply shows one message row, yet the list still counts as having no items, and
		// the lookup is still counted.
		assertTrue(list.hasNoItems());
		assertEquals(new Integer(1), times());

		go("555-0999");
		// Three requests for this number reach the lookup server, and the list shows the raw
		// reply, counted as one lookup.
		assertEquals(3, asked("5550999"));
		assertTrue(((MessageRow) list.getItem(0)).text.startsWith("<?xml"));
		assertEquals(new Integer(2), times());

		pressGo("555-0177");
		// A second Go while the first lookup runs sends no second request.
		press(form, "Go");
		settle();
		assertEquals(1, asked("5550177"));
	}

	@Test
	public void traversalRules() throws Exception {
		DefinitionList rows = new DefinitionList(null, ListStyle.createDefault(), new MessageRow("* No Records *"));
		int[] rect = new int[4];
		// With no rows, traverse returns false, so focus would pass on.
		assertFalse(rows.traverse(Canvas.DOWN, 176, 100, rect));
		rows.setContentSize(176, 100);
		for (int i = 0; i < 12; i++) {
			rows.addItem(new MessageRow("row " + i));
		}
		rows.showItems();
		rows.traverse(Canvas.DOWN, 176, 100, rect);
		for (int i = 0; i < 4; i++) {
			rows.traverse(Canvas.DOWN, 176, 100, rect);
		}
		// Rows are 18 px here: 100 px show the title and four rows, so row 4 scrolls the list by one.
		assertEquals(4, rows.selectedIndex);
		assertEquals(1, rows.topIndex);
		rows.setSelectedIndex(0);
		assertEquals(0, rows.topIndex);
		// UP from row 0 wraps to row 11 and scrolls so it is the fourth visible row: 11 - 4 + 1 =
		// 8.
		rows.traverse(Canvas.UP, 176, 100, rect);
		assertEquals(11, rows.selectedIndex);
		assertEquals(8, rows.topIndex);
	}

	@Test
	public void settingsStoreReadsBackAfterReopening() {
		SettingsStore store = SettingsStore.getInstance();
		store.put("text", "one");
		store.put("text", "two");
		store.putInt("number", 7);
		store.putBoolean("flag", true);
		store.putArray("rows", new String[] {"a b", "", "c"});
		// Clearing the singleton makes getInstance open the store again, so the reads below come
		// from what was saved: the later "text" wins and the empty array element is kept.
		SettingsStore.instance = null;
		store = SettingsStore.getInstance();
		assertEquals("two", store.get("text"));
		assertEquals(new Integer(7), store.getInt("number"));
		assertEquals(Boolean.TRUE, store.getBoolean("flag"));
		String[] rows = store.getArray("rows");
		assertEquals(3, rows.length);
		assertEquals("a b", rows[0]);
		assertEquals("c", rows[2]);
		assertNull(store.get("missing"));
	}

	@Test
	public void stringUtilsRules() {
		// The separator is the two characters backslash and n, the same joiner the lookup server
		// uses; adjacent separators give an empty part.
		String[] parts = StringUtils.split("a\\nb\\n\\nc", "\\n");
		assertEquals(4, parts.length);
		assertEquals("b", parts[1]);
		assertEquals("", parts[2]);
		assertEquals(0, StringUtils.split("", "\\n").length);

		Font f = Font.getDefaultFont();
		String word = "Vanderbilt-Castellanos-Whitfield-Okafor";
		// The hyphenated word is wider than 100 px, so wrap must break it; comparing without
		// spaces shows no character was lost.
		Vector lines = StringUtils.wrap("Eleanor " + word + " of Leeds", 100, f);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			assertTrue(line, f.stringWidth(line) <= 100);
			joined.append(line);
		}
		assertTrue(lines.size() > 3);
		assertEquals(("Eleanor" + word + "ofLeeds"), joined.toString().replace(" ", ""));

		String cut = StringUtils.truncate(word, 100, f);
		assertTrue(cut.endsWith("..."));
		assertTrue(f.stringWidth(cut) <= 100);
		assertEquals("Leeds", StringUtils.truncate("Leeds", 100, f));

		// As in the lookup server: the digits sum to 352, less 7 characters is 345, less its 3
		// digits is 342.
		assertEquals(342, StringUtils.checksum("5550100"));
		assertEquals(0, StringUtils.checksum(""));
	}
}
