package unnamed;

final class ResetHeadAction implements Action {
   ResetHeadAction(MapScene scene) {
   }

   /**
    * Selection goes through MapScene's static state, not through a scene instance.
    */
   public final void execute() {
      MapScene.selectNearestTarget();
   }
}
