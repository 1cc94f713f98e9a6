package unnamed;

import main.GameCanvas;

final class JoinTableAction implements Action
{
	JoinTableAction(GameMessageHandler owner)
	{
	}

	public final void execute()
	{
		GameCanvas.hideWaiting();
		// The current host and guest scores are sent with the flag set to true.
		ActionPacketSender.getInstance().sendFlag(GameTable.hostScore, GameTable.guestScore, true);
	}
}
