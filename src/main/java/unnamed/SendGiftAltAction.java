package unnamed;

final class SendGiftAltAction implements Action {
   private final GiftTarget target;

   SendGiftAltAction(FarmScreen farm, GiftTarget target) {
      this.target = target;
   }

   public final void execute() {
      // Same request as SendGiftAction, but with 1 instead of 2.
      FarmRequest.getInstance().sendGift(this.target, 1);
   }
}
