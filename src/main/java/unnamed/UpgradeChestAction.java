package unnamed;

import main.GameCanvas;

final class UpgradeChestAction implements Action
{
	/**
	 * The owner is not kept.
	 */
	UpgradeChestAction(UpgradeChoiceAction owner)
	{
	}

	/**
	 * Closes the menu, then sends the chest upgrade request with argument 0, so that the answer's message
	 * is not closed with it.
	 */
	public final void execute()
	{
		GameCanvas.closeDialog();
		GameClient.getInstance().upgradeChest(0);
	}
}
