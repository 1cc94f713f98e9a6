package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Reads images and data from the ".av" packs in the jar, one pack open at a time.
 * <p>
 * Pack format (big-endian, as written by java.io.DataOutputStream):
 * <pre>
 *   int   entry count
 *   then for each entry:
 *     UTF   entry name   (DataOutputStream.writeUTF: 2-byte length, modified UTF-8)
 *     int   data length
 *     byte[length] data  (a PNG file for images, raw bytes otherwise)
 * </pre>
 * Callers open a pack, load entries by name and close it again. A missing pack or entry is
 * logged and loads as a blank 1x1 image, so a screen still draws without its art.
 */
public final class ResourceLoader {
	/** The pack now open, or null. */
	public static ResourceLoader archive;
	private final Hashtable entries = new Hashtable();
	private final String path;

	private ResourceLoader(String path) {
		this.path = path;
	}

	/**
	 * Loads the images every screen shares: the background tile, the badge coin and the cloud
	 * drawn over map backgrounds.
	 */
	public static void init() {
		// init leaves no pack open when it returns.
		open("/effect.av");
		BaseScreen.tileImage = loadImage("tile");
		BaseScreen.coinIcon = loadImage("coin");
		close();
		open("/bg.av");
		Widget.images = new Image[] { loadImage("cloud") };
		close();
	}

	/** Reads the whole pack at path; it stays open until close(). */
	public static void open(String path) {
		// archive is set before the stream check, so a missing pack still leaves an empty pack
		// open and every load gives a blank image.
		archive = new ResourceLoader(path);
		// The leading slash makes the path absolute from the jar root.
		InputStream stream = archive.getClass().getResourceAsStream(path);
		if (stream == null) {
			Logger.log(new StringBuffer("missing pack: ").append(path).toString());
			return;
		}
		DataInputStream in = new DataInputStream(stream);
		try {
			// On a read failure the entries read so far are kept and the rest are missing.
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				// A repeated name overwrites the earlier entry, so the last one wins.
				String name = in.readUTF();
				// A negative length throws here and ends reading like any other bad pack.
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				archive.entries.put(name, data);
			}
		} catch (Exception e) {
			Logger.log(new StringBuffer("bad pack: ").append(path).toString());
		}
		try {
			in.close();
		} catch (Exception e) {
		}
	}

	public static void close() {
		// Drops all entries; loads give blank images until the next open.
		archive = null;
	}

	/** The image stored under name in the open pack; a blank 1x1 image when there is none. */
	public static Image loadImage(String name) {
		byte[] data = archive == null ? null : archive.readBytes(name);
		if (data != null) {
			try {
				return Image.createImage(data, 0, data.length);
			} catch (Exception e) {
				Logger.log(new StringBuffer("bad image: ").append(name).toString());
			}
		}
		// The only pixel is 0 with alpha on, so the blank image is fully transparent.
		return Image.createRGBImage(new int[1], 1, 1, true);
	}

	/** The bytes of one entry of this pack, or null when the pack has no such entry. */
	public final byte[] readBytes(String name) {
		byte[] data = (byte[]) entries.get(name);
		if (data == null) {
			Logger.log(new StringBuffer("missing entry: ").append(path).append(' ').append(name).toString());
		}
		return data;
	}
}
