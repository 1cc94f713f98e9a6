/*
 * Refuses the stored player's invite by sending a false reply with that id, then closes the chat
 * screen's active tab.
 */
package unnamed;

final class DeclineFriendAction implements Action {
	private final Player friend;

	DeclineFriendAction(ParkScreen owner, Player player) {
		this.friend = player;
	}

	public final void execute() {
		MessageBox box = ChatScreen.getInstance().tabAt(
				ChatScreen.getInstance().activeTab);
		ParkPacketSender.getInstance().replyInvite(this.friend.id, false);
		ChatScreen.getInstance().close(box);
	}
}
