/*
 * Map sprite that draws a text label above a bobbing arrow and a shadow at its map position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class FloatingLabel extends MapSprite {
	private String text;
	private byte animationFrame;

	public FloatingLabel(String text, int x, int y) {
		super(x, y);
		this.text = text;
		this.animationFrame = 0;
	}

	public final void paint(Graphics g) {
		// When setting value 1 equals 1, nothing is drawn.
		if (SettingsScreen.getInstance().values[1] == 1)
			return;
		// Off-camera labels are skipped, and the bottom edge gets 10 extra pixels of slack.
		if (posX < Camera.x || posX > Camera.x + GameCanvas.width || posY < Camera.y
				|| posY > Camera.y + GameCanvas.height + 10)
			return;
		g.drawImage(MapScene.shadowImage, posX, posY, 3);
		if (animationFrame >= 8)
			animationFrame = 0;
		// The counter cycles 0..7, so the arrow and text move down by counter/2, 0 to 3 pixels,
		// then snap back.
		TickerPanel.arrowUpSprite.drawFrame(0, posX, posY - 10 + (animationFrame / 2), 1, 33, g);
		Fonts.label.drawString(g, this.text, posX, posY - 32 + (animationFrame / 2), 2);
		animationFrame += 1;
	}
}
