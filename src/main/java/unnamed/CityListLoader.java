/*
 * Downloads a list of servers with an HTTP GET, splits it into lines of colon-separated key, name
 * and numeric code, and stores the accepted lines in GameMidlet's three parallel server arrays
 * before loading ItemRegistry and closing the dialog. Only a 200 reply replaces those arrays. An
 * IOException is printed, and the streams are closed in the finally block either way. Afterwards
 * the owner's selection goes back to the first entry and the list layout is sized from the server
 * count.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import main.GameCanvas;
import main.GameMidlet;

final class CityListLoader implements Action {
	private LoginScreen owner;

	CityListLoader(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		GameCanvas.instance.setTitle("Demouser");
		HttpConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpConnection) Connector
					.open("http://servers.example/srvips/avatar.txt");
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "//text plain");
			conn.setRequestProperty("Connection", "close");
			if (conn.getResponseCode() == 200) {
				is = conn.openInputStream();
				// getLength gives -1 when the length is unknown. The body is read only for a
				// positive length, so otherwise text stays empty.
				int length = (int) conn.getLength();
				String text = "";
				if (length > 0) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] chunk = new byte[512];
					int total = 0;
					while (total < length) {
						// Each read asks for no more than the bytes still due, so the loop stops
						// at the declared length. A -1 ends it early with what was read so far.
						int n = is.read(chunk, 0, Math.min(chunk.length, length - total));
						if (n == -1)
							break;
						out.write(chunk, 0, n);
						total += n;
					}
					text = new String(out.toByteArray());
				}
				String[] lines = Fonts.split(text, "\n");
				int[] codes = new int[lines.length];
				String[] names = new String[lines.length];
				String[] keys = new String[lines.length];
				int count = 0;
				int i = 0;
				for (; i < lines.length; i++) {
					String[] fields = Fonts.split(lines[i], ":");
					// Skipped lines take no slot, so count is the number of kept lines.
					if (fields.length < 3 || fields[2].length() < 1)
						continue;
					// For example, a third field of "12x" becomes "12" and the code is 12.
					int code;
					try {
						// the last character of each line is dropped before parsing
						code = Integer.parseInt(fields[2].substring(0, fields[2].length() - 1));
					} catch (NumberFormatException e) {
						continue;
					}
					keys[count] = fields[0];
					names[count] = fields[1];
					codes[count] = code;
					System.out.println(names[count] + ":" + codes[count]);
					count++;
				}
				// Sized to count, so the unused tail of the temporary arrays is dropped.
				GameMidlet.serverCodes = new int[count];
				GameMidlet.serverNames = new String[count];
				GameMidlet.serverKeys = new String[count];
				System.arraycopy(codes, 0, GameMidlet.serverCodes, 0, count);
				System.arraycopy(names, 0, GameMidlet.serverNames, 0, count);
				System.arraycopy(keys, 0, GameMidlet.serverKeys, 0, count);
				ItemRegistry.load();
				System.out.println("SAVE OK");
				GameCanvas.closeDialog();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (conn != null)
					conn.close();
			} catch (IOException e) {
			}
		}
		owner.selectedIndex = 0;
		// Rows are 20 pixels high, so five servers give a content height of 100.
		GameCanvas.listLayout.setup(GameCanvas.centerX - 65, GameCanvas.centerY - 59,
				131, 20, 131, GameMidlet.serverKeys.length * 20, 131, 130, GameMidlet.serverKeys.length);
	}
}
