package unnamed;

import main.GameCanvas;

final class PlayerStandAction implements Action
{
	PlayerStandAction(UpgradeChoiceAction owner)
	{
	}

	/**
	 * Sends a stand request with argument 0, then closes the menu.
	 */
	public final void execute()
	{
		GameClient.getInstance().stand(0);
		GameCanvas.closeDialog();
	}
}
