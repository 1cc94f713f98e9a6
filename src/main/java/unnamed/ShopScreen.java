package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Cửa hàng trang phục.
 */
public final class ShopScreen extends BaseScreen {
	/**
	 * Cửa hàng trang phục.
	 */
	private static ShopScreen instance;
	/**
	 * Loại cửa hàng. Loại chia 5 dư 2 là thẩm mỹ viện.
	 */
	public int shopType = 0;
	private int hairIndex = 0;
	private int eyesIndex = 0;
	private int categoryIndex = 0;
	private int faceIndex = 0;
	/**
	 * Danh sách item hiển thị.
	 */
	public Vector items;
	private Vector hairItems;
	private Vector eyesItems;
	private Vector faceItems;
	/**
	 * Thời điểm nạp danh sách item.
	 */
	private int startTick;
	private int visibleRows = 30;
	private int scrollOffset;
	private int cursorRow;
	/**
	 * Nút đóng.
	 */
	private MenuItem closeButton;
	/**
	 * Nút chọn.
	 */
	private MenuItem selectButton;
	private boolean pending;
	/**
	 * Người chơi mẫu.
	 */
	private Player preview;
	boolean beautyMode = false;
	private int animFrame = 0;
	String categoryLabel = "";

	public final void enter() {
		super.enter();
	}

	/**
	 * Mở cửa hàng cho người chơi: thẩm mỹ viện là một màn hình riêng, cửa hàng trang phục là
	 * túi đồ.
	 * 
	 * @param type Loại shop, là cờ của ô cửa trên bản đồ.
	 * @param player Người cần mua đồ.
	 */
	public final void enter(int type, Player player) {
		loadItems(type, player);
		openPreview(player);

		if (beautyMode) {
			enter();
		} else {
			// The bag sells to the player himself, not to the park's selected player.
			BagPanel.owner = this;
		}
	}

	/**
	 * Lấy instance (global).
	 * 
	 * @return Instance.
	 */
	public static ShopScreen getInstance() {
		if (instance == null) {
			instance = new ShopScreen();
		}

		return instance;
	}

	/**
	 * Constructor mặc định.
	 */
	public ShopScreen() {
		closeButton = new MenuItem("Đóng", new CloseShopAction(this));
		selectButton = new MenuItem("Chọn", new ChooseBeautyItemAction(this));
	}

	/**
	 * Cập nhật danh sách item tùy vào gender, shopType.
	 * 
	 * @param type Loại shop.
	 * @param player Người cần mua đồ.
	 * 
	 * @see shopType
	 */
	public final void loadItems(int type, Player player) {
		// Filters the global item registry into four lists: hair (slot 50), eyes (slot 40), face
		// (slot 30), and the general list. Only items with a price and a matching gender are kept,
		// where gender 0 matches either.
		shopType = type;
		animFrame = 0;
		items = new Vector();
		eyesItems = new Vector();
		hairItems = new Vector();
		faceItems = new Vector();
		int count = ItemRegistry.effects.length;
		Item item;

		for (int i = 0; i < count; i++) {
			if (!(ItemRegistry.effects[i] instanceof Item)) {
				continue;
			}
			item = (Item) ItemRegistry.effects[i];

			if (item instanceof Item) {
				if (item == null) {
					continue;
				}
				if (item.prices[0] > 0 || item.prices[1] > 0) {
					if (player.gender == item.gender || item.gender == 0) {
						if (type == item.style) {
							// The slot checks are independent, so a slot-50 or slot-40 item can
							// also land in the general list when its baseId is -1. Slot-30 items
							// never do.
							if (item.type == 50) {
								hairItems.addElement(item);
							}

							if (item.type == 40) {
								eyesItems.addElement(item);
							}

							if (item.type == 30) {
								faceItems.addElement(item);
							} else if (item.baseId == -1) {
								items.addElement(item);
							}
						}
					}
				}
			}
		}

		sortItems(items);
		sortItems(eyesItems);
		sortItems(hairItems);
		sortItems(faceItems);

		// Every reload resets scroll, cursor and the pending flag, so old positions from a
		// previous shop type don't carry over.
		startTick = Camera.time;
		pending = false;
		scrollOffset = 0;
		cursorRow = 0;
	}

