package unnamed;

import main.GameCanvas;

final class SellCropAction implements Action {
    private FarmScreen owner;
    private final PlayerInfo player;
    private final int index;

    SellCropAction(final FarmScreen owner, final PlayerInfo player, final int index) {
        this.owner = owner;
        this.player = player;
        this.index = index;
    }

    /**
     * Uses item 101 plus index, e.g. index 2 uses item 103, only while gold is above 0; zero or
     * negative gold shows a message instead.
     */
    public final void execute() {
        if (this.player.gold > 0) {
            this.owner.useItem(101 + this.index);
            return;
        }
        GameCanvas.showMessage(new StringBuffer("Đã hết ").append(this.player.nickname).toString());
    }
}
