/*
 * Shows a settings panel as a singleton overlay that slides up over whatever screen was current
 * when it opened, which keeps updating and painting underneath. Keys or taps move a wrapping row
 * cursor; on the first two rows they flip a value between 0 and 1, and on the third they step the
 * volume. Leaving writes each row value and then the volume as bytes under one stored key, and
 * loadSettings reads them back in the same order. Both paths pass volume divided by 10 to the
 * sound manager.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Cài đặt.
 */
public final class SettingsScreen extends BaseScreen {
	/**
	 * Cài đặt.
	 */
	private static SettingsScreen instance;
	/**
	 * Đếm frame.
	 */
	private int animFrame = 0;
	/**
	 * Hạng mục đang chọn.
	 */
	private int selectedRow = 0;
	/**
	 * Số hạng mục.
	 */
	private int rowCount = 3;
	/**
	 * Các giá trị.
	 */
	public int[] values;
	/**
	 * Âm lượng.
	 */
	private int volume = 0;
	/**
	 * Thụt vào.
	 */
	private int slideOffset;
	/**
	 * Cha.
	 */
	private BaseScreen parent;

	/**
	 * Lấy instance (global).
	 * 
	 * @return Instance.
	 */
	public static SettingsScreen getInstance() {
		if (instance == null) {
			instance = new SettingsScreen();
		}

		return instance;
	}

	/**
	 * Vào.
	 */
	public final void enter() {
		// Starting the offset at the screen width pushes the panel fully below the view; update
		// then pulls it up to 0.
		slideOffset = GameCanvas.width;
		TickerPanel.getInstance().reset("Cài đặt", 131, 144, 1);
		// The screen shown before settings is kept so update, paint and leave can hand off to it.
		parent = GameCanvas.currentScreen;
		super.enter();
	}

	/**
	 * Constructor mặc định.
	 */
	public SettingsScreen() {
		values = new int[rowCount];
		centerCommand = new MenuItem("Xong", new SettingsDoneAction(this));
	}

	/**
	 * Rời.
	 */
	protected final void leave() {
		saveSettings(volume);
		parent.enter();
	}

	/**
	 * Lưu cấu hình.
	 * 
	 * @param vol Âm lượng.
	 */
	public final void saveSettings(int vol) {
		volume = vol;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);

		try {
			for (int i = 0; i < rowCount; i++) {
				// The layout is rowCount bytes of values followed by one volume byte, and
				// loadSettings must read the same count in the same order.
				out.writeByte(values[i]);
			}

			out.writeByte(vol);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			Logger.save("ShowName", buffer.toByteArray());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Integer division maps the 0–100 volume to 0–10; for example 70 gives 7.
		SoundManager.manager.setVolume(vol / 10);
	}

