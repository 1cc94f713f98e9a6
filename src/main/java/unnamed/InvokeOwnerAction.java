package unnamed;

final class InvokeOwnerAction implements Action
{
	private ParkScreen owner;
	private final Goods target;
	
	InvokeOwnerAction(ParkScreen owner, Goods target)
	{
		this.owner = owner;
		this.target = target;
	}

	public final void execute()
	{
		// Hands the stored target to the owning screen to confirm.
		owner.confirmPurchase(this.target);
	}
}
