package unnamed;

final class ClearTargetAction implements Action {
	private ShopScreen target;

	ClearTargetAction(ShopScreen target) {
		this.target = target;
	}

	public final void execute() {
		// -1 is passed as the item index.
		target.tryUseItem(-1);
	}
}
