/*
 * Handles a chest upgrade choice. A player whose upgradeTime is not -1 gets a confirm leading to
 * OpenProfileAction. Otherwise only the local player gets an upgrade confirm, and anyone else gets
 * nothing.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class UpgradeChoiceAction implements Action {
    private final Player player;

    UpgradeChoiceAction(Player player) {
        this.player = player;
    }

    public final void execute() {
        if (this.player.upgradeTime != -1) {
            GameCanvas.showConfirm("Bạn có muốn thoát game để vào mục này không?", new OpenProfileAction(this, this.player));
            return;
        }

        if (this.player.id == GameMidlet.player.id) {
            GameCanvas.showConfirm("Bạn có muốn năng cấp rương không ?", new UpgradeChestAction(this));
        }

    }
}
