package unnamed;

import main.GameCanvas;

/**
 * First step of discarding an item. It only asks for confirmation, and the discard itself runs in
 * DiscardChestItemAction.
 */
final class ConfirmDiscardChestItemAction implements Action {
    /**
     * Not private, because DiscardChestItemAction reads it through its parent to rebuild the
     * player view.
     */
    final ParkScreen owner;
    private final Effect product;
    private final AvatarSlot item;

    ConfirmDiscardChestItemAction(ParkScreen owner, Effect product, AvatarSlot item) {
        this.owner = owner;
        this.product = product;
        this.item = item;
    }

    public final void execute() {
        GameCanvas.showConfirm("Bạn có muốn bỏ món đồn này không ?", new DiscardChestItemAction(this, this.product, this.item));
    }
}
