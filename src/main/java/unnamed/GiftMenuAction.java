package unnamed;

/**
 * Social menu "Tặng quà": the gift shop for the selected player.
 */
final class GiftMenuAction implements Action {
   private ParkScreen owner;

   /**
    * Opens the buy menu of the park screen this action was made for.
    */
   GiftMenuAction(ParkScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      this.owner.showBuyMenu();
   }
}
