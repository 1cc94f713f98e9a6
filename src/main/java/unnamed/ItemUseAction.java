/*
 * Sends a request to use the held slot's item, passing 1, then shows a waiting popup.
 */
package unnamed;

final class ItemUseAction implements Action {
	private final AvatarSlot item;

	ItemUseAction(ItemUseConfirm confirm, AvatarSlot item) {
		this.item = item;
	}

	public final void execute() {
		GameRequests.getInstance().useItem(item.itemId, (byte) 1);
		main.GameCanvas.showWaiting();
	}
}