	/**
	 * Sắp xếp danh sách item theo giá.
	 * 
	 * @param items Danh sách item cần sắp xếp.
	 * 
	 * @return Đối tượng <code>Vector</code> chứa danh sách đã được sắp xếp.
	 */
	private static Vector sortItems(Vector items) {
		// This is an in-place selection-style swap by the xu price, and it returns the same Vector
		// it was given.
		int count = items.size();

		for (int i = 0; i < count - 1; i++) {
			Item min = (Item) items.elementAt(i);

			for (int n = i + 1; n < count; n++) {
				Item item = (Item) items.elementAt(n);

				if (item.prices[0] < min.prices[0]) {
					items.setElementAt(item, i);
					items.setElementAt(min, n);
					min = item;
				}
			}
		}

		return items;
	}

	/**
	 * Xử lý khi mua xong item.
	 * 
	 * @param itemId id item mới mua.
	 * @param price Giá mua.
	 * @param moneyType Loại tiền.
	 */
	public final void onItemBought(short itemId, int price, byte moneyType) {
		Logger.log(new StringBuffer("on buy item: ").append(itemId).toString());

		Item item;

		// An itemId of -1 means the purchase failed, and nothing is charged.
		if (itemId == -1) {
			GameCanvas.showMessage("Giao dịch không thành công.");
			return;
		}

		// moneyType 1 charges gold and 2 charges coins. Any other value charges nothing but still
		// grants the item.
		if (moneyType == 1) {
			GameMidlet.player.spendGold(price);
		} else if (moneyType == 2) {
			GameMidlet.player.spendCoins(price);
		}

		if ((item = ItemRegistry.getItem(itemId)) != null) {
			AvatarSlot slot;

			// If the player already owns an item in the same slot, it is swapped in place rather
			// than added, so each slot holds at most one item.
			if ((slot = ItemRegistry.findOwned(item.type, GameMidlet.player.slots)) != null) {
				// Đã có vật phẩm tương tự, mua để thay thế. e.g. "Áo xanh" -> "Áo đen"
				slot.itemId = itemId;
				GameMidlet.player.refresh();
			} else {
				GameMidlet.player.addItem(new AvatarSlot(itemId));
				GameMidlet.player.refresh();
			}
			// The avatar strikes pose 11 after a purchase, and the other players see it too.
			ParkScreen.doAction((byte) 11);

			// The try-on preview is kept in step so that it shows the purchase straight away.
			if (preview != null) {
				if ((slot = ItemRegistry.findOwned(item.type, preview.slots)) != null) {
					// Đã có vật phẩm tương tự, mua để thay thế. e.g. "Áo xanh" -> "Áo đen"
					slot.itemId = itemId;
					preview.refresh();
				} else {
					preview.addItem(new AvatarSlot(itemId));
					preview.refresh();
				}
			}
		}

		// The shared selection is cleared on every non-failed call, even when the item id is not
		// found.
		GameMidlet.selectedItem = null;
	}

	/**
	 * Chuyển sang màn hình số 9.
	 */
	public static void openShopScene() {
		GameClient.getInstance().changeScreen(9);
	}

