package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * The options menu, shown in the menu popup.
 */
public final class OptionsMenu {
	public final void show() {
		Vector rows = new Vector();
		rows.addElement(new MenuItem("Xóa bộ nhớ tạm", new ClearCacheAction(this)));
		GameCanvas.menus.show(rows, 0);
	}
}
