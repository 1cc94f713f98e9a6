package unnamed;

/**
 * "Đến bàn số..": asks for a table number.
 */
final class GoToTableAction implements Action {
    private MainMenuAction owner;

    GoToTableAction(MainMenuAction owner) {
        this.owner = owner;
    }

    public final void execute() {
        // The prompt goes to the screen held by the main menu action.
        RoomScreen.promptTableNumber(this.owner.owner);
    }
}
