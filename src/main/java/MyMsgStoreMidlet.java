import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The app: a list of stored love messages. Choosing one shows it; from there SmsComposer takes a
 * recipient and sends it. Banner ads are loaded at start, and Exit shows the full-screen ad.
 */
public final class MyMsgStoreMidlet extends MIDlet implements CommandListener, Runnable {

	/**
	 * Set on every startApp; the tests find the running app through it.
	 */
	static MyMsgStoreMidlet myMsgStoreMidlet;
	Display display;

	List list;
	private Command exitCommand = new Command("Exit", Command.EXIT, 2);
	SmsComposer composer;

	protected void startApp() {
		myMsgStoreMidlet = this;
		display = Display.getDisplay(this);
		list = new List("Love SMS", List.IMPLICIT);
		// The stored messages, one a line
		try {
			InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream("/messages.txt"), "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			while ((c = reader.read()) != -1) {
				// Only '\n' ends a message. Empty lines are skipped, a '\r' stays in the text, and
				// text after the last '\n' is never listed.
				if (c != '\n') {
					line.append((char) c);
				} else if (line.length() > 0) {
					list.append(line.toString(), null);
					line.setLength(0);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		list.addCommand(exitCommand);
		list.setCommandListener(this);
		composer = new SmsComposer(this);
		display.setCurrent(list);
		// requestAd blocks its caller until the loader is done
		new Thread(this).start();
	}

	/**
	 * Loads the top and then the bottom banner ad.
	 */
	public void run() {
		// Top first, then bottom, one after the other; a null result leaves that banner null.
		Vector top = AdCanvas.requestAd(this);
		if (top != null) {
			AdData.topAdImage = (Image) top.elementAt(0);
			AdData.topAdUrl = (String) top.elementAt(1);
		}
		Vector bottom = AdCanvas.requestAd(this);
		if (bottom != null) {
			AdData.bottomAdImage = (Image) bottom.elementAt(0);
			AdData.bottomAdUrl = (String) bottom.elementAt(1);
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == List.SELECT_COMMAND) {
			// The list's own text is the message body.
			composer.messageBody = list.getString(list.getSelectedIndex());
			CreateSms();
		} else if (c == exitCommand) {
			// No bottom banner means no ad was loaded for it, so the app ends at once.
			if (AdData.bottomAdImage == null) {
				notifyDestroyed();
				return;
			}
			// The full-screen ad shows the ad that AdCanvas loaded last, the bottom banner's.
			AdCanvas ad = AdCanvas.getInstance();
			ad.addCommand(new Command("open", Command.OK, 1));
			ad.addCommand(new Command("skip", Command.EXIT, 1));
			// The canvas handles its own open and skip commands.
			ad.setCommandListener(ad);
			// Set before the thread starts; skipping with FIRE clears it.
			AdCanvas.running = true;
			display.setCurrent(ad);
			new Thread(ad).start();
		}
	}

	/**
	 * Shows the chosen message wrapped to the screen's width.
	 */
	void CreateSms() {
		composer.previewForm = new Form("Love SMS");
		composer.messageBuffer = new StringBuffer();
		// Each line ends with '\n', the last one too; wrapText breaks at spaces and drops them.
		String[] lines = Util.wrapText(composer.messageBody, Font.getDefaultFont(), composer.previewForm.getWidth());
		for (int i = 0; i < lines.length; i++) {
			composer.messageBuffer.append(lines[i]).append('\n');
		}
		// One string item, which the tests read back as item 0.
		composer.previewForm.append(composer.messageBuffer.toString());
		composer.previewForm.addCommand(composer.addRecipientCommand);
		composer.previewForm.addCommand(composer.backCommand);
		composer.previewForm.setCommandListener(composer);
		display.setCurrent(composer.previewForm);
	}

	void ShowNumberbox() {
		display.setCurrent(composer.current);
	}

	void backtolist() {
		display.setCurrent(list);
	}

	void iOpenUrl(String url) {
		try {
			// If the platform cannot handle the URL, the error is only printed.
			platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
