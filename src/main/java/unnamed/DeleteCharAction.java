/*
 * Deletes one character from the form's input; once the text is empty, the form is marked
 * inactive.
 */
package unnamed;

final class DeleteCharAction implements Action {
   private KeyHandler form;

   DeleteCharAction(KeyHandler form) {
      this.form = form;
   }

   public final void execute() {
      this.form.input.deleteChar();
      if (this.form.input.getText().equals("")) {
         this.form.active = false;
      }

   }
}
