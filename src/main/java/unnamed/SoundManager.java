/*
 * Keeps the received MIDI sounds and plays them through one shared player, at the volume set last.
 * Sounds arrive through addSound, which stores each one under its id and plays it at once.
 * playMidi always closes the previous player first, so at most one player exists. The state field
 * decides what showVolumeMenu does: 0 mutes it, 1 plays at once, and any other value asks the user
 * first.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
   private int volume;
   private Player player;
   public static SoundManager manager = new SoundManager();
   private Vector sounds;
   private Vector soundNames;
   /**
    * Starts at -1, so the first sound asks for a volume; SoundOffAction sets it to 0.
    */
   int state = -1;

   /**
    * With state 0 nothing plays. With state 1 the sound plays straight away. Otherwise a dialog
    * offers the levels 50, 100 and 20 or turning sound off.
    */
   public final void showVolumeMenu(String title, byte soundId) {
      if(this.state != 0) {
         Action action = new PlaySoundAction(this, soundId);
         if(this.state == 1) {
            action.execute();
         } else {
            Vector menuItems = new Vector();
            menuItems.addElement(new MenuItem("Nghe v\u1eeba", new PlayAtVolumeAction(this, action, 50)));
            menuItems.addElement(new MenuItem("Nghe l\u1edbn", new PlayAtVolumeAction(this, action, 100)));
            menuItems.addElement(new MenuItem("Kh\u00f4ng", new SoundOffAction(this)));
            menuItems.addElement(new MenuItem("Nghe nh\u1ecf", new PlayAtVolumeAction(this, action, 20)));
            main.GameCanvas.showDialog(title, menuItems);
         }
      }
   }

   /**
    * Names are sound ids as decimal text, so "3" finds the sound added with id 3. The result is -1
    * when there is no match, including on the first call, which only creates the empty list.
    */
   public final int indexOfSound(String name) {
      if(this.soundNames == null) {
         this.soundNames = new Vector();
      }

      for(int i = 0; i < this.soundNames.size(); ++i) {
         String soundName;
         if((soundName = (String)this.soundNames.elementAt(i)).equals(name)) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Both lists are created together and appended together, so a name and its data share one
    * index. Any failure while storing or playing is printed and not passed on.
    */
   public final void addSound(byte[] data, byte soundId) {
      if(this.sounds == null) {
         this.sounds = new Vector();
         this.soundNames = new Vector();
      }

      try {
         this.soundNames.addElement(soundId + "");
         this.sounds.addElement(data);
         manager.playMidi(data);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Only stops the sound; the player is not set to null, so setVolume checks for CLOSED.
    */
   public final void stopPlayer() {
      if(this.player != null) {
         // Only a started player is stopped before closing.
         if(this.player.getState() == Player.STARTED) {
            try {
               this.player.stop();
            } catch (MediaException e) {
               e.printStackTrace();
            }
         }

         this.player.close();
      }

   }

   public final void playMidi(byte[] data) {
      this.stopPlayer();

      try {
         ByteArrayInputStream stream = new ByteArrayInputStream(data);
         this.player = Manager.createPlayer(stream, "audio/midi");
         this.player.setLoopCount(1);
         stream.close();
         // With volume 0 or less the player is created but never started.
         if(this.volume > 0) {
            this.player.start();
            VolumeControl control = (VolumeControl)this.player.getControl("VolumeControl");
            // The level is volume * 10 on the 0-100 scale, so volume 3 gives 30.
            control.setLevel(this.volume * 10);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * A volume of 0 or less stops the current player. The value is kept in either case, so the next
    * playMidi uses it.
    */
   public final void setVolume(int volume) {
      if(this.player != null && this.player.getState() != Player.CLOSED) {
         try {
            if(volume > 0) {
               this.player.start();
               VolumeControl control = (VolumeControl)this.player.getControl("VolumeControl");
               control.setLevel(volume * 10);
            } else {
               this.player.stop();
            }
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

      this.volume = volume;
   }

   static Vector getSounds(SoundManager screen) {
      return screen.sounds;
   }
}
