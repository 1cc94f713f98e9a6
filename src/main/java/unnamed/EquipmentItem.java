package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

final class EquipmentItem extends MenuItem {
	private final Effect icon;
	private final AvatarSlot durability;
	private final int index;

	EquipmentItem(ParkScreen parkScreen, String text, Action action,
			Effect icon, AvatarSlot durability, int index) {
		super(text, action);
		this.icon = icon;
		this.durability = durability;
		this.index = index;
	}

	public final void draw(Graphics g, int x, int y) {
		icon.paint(g, x + 5, y + 5, 0);
		// thanh độ bền
		g.setColor(1);
		g.fillRect(x + 3, y + 21, 19, 2);
		g.setColor(181, 176, 13);
		// The bar shrinks as wear rises: wear 50 leaves 19 - 9 = 10 pixels.
		g.fillRect(x + 3, y + 21, 19 - durability.wear * 19 / 100, 2);
	}

	public final void activate() {
		// Fills the details only when the details are open on this slot's index.
		if (BagPanel.detailsOpen
				&& index == BagPanel.detailIndex) {
			AvatarSlot equipment = (AvatarSlot) GameMidlet.inventory
					.elementAt(index);
			Effect eff = ItemRegistry
					.getItem(equipment.itemId);
			BagPanel.clearDetails();
			BagPanel.addDetail("Độ bền: " + (100 - equipment.wear) + "%");
			BagPanel.addDetail(eff.name);
			if (!equipment.description.equals("")) {
				BagPanel.addDetail(equipment.description);
			}
			// The type check is on icon, but the cast is on eff.
			if (icon instanceof Item) {
				BagPanel.addDetail(ItemTable.labels[2]
						+ ": " + ((Item) eff).bonus);
			}
		}
	}
}
