package unnamed;

final class DelayedAction implements Action {
   private final Action next;

   DelayedAction(ServerListScreen screen, Action next) {
      this.next = next;
   }

   public final void execute() {
      SettingsScreen.getInstance().saveSettings(50);
      this.next.execute();
   }
}
