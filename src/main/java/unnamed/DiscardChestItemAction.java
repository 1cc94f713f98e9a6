/*
 * Carries out a confirmed discard: asks the server to drop one unit of the item, removes the slot
 * from GameMidlet.items, then refreshes the bag and the player detail on the confirming action's
 * screen.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class DiscardChestItemAction implements Action {
    private ConfirmDiscardChestItemAction parent;
    private final Effect product;
    private final AvatarSlot item;

    DiscardChestItemAction(ConfirmDiscardChestItemAction parent, Effect product, AvatarSlot item) {
        this.parent = parent;
        this.product = product;
        this.item = item;
    }

    public final void execute() {
        GameClient.getInstance().dropItem(this.product.itemId, 1);
        GameMidlet.items.removeElement(this.item);
        BagPanel.getInstance().refresh();
        this.parent.owner.showPlayerDetail(GameMidlet.player, GameMidlet.playerInfo);
        // The dialog closes only after the views have been redrawn.
        GameCanvas.closeDialog();
    }
}
