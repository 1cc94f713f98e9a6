/*
 * Base for the game's screens: it holds three soft-key commands, draws their labels and sends taps
 * and soft keys to their actions. enter() makes a screen current and resets input, paint() draws
 * the labels, the version or traffic counter and the badge, and processKeys() handles input on
 * each call. An active KeyHandler takes over from the screen's own commands in both drawing and
 * input. Static fields (label slide, margin, images, tap regions) are shared by all screens, and
 * the background helpers tile an image and can cache it with a frame pattern.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public abstract class BaseScreen {
    public MenuItem leftCommand;
    public MenuItem centerCommand;
    public MenuItem rightCommand;
    public static Image iconImage;
    /**
     * Extra downward shift of the soft-key labels: enter() sets it to 10 on short screens and
     * processKeys lowers it toward 0.
     */
    public static int slideOffset;
    private static int bottomMargin;
    public int selectedIndex = 0;
    protected static final int barHeight = Fonts.font.getHeight() + 6;
    public static Image backgroundCache;
    public static Image tileImage;
    public static Image coinIcon;
    /**
     * Top-left corners of the left, centre and right tap regions, each tested as 40 by 22 pixels
     * in processKeys.
     */
    public static Point[] touchButtons = new Point[3];
    /**
     * When positive, paint draws this count beside the coin icon in the top-right corner.
     */
    public static int badgeCount = 0;

    public BaseScreen() {
    }

    public void selectRow(int index) {
        this.selectedIndex = index;
    }

    /**
     * Must run before processKeys sees a tap, because the array starts with null entries;
     * positions use the canvas size at call time, so with centerX 120 the middle region starts at
     * x 100.
     */
    public static void initTouchButtons() {
        touchButtons[0] = new Point(0, GameCanvas.height - 24);
        touchButtons[1] = new Point(GameCanvas.centerX - 20, GameCanvas.height - 24);
        touchButtons[2] = new Point(GameCanvas.width - 40, GameCanvas.height - 24);
    }

    public void enter() {
        GameCanvas.resetKeys();
        // the previous screen's list goes with it; a list screen sets the scroller up after this
        GameCanvas.listLayout.enabled = false;
        GameCanvas.currentScreen = this;
        slideOffset = GameCanvas.height > 200 ? 0 : 10;
        GameCanvas.instance.setFullScreenMode(true);
    }

    public void paint(Graphics graphics) {
        // On screens 200 pixels tall or less, enter() starts the soft-key labels 10 pixels lower;
        // processKeys slides them up by 2 per call until the offset reaches 0.
        if(GameCanvas.height > 200) {
            slideOffset = 0;
            bottomMargin = 5;
        } else {
            bottomMargin = 10;
        }

        // Undo any translation left by earlier drawing so the text below lands in absolute screen
        // coordinates, and reset the clip to the whole canvas.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        // An active KeyHandler overrides this screen's own soft keys; without it, labels are
        // hidden while a dialog, the menu or the input dialog is showing.
        if(KeyHandler.getInstance().active) {
            this.drawCommands(graphics, KeyHandler.getInstance().leftItem, KeyHandler.getInstance().middleItem, KeyHandler.getInstance().rightItem);
        } else if(!GameCanvas.dialog.visible && !GameCanvas.menus.active && GameCanvas.activeDialog == null) {
            this.drawCommands(graphics, this.leftCommand, this.centerCommand, this.rightCommand);
        }

        // The version text shows only on the login screen while no menu is open; every other case
        // shows the traffic total instead.
        if(GameCanvas.currentScreen == LoginScreen.instance && !GameCanvas.menus.active) {
            Fonts.titleFont.drawString(graphics, "2.5.0", GameCanvas.width - 2, 2, 1);
        } else {
            int totalBytes = NetConnection.getInstance().bytesReceived + NetConnection.getInstance().bytesSent;
            // Shows the traffic in Kb with one decimal place, rounded down: 2560 bytes gives
            // 2560/1024 = 2 and (2560%1024)*10/1024 = 5, so "2.5Kb".
            Fonts.titleFont.drawString(graphics, (new StringBuffer()).append(totalBytes / 1024).append(".").append((totalBytes % 1024) * 10 / 1024).append("Kb").toString(), GameCanvas.width - 2, 2, 1);
        }

        if(badgeCount > 0) {
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
            graphics.drawImage(coinIcon, GameCanvas.width - 17, 15, 0);
            Fonts.smallFont.drawString(graphics, (new StringBuffer()).append(badgeCount).toString(), GameCanvas.width - 20, 13, 1);
        }

    }

    /**
     * Draws only when this screen is current, at x 5, the centre and width minus 5, on a row at
     * height minus font height minus margin plus slide: height 320 and font 14 give 320 - 14 - 5 +
     * 0 = 301.
     */
    private void drawCommands(Graphics graphics, MenuItem left, MenuItem middle, MenuItem right) {
        if(GameCanvas.height > 200) {
            slideOffset = 0;
            bottomMargin = 5;
        } else {
            bottomMargin = 10;
        }

        if(GameCanvas.currentScreen == this) {
            if(left != null) {
                Fonts.smallFont.drawString(graphics, left.text, 5, GameCanvas.height - Fonts.font.getHeight() - bottomMargin + slideOffset, 0);
            }

            if(middle != null) {
                Fonts.smallFont.drawString(graphics, middle.text, GameCanvas.centerX, GameCanvas.height - Fonts.font.getHeight() - bottomMargin + slideOffset, 2);
            }

            if(right != null) {
                Fonts.smallFont.drawString(graphics, right.text, GameCanvas.width - 5, GameCanvas.height - Fonts.font.getHeight() - bottomMargin + slideOffset, 1);
            }

        }
    }

    public abstract void update();

    /**
     * Keys 12, 5 and 13 fire the left, centre and right actions, matching the tap regions; each
     * key flag is cleared before its action runs, so one press fires once even if the action
     * changes screens.
     */
    public void processKeys() {
        // From 10 the labels reach their resting row after five calls.
        if(slideOffset > 0) {
            slideOffset -= 2;
        }

        if(GameCanvas.pointerPressed) {
            for(int i = 0; i < 3; ++i) {
                int x = touchButtons[i].x;
                int y = touchButtons[i].y;
                if(GameCanvas.pointerInside(x, y, 40, 22)) {
                    switch(i) {
                    case 0:
                        if(KeyHandler.getInstance().active) {
                            KeyHandler.getInstance().leftItem.action.execute();
                        } else if(this.leftCommand != null && this.leftCommand.action != null) {
                            this.leftCommand.action.execute();
                        }
                        break;
                    case 1:
                        if(KeyHandler.getInstance().active) {
                            KeyHandler.getInstance().middleItem.action.execute();
                        } else if(this.centerCommand != null && this.centerCommand.action != null) {
                            this.centerCommand.action.execute();
                        } else if(this.leftCommand != null && this.leftCommand.action != null && !(GameCanvas.currentScreen instanceof GameTable) && !GameCanvas.instance.hasPointerEvents()) {
                            this.leftCommand.action.execute();
                        }
                        break;
                    case 2:
                        if(KeyHandler.getInstance().active) {
                            KeyHandler.getInstance().rightItem.action.execute();
                        } else if(this.rightCommand != null && this.rightCommand.action != null) {
                            this.rightCommand.action.execute();
                        }
                    }
                }
            }
        }

        if(GameCanvas.keys[5]) {
            GameCanvas.keys[5] = false;
            if(KeyHandler.getInstance().active) {
                KeyHandler.getInstance().middleItem.action.execute();
            } else if(this.centerCommand != null && this.centerCommand.action != null) {
                this.centerCommand.action.execute();
            }
        }

        if(GameCanvas.keys[12]) {
            GameCanvas.keys[12] = false;
            if(KeyHandler.getInstance().active) {
                KeyHandler.getInstance().leftItem.action.execute();
            } else if(this.leftCommand != null && this.leftCommand.action != null) {
                this.leftCommand.action.execute();
            }
        }

        if(GameCanvas.keys[13]) {
            GameCanvas.keys[13] = false;
            if(KeyHandler.getInstance().active) {
                KeyHandler.getInstance().rightItem.action.execute();
            } else if(this.rightCommand != null && this.rightCommand.action != null) {
                this.rightCommand.action.execute();
            }
        }

    }

    /** Raw key code of every key press while no popup is up; screens that take typed text override it. */
    public void onKeyPressed(int key) {
    }

    /** Called when the MIDlet is paused while this screen is current. */
    public void onPause() {
    }

    /** Points the screen at the target with this id; screens with targets override it. */
    public void showTarget(int id) {
    }

    /**
     * Tiles tileImage in 64-by-24 cells, with one extra row and column so partial cells cover the
     * edges: 240 by 320 draws 14 rows of 4 columns.
     */
    public static void drawBackground(Graphics graphics) {
        for(int i = 0; i < GameCanvas.height / 24 + 1; ++i) {
            for(int column = 0; column < GameCanvas.width / 64 + 1; ++column) {
                graphics.drawImage(tileImage, column << 6, i * 24, 0);
            }
        }

    }

    /**
     * The cache is built on first use and reused afterwards; the image keeps the size it was
     * created with, since buildBackgroundCache only creates it when it is null.
     */
    public static void drawCachedBackground(Graphics graphics) {
        if(backgroundCache == null) {
            buildBackgroundCache();
        }

        graphics.drawImage(backgroundCache, 0, 0, 0);
    }

    public static void buildBackgroundCache() {
        if(backgroundCache == null) {
            backgroundCache = Image.createImage(GameCanvas.width, GameCanvas.height);
        }

        Graphics graphics = backgroundCache.getGraphics();
        drawBackground(graphics);
        // step is a tenth of the longer side and serves as both frame count and spacing: a
        // 320-pixel height gives 32 frames 32 pixels apart, most lying beyond the screen edges.
        int step = 0;
        if(GameCanvas.width < GameCanvas.height) {
            step = GameCanvas.height / 10;
        } else {
            step = GameCanvas.width / 10;
        }

        // concentric two-colour frames around the screen centre
        for(int i = 0; i < step; ++i) {
            // Each frame is drawn twice in two colours, the second one pixel right and one pixel
            // down of the first, giving a shadowed edge.
            graphics.setColor(6629892);
            graphics.drawRect(GameCanvas.centerX - i * step - 1, GameCanvas.centerY - i * step, i * step << 1, i * step << 1);
            graphics.setColor(13399567);
            graphics.drawRect(GameCanvas.centerX - i * step, GameCanvas.centerY - i * step + 1, i * step << 1, i * step << 1);
        }

    }
}
