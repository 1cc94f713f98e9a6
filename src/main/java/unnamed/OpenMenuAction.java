/*
 * Menu action that opens the park screen's menu and repaints the canvas.
 */
package unnamed;

import main.GameCanvas;

final class OpenMenuAction implements Action {
   OpenMenuAction(BaseScreen screen) {
   }

   public final void execute() {
      ParkScreen.getInstance().showMenu();
      GameCanvas.refresh();
   }
}
