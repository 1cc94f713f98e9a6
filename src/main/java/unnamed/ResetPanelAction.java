/*
 * Login-screen action that hides the panel and resets the menu to its root with the first entry
 * selected. It then shows the login panel instead of registration.
 */
package unnamed;

final class ResetPanelAction implements Action {
	private LoginScreen owner;

	ResetPanelAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		LoginScreen.setPanelVisible(owner, false);
		owner.parentMenu = owner.menuRoot;
		owner.selectedIndex = 0;
		owner.loginPanel.visible = true;
		owner.registerPanel.visible = false;
		owner.selectedItem = owner.loginPanel.firstItem;
	}
}
