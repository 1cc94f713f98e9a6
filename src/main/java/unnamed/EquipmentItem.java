package unnamed;

import javax.microedition.lcdui.Graphics;

final class EquipmentItem extends MenuItem {
	private final Effect icon;
	private final AvatarSlot slot;
	private final int index;

	EquipmentItem(ParkScreen parkScreen, String text, Action action,
			Effect icon, AvatarSlot slot, int index) {
		super(text, action);
		this.icon = icon;
		this.slot = slot;
		this.index = index;
	}

	public final void draw(Graphics g, int x, int y) {
		icon.draw(g, x + 5, y + 5, 0);
		// thanh độ bền
		g.setColor(1);
		g.fillRect(x + 3, y + 21, 19, 2);
		g.setColor(181, 176, 13);
		// The bar shrinks as wear rises: wear 50 leaves 19 - 9 = 10 pixels.
		g.fillRect(x + 3, y + 21, 19 - slot.wear * 19 / 100, 2);
	}

	public final void activate() {
		// Fills the info lines only while the bag is open on this slot's index.
		if (BagPanel.open
				&& index == BagPanel.selectedIndex) {
			// the cell's own slot: the chest list may have lost it already
			AvatarSlot equipment = slot;
			Effect eff = ItemRegistry
					.getEffect(equipment.itemId);
			BagPanel.clear();
			BagPanel.addLine("Độ bền: " + (100 - equipment.wear) + "%");
			BagPanel.addLine(eff.name);
			if (!equipment.note.equals("")) {
				BagPanel.addLine(equipment.note);
			}
			// The type check is on icon, but the cast is on eff.
			if (icon instanceof Item) {
				BagPanel.addLine(Texts.itemLabels[2]
						+ ": " + ((Item) eff).requiredLevel);
			}
		}
	}
}
