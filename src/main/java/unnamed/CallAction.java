package unnamed;

/**
 * Activates the screen it was built with.
 */
final class CallAction implements ActionListener {
    private Screen target;

    CallAction(Screen target) {
        this.target = target;
    }

    public final void execute() {
        this.target.activate();
    }
}
