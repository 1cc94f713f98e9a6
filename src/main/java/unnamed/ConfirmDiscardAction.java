/*
 * Two-step discard: execute shows a confirm prompt. Confirming runs DiscardItemAction, which keeps
 * this object so it can reach the owning ParkScreen through owner.
 */
package unnamed;

import main.GameCanvas;

final class ConfirmDiscardAction implements Action {
	final ParkScreen owner;
	private final Item item;
	private final AvatarSlot slot;

	ConfirmDiscardAction(ParkScreen owner, Item item, AvatarSlot slot) {
		this.owner = owner;
		this.item = item;
		this.slot = slot;
	}

	public final void execute() {
		GameCanvas.showConfirm("Bạn có muốn bỏ món đồn này không ?",
				new DiscardItemAction(this, item, slot));
	}
}
