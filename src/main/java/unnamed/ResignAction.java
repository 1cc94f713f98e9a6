/*
 * Sends a resign request for the current room and table, but refuses with a message once the
 * shared resign counter has passed 5.
 */
package unnamed;

final class ResignAction implements Action {
   ResignAction(GameTable game) {
   }

   public final void execute() {
      if(main.GameCanvas.resignCount > 5) {
         main.GameCanvas.showMessage("B\u1ea1n kh\u00f4ng th\u1ec3 xin thua v\u00ec \u0111\u00e3 b\u1ecf cu\u1ed9c qu\u00e1 nhi\u1ec1u");
      } else {
         // Each sent request raises the counter.
         ++main.GameCanvas.resignCount;
         ActionPacketSender.getInstance().sendResign(GameTable.roomId, GameTable.tableId);
      }

   }
}
