/*
 * Menu action that opens the owning table's bet dialog through its settings action.
 */
package unnamed;

final class SetBetAction implements Action {
   private SettingsAction owner;

   SetBetAction(SettingsAction owner) {
      this.owner = owner;
   }

   public final void execute() {
      this.owner.game.showBetDialog();
   }
}
