/*
 * Turns off the canvas menu layer, then shows the top-up menu this action was built with.
 */
package unnamed;

import main.GameCanvas;

final class ResumeAction implements ActionListener {
    private TopUpMenu owner;

    ResumeAction(TopUpMenu owner) {
        this.owner = owner;
    }

    public final void execute() {
        GameCanvas.menus.active = false;
        this.owner.show();
    }
}
