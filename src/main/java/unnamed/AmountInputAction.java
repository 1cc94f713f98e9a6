/*
 * Reads the amount typed into the shared message dialog, checks it against the player's coins at
 * the slot picked on the top-up screen, and sends a top-up request when the balance covers it.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class AmountInputAction implements ActionListener {
    private TopUpMenu screen;

    AmountInputAction(TopUpMenu screen) {
        this.screen = screen;
    }

    public final void execute() {
        try {
            String text = GameCanvas.messageDialog.panel.getText();
            // Empty text leaves the dialog open and sends nothing.
            if (text.equals("")) {
                return;
            }
            // closing clears the field, so its text was read first
            GameCanvas.closeDialog();
            // Non-numeric text throws here; the catch below prints it after the dialog has already
            // closed.
            int amount = Integer.parseInt(text);
            if (GameMidlet.player.coins[this.screen.selected] < amount) {
                GameCanvas.showMessage("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
                return;
            }

            // Selection 0 sends type 1; any other selection sends type 0.
            int currencyType = this.screen.selected == 0 ? 1 : 0;
            TopUpService.getInstance().sendTopUp(amount, currencyType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
