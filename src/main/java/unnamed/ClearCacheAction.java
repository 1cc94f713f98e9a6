/*
 * Menu action that shows a confirmation message and clears ItemRegistry; the menu argument is not
 * kept.
 */
package unnamed;

import main.GameCanvas;

final class ClearCacheAction implements Action {
   ClearCacheAction(OptionsMenu menu) {
   }

   public final void execute() {
      GameCanvas.showMessage("ĐãXóa bộ nhớ tạm");
      ItemRegistry.clear();
   }
}
