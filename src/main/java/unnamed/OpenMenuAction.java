package unnamed;

import main.GameCanvas;

final class OpenMenuAction implements Action {
   OpenMenuAction(BaseScreen screen) {
   }

   public final void perform() {
      GameCanvas.screens.open(26);
      GameCanvas.refresh();
   }
}
