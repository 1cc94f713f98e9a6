/*
 * Action that does nothing; its screen argument is ignored.
 */
package unnamed;

final class EmptyAction implements Action {
    EmptyAction(ParkScreen screen) {
    }

    public final void execute() {
    }
}
