package unnamed;

import main.GameCanvas;

final class ViewTableAction implements Action
{
	ViewTableAction(GameMessageHandler owner)
	{
	}

	public final void execute()
	{
		// Refuses the draw offer: the same ids as JoinTableAction, but with the flag false.
		ActionPacketSender.getInstance().sendDrawAnswer(GameTable.roomId, GameTable.tableId, false);
		GameCanvas.closeDialog();
	}
}
