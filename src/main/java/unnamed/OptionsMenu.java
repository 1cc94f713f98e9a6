package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * The options menu of the park's settings list ("Tùy chọn"): top-up, the transfer between the
 * main and the farm account, and clearing the cache; shown in the menu popup.
 */
public final class OptionsMenu implements Action {
	public final void execute() {
		// The rows and their actions are built anew on each execute, so nothing is shared between
		// two showings.
		Vector rows = new Vector();
		rows.addElement(new MenuItem("Nạp tiền", new TopUpMenu(0)));
		rows.addElement(new MenuItem("Chuyển tiền", new TopUpMenu(1)));
		rows.addElement(new MenuItem("Xóa bộ nhớ tạm", new ClearCacheAction(this)));
		GameCanvas.menus.show(rows, 0);
	}
}
