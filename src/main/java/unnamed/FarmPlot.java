/*
 * Holds one plot's grid position, crop id and care flags, advances its growth time and paints it.
 * grow adds elapsed seconds and derives whole minutes and the growth frame, which isRipe and paint
 * then read. paint skips empty or off-camera plots and draws the crop and the status images. Only
 * when FarmScreen's cursor is on this plot's grid cell does it also draw the water bar, the growth
 * bar, the countdown text and the status icons. A cropId of -1 marks an empty plot and ends each
 * of the three methods early.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A single farm plot tile. Draws its crop and, when the cursor is on this
 * plot, the progress bars, the time text and the status icons.
 */
public final class FarmPlot extends MapSprite {
        /**
         * Grid cell, compared with FarmScreen.cursor; the overlay is placed at 24 pixels per cell.
         */
        public int plotX;
        public int plotY;
        /**
         * -1 means no crop; any other value is a key for CropTable.getCrop.
         */
        public int cropId;
        /**
         * Derived from secondsGrown by grow; being a short, it wraps once past 32767 minutes.
         */
        public short minutesGrown;
        public long secondsGrown;
        public boolean watered;
        public boolean fertilized;
        public boolean stolen;
        public byte thiefState;
        /**
         * Read as a percentage: 100 gives a 30-pixel green bar, 50 gives 15.
         */
        public byte waterLevel;
        public byte pestState;
        /**
         * Crop frame chosen by grow, 0..6.
         */
        public int imageIndex;

        /**
         * Ages the crop by the given seconds and picks its growth frame: 0..6 over the growing
         * hours, 6 once ripe.
         */
        public final void grow(final int seconds) {
                if (this.cropId == -1) {
                        return;
                }
                this.secondsGrown += seconds;
                this.minutesGrown = (short) (this.secondsGrown / 60);
                final int growMinutes = CropTable.getCrop(this.cropId).growHours * 60;
                // E.g. growHours 2 gives 120 minutes, so at 60 minutes the frame is 60*6/120 = 3.
                // A non-positive growth time also gives 6, which avoids dividing by zero.
                this.imageIndex = growMinutes <= 0 || this.minutesGrown >= growMinutes ? 6 : this.minutesGrown * 6 / growMinutes;
        }

        public final boolean isRipe() {
                // Empty plots are never ripe; the threshold is the same one grow uses for frame 6.
                return this.cropId != -1 && this.minutesGrown >= CropTable.getCrop(this.cropId).growHours * 60;
        }

        public final void paint(final Graphics g) {
                // Plots more than 10 pixels outside the camera's horizontal span are skipped; no
                // vertical test is made.
                if (this.cropId == -1 || this.posX < Camera.x - 10 || this.posX > Camera.x + GameCanvas.width + 10) {
                        return;
                }
                final Crop crop = CropTable.getCrop(this.cropId);
                crop.drawFrame(g, this.imageIndex, this.posX, this.posY, 33);
                // E.g. growHours 2 and ripeHours 1 give 180.
                final int totalGrowthTime = crop.growHours * 60 + crop.ripeHours * 60;
                // Icons and bars are drawn only while minutesGrown is within 0 and that total and
                // thiefState is not 100.
                if (this.minutesGrown > totalGrowthTime || this.thiefState == 100 || this.minutesGrown < 0) {
                        return;
                }
                // These markers are drawn for every visible plot, before the cursor check.
                if (this.stolen) {
                        g.drawImage(FarmScreen.statusImages[1], this.posX + 5, this.posY - 2, 3);
                }
                if (this.fertilized) {
                        g.drawImage(FarmScreen.statusImages[0], this.posX - 7, this.posY, 3);
                }
                final int cursorX = FarmScreen.cursor.x;
                final int cursorY = FarmScreen.cursor.y;
                if (this.plotX == cursorX && this.plotY == cursorY) {
                        crop.drawFrame(g, 7, cursorX * 24 - 3, cursorY * 24 - 40, 33);
                        g.setColor(1);
                        g.fillRect(cursorX * 24 - 4, cursorY * 24 - 38, 31, 5);
                        g.setColor(65280);
                        g.fillRect(cursorX * 24 - 3, cursorY * 24 - 37, this.waterLevel * 30 / 100, 3);
                        g.setColor(2512938);
                        g.drawRect(cursorX * 24 - 4, cursorY * 24 - 38, 31, 4);
                        // Time left counts only growHours; ripeHours plays no part here.
                        long secondsLeft = crop.growHours * 60 * 60 - this.secondsGrown;
                        final long minutesLeft = crop.growHours * 60 - this.minutesGrown;
                        String timeStr = "";
                        if (secondsLeft < 0L) {
                                secondsLeft = 0L;
                        }
                        // Hours then minutes, not zero-padded; e.g. 3700 seconds gives "1:1".
                        timeStr = new StringBuffer(String.valueOf(timeStr)).append(secondsLeft / 60L / 60L).append(":").append(secondsLeft / 60L % 60L).toString();
                        // Once minutesLeft reaches zero, the countdown gives way to one of two
                        // fixed texts, the second when thiefState is positive.
                        if (minutesLeft <= 0L) {
                                timeStr = "co the thu hoach";
                                if (this.thiefState > 0) {
                                        timeStr = "da bi an trom";
                                }
                        }
                        Fonts.small.drawString(g, timeStr, cursorX * 24 + 5, cursorY * 24 - 49, 0);
                        // growHours must be non-zero here. E.g. growHours 2 and minutesGrown 60 give
                        // 50%, then 15px.
                        int barWidth = this.minutesGrown * 100 / (crop.growHours * 60);
                        barWidth = barWidth * 30 / 100;
                        // Kept within 1..29 while growing; the bar is a full 30 only once
                        // minutesGrown is past the growth time.
                        if (barWidth == 0) {
                                barWidth = 1;
                        }
                        if (barWidth >= 30) {
                                barWidth = 29;
                        }
                        if (crop.growHours * 60 - this.minutesGrown < 0) {
                                barWidth = 30;
                        }
                        g.setColor(1);
                        g.fillRect(cursorX * 24 - 4, cursorY * 24 - 32, 31, 5);
                        g.setColor(255, 255, 0);
                        g.fillRect(cursorX * 24 - 3, cursorY * 24 - 31, barWidth, 3);
                        g.setColor(2512938);
                        g.drawRect(cursorX * 24 - 4, cursorY * 24 - 32, 31, 4);
                        // With both flags set, the stolen icon moves 6 pixels right and the
                        // fertilized one 6 left, so they sit side by side.
                        int statusOffset = 0;
                        if (this.stolen) {
                                statusOffset = 1;
                                FarmScreen.statusIcons.drawFrameSimple(1, cursorX * 24 + 5 + (this.fertilized ? 6 : 0), cursorY * 24 - 22, 0, g);
                        }
                        if (this.fertilized) {
                                FarmScreen.statusIcons.drawFrameSimple(0, cursorX * 24 + 4 - statusOffset * 6, cursorY * 24 - 22, 0, g);
                        }
                }
        }
}
