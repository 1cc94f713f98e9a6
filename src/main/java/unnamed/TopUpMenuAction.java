/*
 * Handles a pick in the top-up menu. In mode 0 the selected pack either sends a top-up SMS or, if
 * its content holds an http address, asks to leave the game and open it. Any other mode opens the
 * amount dialog, whose input AmountInputAction handles.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class TopUpMenuAction implements ActionListener {
    private TopUpMenu owner;

    TopUpMenuAction(TopUpMenu owner) {
        this.owner = owner;
    }

    public final void execute() {
        if (this.owner.mode == 0) {
            TopUpMenu menu = this.owner;
            TopUpPack pack = (TopUpPack) menu.items.elementAt(menu.selected);
            if (pack.content.indexOf("http://") == -1) {
                GameCanvas.showWaiting("Đang gửi tin nạp tiền..");
                String message = pack.content + GameMidlet.player.name;
                GameMidlet.sendSms("sms://" + pack.shortCode, message,
                        new TopUpSuccessAction(menu, pack), new TopUpFailAction(menu));
            } else {
                // The "@username" placeholder in the address is replaced with the player's name.
                String url = Fonts.replace(pack.content, "@username",
                        GameMidlet.player.name);
                GameCanvas.showConfirm("Bạn có muốn thoát game để vào mục này không?",
                        new OpenUrlAction(menu, url));
            }
        } else {
            GameCanvas.messageDialog.setup("Số lượng: ", new AmountInputAction(this.owner), 1);
            // The dialog becomes active only after setup, so it opens with its prompt and callback
            // already in place.
            GameCanvas.activeDialog = GameCanvas.messageDialog;
        }
    }
}
