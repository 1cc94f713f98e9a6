/*
 * Action that calls enter on the screen it was built with.
 */
package unnamed;

final class CallAction implements ActionListener {
    private BaseScreen target;

    CallAction(BaseScreen target) {
        this.target = target;
    }

    public final void execute() {
        this.target.enter();
    }
}
