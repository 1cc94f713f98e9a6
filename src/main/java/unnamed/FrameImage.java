/*
 * Treats an image as a vertical strip of equal-height frames and draws one frame, chosen by index,
 * from the top-left column.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameImage {
	public int frameWidth;
	public int frameHeight;
	private int frameCount;
	public Image image;

	public FrameImage(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// Integer division: a 100-pixel-tall image with 32-pixel frames gives 3 frames, and the
		// last 4 rows are never drawn.
		this.frameCount = image.getHeight() / frameHeight;
	}

	public final void drawFrame(int frameIndex, int x, int y, int flip, int anchor, Graphics g) {
		// An out-of-range index draws nothing instead of reading past the strip.
		if (frameIndex < 0 || frameIndex >= frameCount)
			return;
		g.drawRegion(image, 0, frameIndex * frameHeight, frameWidth, frameHeight, flip, x, y, anchor);
	}

	public final void drawFrameSimple(int frameIndex, int x, int y, int flip, Graphics g) {
		if (frameIndex < 0 || frameIndex >= frameCount)
			return;
		// Same region as drawFrame, but the anchor is fixed at 0.
		g.drawRegion(image, 0, frameIndex * frameHeight, frameWidth, frameHeight, flip, x, y, 0);
	}
}
