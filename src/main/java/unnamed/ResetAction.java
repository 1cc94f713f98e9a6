/*
 * Action that calls reset on the bag panel it holds.
 */
package unnamed;

final class ResetAction implements ActionListener {
    private BagPanel target;

    ResetAction(BagPanel target) {
        this.target = target;
    }

    public final void execute() {
        this.target.reset();
    }
}
