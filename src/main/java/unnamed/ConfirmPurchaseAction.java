package unnamed;

final class ConfirmPurchaseAction implements Action
{
	private ParkScreen owner;
	/**
	 * Final, so every execute confirms the same offer.
	 */
	private final Goods offer;
	
	ConfirmPurchaseAction(ParkScreen owner, Goods offer)
	{
		this.owner = owner;
		this.offer = offer;
	}

	public final void execute()
	{
		// Hands the stored offer to the owning screen to confirm.
		owner.confirmPurchase(this.offer);
	}
}
