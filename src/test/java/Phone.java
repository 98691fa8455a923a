import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;

/**
 * Starts the app as its start command does, but in MicroEmulator's Headless in this JVM, with the
 * stand-in ad server (or none) on a free port, waits for its banners, and keeps what the app and
 * the host print.
 */
final class Phone {
	static final ByteArrayOutputStream output = new ByteArrayOutputStream();
	static final String OPENS = "MIDlet requests that the device handle the following URL: ";

	static MyMsgStoreMidlet start(boolean withAdServer) throws Exception {
		// Autoflush, so a line is in output as soon as it is printed.
		System.setOut(new PrintStream(output, true));
		System.setErr(new PrintStream(output, true));
		int port;
		// The socket is closed at once; only its port number is kept for the ad server and the
		// descriptor.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		if (withAdServer) {
			AdServer.start(port, new File("stubs/ads/ads.txt"));
		}
		File jad = File.createTempFile("LoveSMS", ".jad");
		jad.deleteOnExit();
		try (PrintStream out = new PrintStream(new FileOutputStream(jad), true, "UTF-8")) {
			out.println("MIDlet-Name: Love SMS");
			out.println("MIDlet-1: Love SMS, , MyMsgStoreMidlet");
			// Set even when no server is started, so both ad requests fail to connect and take the
			// loader's failure path.
			out.println("Ad-Server: http://127.0.0.1:" + port + "/ad");
		}
		Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "MyMsgStoreMidlet"});
		// startApp sets the static before it shows the list.
		waitFor(() -> MyMsgStoreMidlet.myMsgStoreMidlet != null && current() == MyMsgStoreMidlet.myMsgStoreMidlet.list);
		if (withAdServer) {
			// The bottom banner is loaded last, so once it is set both requests are done.
			waitFor(() -> AdData.bottomAdImage != null);
		}
		return MyMsgStoreMidlet.myMsgStoreMidlet;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 tries 50 ms apart, about 10 s; the check after the loop still passes a
		// condition that turns true at the last moment.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		if (!condition.call()) {
			throw new AssertionError("timed out");
		}
	}

	/** What the app and the host printed since the last call. */
	static String take() {
		// ByteArrayOutputStream's methods lock the stream itself, so holding its lock here keeps a
		// write from landing between toString and reset, where it would be lost.
		synchronized (output) {
			String printed = output.toString();
			output.reset();
			return printed;
		}
	}

	/**
	 * Waits until the host is asked to open a URL (it says so on a thread of its own), and a little
	 * more, and gives the URLs it was asked to open since the last take, one a line.
	 */
	static String opened() throws Exception {
		StringBuffer printed = new StringBuffer();
		waitFor(() -> printed.append(take()).indexOf(OPENS) >= 0);
		// Catches further URL lines the host prints just after the first.
		Thread.sleep(200);
		printed.append(take());
		StringBuffer urls = new StringBuffer();
		for (String line : printed.toString().split("\n")) {
			if (line.contains(OPENS)) {
				// trim also drops a trailing '\r'.
				urls.append(line.substring(line.indexOf(OPENS) + OPENS.length()).trim()).append('\n');
			}
		}
		return urls.toString();
	}

	static Displayable current() {
		return MyMsgStoreMidlet.myMsgStoreMidlet.display.getCurrent();
	}

	/** Presses the command with this label on the current screen, as the phone's soft key does. */
	static void press(String label) throws Exception {
		Displayable screen = current();
		// The host's own Displayable methods, called by reflection with access forced.
		Vector commands = (Vector) call(screen, "getCommands");
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			// The first command with this label wins.
			if (command.getLabel().equals(label)) {
				((CommandListener) call(screen, "getCommandListener")).commandAction(command, screen);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen);
	}

	static List toList() throws Exception {
		MyMsgStoreMidlet.myMsgStoreMidlet.backtolist();
		waitFor(() -> current() == MyMsgStoreMidlet.myMsgStoreMidlet.list);
		return MyMsgStoreMidlet.myMsgStoreMidlet.list;
	}

	/** Chooses a message in the app's list. */
	static void choose(int index) throws Exception {
		List list = toList();
		// Selecting and then sending SELECT_COMMAND is what an IMPLICIT list does when an element
		// is chosen.
		list.setSelectedIndex(index, true);
		((CommandListener) call(list, "getCommandListener")).commandAction(List.SELECT_COMMAND, list);
	}

	/** Chooses a message and presses Add Recipient. */
	static Form numberForm(int message) throws Exception {
		choose(message);
		waitFor(() -> current() == MyMsgStoreMidlet.myMsgStoreMidlet.composer.previewForm);
		press("Add Recipient");
		waitFor(() -> current() == MyMsgStoreMidlet.myMsgStoreMidlet.composer.current);
		return (Form) current();
	}

	private static Object call(Displayable screen, String hostMethod) throws Exception {
		Method method = Displayable.class.getDeclaredMethod(hostMethod);
		method.setAccessible(true);
		return method.invoke(screen);
	}
}
