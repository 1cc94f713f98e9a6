package unnamed;

import java.util.Vector;

/**
 * A map object group given by the server: its sprite stands at each of its positions (Point, with
 * the 1-based map id in state). Touching one asks message; OK runs the link: a command (commandId
 * other than -1), else a web page (url), else an SMS (smsContent sent to smsNumber).
 */
public final class LinkSign {
	public Vector positions = new Vector();
	public int spriteId;
	public String message;
	/**
	 * -1 means no command, so the url and then the SMS fields are used instead.
	 */
	public int commandId = -1;
	public String url;
	public String smsNumber;
	public String smsContent;
}
