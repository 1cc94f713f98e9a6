/*
 * Swaps the game canvas for a native form that asks for a phone number. It offers OK and Đóng
 * commands, which PhoneInputListener handles.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

final class FriendInviteFormAction implements Action {
	FriendInviteFormAction(ParkScreen owner) {
	}

	public final void execute() {
		Form form = new Form("Gui cho ban be");
		// Input is limited to 50 characters with the phone-number constraint.
		final TextField textField = new TextField("So dien thoai", "", 50,
				TextField.PHONENUMBER);
		form.append(textField);
		form.append("Ban co the chon so dien thoai tu Menu / Danh ba");
		// This same Command instance goes to the listener, which tells OK apart from the close
		// command by identity.
		final Command command = new Command("OK", Command.OK, 1);
		form.addCommand(command);
		form.addCommand(new Command("Đóng", Command.BACK, 1));
		form.setCommandListener(new PhoneInputListener(this, command, textField));
		Display.getDisplay(GameMidlet.midlet).setCurrent(form);
	}
}
