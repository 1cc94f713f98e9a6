package unnamed;

import main.GameCanvas;

final class ViewTableAction implements Action
{
	ViewTableAction(GameMessageHandler owner)
	{
	}

	public final void execute()
	{
		// Same scores as joining, but with the flag false.
		ActionPacketSender.getInstance().sendFlag(GameTable.hostScore, GameTable.guestScore, false);
		GameCanvas.hideWaiting();
	}
}
