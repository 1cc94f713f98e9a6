/*
 * Handles the phone-invite form's commands. OK with a non-empty number sends request type 2
 * carrying that number, then returns to the full-screen game canvas. Any other command returns to
 * the canvas at once.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import main.GameCanvas;
import main.GameMidlet;

final class PhoneInputListener implements CommandListener {
	private final Command confirmCommand;
	private final TextField phoneField;

	PhoneInputListener(FriendInviteFormAction owner, Command command,
			TextField phoneField) {
		this.confirmCommand = command;
		this.phoneField = phoneField;
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == this.confirmCommand) {
			// An empty number on OK returns early, so the form stays up for the user to type one.
			if (this.phoneField.getString().equals(""))
				return;
			GameClient.getInstance().sendRequest((byte) 2,
					this.phoneField.getString());
		}
		// Full-screen mode is set again before the canvas becomes current.
		GameCanvas.instance.setFullScreenMode(true);
		Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
	}
}
