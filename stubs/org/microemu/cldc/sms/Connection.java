/*
 * Stand-in for the SMS network. MicroEmulator looks the sms:// protocol up under this name, and
 * microemu-jsr-120's own class opens no connection. This one delivers each text message by printing
 * a line "SMS to <address>: <text>" on standard output, where a run and a test read it.
 */
package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

	public javax.microedition.io.Connection open(String name) {
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, null);
	}

	public Message newMessage(String type, String address) {
		Text message = new Text();
		message.setAddress(address);
		return message;
	}

	public void send(Message message) {
		System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
	}

	/**
	 * Always 1 here; under JSR 120 the count depends on the message length, and 0 means it cannot
	 * be sent.
	 */
	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() {
		throw new UnsupportedOperationException("The stand-in receives no messages");
	}

	public void setMessageListener(MessageListener listener) {
		throw new UnsupportedOperationException("The stand-in receives no messages");
	}

	public void close() {
	}

	static final class Text implements TextMessage {
		private String address;
		private String text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
