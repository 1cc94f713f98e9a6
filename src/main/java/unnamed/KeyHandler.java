package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The chat bar of the game screens. A keypad key pressed on a screen that hands its keys here
 * opens the bar and starts the text; while it is open its three items replace the screen's soft
 * keys: "Đóng" clears and closes it, "Gửi" sends the text to the screen, "Xóa" deletes a letter
 * (and closes the bar once the text is empty).
 */
public final class KeyHandler {
	private static KeyHandler instance;
	public boolean active;
	public MenuItem leftItem;
	public MenuItem middleItem;
	public MenuItem rightItem;
	public InputPanel input = new InputPanel();
	/** The screen the text is sent to. */
	public ChatListener chat;
	/** When the last text was sent; sending again needs 2 seconds. */
	public long lastSendTime;

	public static KeyHandler getInstance() {
		if (instance == null) {
			instance = new KeyHandler();
		}
		return instance;
	}

	private KeyHandler() {
		leftItem = new MenuItem("Đóng", new ClearInputAction(this));
		middleItem = new MenuItem("Gửi", new SendMessageAction(this));
		rightItem = new MenuItem("Xóa", new DeleteCharAction(this));
		input.visible = true;
	}

	/**
	 * Types keyCode into the bar, opening it for target on the first key. Keys that type nothing
	 * (arrows, soft keys) are left to the screen.
	 */
	public final void handleKey(int keyCode, ChatListener target) {
		// The clear key -8 only deletes once the bar is open.
		boolean typing = keyCode >= '0' && keyCode <= '9' || keyCode == '*' || keyCode == '#';
		if (!active) {
			if (!typing) {
				return;
			}
			// Opening empties text left from the last use, and the same key is then typed so the
			// first letter is kept.
			active = true;
			chat = target;
			input.reset();
		}
		input.keyPressed(keyCode);
	}

	/** The bar just above the soft-key labels, while it is open. */
	public final void paint(Graphics g) {
		if (!active) {
			return;
		}
		// Recomputed each paint, so the bar follows the canvas size.
		input.height = Fonts.body.getHeight() + 4;
		input.width = GameCanvas.width - 10;
		input.x = 5;
		// Example: height 320, small font 12, body 16 give a field 20 high at y 278.
		input.y = GameCanvas.height - Fonts.smallFont.getHeight() - 10 - input.height;
		input.paint(g);
	}
}
