package unnamed;

import main.GameCanvas;

final class PlayerStandAction implements Action
{
	PlayerStandAction(UpgradeChoiceAction owner)
	{
	}

	/**
	 * Closes the menu, then sends a stand request with argument 0, so that the answer's message
	 * is not closed with it.
	 */
	public final void execute()
	{
		GameCanvas.closeDialog();
		GameClient.getInstance().stand(0);
	}
}
