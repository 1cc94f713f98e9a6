/*
 * Hands the owning friend list to FriendList.clearAndReturn and does nothing else.
 */
package unnamed;

final class DismissDialogAction implements Action {
   private FriendList owner;

   DismissDialogAction(FriendList owner) {
      this.owner = owner;
   }

   public final void execute() {
      FriendList.clearAndReturn(this.owner);
   }
}
