package unnamed;

/**
 * "Nhắn tin": opens the conversation with the selected player.
 */
final class FriendMessageAction implements Action {
	private FriendList owner;

	FriendMessageAction(FriendList owner) {
		this.owner = owner;
	}

	public final void execute() {
		// The chat partner comes from the list's selection, not from this action.
		owner.openChat();
	}
}
