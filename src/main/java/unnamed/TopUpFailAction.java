/*
 * Runs when the top-up SMS cannot be sent and tells the player to check their money and restart
 * the game.
 */
package unnamed;

import main.GameCanvas;

final class TopUpFailAction implements ActionListener {
    TopUpFailAction(TopUpMenu menu) {
    }

    public final void execute() {
        GameCanvas.showMessage(
                "Không thể gởi tin nhắn nạp tiền. Xin kiểm tra tiền và thử khởi động lại game.");
    }
}
