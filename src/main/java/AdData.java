import javax.microedition.lcdui.Image;

/**
 * The banner ads that MyMsgStoreMidlet loaded at start; SmsComposer shows them on its form. A null
 * image leaves that banner out.
 */
public final class AdData {
	static Image topAdImage;
	static String topAdUrl;
	/**
	 * Also decides Exit: while null, Exit ends the app with no full-screen ad.
	 */
	static Image bottomAdImage;
	static String bottomAdUrl;
}
