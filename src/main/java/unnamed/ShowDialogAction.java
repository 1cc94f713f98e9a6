package unnamed;

final class ShowDialogAction implements Action {
   private FriendList owner;

   ShowDialogAction(FriendList owner) {
      this.owner = owner;
   }

   /**
    * Opens the menu of the owning friend list.
    */
   public final void execute() {
      this.owner.openMenu();
   }
}
