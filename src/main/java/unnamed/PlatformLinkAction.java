/*
 * Carries out a link sign's target, chosen in order: a server command when commandId is not -1,
 * else a platform request for a non-empty url, else an SMS.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class PlatformLinkAction implements Action {
   private final LinkSign entry;

   PlatformLinkAction(MapScene scene, LinkSign entry) {
      this.entry = entry;
   }

   public final void execute() {
      if (this.entry.commandId != -1) {
         GameClient.getInstance().sendCommand(this.entry.commandId);
         GameCanvas.closeDialogs();
      } else if (this.entry.url != null && !this.entry.url.equals("")) {
         try {
            GameMidlet.midlet.platformRequest(this.entry.url);
            // The midlet exits right after the request; on an exception the trace is printed, and
            // the dialog is closed either way.
            GameMidlet.exit();
         } catch (Exception e) {
            e.printStackTrace();
         }

         GameCanvas.closeDialog();
      } else {
         // ShowMessageAction is passed as the SMS callback; the last argument is null.
         GameMidlet.sendSms(this.entry.smsNumber, this.entry.smsContent, new ShowMessageAction(this), null);
      }

   }
}
