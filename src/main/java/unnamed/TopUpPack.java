package unnamed;

/**
 * One entry of the top-up menu: an SMS (content + nickname sent to shortCode), or a web page when
 * content holds "http://" ("@username" in it is replaced by the nickname).
 */
public final class TopUpPack {
	public String name;
	public String content;
	/**
	 * Web-page entries from message 3 arrive with this field empty.
	 */
	public String shortCode;
}
