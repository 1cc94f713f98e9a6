/*
 * Menu item that ignores its screen argument and paints one PlayerStats snapshot through
 * ParkScreen.drawStatBar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item that draws six labelled stat bars for one PlayerStats, each 17 pixels below the last.
 */
final class InfoPanel extends MenuItem {
    private final PlayerStats info;

    InfoPanel(ParkScreen screen, String title, Action action, PlayerStats info) {
        super(title, action);
        this.info = info;
    }

    /**
     * The x and y arguments are unused, so the bars always sit at x 2 and y 10 through 95. Only
     * the first label gets the level text appended.
     */
    public final void draw(Graphics graphics, int x, int y) {
        ParkScreen.drawStatBar(graphics, Texts.statLabels[0] + this.info.levelText, 2, 10, this.info.experience);
        ParkScreen.drawStatBar(graphics, Texts.statLabels[1], 2, 27, this.info.health);
        ParkScreen.drawStatBar(graphics, Texts.statLabels[2], 2, 44, this.info.anger);
        ParkScreen.drawStatBar(graphics, Texts.statLabels[3], 2, 61, this.info.happiness);
        ParkScreen.drawStatBar(graphics, Texts.statLabels[4], 2, 78, this.info.energy);
        ParkScreen.drawStatBar(graphics, Texts.statLabels[5], 2, 95, this.info.satiety);
    }
}
