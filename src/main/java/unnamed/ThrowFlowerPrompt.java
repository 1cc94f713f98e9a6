/*
 * Asks whether to give the falling flower; confirming runs FlowerConfirmAction, which does the
 * gift and closes the dialog.
 */
package unnamed;

import main.GameCanvas;

final class ThrowFlowerPrompt implements ActionListener {
    private ParkScreen owner;

    ThrowFlowerPrompt(ParkScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        GameCanvas.showConfirm("Bạn muốn tặng hoa rơi không ?",
                new FlowerConfirmAction(this));
    }
}
