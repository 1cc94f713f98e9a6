package unnamed;

final class PlayAtVolumeAction implements Action {
   private final Action next;
   private final int volume;

   /**
    * Plays the sound of next after saving the chosen volume (0 to 100).
    */
   PlayAtVolumeAction(SoundManager screen, Action next, int volume) {
      this.next = next;
      this.volume = volume;
   }

   public final void execute() {
      // The volume is stored first, and only then does next run.
      SettingsScreen.getInstance().saveSettings(this.volume);
      this.next.execute();
   }
}
