package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Art and bookkeeping of the farm animals. frames[type - 50][variant] holds 4 frames stacked
 * vertically (standing, the two walking steps, eating); variant is the animal's growth stage.
 * icons holds the two status marks drawn over the targeted animal. The game ships no farm art, so
 * these are blank placeholders of the right sizes.
 */
public final class Sprites {
	/**
	 * There is one colour per kind, indexed by type - 50.
	 */
	private static final int[] colors = { 0xF0E040, 0xB07040, 0xF0A0B0, 0x808080 };
	public static FrameImage[][] frames = new FrameImage[4][3];
	public static FrameImage icons = placeholder(10, 10, 2, 0xE04040);

	static {
		// Kind also adds to the size: kind 1 at variant 2 is 28 x 24 per frame.
		for (int kind = 0; kind < 4; kind++) {
			for (int variant = 0; variant < 3; variant++) {
				// Each growth stage is 4 pixels larger than the one before.
				frames[kind][variant] = placeholder(16 + variant * 4 + kind * 4, 14 + variant * 4 + kind * 2, 4, colors[kind]);
			}
		}
	}

	/**
	 * A blank sheet of count frames of the given size, each a filled box in the colour with a dark
	 * border.
	 */
	public static FrameImage placeholder(int width, int height, int count, int color) {
		// The frames are stacked top to bottom, so frame i starts at row i * height.
		Image image = Image.createImage(width, height * count);
		Graphics g = image.getGraphics();
		for (int i = 0; i < count; i++) {
			g.setColor(color);
			g.fillRect(0, i * height, width, height);
			g.setColor(0x303030);
			// The outline is drawn one pixel smaller because drawRect covers width + 1 by height +
			// 1 pixels.
			g.drawRect(0, i * height, width - 1, height - 1);
		}
		return new FrameImage(image, width, height);
	}

	/**
	 * Called when an animal has reached its pen. Once no animal is on its way any more, the calls
	 * of every kind end.
	 */
	public static void finishTrip() {
		// Any Actor still seated, that is still on its way, keeps every call on.
		for (int i = 0; i < MapScene.actors.size(); i++) {
			Object actor = MapScene.actors.elementAt(i);
			if (actor instanceof Actor && ((Actor) actor).seated) {
				return;
			}
		}
		// All kinds are cleared together, not only the kind that arrived.
		for (int kind = 0; kind < Actor.called.length; kind++) {
			Actor.called[kind] = false;
		}
	}

	/**
	 * The animal of that kind has been tended: its marks are cleared and, on the local player's own
	 * farm, the server is told so.
	 */
	public static void recordArrival(int kind, int id) {
		for (int i = 0; i < MapScene.actors.size(); i++) {
			Object actor = MapScene.actors.elementAt(i);
			// Every actor with this id has its marks cleared, not only the first one found.
			if (actor instanceof Actor && ((Actor) actor).id == id) {
				((Actor) actor).showIcons[0] = false;
				((Actor) actor).showIcons[1] = false;
			}
		}
		// The server is told only when the farm shown belongs to the local player.
		if (FarmScreen.ownerId == main.GameMidlet.player.id) {
			FarmRequest.getInstance().tendAnimal(id);
		}
	}
}
