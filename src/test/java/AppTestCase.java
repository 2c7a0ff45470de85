import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the lookup stand-in of stubs/ and the real MIDlet in MicroEmulator, once for each test class
 * (each class runs in a JVM of its own), and gives the tests the phone's side: commands, screens, waits.
 */
public abstract class AppTestCase {

	static Process stub;
	static int port;
	static final Vector requests = new Vector();
	static Phone2People midlet;
	static MainForm form;
	static TextField field;
	static DefinitionList list;

	@BeforeClass
	public static void startApp() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		stub = new ProcessBuilder(java, "stubs/LookupServer.java", "" + port).redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
		String first = out.readLine();
		if (first == null || !first.startsWith("lookup stand-in")) {
			throw new IllegalStateException("the lookup stand-in did not start: " + first);
		}
		Thread reader = new Thread() {
			public void run() {
				try {
					for (String line; (line = out.readLine()) != null;) {
						requests.addElement(line);
					}
				} catch (Exception ex) {}
			}
		};
		reader.setDaemon(true);
		reader.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);

		Headless.main(new String[] {"--appclassloader", "system", "Phone2People"});
		midlet = (Phone2People) MIDletBridge.getCurrentMIDlet();
		form = midlet.mainForm;
		field = (TextField) form.get(0);
		list = (DefinitionList) form.get(1);
		waitForScreen(MainForm.class);
	}

	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Screens change on MicroEmulator's event thread: waits for one of that class to be shown. */
	static Displayable waitForScreen(Class type) throws Exception {
		for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
			Thread.sleep(50);
		}
		return current();
	}

	/** Types the number and presses Go, after Search where the form shows results. */
	static void pressGo(String number) throws Exception {
		if (labels(form).indexOf("Go") < 0) {
			press(form, "Search");
		}
		field.setString(number);
		press(form, "Go");
	}

	static void go(String number) throws Exception {
		pressGo(number);
		settle();
	}

	/** Waits until the lookup, if one runs, has ended and its result has been handled. */
	static void settle() throws Exception {
		for (int i = 0; i < 200 && list.state == -1; i++) {
			Thread.sleep(50);
		}
		synchronized (get(form, "lock")) {
		}
	}

	static Object get(Object owner, String name) throws Exception {
		Class c = owner.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException ex) {
				c = c.getSuperclass();
			}
		}
	}

	static Object call(Object owner, Class c, String name) throws Exception {
		Method m = c.getDeclaredMethod(name, new Class[0]);
		m.setAccessible(true);
		return m.invoke(owner, new Object[0]);
	}

	/** The commands that a screen shows, in the order MicroEmulator keeps them. */
	static Vector commands(Displayable d) throws Exception {
		return (Vector) call(d, Displayable.class, "getCommands");
	}

	static String labels(Displayable d) throws Exception {
		Vector commands = commands(d);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < commands.size(); i++) {
			sb.append(i == 0 ? "" : " ").append(((Command) commands.elementAt(i)).getLabel());
		}
		return sb.toString();
	}

	/** Gives the screen's command of that label to its listener, as the soft key would. */
	static void press(Displayable d, String label) throws Exception {
		Vector commands = commands(d);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				((CommandListener) call(d, Displayable.class, "getCommandListener")).commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	static Integer times() {
		return SettingsStore.getInstance().getInt("times");
	}
}
