package unnamed;

import main.GameMidlet;
import main.GameCanvas;

final class DiscardItemAction implements Action {
	private ConfirmDiscardAction parent;
	private final BagItem item;
	private final AvatarSlot slot;

	DiscardItemAction(ConfirmDiscardAction parent, BagItem item,
			AvatarSlot slot) {
		this.parent = parent;
		this.item = item;
		this.slot = slot;
	}

	/**
	 * Sends order 0 for the item, removes the slot locally, then refreshes the bag and detail
	 * view.
	 */
	public final void execute() {
		GameClient.getInstance().sendOrder(this.item.itemId, 0);
		GameMidlet.localPlayer.items.removeElement(this.slot);
		BagPanel.getInstance().refresh();
		ConfirmDiscardAction confirm;
		(confirm = this.parent).owner.showPlayerDetail(GameMidlet.localPlayer,
				GameMidlet.detail);
		GameCanvas.goBack();
	}
}
