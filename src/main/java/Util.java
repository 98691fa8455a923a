import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;

public final class Util {
    
	public static int lastStatus = 0;
	public static int retryCount = 0;
	public static int sentinel = -5;

	static {
		int[] casex = {0, 2, 32, 36, 40, 44, 48, 52, 57, 61, 66, 69, 74, 76};
	}
	
	/**
	 * The alert is shown over the midlet's display. After it times out or is dismissed, the
	 * platform returns to the screen that was current before.
	 */
	public static void showInfo(String message) {
        // Prepare the alert
        Alert alert = new Alert("Info");
        alert.setString(message);
        
        MyMsgStoreMidlet.myMsgStoreMidlet.display.setCurrent(alert); 
    }

	/**
	 * Greedy word wrap on single spaces, measured in textFont pixels. A word wider than maxLength
	 * is never split and takes a line of its own. An empty string gives an empty array, and runs
	 * of spaces are kept as empty words.
	 */
	public static String[] wrapText(final String stringValue, final Font textFont, final int maxLength) {
		final Vector lines = new Vector();
		final StringBuffer sb = new StringBuffer();
		int startPos = 0;
		// A string without spaces is one word ending at its length, so the loop still runs once.
		int endPos = stringValue.indexOf(' ');
		if (endPos == -1) {
			endPos = stringValue.length();
		}
		int totalLength = 0;
		int textLength;
		final int spaceWidth = textFont.stringWidth(" ");
		while (endPos != -1) {
			// Examine the next word
			final String textSegment = stringValue.substring(startPos, endPos);
			textLength = textFont.stringWidth(textSegment);
			totalLength = totalLength + textLength;
			if (sb.length() > 0) {
				// The space is counted only when the line already has text, so a line never pays
				// for a leading space.
				totalLength = totalLength + spaceWidth;
			}
			// Determine if the text segment fits onto the current line
			if (sb.length() > 0 && totalLength > maxLength) {
				// It does not fit -> use current line and start a new one
				lines.addElement(sb.toString());
				sb.setLength(0);
				sb.append(textSegment); // wrap it on the new line
				// The new line starts with just this word's width and no space.
				totalLength = textLength;
			} else {
				// It fits -> append it
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(textSegment);
			}
			// Determine if there is another word to examine
			if (endPos == stringValue.length()) {
				break; // no more words, end wrapping loop
			}
			// This skips the one separating space. The break above stops startPos from going past
			// the end, where substring would throw.
			startPos = endPos + 1;
			endPos = stringValue.indexOf(' ', startPos);
			if (endPos == -1) {
				endPos = stringValue.length();
			}
		}
		// Add the leftovers
		if (sb.length() > 0) {
			lines.addElement(sb.toString());
		}
		// Transfer the lines to an array
		final String[] wrappedLines = new String[lines.size()];
		for (int i = 0; i < wrappedLines.length; i++) {
			wrappedLines[i] = lines.elementAt(i).toString();
		}
		return wrappedLines;
	}
}
