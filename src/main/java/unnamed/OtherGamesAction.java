/*
 * Sends request type 3 with no payload through GameClient.
 */
package unnamed;

final class OtherGamesAction implements Action {
	OtherGamesAction(ParkScreen owner) {
	}

	public final void execute() {
		GameClient.getInstance().sendRequest((byte) 3, null);
	}
}
