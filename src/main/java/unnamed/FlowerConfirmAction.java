/*
 * On confirm, proposes gift 0 only when no flower effect is active, runs the bag panel's right
 * command if set, then closes the dialog.
 */
package unnamed;

import main.GameCanvas;

final class FlowerConfirmAction implements ActionListener {
    private ThrowFlowerPrompt owner;

    FlowerConfirmAction(ThrowFlowerPrompt owner) {
        this.owner = owner;
    }

    public final void execute() {
        if (FlowerEffect.flowers.size() == 0) {
            ParkScreen.proposeGift(0);
        }
        if (BagPanel.getInstance().rightCommand != null) {
            BagPanel.getInstance().rightCommand.action.execute();
        }
        GameCanvas.closeDialog();
    }
}
