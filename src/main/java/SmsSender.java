import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message to the address of the user's choice. The sending
 * method runs on a thread of its own, and send waits for it to finish.
 */
public final class SmsSender implements Runnable, CommandListener {
	
	// Parent MIDlet
	private MyMsgStoreMidlet midlet;

	private Command backCommand;

	// Destination phone number
	private String address;
	private String payload;

	// Alert used to display info
	Displayable alert ;

	// Whether the message was sent successfully
	private boolean sent;
	
	/**
	 * Constructs the SMS sender.
	 *
	 * @param midlet parent MIDlet
	 * @param number preselected number
	 * @param display display
	 * @param infoAlert alert for notifications
	 */
	public SmsSender(MyMsgStoreMidlet midlet, String number, Display display, Displayable infoAlert) {
		this.midlet = midlet;

		backCommand = new Command("Back", Command.BACK, 2);
		
		this.address = null;
		this.alert = infoAlert;
		
		sent = false;

	}
	
	/**
	 * Sends the specified payload to the specified address.
	 * This method is called directly, not as a new thread
	 * 
	 * @param address destination phone number as a String
	 * @param payload text to send
	 */
	public final void send(String address, String payload) {
		// run() reads these fields, so they must be set before the thread starts.
		this.address = address;
		this.payload = payload;
		Thread sender = new Thread(this);
		sender.start();
		try {
			sender.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Returns to the list whatever the outcome, and tells it over the list.
		MyMsgStoreMidlet.myMsgStoreMidlet.backtolist();
		if (sent==false)
			Util.showInfo("Sending Failed");
		else
			Util.showInfo("Message Sent");
	}
	
	// Inherited from CommandListener
	public final void commandAction(Command c, Displayable s) {
		try {
			if (c == backCommand) {
				 midlet.backtolist();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Sends a message to the specified destination.
	 */
	public final void run() {
		// Reset first so that a failed send never reports an earlier success.
		sent = false;
		String dest = address;
		MessageConnection conn = null;
		// Send SMS message
		try {
			conn = (MessageConnection)Connector.open(dest);
			TextMessage tmsg =
					(TextMessage)conn.newMessage("text");
			// Set the address
			tmsg.setAddress(dest);
			tmsg.setPayloadText(payload);
			conn.send(tmsg);
			// Reached only when send returned. Any Throwable from open, newMessage or send skips
			// it and leaves sent false.
			sent = true;
		} catch (Throwable t) {
			System.out.println("Send caught: ");
			t.printStackTrace();
		}
		
		// Close connection
		if (conn != null) {
			// conn is null only when open failed. Close runs after both success and failure.
			try {
				conn.close();
			} catch (IOException e) {
				System.out.println("Closing connection caught: ");
				e.printStackTrace();
			}
		}
		
	}

}
