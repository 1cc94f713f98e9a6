package unnamed;

/**
 * A login-screen soft key; the action itself keeps no city.
 */
final class ChooseCityAction implements Action {
	private LoginScreen owner;

	ChooseCityAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Opens the login panel of the chosen city.
		owner.chooseCity();
	}
}
