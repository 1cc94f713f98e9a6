package unnamed;

import main.GameCanvas;

final class OpenMenuAction implements Action {
   OpenMenuAction(BaseScreen screen) {
   }

   public final void execute() {
      GameCanvas.screens.open(26);
      GameCanvas.refresh();
   }
}
