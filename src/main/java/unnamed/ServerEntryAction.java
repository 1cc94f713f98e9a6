package unnamed;

import main.GameCanvas;

/**
 * Chọn server.
 */
final class ServerEntryAction implements Action {
	private ServerListScreen list;
	/**
	 * Id server.
	 */
	private final byte serverId;
	
	
	/**
	 * Constructor mặc định.
	 * 
	 * @param id <code>ID</code> server.
	 */
	ServerEntryAction(ServerListScreen list, byte id) {
		this.list = list;
		this.serverId = id;
	}

	/**
	 * Thực hiện.
	 */
	public final void execute() {
		int i;
		// The saved-data lookup is keyed by the server id as a decimal string. The returned index
		// must line up with the entries vector of the list.
		if ((i = ServerListScreen.manager.indexOfSound(new StringBuffer().append(this.serverId).toString())) == -1) {
			// Chưa có dữ liệu đã lưu cho server này.
			GameClient.getInstance().requestSound(this.serverId);
		} else {
			// Dùng dữ liệu đã lưu.
			ServerListScreen.manager.playMidi((byte[]) ServerListScreen.getSounds(list).elementAt(i));
		}
		
		// The list state is set and the canvas resumed whether a new connection was opened or
		// saved data was applied.
		list.state = 1;
		GameCanvas.closeDialog();
	}
	
}
