package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * The top-up menu, shown in the menu popup. Mode 0 lists the packs (TopUpPack: an SMS or a web
 * page), which the server sends; any other mode lists the accounts of a currency transfer by name,
 * and the selection is the index into the player's coins.
 */
public final class TopUpMenu implements Action {
	public int mode;
	/**
	 * Mode 0 holds TopUpPack entries and other modes hold Strings, and show() casts them by mode.
	 */
	public Vector items = new Vector();
	public int selected;

	public TopUpMenu(int mode) {
		this.mode = mode;
		if (mode != 0) {
			// The order matters: row 0 is the main account, coins[0], and row 1 the farm account,
			// coins[1].
			items.addElement("Tài khoản chính");
			items.addElement("TK Nông trại");
		}
	}

	/**
	 * Opens the menu from the options: the packs are asked of the server, whose answer shows them.
	 */
	public final void execute() {
		if (mode == 0) {
			// Nothing is shown here; the -55 answer builds a new menu of its own.
			TopUpService.getInstance().requestPacks();
		} else {
			show();
		}
	}

	/**
	 * Every row runs TopUpMenuAction; the popup's listener stores the chosen row in selected
	 * first.
	 */
	public final void show() {
		Vector rows = new Vector();
		for (int i = 0; i < items.size(); i++) {
			String label = mode == 0 ? ((TopUpPack) items.elementAt(i)).name
					: (String) items.elementAt(i);
			rows.addElement(new MenuItem(label, new TopUpMenuAction(this)));
		}
		// selected is the row highlighted when the popup opens.
		GameCanvas.menus.show(rows, selected, new TopUpSelectAction(this));
	}
}
