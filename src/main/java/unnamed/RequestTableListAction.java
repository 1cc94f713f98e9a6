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
	 * Thực hiện tải.
	 */
	public final void execute() {
		GameCanvas.showStatus("Lấy danh sách bàn..");
		// This requests the table list using the shared code in GameTable.requestCode.
		TableRequest.getInstance().request(GameTable.requestCode);
	}
}
