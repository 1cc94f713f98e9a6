package unnamed;

final class OpenFriendMenuAction implements Action {
   /**
    * Fixed at construction, so execute always opens this list's menu.
    */
   private FriendList owner;

   OpenFriendMenuAction(FriendList owner) {
      this.owner = owner;
   }

   /**
    * Opens the menu of the owning friend list.
    */
   public final void execute() {
      this.owner.openMenu();
   }
}
