package unnamed;

import main.GameCanvas;

final class UseSupplyAction implements Action {
    /**
     * The screen is kept so that its useItem can be called.
     */
    private FarmScreen owner;
    private final Goods supply;
    /**
     * index only forms the item id; whether the supply can be used depends on supply.count alone.
     */
    private final int index;

    UseSupplyAction(final FarmScreen owner, final Goods supply, final int index) {
        this.owner = owner;
        this.supply = supply;
        this.index = index;
    }

    /**
     * Uses item 101 plus index, e.g. index 2 uses item 103, only while count is above 0; zero or
     * negative count shows a message instead.
     */
    public final void execute() {
        if (this.supply.count > 0) {
            this.owner.useItem(101 + this.index);
            return;
        }
        GameCanvas.showMessage(new StringBuffer("Đã hết ").append(this.supply.name).toString());
    }
}
