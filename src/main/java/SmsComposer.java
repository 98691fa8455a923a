import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

/**
 * Shows a form that is used to enter the recipient of a text message and
 * sends it to the address of the user's choice.
 */
public final class SmsComposer implements CommandListener, ItemCommandListener {

	
	// Parent MIDlet
	private MyMsgStoreMidlet midlet;

	// UI components
	Command backCommand = new Command("Back", Command.BACK, 2);
	private Command sendCommand = new Command("Send",Command.OK, 1);
	Command addRecipientCommand = new Command("Add Recipient",Command.OK, 1);
	private Command cancelCommand = new Command("Back", Command.BACK, 2);
	/**
	 * Both ad commands share a label and type. Only identity comparison in the item listener tells
	 * them apart.
	 */
	Command topAdCommand = new Command("Click", Command.BACK, 2);
	Command bottomAdCommand = new Command("Click", Command.BACK, 2);
	// Display
	Display display;

	// Preselected destination address
	String defaultNumber;

	// UI elements
	private TextField addressField;
	private Form form;
	private Alert errorAlert;
	private Alert infoAlert;
	SmsSender sender;
	
	Form previewForm;
	StringBuffer messageBuffer;
	String messageBody;
    Displayable current = null;
	
	
	ImageItem topAdItem;
	ImageItem bottomAdItem;
	
	
	/**
	 * Constructs the SMS screen.
	 * 
	 * @param midlet
	 *            parent MIDlet
	 */
	public SmsComposer(MyMsgStoreMidlet midlet) {

		// Save the parent
		this.midlet = midlet;
		
		topAdItem = new ImageItem("", null, ImageItem.LAYOUT_RIGHT, "");
		bottomAdItem = new ImageItem("", null, ImageItem.LAYOUT_RIGHT, "");

		

	}
	
	
	// Inherited from CommandListener
	public final void commandAction(Command c, Displayable s) {
		System.out.println("commandAction  "+ c.getLabel());
		try {
			// infoAlert uses this listener, so dismissing it also returns to CreateSms.
			if (c == cancelCommand || c == Alert.DISMISS_COMMAND) {
				midlet.CreateSms();
			}
			else if (c == addRecipientCommand) {
				// Create the form and its components
				form = new Form("Love SMS");
				// TEXT FIELD FOR RECIPIENT
				addressField = new TextField("Destination Address",null, 100,TextField.PHONENUMBER);
				// Shows the bottom ad banner if an image is available
				if (AdData.bottomAdImage != null) {
					bottomAdItem = new ImageItem("", AdData.bottomAdImage, ImageItem.LAYOUT_LEFT, "");
					bottomAdItem.setDefaultCommand(bottomAdCommand);
					bottomAdItem.setItemCommandListener(this);
					// Append order sets the on-screen order: bottom ad, then the address field,
					// then the top ad.
					form.append(bottomAdItem);
				}
				
				// Adds a command for sending the message
				form.addCommand(sendCommand);
				form.addCommand(cancelCommand);
				form.setCommandListener(this);
				
				// Create alerts used to display info and errors
				errorAlert = new Alert("SMS", null, null, AlertType.ERROR);
				errorAlert.setTimeout(5000);
				infoAlert = new Alert("SMS", null, null, AlertType.INFO);
				infoAlert.setTimeout(5000);
				infoAlert.setCommandListener(this);
				// The send branch relies on sender, addressField and infoAlert set here. Sending
				// before this branch has run throws, and the outer catch only prints the error.
				sender = new SmsSender(midlet, defaultNumber, display, infoAlert);
				form.append(addressField);
				
				// Shows the top ad banner if an image is available
				if (AdData.topAdImage != null) {
					topAdItem = new ImageItem("", AdData.topAdImage, ImageItem.LAYOUT_LEFT, "");
					topAdItem.setDefaultCommand(topAdCommand);
					topAdItem.setItemCommandListener(this);
					form.append(topAdItem);
				}
				
				current = form;
				midlet.ShowNumberbox();
			
			}
			else if (c == sendCommand) {
				 
				 String number = addressField.getString();
					if (isValidPhoneNumber(number)) {
					String message = "Sending message to "
							+ number + "...";
					infoAlert.setString(message);
					sender.send("sms://" + number, messageBody);
			    }
				else {
					// Otherwise show a warning
					errorAlert.setString("Invalid phone number");
					MyMsgStoreMidlet.myMsgStoreMidlet.display.setCurrent(errorAlert);
				}
			}
			else if (c == backCommand){ 
				midlet.backtolist();		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true if the specified string is a valid phone number composed
	 * only of digits, optionally starting with character '+'
	 * 
	 * @param str
	 *            string to verify
	 * @return true if the string is a valid phone number, otherwise returns
	 *         false
	 */
	private static boolean isValidPhoneNumber(String str) {
		// An empty string and a lone "+" fail, "+123" passes and "12-3" fails.
		char[] chars = str.toCharArray();
		int pos = 0;
		if (chars.length == 0) {
			return false;
		}
		if (chars[0] == '+') {
			pos = 1;
		}
		for (int i = pos; i < chars.length; i++) {
			if (!Character.isDigit(chars[i])) {
				return false;
			}
		}
		return chars.length > pos;
	}

	// Called when the user clicks an item on the form
	public final void commandAction(final Command c, final Item item) {
		
		System.out.println("item  click oin addd");
		// Both checks run independently. Each ad command opens only its own URL.
		if (c == topAdCommand) {
			// User clicked on a ad
			MyMsgStoreMidlet.myMsgStoreMidlet.iOpenUrl(AdData.topAdUrl);
		}
		if (c == bottomAdCommand) {
			// User clicked on a ad
			MyMsgStoreMidlet.myMsgStoreMidlet.iOpenUrl(AdData.bottomAdUrl);
		}
	}

	

}
