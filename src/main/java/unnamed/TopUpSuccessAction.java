/*
 * After the SMS is sent, tells the player to wait for confirmation and notes the limit of 3
 * top-ups in 5 minutes. It then sends the same text and short code through the game client.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class TopUpSuccessAction implements ActionListener {
    private final TopUpPack pack;

    TopUpSuccessAction(TopUpMenu menu, TopUpPack pack) {
        this.pack = pack;
    }

    public final void execute() {
        GameCanvas.showMessage(
                "Đã nạp tiền xong. Xin chờ tin nhắn xác nhận. Lưu ý bạn chỉ nạp được 3 lần trong 5 phút.");
        // Builds the same text as the SMS: the pack content followed by the player's name.
        String message = this.pack.content + GameMidlet.player.name;
        GameClient.getInstance().sendSms(message, this.pack.shortCode);
    }
}
