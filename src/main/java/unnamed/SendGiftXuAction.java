package unnamed;

final class SendGiftXuAction implements Action {
   /**
    * The recipient, fixed at construction; execute always passes 1.
    */
   private final GiftTarget target;

   SendGiftXuAction(FarmScreen farm, GiftTarget target) {
      this.target = target;
   }

   public final void execute() {
      // Same request as SendGiftLuongAction, but with 1 instead of 2.
      FarmRequest.getInstance().sendGift(this.target, 1);
   }
}
