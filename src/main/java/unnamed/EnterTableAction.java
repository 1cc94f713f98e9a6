/*
 * Calls enterTable on the room screen given at construction, whenever the action runs.
 */
package unnamed;

final class EnterTableAction implements Action {
    private RoomScreen owner;

    EnterTableAction(final RoomScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.enterTable();
    }
}
