package unnamed;

import main.GameCanvas;

/**
 * Lấy danh sách bàn.
 */
final class RequestTableListAction implements Action {

	/**
	 * Constructor mặc định.
	 * 
	 * @param cast Bộ xử lý gói tin phòng.
	 */
	RequestTableListAction(RoomPacketHandler cast) {
	}

	/**
	 * Mục "Cập nhật" của menu bàn.
	 */
	RequestTableListAction(MainMenuAction menu) {
	}

	/**
	 * Thực hiện tải.
	 */
	public final void execute() {
		GameCanvas.showWaiting("Lấy danh sách bàn..");
		// Asks again for the table list of the room last shown, which is also the room of the table.
		TableRequest.getInstance().joinRoom(RoomScreen.getInstance().roomId);
	}
}
