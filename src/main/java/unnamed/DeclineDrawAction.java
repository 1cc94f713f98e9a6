package unnamed;

import main.GameCanvas;

final class DeclineDrawAction implements Action
{
	DeclineDrawAction(GameMessageHandler owner)
	{
	}

	public final void execute()
	{
		// Refuses the draw offer: the same ids as AcceptDrawAction, but with the flag false.
		ActionPacketSender.getInstance().sendDrawAnswer(GameTable.roomId, GameTable.tableId, false);
		// The dialog closes right after sending, without waiting for an answer.
		GameCanvas.closeDialog();
	}
}
