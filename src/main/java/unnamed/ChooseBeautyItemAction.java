/*
 * Shop soft-key action that calls tryUseItem with -1 instead of a specific item index.
 */
package unnamed;

final class ChooseBeautyItemAction implements Action {
	private ShopScreen target;

	ChooseBeautyItemAction(ShopScreen target) {
		this.target = target;
	}

	public final void execute() {
		target.tryUseItem(-1);
	}
}
