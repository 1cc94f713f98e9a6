/*
 * Opens a menu with "close tab" for any tab but the first and an always-present "close"; both
 * actions receive this object to reach owner.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class ShowCloseMenuAction implements Action {
   final ChatScreen owner;

   ShowCloseMenuAction(ChatScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      Vector items = new Vector();
      if (this.owner.activeTab != 0) {
         items.addElement(new MenuItem("Đóng tab", new CloseTabAction(this)));
      }

      items.addElement(new MenuItem("Đóng", new CloseChatAction(this)));
      GameCanvas.menus.show(items, 0);
   }
}
