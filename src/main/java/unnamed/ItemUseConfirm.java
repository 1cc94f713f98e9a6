/*
 * Asks the player to confirm using an item, with an ItemUseAction for the same slot as the action.
 */
package unnamed;

final class ItemUseConfirm implements Action {
	private final AvatarSlot item;

	ItemUseConfirm(ParkScreen parkScreen, AvatarSlot item) {
		this.item = item;
	}

	public final void execute() {
		main.GameCanvas.showConfirm(
				"Bạn có muốn sử dụng vật phẩm này không ?", new ItemUseAction(
						this, item));
	}
}
