package unnamed;

import main.GameMidlet;
import main.GameCanvas;

final class DiscardItemAction implements Action {
	private ConfirmDiscardAction parent;
	private final Item item;
	private final AvatarSlot slot;

	DiscardItemAction(ConfirmDiscardAction parent, Item item,
			AvatarSlot slot) {
		this.parent = parent;
		this.item = item;
		this.slot = slot;
	}

	/**
	 * Sends the discard of the worn item (0: worn, 1: chest), removes the slot locally, then
	 * refreshes the bag and detail view.
	 */
	public final void execute() {
		GameClient.getInstance().dropItem(this.item.itemId, 0);
		GameMidlet.player.slots.removeElement(this.slot);
		GameMidlet.player.refresh();
		BagPanel.getInstance().refresh();
		this.parent.owner.showPlayerDetail(GameMidlet.player,
				GameMidlet.playerInfo);
		GameCanvas.closeDialog();
	}
}
