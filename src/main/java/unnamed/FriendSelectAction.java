package unnamed;

/**
 * "Chọn" on the village map (25): leaves the list and visits the selected friend's farm.
 */
final class FriendSelectAction implements Action {
	private FriendList owner;

	FriendSelectAction(FriendList owner) {
		this.owner = owner;
	}

	public final void execute() {
		// An out-of-range selection, as with an empty list, does nothing.
		if (owner.selectedIndex < 0 || owner.selectedIndex >= FriendList.entries.size()) {
			return;
		}
		Player entry = (Player) FriendList.entries.elementAt(owner.selectedIndex);
		// The entry is taken before this call; only its id is used afterwards.
		FriendList.clearAndReturn(owner);
		FarmScreen.openFor(entry.id);
	}
}
