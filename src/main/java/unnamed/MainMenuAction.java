/*
 * Builds a fresh five-entry menu each time it runs and shows it through GameCanvas.menus at index
 * 0.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * Action that builds and displays the table options menu.
 */
final class MainMenuAction implements Action {
    final RoomScreen owner;

    MainMenuAction(final RoomScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        final Vector cmds = new Vector();
        cmds.addElement(new MenuItem("Tự tìm bàn chơi", new AutoFindTableAction(this)));
        cmds.addElement(new MenuItem("Cập nhật", new RequestTableListAction(this)));
        cmds.addElement(new MenuItem("Đến bàn số..", new GoToTableAction(this)));
        // The park screen's shared event item, reused as the same object instead of being built
        // here.
        cmds.addElement(ParkScreen.getInstance().eventItem);
        cmds.addElement(new MenuItem("Chức năng khác", new OpenOtherFunctionsAction(this)));
        GameCanvas.menus.show(cmds, 0);
    }
}