	/**
	 * Cập nhật.
	 */
	public final void update() {
		GameCanvas.scene.update();

		// Cho người chơi mẫu mặc thử item đang chọn.
		if (beautyMode) {
			Item item = null;

			if (categoryIndex == 0) {
				if (hairIndex < hairItems.size()) {
					item = (Item) hairItems.elementAt(hairIndex);
				}
			} else if (categoryIndex == 1) {
				if (eyesIndex < eyesItems.size()) {
					item = (Item) eyesItems.elementAt(eyesIndex);
				}
			} else {
				if (faceIndex < faceItems.size()) {
					item = (Item) faceItems.elementAt(faceIndex);
				}
			}

			if (item != null) {
				AvatarSlot slot = ItemRegistry.findOwned(item.type, preview.slots);

				if (slot == null) {
					preview.addItem(new AvatarSlot(item.itemId));
					preview.refresh();
				} else if (slot.itemId != item.itemId) {
					slot.itemId = item.itemId;
					preview.refresh();
				}
			}
		}
	}

	/**
	 * Moving wraps around in both directions. For example, stepping back from index 0 of a list of
	 * 5 goes to 4. On an empty list the index ends at 0.
	 */
	private void moveCursor(int direction) {
		if (categoryIndex == 0) {
			hairIndex += direction;

			if (hairIndex < 0) {
				hairIndex = Math.max(hairItems.size() - 1, 0);
			}

			if (hairIndex > hairItems.size() - 1) {
				hairIndex = 0;
			}
		} else if (categoryIndex == 1) {
			eyesIndex += direction;

			if (eyesIndex < 0) {
				eyesIndex = Math.max(eyesItems.size() - 1, 0);
			}

			if (eyesIndex > eyesItems.size() - 1) {
				eyesIndex = 0;
			}
		} else {
			faceIndex += direction;

			if (faceIndex < 0) {
				faceIndex = Math.max(faceItems.size() - 1, 0);
			}

			if (faceIndex > faceItems.size() - 1) {
				faceIndex = 0;
			}
		}
	}

	/**
	 * There are three beauty categories: 0 is hair, 1 is eyes and anything else is face. The index
	 * wraps from 0 to 2.
	 */
	private void changeCategory(int direction) {
		categoryIndex += direction;

		if (categoryIndex < 0) {
			categoryIndex = 2;
		}

		if (categoryIndex > 2) {
			categoryIndex = 0;
		}
	}

	/**
	 * Xử lý phím.
	 */
	public final void processKeys() {
		if (beautyMode) {
			if (GameCanvas.keys[2]) {
				GameCanvas.keys[2] = false;
				changeCategory(-1);
			} else if (GameCanvas.keys[4]) {
				GameCanvas.keys[4] = false;
				moveCursor(-1);
			} else if (GameCanvas.keys[6]) {
				GameCanvas.keys[6] = false;
				moveCursor(1);
			} else if (GameCanvas.keys[8]) {
				changeCategory(1);
				GameCanvas.keys[8] = false;
			}

			if (GameCanvas.pointerPressed) {
				// Only touches inside the 120x140 panel count. A touch on the active row's band
				// moves left or right when it is more than 20 px from the center, and otherwise
				// triggers the center button. A touch above or below the band changes the
				// category.
				if (GameCanvas.pointerInside(GameCanvas.centerX - 60, GameCanvas.centerY - 70, 120, 140)) {
					if (GameCanvas.pointerInside(GameCanvas.centerX - 60, GameCanvas.centerY - 40 + categoryIndex * 5 - 5, 120, 20)) {
						int offset = GameCanvas.pointerX - GameCanvas.centerX;

						if (offset < -20) {
							moveCursor(-1);
						} else if (offset > 20) {
							moveCursor(1);
						} else if (centerCommand != null) {
							centerCommand.action.execute();
						}
					} else {
						if (GameCanvas.pointerY < GameCanvas.centerY - 40 + categoryIndex * 5 - 5) {
							changeCategory(-1);
						} else {
							changeCategory(1);
						}
					}
				}
			}

		} else {
			// Outside beauty mode the player still animates behind the shop UI.
			GameMidlet.player.tick();
		}

		super.processKeys();
	}

