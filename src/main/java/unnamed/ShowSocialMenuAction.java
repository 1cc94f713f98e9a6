/*
 * Menu action that opens the social menu of its park screen.
 */
package unnamed;

final class ShowSocialMenuAction implements Action {
	private ParkScreen owner;

	ShowSocialMenuAction(ParkScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.showSocialMenu();
	}
}
