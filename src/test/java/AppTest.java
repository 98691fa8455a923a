/*
 * Drives the app's main path through its own screens and commands: the message list, the wrapped
 * preview, the recipient form with its banners, and sending. It also tests Util.wrapText on its
 * own. The expected messages are read straight from the resource file, so the checks follow
 * whatever that file holds.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The list, reading a message, adding a recipient and sending; and wrapText. */
public class AppTest {
	static MyMsgStoreMidlet app;
	static java.util.List<String> messages;

	@BeforeClass
	public static void start() throws Exception {
		messages = Files.readAllLines(Paths.get("src/main/resources/messages.txt"), StandardCharsets.UTF_8);
		app = Phone.start(true);
	}

	@Test
	public void listShowsTheStoredMessages() throws Exception {
		List list = Phone.toList();
		assertEquals("Love SMS", list.getTitle());
		assertEquals(messages.size(), list.size());
		for (int i = 0; i < messages.size(); i++) {
			assertEquals(messages.get(i), list.getString(i));
		}
	}

	@Test
	public void chosenMessageIsShownWrappedAndBackReturnsToTheList() throws Exception {
		Phone.choose(0);
		Phone.waitFor(() -> Phone.current() == app.composer.previewForm);
		Form preview = (Form) Phone.current();
		// The preview's text is a single StringItem whose lines are separated by newlines. The
		// loop checks that each line fits the form's width in the default font.
		String[] lines = ((StringItem) preview.get(0)).getText().split("\n");
		assertTrue(lines.length > 1);
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], Font.getDefaultFont().stringWidth(lines[i]) <= preview.getWidth());
		}
		// Joining the lines with single spaces must give back the message, so wrapping breaks only
		// at spaces and drops no words.
		assertEquals(messages.get(0), String.join(" ", lines));
		Phone.press("Back");
		Phone.waitFor(() -> Phone.current() == app.list);
	}

	@Test
	public void wrapTextFillsLinesGreedilyAndKeepsAWordWiderThanTheLineWhole() {
		Font font = Font.getDefaultFont();
		// The width is exactly that of "aaa bbb", so both words fit on the first line and "ccc"
		// moves to the second.
		assertArrayEquals(new String[] {"aaa bbb", "ccc"}, Util.wrapText("aaa bbb ccc", font, font.stringWidth("aaa bbb")));
		// A word wider than the line is kept whole on its own line, and the words after it start a
		// fresh line.
		assertArrayEquals(new String[] {"wordwiderthanaline", "aa bb"}, Util.wrapText("wordwiderthanaline aa bb", font, font.stringWidth("aa bb")));
		assertEquals(0, Util.wrapText("", font, 100).length);
	}

	@Test
	public void addRecipientShowsTheAddressFieldAndBannersAndBackReturnsToTheMessage() throws Exception {
		Form form = Phone.numberForm(1);
		// There are three items: the bottom banner image first, then the address field, then the
		// top banner. Each banner is the same Image object held in AdData.
		assertEquals(3, form.size());
		assertSame(AdData.bottomAdImage, ((ImageItem) form.get(0)).getImage());
		assertEquals("Destination Address", form.get(1).getLabel());
		assertSame(AdData.topAdImage, ((ImageItem) form.get(2)).getImage());
		Phone.press("Back");
		Phone.waitFor(() -> Phone.current() == app.composer.previewForm);
	}

	@Test
	public void validNumberIsSentAndInvalidOnesAreRefused() throws Exception {
		Form form = Phone.numberForm(2);
		Phone.take();
		// An empty number and one with a dash are each refused with an alert. Dismissing the alert
		// returns to the form, and no SMS line is printed.
		for (String invalid : new String[] {"", "12-3"}) {
			((TextField) form.get(1)).setString(invalid);
			Phone.press("Send");
			Phone.waitFor(() -> Phone.current() instanceof Alert);
			assertEquals("Invalid phone number", ((Alert) Phone.current()).getString());
			Phone.press(Alert.DISMISS_COMMAND.getLabel());
			Phone.waitFor(() -> Phone.current() == form);
		}
		assertFalse(Phone.take().contains("SMS to"));

		((TextField) form.get(1)).setString("+15551234");
		Phone.press("Send");
		assertTrue(Phone.take().contains("SMS to sms://+15551234: " + messages.get(2) + "\n"));
		Phone.waitFor(() -> Phone.current() instanceof Alert);
		assertEquals("Message Sent", ((Alert) Phone.current()).getString());
		Phone.press(Alert.DISMISS_COMMAND.getLabel());
		Phone.waitFor(() -> Phone.current() == app.list);
	}
}
