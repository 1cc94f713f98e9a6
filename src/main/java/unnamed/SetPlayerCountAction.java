/*
 * Menu action that opens the owning table's player count menu through its settings action.
 */
package unnamed;

final class SetPlayerCountAction implements Action {
   private SettingsAction owner;

   SetPlayerCountAction(SettingsAction owner) {
      this.owner = owner;
   }

   public final void execute() {
      this.owner.game.showPlayerCountMenu();
   }
}
