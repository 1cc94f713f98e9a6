/*
 * Park-menu action that shows the friend list's top-rich view.
 */
package unnamed;

final class ShowFriendsAction implements Action {
	ShowFriendsAction(ParkScreen owner) {
	}

	public final void execute() {
		FriendList.getInstance().showTopRich();
	}
}
