package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Gửi các yêu cầu đến server.
 */
public final class CatalogPacketSender {
	/**
	 * Kết nối.
	 */
	private NetConnection connection = NetConnection.getInstance();

	/**
	 * Yêu cầu.
	 */
	private Packet packet;

	/**
	 * Instance (global).
	 */
	private static CatalogPacketSender instance;

	/**
	 * Lấy instance (global).
	 */
	public static CatalogPacketSender getInstance() {
		// Created on first use; every later call returns the same sender.
		if (instance == null) {
			instance = new CatalogPacketSender();
		}

		return instance;
	}

	/**
	 * Gửi tin.
	 */
	private void send() {
		// Every request closes its packet right after sending, so a packet is never reused.
		connection.send(packet);
		packet.close();
	}

	/**
	 * Yêu cầu đồng bộ.
	 */
	public final void requestSync() {
		// No payload; the command byte alone asks for it.
		packet = new Packet((byte) -11);
		send();
	}

	/**
	 * Yêu cầu đồng bộ dữ liệu item.
	 * 
	 * @param itemId id item cần cập nhật.
	 */
	public final void requestItemUpdate(short itemId) {
		// The payload is a single short, the item id.
		packet = new Packet((byte) -14);

		// A failed write is ignored and the packet is still sent, maybe without its item id.
		try {
			packet.getOutput().writeShort(itemId);
		} catch (Exception ex) {
		}

		send();
		// The waiting message appears only after the packet has gone out.
		GameCanvas.showWaiting("Đang cập nhật dữ liệu..");
	}

	/**
	 * Yêu cầu đồng bộ hình ảnh.
	 */
	public final void requestImages() {
		System.out.println("do get img");
		packet = new Packet((byte) -15);
		send();
		GameCanvas.showWaiting("Đang cập nhật dữ liệu..");
	}

	/**
	 * Yêu cầu đồng bộ dữ liệu từng phần nhỏ.
	 */
	public final void requestParts() {
		System.out.println("do get part");
		packet = new Packet((byte) -16);
		send();
		GameCanvas.showWaiting("Đang cập nhật dữ liệu..");
	}

	/**
	 * Yêu cầu dữ liệu item.
	 */
	public final void requestItemInfo() {
		System.out.println("do get item info");
		packet = new Packet((byte) -37);
		send();
		GameCanvas.showWaiting("Đang cập nhật dữ liệu..");
	}

	/**
	 * Yêu cầu ánh xạ loại item.
	 */
	public final void requestItemTypeMap() {
		// Unlike the other requests, these two show no waiting message.
		System.out.println("do map item type");
		packet = new Packet((byte) -40);
		send();
	}

	/**
	 * Yêu cầu ánh xạ item.
	 */
	public final void requestItemMap() {
		System.out.println("do map item");
		packet = new Packet((byte) -41);
		send();
	}

	/**
	 * Gửi số nguyên, chỉ khi trạng thái game là 9.
	 */
	public final void sendAction(int action) {
		// This is dropped unless the game state is 9.
		if (GameMidlet.state != ParkLoader.parkState) {
			return;
		}

		packet = new Packet((byte) 57);

		// A failed write is ignored and the packet is still sent.
		try {
			packet.getOutput().writeByte(action);
		} catch (Exception ex) {
		}

		send();
	}

	/**
	 * Gửi số nguyên.
	 */
	public final void buyItem(int itemId, int currency) {
		// The layout is a short and then a byte, and write errors are ignored.
		packet = new Packet((byte) -24);

		try {
			packet.getOutput().writeShort(itemId);
			packet.getOutput().writeByte(currency);
		} catch (Exception ex) {
		}

		send();
	}
}