	/**
	 * Xử lý khi chọn item.
	 * 
	 * @param index Số thứ tự item tính từ đầu bảng.
	 */
	protected final void selectShopItem(int index) {
		// If a bag entry is selected and the bag belongs to this shop, that item is bought. If the
		// bag belongs to someone else, the purchase is handed to the park screen and the bag's
		// right action runs.
		if (BagPanel.selected != -1) {
			Item selectedItem = (Item) BagPanel.list.elementAt(BagPanel.selected);

			if (BagPanel.owner == getInstance()) {
				tryUseItem(selectedItem.itemId);
			} else {
				GameCanvas.closeDialog();
				ParkScreen.getInstance().showBuyDialog(selectedItem.itemId);
				BagPanel.getInstance().rightCommand.action.execute();

				return;
			}
		} else {
			// When nothing is selected, the item's variants plus the item itself are shown in the
			// bag with the preview player.
			Item item = (Item) items.elementAt(index);
			Vector list = ItemRegistry.itemsOfKind(item.itemId);
			list.addElement(item);
			BagPanel.show(list, preview);
		}
	}

	/**
	 * Xử lý khi sử dụng item.
	 * 
	 * @param itemId id item cần sử dụng, -1 là item đang chọn ở thẩm mỹ viện.
	 */
	public final void tryUseItem(int itemId) {
		Effect item = null;

		// An id of -1 takes the highlighted beauty item; an empty category list has none.
		if (itemId == -1) {
			if (categoryIndex == 0) {
				item = hairIndex < hairItems.size() ? (Item) hairItems.elementAt(hairIndex) : null;
			} else if (categoryIndex == 1) {
				item = eyesIndex < eyesItems.size() ? (Item) eyesItems.elementAt(eyesIndex) : null;
			} else {
				item = faceIndex < faceItems.size() ? (Item) faceItems.elementAt(faceIndex) : null;
			}
		} else {
			item = ItemRegistry.getItem(itemId);
		}
		if (item == null) {
			return;
		}

		AvatarSlot slot = ItemRegistry.findOwned(((Item) item).type, GameMidlet.player.slots);

		// Re-buying the item that is already equipped is refused.
		if (slot != null) {
			if (item.itemId == slot.itemId) {
				GameCanvas.showMessage("Bạn đang sử dụng loại này.");

				return;
			}
		}

		if (GameMidlet.player.level < ((Item) item).requiredLevel) {
			GameCanvas.showMessage("Bạn chưa đủ cấp độ.");
			return;
		}

		ShopScreen.showPurchaseDialog(item);
	}

	/**
	 * Hiển thị hộp thoại hỏi mua hàng với menu chứa đầy đủ các loại tiền.
	 * 
	 * @param item Sản phẩm.
	 */
	public static void showPurchaseDialog(Effect item) {
		BuyWithXuAction buyItemWithGold = new BuyWithXuAction(item);
		BuyWithLuongAction buyItemWithAmount = new BuyWithLuongAction(item);

		Vector options = new Vector();
		String message;

		// When both prices are set, the player picks a currency. Otherwise one "Có" option is
		// shown for each price that is set, and with none set only the close item remains.
		if (item.prices[0] > 0 && item.prices[1] > 0) {
			options.addElement(new MenuItem("xu", buyItemWithGold));
			options.addElement(new MenuItem("lượng", buyItemWithAmount));
			message = "Bạn muốn mua vật này bằng gì?";
		} else {
			message = "Bạn có muốn mua không?";

			if (item.prices[0] > 0) {
				options.addElement(new MenuItem("Có", buyItemWithGold));
			}

			if (item.prices[1] > 0) {
				options.addElement(new MenuItem("Có", buyItemWithAmount));
			}
		}

		options.addElement(GameCanvas.closeItem);
		GameCanvas.showDialog(message, options);
	}

