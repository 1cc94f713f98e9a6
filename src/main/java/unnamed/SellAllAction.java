/*
 * Sends the sell-all request, then empties the current bag tab locally and resets the selection
 * before confirming.
 */
package unnamed;

import main.GameCanvas;

final class SellAllAction implements Action {
   SellAllAction(FarmScreen farm) {
   }

   public final void execute() {
      FarmRequest.getInstance().sellAllProduce();
      BagPanel.getInstance().tabs[BagPanel.currentTab].removeAllElements();
      BagPanel.selectedIndex = 0;
      GameCanvas.showMessage("Đã bán hết nông sản.");
   }
}
