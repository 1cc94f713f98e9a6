package unnamed;

import main.GameCanvas;

final class AddFriendAction implements Action {
	private final Player friend;

	AddFriendAction(ParkScreen owner, Player player) {
		this.friend = player;
	}

	/**
	 * The local list is updated only when the friend list exists; the flag is sent regardless.
	 */
	public final void execute() {
		MessageBox box = ChatScreen.getInstance().tabAt(
				ChatScreen.getInstance().activeTab);
		if (FriendList.friends != null)
			FriendList.getInstance().addEntry(friend);
		ParkPacketSender.getInstance().replyInvite(friend.id, true);
		ChatScreen.getInstance().close(box);
		GameCanvas.showMessage(new StringBuffer(
				"Kết bạn với ").append(this.friend.name).append(".").toString());
	}
}