	/**
	 * Mở cửa sổ cửa hàng trang phục.
	 * 
	 * @param source Nguồn cần sao chép.
	 */
	public final void openPreview(Player source) {
		// The preview gets fresh AvatarSlot copies of the source's item ids, so trying items on
		// never touches the source player's slots.
		preview = new Player();
		preview.slots = new Vector();

		for (int i = 0; i < source.slots.size(); i++) {
			AvatarSlot slot = new AvatarSlot();
			slot.itemId = ((AvatarSlot) source.slots.elementAt(i)).itemId;
			preview.addItem(slot);
		}

		// shopType % 5 == 2 marks the beauty salon. It uses its own centered panel instead of the
		// bag tabs.
		if (shopType % 5 == 2) {
			leftCommand = null;
			centerCommand = selectButton;
			rightCommand = closeButton;
			beautyMode = true;
			TickerPanel.getInstance().reset("Thẩm mỹ viện", 120, 140, 1);

			return;
		}

		Vector shopItems = new Vector();

		// Each row's buy action holds its index into items, so items must not be reloaded while
		// these rows are shown.
		for (int i = 0; i < items.size(); i ++) {
			ShopMenuItem shopItem = new ShopMenuItem(this, "Mua",
				new BuyItemAction(this, i), i);

			shopItems.addElement(shopItem);
		}

		BagPanel.getInstance().reset();
		BagPanel.getInstance().setTabs(new String[]{ "Đồ" },
			new Vector[]{ shopItems }, null);
		BagPanel.getInstance().show();
	}

	/**
	 * Vẽ cửa sổ cửa hàng trang phục.
	 */
	@Override
	public final void paint(Graphics g) {
		// The scene is painted first so the shop overlays it.
		GameCanvas.scene.paintMap(g);
		GameCanvas.scene.paintSprites(g);
		GameCanvas.scene.paintTransition(g);

		if (beautyMode) {
			TickerPanel.getInstance().paint(g);
			preview.paint(g, GameCanvas.centerX - 5, GameCanvas.centerY - 6, false);

			// animFrame cycles 0 to 7, and animFrame/4 gives the arrows a 1 px bob.
			if (animFrame >= 8) {
				animFrame = 0;
			}

			TickerPanel.arrowUpSprite.drawFrameSimple(0, GameCanvas.centerX - 29 + animFrame / 4, GameCanvas.centerY - 40 + categoryIndex * 5, 4, g);
			TickerPanel.arrowUpSprite.drawFrameSimple(0, GameCanvas.centerX + 15 - animFrame / 4, GameCanvas.centerY - 40 + categoryIndex * 5, 7, g);
			animFrame++;

			Item item = null;

			categoryLabel = "";

			if (categoryIndex == 0) {
				if (hairIndex < hairItems.size()) {
					item = (Item) hairItems.elementAt(hairIndex);
				}

				categoryLabel = "Tóc ";
			} else if (categoryIndex == 1) {
				if (eyesIndex < eyesItems.size()) {
					item = (Item) eyesItems.elementAt(eyesIndex);
				}

				categoryLabel = "Mắt ";
			} else {
				if (faceIndex < faceItems.size()) {
					item = (Item) faceItems.elementAt(faceIndex);
				}

				categoryLabel = "mặt  ";
			}

			if (item != null) {
				categoryLabel += item.name;
				Fonts.regular.drawString(g, new StringBuffer("Cấp độ sử dụng: ").append(item.requiredLevel).toString(), GameCanvas.centerX, GameCanvas.centerY + 14, 2);
				Fonts.regular.drawString(g, categoryLabel, GameCanvas.centerX, GameCanvas.centerY - 2, 2);
				Fonts.regular.drawString(g, new StringBuffer("Giá: ").append(GameCanvas.formatPrice(item.prices[0], item.prices[1])).toString(), GameCanvas.centerX, GameCanvas.centerY + 29, 2);
				Fonts.regular.drawString(g, new StringBuffer("Tiền: ").append(GameMidlet.player.getMoney()).toString(), GameCanvas.centerX, GameCanvas.centerY + 44, 2);
			}
		}

		super.paint(g);
	}
}
