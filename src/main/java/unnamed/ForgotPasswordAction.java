/*
 * Menu action that only shows a fixed password-recovery message; the screen argument is unused.
 */
package unnamed;

import main.GameCanvas;

final class ForgotPasswordAction implements Action {
   ForgotPasswordAction(LoginScreen screen) {
   }

   public final void execute() {
      GameCanvas.showMessage("Bạn phải dùng số điện thoại đăng ký tài khoản để lấy lại mật khẩu.");
   }
}
