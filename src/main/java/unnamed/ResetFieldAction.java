package unnamed;

final class ResetFieldAction implements Action {
   private KeyHandler form;

   ResetFieldAction(KeyHandler form) {
      this.form = form;
   }

   public final void execute() {
      this.form.input.deleteChar();
      if (this.form.input.getText().equals("")) {
         this.form.active = false;
      }

   }
}
