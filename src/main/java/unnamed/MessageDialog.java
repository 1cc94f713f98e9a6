/*
 * Bottom-of-screen confirm dialog. setup wraps the text, keeps the confirm action and builds the
 * Đóng and OK buttons. paint draws a box with centred lines, then the input panel, then the base
 * widget. update and reset forward to the panel before the base widget.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class MessageDialog extends Widget {
	private String[] lines;
	public InputPanel panel = new InputPanel();
	private Action confirmListener;
	private Action closeListener;

	public MessageDialog() {
		panel.width = 80;
		// Placement depends on canvas size, centring the 80-pixel width as centerX-40, so call
		// layoutPanel again if the canvas changes.
		layoutPanel();
		panel.height = BaseScreen.barHeight + 2;
		panel.visible = true;
		height = panel.height;
	}

	public final void layoutPanel() {
		panel.x = GameCanvas.centerX - 40;
		panel.y = GameCanvas.height - 48;
	}

	public final void setup(String text, Action confirm, int screenStyle) {
		panel.setText("");
		panel.setStyle(screenStyle);
		// The wrap width leaves 20 pixels on each side of the canvas.
		lines = Fonts.body.wrap(text, GameCanvas.width - 40);
		confirmListener = confirm;
		// A new close action is built on every setup call.
		closeListener = new DialogCloseAction(this);
		leftButton = new MenuItem("Đóng", closeListener);
		rightButton = new MenuItem("OK", confirmListener);
	}

	public final void paint(Graphics g) {
		TickerPanel.drawPanel(g, GameCanvas.centerX - 55, GameCanvas.height - 87, 110, 69);
		// The block shifts up by half the line count times the font height; e.g. 4 lines of
		// 12-pixel font start 24 pixels higher, at height-109, and are drawn 15 pixels below that.
		int startY = GameCanvas.height - 35 - 50 - ((lines.length >> 1) * Fonts.body.getHeight());
		for (int i = 0, y = startY; i < lines.length; i++, y += Fonts.body.getHeight())
			Fonts.body.drawString(g, lines[i], GameCanvas.centerX, y + 15, 2);
		panel.paint(g);
		super.paint(g);
	}

	public final void update() {
		panel.update();
		super.update();
	}

	public final void reset() {
		panel.reset();
		super.reset();
	}
}
