package unnamed;

import main.GameCanvas;

final class AcceptDrawAction implements Action
{
	AcceptDrawAction(GameMessageHandler owner)
	{
	}

	public final void execute()
	{
		// The offer popup is closed before the answer is sent, for the table held in GameTable.
		GameCanvas.closeDialog();
		// Accepts the draw offer: the table ids are sent with the flag set to true.
		ActionPacketSender.getInstance().sendDrawAnswer(GameTable.roomId, GameTable.tableId, true);
	}
}
