package unnamed;

import main.GameCanvas;

/**
 * Sends the password typed in the "Đặt mật khẩu" dialog; an empty one opens the table again.
 */
final class PasswordAction implements Action {
    PasswordAction(GameTable table) {
    }

    public final void execute() {
        // Trimmed, so text made only of spaces is sent as an empty password.
        String password = GameCanvas.messageDialog.panel.getText().trim();
        GameCanvas.closeDialog();
        TableRequest.getInstance().setPassword(GameTable.roomId, GameTable.tableId, password);
        // The bubble follows the trimmed length, so it matches what was sent.
        GameTable.showBubble(password.length() == 0 ? "Đã bỏ mật khẩu" : "Đã đặt mật khẩu", 50, -1);
    }
}
