/*
 * Action that asks MapScene to select the next target.
 */
package unnamed;

final class NextTargetAction implements Action {
   NextTargetAction(MapScene scene) {
   }

   public final void execute() {
      MapScene.selectNextTarget();
   }
}
