package unnamed;

final class DelayedAction implements Action {
   private final Action next;
   private final int volume;

   /**
    * Plays the sound of next after saving the chosen volume (0 to 100).
    */
   DelayedAction(ServerListScreen screen, Action next, int volume) {
      this.next = next;
      this.volume = volume;
   }

   public final void execute() {
      SettingsScreen.getInstance().saveSettings(this.volume);
      this.next.execute();
   }
}