	/**
	 * Nạp cấu hình.
	 */
	public final void loadSettings() {
		byte[] data;

		// With no saved record, values and volume keep their defaults and the sound volume is left
		// untouched.
		if ((data = Logger.load("ShowName")) == null) {
			return;
		}

		ByteArrayInputStream buffer = new ByteArrayInputStream(data);
		DataInputStream in = new DataInputStream(buffer);

		try {
			for (int i = 0; i < rowCount; i++) {
				values[i] = in.readByte();
			}

			volume = in.readByte();

			buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		SoundManager.manager.setVolume(volume / 10);
	}

	/**
	 * Xử lý phím.
	 */
	public final void processKeys() {
		if (GameCanvas.keys[2]) {
			GameCanvas.keys[2] = false;
			moveRow(-1);
		} else if (GameCanvas.keys[8]) {
			GameCanvas.keys[8] = false;
			moveRow(1);
		} else if (GameCanvas.keys[4]) {
			GameCanvas.keys[4] = false;
			changeValue(-1);
		} else if (GameCanvas.keys[6]) {
			GameCanvas.keys[6] = false;
			changeValue(1);
		}

		if (GameCanvas.pointerPressed) {
			if (GameCanvas.pointerInside(GameCanvas.centerX - 65, GameCanvas.centerY - 72, 131, 144))
			{
				// The selected row's band starts 30 px into the panel, 15 px per row. A tap more
				// than 10 px from the value column at x 92 steps the value, and a tap inside that
				// gap does nothing.
				if (GameCanvas.pointerInside(GameCanvas.centerX - 65, GameCanvas.centerY - 72 + 30 + selectedRow * 15, 131, 25)) {
					int offset = GameCanvas.pointerX - (GameCanvas.centerX - 65 + 92);

					if (offset < -10)
					{
						changeValue(-1);
					} else if (offset > 10)
					{
						changeValue(1);
					}
				} else {
					// A tap in the panel but outside the band moves the cursor up or down toward
					// it.
					if (GameCanvas.pointerY < GameCanvas.centerY - 72 + 35 + selectedRow * 15)
					{
						moveRow(-1);
					} else {
						moveRow(1);
					}
				}
			}
		}

		super.processKeys();
	}

	/**
	 * Di chuyển dòng con trỏ.
	 * 
	 * @param offset Độ dời.
	 */
	private void moveRow(int offset) {
		selectedRow += offset;

		if (selectedRow < 0) {
			// Moving up from row 0 wraps to row 2.
			selectedRow = rowCount - 1;
		}

		if (selectedRow >= rowCount) {
			selectedRow = 0;
		}
	}

	/**
	 * Tùy biến giá trị.
	 * 
	 * @param offset Độ dời.
	 */
	private void changeValue(int offset) {
		// Row 2 changes volume in steps of 10 and wraps around, so 0 minus 10 gives 100 and 100
		// plus 10 gives 0.
		if (selectedRow == 2) {
			volume += offset * 10;

			if (volume < 0) {
				volume = 100;
			}

			if (volume > 100) {
				volume = 0;
			}
		} else if (values[selectedRow] == 0) {
			values[selectedRow] = 1;
		} else {
			values[selectedRow] = 0;
		}
	}

	/**
	 * Cập nhật.
	 */
	public final void update() {
		parent.update();

		if (slideOffset != 0) {
			// Each tick removes half the offset, rounding the step up, so 240 becomes 120, 60, 30,
			// 15, 7, 3, 1 and then 0.
			slideOffset += -slideOffset >> 1;

			if (slideOffset < 0) {
				slideOffset = 0;
			}
		}
	}

	/**
	 * Vẽ lên màn hình.
	 * 
	 * @param g Ngữ cảnh đồ họa.
	 */
	public final void paint(Graphics g) {
		parent.paint(g);
		// This clears any translation the parent's painting left on the graphics before the panel
		// positions itself.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(0, slideOffset);
		TickerPanel.getInstance().paint(g);
		// This is the same panel origin that processKeys uses for its tap checks.
		g.translate(GameCanvas.centerX - 65, GameCanvas.centerY - 72);
		g.translate(0, 25);

		if (animFrame >= 4) {
			animFrame = 0;
		}

		int arrowFrame = 0;

		for (int i = 0; i < rowCount; i++) {
			Fonts.small.drawString(g, ItemTable.settingLabels[i][2], 10, 10 + i * 15, 0);
			Fonts.small.drawString(g, ItemTable.settingLabels[i][values[i]], 92, 10 + i * 15, 2);

			arrowFrame = 0;

			int labelWidth = Fonts.small.stringWidth(ItemTable.settingLabels[i][values[i]]) / 2;
			int arrowPadding = labelWidth + 5;

			if (i == selectedRow) {
				arrowFrame = 1;
			}

			// On the last row, the arrows sit 10 px farther out to leave room for the volume
			// number.
			if (i == rowCount - 1) {
				arrowPadding += 10;
			}

			TickerPanel.arrowSprite.drawFrameSimple(arrowFrame, 90 - arrowPadding, 15 + i * 15, 0, g);
			TickerPanel.arrowSprite.drawFrameSimple(arrowFrame, arrowPadding + 90, 15 + i * 15, 3, g);
		}

		// Volume is drawn at y 40, which is row 2's line (10 + 2 × 15).
		Fonts.small.drawString(g, new StringBuffer(String.valueOf(volume)).toString(), 92, 40, 2);
		animFrame++;
		super.paint(g);
	}
}
