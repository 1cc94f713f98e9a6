/*
 * Action that calls start on the table menu it was built with.
 */
package unnamed;

final class StartAction implements ActionListener {
    private TableMenu owner;

    StartAction(TableMenu owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.start();
    }
}
