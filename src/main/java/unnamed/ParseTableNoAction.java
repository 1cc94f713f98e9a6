package unnamed;

import main.GameCanvas;

/**
 * Parses the table number from the input field and continues with it;
 * input that is not an integer is ignored.
 */
final class ParseTableNoAction implements Action {
    private RoomScreen owner;

    ParseTableNoAction(final RoomScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        try {
            // Any parse failure, empty text included, leaves selectedTable unchanged and shows no
            // prompt.
            owner.selectedTable = Integer.parseInt(GameCanvas.messageDialog.panel.getText());
        } catch (Exception e) {
            return;
        }
        owner.showPasswordPrompt();
    }
}
