/*
 * Sends the form's input text as chat at most once every 2000 ms, then clears the input and
 * deactivates the form; with no chat set, nothing changes.
 */
package unnamed;

final class SendMessageAction implements Action {
   private KeyHandler form;

   SendMessageAction(KeyHandler form) {
      this.form = form;
   }

   public final void execute() {
      long now;
      if ((now = System.currentTimeMillis()) - this.form.lastSendTime >= 2000L) {
         if (this.form.chat != null) {
            this.form.chat.sendChat(this.form.input.getText());
            this.form.input.setText("");
            this.form.active = false;
            this.form.lastSendTime = now;
         }

      }
   }
}
