package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Bag cell that shows an item icon above a 19-pixel wear bar.
 */
final class DurabilityPanel extends MenuItem {
    private final Item item;
    private final AvatarSlot slot;
    private final int index;

    DurabilityPanel(ParkScreen screen, String title, Action action, Item item, AvatarSlot slot, int index) {
        super(title, action);
        this.item = item;
        this.slot = slot;
        this.index = index;
    }

    public final void draw(Graphics graphics, int x, int y) {
        this.item.draw(graphics, x + 5, y + 5, 0);
        graphics.setColor(1);
        graphics.fillRect(x + 3, y + 21, 19, 2);
        graphics.setColor(181, 176, 13);
        // The filled width shrinks as wear grows. For example, wear 50 gives 19 - 950/100 = 19 - 9
        // = 10 pixels.
        graphics.fillRect(x + 3, y + 21, 19 - (this.slot.wear * 19 / 100), 2);
    }

    public final void activate() {
        // The info lines are rebuilt only while the bag is open and this cell is the selected one.
        if (BagPanel.open && this.index == BagPanel.selectedIndex) {
            BagPanel.clear();
            // Durability is shown as the remainder of wear, so wear 30 is shown as "70%".
            BagPanel.addLine("Độ bền: " + (100 - this.slot.wear) + "%");
            BagPanel.addLine(this.item.name);
            // An empty note adds no info line.
            if (!this.slot.note.equals("")) {
                BagPanel.addLine(this.slot.note);
            }

            BagPanel.addLine(Texts.itemLabels[2] + ": " + this.item.requiredLevel);
        }

    }
}
