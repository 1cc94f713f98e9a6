/*
 * Menu action that opens the owning table's password dialog through its settings action.
 */
package unnamed;

final class SetPasswordAction implements Action {
   private SettingsAction owner;

   SetPasswordAction(SettingsAction owner) {
      this.owner = owner;
   }

   public final void execute() {
      this.owner.game.showPasswordDialog();
   }
}
