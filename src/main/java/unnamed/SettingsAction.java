/*
 * Builds and shows the table settings menu, whose entries reach the table through this action's
 * game field.
 */
package unnamed;

import java.util.Vector;

final class SettingsAction implements Action {
   final GameTable game;

   SettingsAction(GameTable game) {
      this.game = game;
   }

   public final void execute() {
      Vector menuItems = new Vector();
      MenuItem betItem = new MenuItem("\u0110\u1eb7t ti\u1ec1n c\u01b0\u1ee3c", new SetBetAction(this));
      MenuItem countItem = new MenuItem("\u0110\u1eb7t s\u1ed1 ng\u01b0\u1eddi", new SetPlayerCountAction(this));
      MenuItem passwordItem = new MenuItem("\u0110\u1eb7t m\u1eadt kh\u1ea9u", new SetPasswordAction(this));
      menuItems.addElement(betItem);
      // The player count entry is added only on map 61, so the menu has two or three items, always
      // in bet, count, password order.
      if(MapScene.currentMap == 61) {
         menuItems.addElement(countItem);
      }

      menuItems.addElement(passwordItem);
      main.GameCanvas.menus.show(menuItems, 0);
   }
}
