/*
 * Draws an on-screen touch keypad in a band at the bottom of the canvas and turns taps on it into
 * key events for the game canvas. The constructor takes that band off the shared canvas height, so
 * the rest of the game draws above it. numericMode picks which of two grids fills the band: a 4 by
 * 2 grid of function keys, whose taps go to pressSoftKey and whose releases go to releaseSoftKey,
 * or a 4 by 3 phone-style grid, whose taps go to pressKey. update must run each frame to consume
 * the shared pointer flags, and paint draws whichever grid is current with the touched cell
 * highlighted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NumericKeypad {
   private int originX;
   private int bottomPanelY;
   private int panelWidth;
   /**
    * Height of the band, shared by both grids; always even because it is twice height / 6.
    */
   private int panelHeight;
   private int bottomCellWidth;
   private int bottomCellHeight;
   /**
    * The numeric grid covers the same rectangle as the function grid; only one is shown at a time.
    */
   private int keypadX;
   private int keypadY;
   private int keypadCellHeight;
   private int keypadCellWidth;

   /**
    * Function grid labels in row-major order, four per row; the index is the cell number that
    * pressSoftKey and releaseSoftKey switch on.
    */
   private static String[] functionLabels = new String[]{"-", "Top", "ABC", "-", "~", "Down", "Ă", "OK"};
   /**
    * Numeric grid labels, three rows of four; column 3 holds the cells that pressKey handles
    * specially.
    */
   private static String[] keypadLabels = new String[]{".,?!1", "ABC2", "DEF3", "Xóa", "GHI4", "JKL5", "MNO6", "Xong", "PQRS7", "TUV8", "WXYZ9", "0"};
   /**
    * Cell index under the current touch, or -1 when none; paint highlights it.
    */
   private int selectedKey = -1;
   /**
    * True while the numeric grid is shown instead of the function grid.
    */
   private boolean numericMode = false;

   public NumericKeypad() {
      // Example: with a height of 320, 320 / 6 = 53, so the band is 106 px, and the canvas height
      // drops to 214, which becomes the band's top edge. Each construction subtracts again from
      // the shared height.
      this.panelHeight = main.GameCanvas.height / 6 << 1;
      main.GameCanvas.height -= this.panelHeight;
      this.originX = 0;
      this.bottomPanelY = main.GameCanvas.height;
      this.panelWidth = main.GameCanvas.width;
      // Function grid: 4 columns by 2 rows, so a 106 px band gives 53 px rows.
      this.bottomCellWidth = this.panelWidth / 4;
      this.bottomCellHeight = this.panelHeight / 2;
      this.keypadX = 0;
      this.keypadY = this.bottomPanelY;
      // Numeric grid: 4 by 3, so 106 / 3 = 35 leaves a 1 px strip below the last row, which update
      // clamps into row 2.
      this.keypadCellHeight = this.panelHeight / 3;
      this.keypadCellWidth = this.panelWidth / 4;
   }

   /**
    * Sends the key code for a numeric grid cell to the game canvas; only presses are sent, never
    * releases.
    */
   private void pressKey(int keyIndex) {
      // Columns 0-2 send digit key codes; column 3 holds delete, done and zero.
      if(keyIndex % 4 != 3) {
         // Subtracting one per full row skips column 3, so cells 0, 4 and 8 give 49, 52 and 55,
         // the codes of '1', '4' and '7', and cell 10 gives 57 for '9'.
         main.GameCanvas.instance.keyPressed(49 + keyIndex - keyIndex / 4);
      } else {
         switch(keyIndex) {
         case 3:
            // the input dialog, while up, has the text being typed
            if(main.GameCanvas.activeDialog != null) {
               main.GameCanvas.activeDialog.panel.deleteChar();
               return;
            }
            // With no dialog up, delete goes to the key handler's right item when the handler is
            // active, or else to the screen's right command only when its text matches the delete
            // label.
            if(KeyHandler.getInstance().active) {
               KeyHandler.getInstance().rightItem.action.execute();
            } else if(main.GameCanvas.currentScreen.rightCommand != null && main.GameCanvas.currentScreen.rightCommand.text.equals("Xóa")) {
               main.GameCanvas.currentScreen.rightCommand.action.execute();
            }

            return;
         case 7:
            // The done cell leaves numeric mode and sends no key, nor a release when lifted.
            this.numericMode = false;
            this.selectedKey = -1;
            return;
         case 11:
            // Cell 11 sends 48, the code of '0'.
            main.GameCanvas.instance.keyPressed(48);
            break;
         default:
         }

      }
   }

   /**
    * Sends a key code for a function grid cell; cell 2 sends nothing and switches to the numeric
    * grid instead.
    */
   private void pressSoftKey(int keyIndex) {
      switch(keyIndex) {
      case 0:
         main.GameCanvas.instance.keyPressed(-6);
         return;
      case 1:
         main.GameCanvas.instance.keyPressed(-1);
         return;
      case 2:
         // Clearing the selection makes the coming release find -1, so no release is sent for this
         // tap.
         this.selectedKey = -1;
         this.numericMode = true;
         return;
      case 3:
         main.GameCanvas.instance.keyPressed(-7);
         return;
      case 4:
         main.GameCanvas.instance.keyPressed(-3);
         return;
      case 5:
         main.GameCanvas.instance.keyPressed(-2);
         return;
      case 6:
         main.GameCanvas.instance.keyPressed(-4);
         return;
      case 7:
         main.GameCanvas.instance.keyPressed(-5);
      default:
      }
   }

   /**
    * Mirrors pressSoftKey with key releases for the same codes; cell 2 has no release because its
    * press sent no key.
    */
   private static void releaseSoftKey(int keyIndex) {
      switch(keyIndex) {
      case 0:
         main.GameCanvas.instance.keyReleased(-6);
         return;
      case 1:
         main.GameCanvas.instance.keyReleased(-1);
         return;
      case 2:
         return;
      case 3:
         main.GameCanvas.instance.keyReleased(-7);
         return;
      case 4:
         main.GameCanvas.instance.keyReleased(-3);
         return;
      case 5:
         main.GameCanvas.instance.keyReleased(-2);
         return;
      case 6:
         main.GameCanvas.instance.keyReleased(-4);
         return;
      case 7:
         main.GameCanvas.instance.keyReleased(-5);
      default:
      }
   }

   /**
    * Handles one frame of pointer input for the current grid; a touch outside the band is not
    * handled here.
    */
   public final void update() {
      int column;
      if(this.numericMode) {
         if(main.GameCanvas.pointerInside(this.keypadX, this.keypadY, this.panelWidth, this.panelHeight)) {
            if(main.GameCanvas.pointerPressed) {
               column = (main.GameCanvas.pointerX - this.keypadX) / this.keypadCellWidth;
               // The row offset divided by 35 can reach 3 on the bottom pixel strip, so it is
               // clamped to row 2; for example, an offset of 105 gives 3 and lands on cells 8 to
               // 11.
               this.selectedKey = (Math.min((main.GameCanvas.pointerY - this.keypadY) / this.keypadCellHeight, 2) << 2) + column;
               if(this.numericMode) {
                  this.pressKey(this.selectedKey);
               } else {
                  this.pressSoftKey(this.selectedKey);
               }

               // Clearing the shared flag keeps the same press from firing again on the next
               // frame.
               main.GameCanvas.pointerPressed = false;
            }

            // Numeric taps get no release event; the selection is just cleared so the highlight
            // goes away.
            if(main.GameCanvas.pointerReleased && this.selectedKey != -1) {
               if(!this.numericMode) {
                  releaseSoftKey(this.selectedKey);
               }

               this.selectedKey = -1;
            }
         }
      } else {
         if(main.GameCanvas.pointerInside(0, this.bottomPanelY, this.panelWidth, this.panelHeight)) {
            if(main.GameCanvas.pointerPressed) {
               column = main.GameCanvas.pointerX / this.bottomCellWidth;
               // Function rows need no clamp because the even band height splits into two equal
               // rows; for example, an offset of 60 with 53 px rows is row 1, so column 2 gives
               // cell 6.
               this.selectedKey = ((main.GameCanvas.pointerY - this.bottomPanelY) / this.bottomCellHeight << 2) + column;
               if(this.numericMode) {
                  this.pressKey(this.selectedKey);
               } else {
                  this.pressSoftKey(this.selectedKey);
               }

               main.GameCanvas.pointerPressed = false;
            }

            if(main.GameCanvas.pointerReleased && this.selectedKey != -1) {
               if(!this.numericMode) {
                  releaseSoftKey(this.selectedKey);
               }

               this.selectedKey = -1;
            }
         }
      }

   }

   /**
    * Draws the current grid over the band in absolute screen coordinates.
    */
   public final void paint(Graphics g) {
      // Undoes any translation left by earlier painting so the band's screen coordinates can be
      // used directly.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      int i;
      if(this.numericMode) {
         // The clip keeps labels and highlights inside the band.
         g.setClip(this.keypadX, this.keypadY, this.panelWidth, this.panelHeight);
         g.setColor(15070459);
         g.fillRect(this.keypadX, this.keypadY, this.panelWidth, this.panelHeight);
         g.setColor(1);
         g.drawRect(this.keypadX, this.keypadY, this.panelWidth - 1, this.panelHeight - 1);

         for(i = 1; i < 4; ++i) {
            g.fillRect(this.keypadX + i * this.keypadCellWidth, this.keypadY, 1, this.panelHeight);
         }

         for(i = 1; i < 3; ++i) {
            g.fillRect(this.keypadX, this.keypadY + i * this.keypadCellHeight, this.panelWidth, 1);
         }

         for(i = 0; i < keypadLabels.length; ++i) {
            if(this.selectedKey == i) {
               g.setColor(16514186);
               // The highlight is inset 1 px on each side so the grid lines stay visible.
               g.fillRect(this.keypadX + i % 4 * this.keypadCellWidth + 1, this.keypadY + i / 4 * this.keypadCellHeight + 1, this.keypadCellWidth - 2, this.keypadCellHeight - 2);
            }

            // Each label is centred on its cell, raised 5 px from the middle.
            Fonts.regular.drawString(g, keypadLabels[i], this.keypadX + i % 4 * this.keypadCellWidth + this.keypadCellWidth / 2, this.keypadY + i / 4 * this.keypadCellHeight - 5 + this.keypadCellHeight / 2, 2);
         }
      } else {
         g.setClip(0, this.bottomPanelY, this.panelWidth, this.panelHeight);
         g.setColor(15070459);
         g.fillRect(0, this.bottomPanelY, this.panelWidth, this.panelHeight);
         g.setColor(1);
         g.drawRect(0, this.bottomPanelY, this.panelWidth - 1, this.panelHeight - 1);

         int x;
         for(x = 1; x < 4; ++x) {
            g.fillRect(0 + x * this.bottomCellWidth, this.bottomPanelY, 1, this.panelHeight);
         }

         // Only one horizontal line is drawn, the one between the two function rows.
         for(x = 1; x < 2; ++x) {
            g.fillRect(0, this.bottomPanelY + 1 * this.bottomCellHeight, this.panelWidth, 1);
         }

         for(x = 0; x < functionLabels.length; ++x) {
            if(this.selectedKey == x) {
               g.setColor(16514186);
               g.fillRect(0 + x % 4 * this.bottomCellWidth + 1, this.bottomPanelY + x / 4 * this.bottomCellHeight + 1, this.bottomCellWidth - 2, this.bottomCellHeight - 2);
            }

            // Arrow keys are drawn as rotated glyphs cut from the font image.
            if(functionLabels[x].equals("Top")) {
               // Transforms 5 and 6 are the MIDP Sprite 90 and 270 degree rotations, and anchor 20
               // is top-left, so each arrow is placed by its corner with its own offsets.
               g.drawRegion(Fonts.regular.image, 0, 1885, 9, 13, 5, 0 + x % 4 * this.bottomCellWidth + this.bottomCellWidth / 2 - 5, this.bottomPanelY + x / 4 * this.bottomCellHeight - 5 + this.bottomCellHeight / 2, 20);
            } else if(functionLabels[x].equals("Down")) {
               g.drawRegion(Fonts.regular.image, 0, 1885, 9, 13, 6, 0 + x % 4 * this.bottomCellWidth + this.bottomCellWidth / 2 - 7, this.bottomPanelY + x / 4 * this.bottomCellHeight - 1 + this.bottomCellHeight / 2, 20);
            } else {
               Fonts.regular.drawString(g, functionLabels[x], 0 + x % 4 * this.bottomCellWidth + this.bottomCellWidth / 2, this.bottomPanelY + x / 4 * this.bottomCellHeight - 5 + this.bottomCellHeight / 2, 2);
            }
         }
      }

   }
}
