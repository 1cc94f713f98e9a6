package unnamed;

final class SendGiftAction implements Action {
   private final GiftTarget target;

   SendGiftAction(FarmScreen farm, GiftTarget target) {
      this.target = target;
   }

   public final void execute() {
      // Same request as SendGiftAltAction, but with 2 instead of 1.
      FarmRequest.getInstance().sendGift(this.target, 2);
   }
}
