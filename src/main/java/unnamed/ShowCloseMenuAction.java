package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class ShowCloseMenuAction implements Action {
   final NetSession owner;

   ShowCloseMenuAction(NetSession owner) {
      this.owner = owner;
   }

   public final void execute() {
      Vector items = new Vector();
      if (this.owner.activeTab != 0) {
         items.addElement(new MenuItem("Đóng tab", new ReorderAction(this)));
      }

      items.addElement(new MenuItem("Đóng", new ReleaseAction(this)));
      GameCanvas.menus.show(items, 0);
   }
}
