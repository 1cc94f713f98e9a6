package unnamed;

final class SendGiftLuongAction implements Action {
   /**
    * The recipient, fixed when the action is built.
    */
   private final GiftTarget target;

   SendGiftLuongAction(FarmScreen farm, GiftTarget target) {
      this.target = target;
   }

   public final void execute() {
      // Same request as SendGiftXuAction, but with 2 instead of 1.
      FarmRequest.getInstance().sendGift(this.target, 2);
   }
}
