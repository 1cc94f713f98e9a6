package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;
import unnamed.Action;
import unnamed.BaseScreen;
import unnamed.Camera;
import unnamed.FloatingText;
import unnamed.GameData;
import unnamed.KeyHandler;
import unnamed.ListLayout;
import unnamed.LoginScreen;
import unnamed.MapScene;
import unnamed.MenuItem;
import unnamed.MessageDialog;
import unnamed.NumericKeypad;
import unnamed.Point;
import unnamed.PopupMenu;
import unnamed.ResourceLoader;
import unnamed.SelectionPopup;
import unnamed.SettingsScreen;

/**
 * The one game canvas: screen size, key and pointer state, the popups drawn over the current
 * screen, and the game loop that updates and repaints them about 16 times a second.
 */
public class GameCanvas extends Canvas implements Runnable {
    /** Milliseconds per frame: about 16 frames a second. */
    private static final int FRAME_TIME = 60;

    /**
     * Set by the constructor; refresh() and the static helpers rely on it, so nothing may call
     * them before the canvas exists.
     */
    public static GameCanvas instance;
    /**
     * Screen size, read once at start in full-screen mode; the touch keypad takes its panel off
     * height, so screens draw above it.
     */
    public static int width;
    /**
     * Starts as the full canvas height and may be lowered once the touch keypad is made;
     * fullHeight keeps the first value.
     */
    public static int height;
    public static int centerX;
    public static int centerY;
    public static boolean touchEnabled;
    public static BaseScreen currentScreen;
    /**
     * Pressed and not yet handled, by logical key: 0-9 the digits, 10 '*', 11 '#', 2 up, 4 left,
     * 5 fire, 6 right, 8 down, 12 left soft key, 13 right soft key. Whoever acts on a key clears
     * its flag first.
     */
    public static boolean[] keys = new boolean[14];
    /** True for the one frame after the pointer went down, unless someone clears it first. */
    public static boolean pointerPressed;
    /** True for the one frame after the pointer went up. */
    public static boolean pointerReleased;
    public static int pointerX;
    public static int pointerY;
    /** Frame counter, one step per frame, for animations. */
    public static int tick;
    /** Message, confirm, option-list and wait popup. */
    public static SelectionPopup dialog;
    /** "Đóng" item that closes the popup; appended to option lists. */
    public static MenuItem closeItem;
    public static PopupMenu menus;
    /** The text-input dialog; it is shown while activeDialog points at it. */
    public static MessageDialog messageDialog;
    public static MessageDialog activeDialog;
    public static ListLayout listLayout;
    public static MapScene scene;
    /** Rising "+N" and text pop-ups, in map coordinates. */
    public static Vector floatingTexts = new Vector();
    /** On-screen keypad of touch screens, null elsewhere. */
    public static NumericKeypad keypad;
    public static GameData data = new GameData();
    /** Resign requests sent in this session; more than 5 are refused. */
    public static int resignCount;

    /** Tick at which each key went down, so a release waits until a whole frame has seen it. */
    private static int[] pressTick = new int[14];
    /** Keys let go: cleared once a whole frame has run since they went down. */
    private static boolean[] releaseLater = new boolean[14];
    private static boolean pendingPress;
    private static boolean pendingRelease;
    /** Height of the whole canvas, keypad panel included. */
    private static int fullHeight;
    /**
     * Cleared by stop(); the loop ends only after the frame in progress has finished.
     */
    private boolean running;

    public GameCanvas() {
        instance = this;
        setFullScreenMode(true);
    }

    /**
     * Sets up everything the screens rely on, in the order their static parts need it: the screen
     * size, the packs (the background tile and badge images with them), the touch keypad (which
     * shrinks height, so before any layout), the soft-key touch boxes, the popups, the input
     * dialog, the menu, the list scroller and the map scene; the saved settings are read back.
     * Then shows the login screen and starts the loop.
     */
    final void start() {
        width = getWidth();
        height = getHeight();
        // Kept so resetGraphics can clip to the whole canvas, keypad panel included, even after
        // height shrinks.
        fullHeight = height;
        centerX = width / 2;
        centerY = height / 2;
        touchEnabled = hasPointerEvents();
        ResourceLoader.init();
        if (touchEnabled) {
            keypad = new NumericKeypad();
            // Worked out again after the keypad is made, so it is the middle of the height left
            // above the keypad.
            centerY = height / 2;
        }
        BaseScreen.initTouchButtons();
        dialog = new SelectionPopup();
        // Made after dialog, as its action closes that popup.
        closeItem = new MenuItem("Đóng", new CloseAction());
        messageDialog = new MessageDialog();
        menus = new PopupMenu();
        listLayout = new ListLayout();
        scene = new MapScene();
        SettingsScreen.getInstance().loadSettings();
        LoginScreen.getInstance().enter();
        running = true;
        new Thread(this).start();
    }

    final void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            // Timing covers update and paint together, so the frame rate holds while a frame's
            // work stays under FRAME_TIME.
            long started = System.currentTimeMillis();
            try {
                update();
                // not while a native form is shown, or after the MIDlet has been destroyed
                if (isShown()) {
                    repaint();
                    serviceRepaints();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A 48 ms frame sleeps 12 ms; a 70 ms frame still sleeps 5 ms, so the thread always
            // yields.
            long rest = FRAME_TIME - (System.currentTimeMillis() - started);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * One frame: input goes to the topmost layer only (input dialog, menu, popup, else the
     * screen, whose list scroller goes before its keys); the floating texts always move.
     */
    private void update() {
        // Counted before anything else, so a key pressed from here on records a tick the end of
        // this frame sees as current.
        ++tick;
        // pointer events since the last frame are seen by exactly this frame
        pointerPressed = pendingPress;
        pointerReleased = pendingRelease;
        pendingPress = false;
        pendingRelease = false;
        // The keypad runs every frame, before the layers, even while a popup has the input.
        if (keypad != null) {
            keypad.update();
        }
        // Only the topmost layer takes input, in the reverse of the order paint draws them.
        if (activeDialog != null) {
            activeDialog.update();
        } else if (menus.active) {
            menus.update();
        } else if (dialog.visible) {
            dialog.update();
        } else if (currentScreen != null) {
            // The screen updates first, then its list scroller, then reads its keys.
            currentScreen.update();
            listLayout.update();
            currentScreen.processKeys();
        }
        // Walked backwards and checked against the current size each step, so entries removed
        // during an update never give an index out of range.
        for (int i = floatingTexts.size() - 1; i >= 0; --i) {
            if (i < floatingTexts.size()) {
                ((FloatingText) floatingTexts.elementAt(i)).update();
            }
        }
        for (int i = 0; i < releaseLater.length; ++i) {
            // only once a whole frame has run since the press
            if (releaseLater[i] && pressTick[i] != tick) {
                releaseLater[i] = false;
                keys[i] = false;
            }
        }
    }

    /**
     * Layers are drawn from bottom to top: screen, chat bar, floating texts, popup, menu, input
     * dialog, then the keypad over everything.
     */
    protected void paint(Graphics g) {
        if (currentScreen == null) {
            return;
        }
        currentScreen.paint(g);
        resetGraphics(g);
        // the chat bar, while open, over whichever screen opened it
        KeyHandler.getInstance().paint(g);
        resetGraphics(g);
        if (floatingTexts.size() > 0) {
            // Floating texts are kept in map coordinates, so they move with the camera.
            g.translate(-Camera.x, -Camera.y);
            for (int i = 0; i < floatingTexts.size(); ++i) {
                ((FloatingText) floatingTexts.elementAt(i)).draw(g);
            }
            resetGraphics(g);
        }
        if (dialog.visible) {
            dialog.paint(g);
            resetGraphics(g);
        }
        if (menus.active) {
            menus.paint(g);
            resetGraphics(g);
        }
        if (activeDialog != null) {
            activeDialog.paint(g);
            resetGraphics(g);
        }
        if (keypad != null) {
            keypad.paint(g);
        }
    }

    private static void resetGraphics(Graphics g) {
        // Takes away whatever translation the last layer left, so each layer starts at the canvas
        // origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, width, fullHeight);
    }

    /** Phone key code to logical key index (see keys), or -1. */
    private int keyIndex(int keyCode) {
        // The character codes of '0' to '9' map to keys 0 to 9.
        if (keyCode >= 48 && keyCode <= 57) {
            return keyCode - 48;
        }
        switch (keyCode) {
        case 42:
            return 10;
        case 35:
            return 11;
        case -1:
            return 2;
        case -2:
            return 8;
        case -3:
            return 4;
        case -4:
            return 6;
        case -5:
            return 5;
        case -6:
            return 12;
        case -7:
            return 13;
        }
        // Codes not fixed above fall back to the game action of the code; getGameAction throws
        // IllegalArgumentException for an invalid code, which gives -1.
        try {
            switch (getGameAction(keyCode)) {
            case UP:
                return 2;
            case DOWN:
                return 8;
            case LEFT:
                return 4;
            case RIGHT:
                return 6;
            case FIRE:
                return 5;
            }
        } catch (IllegalArgumentException e) {
        }
        return -1;
    }

    /**
     * Sets the key's flag, then gives the raw code to the input dialog's text field when it is
     * up, else to the current screen (chat typing) when no popup is up.
     */
    public void keyPressed(int keyCode) {
        int index = keyIndex(keyCode);
        if (index >= 0) {
            keys[index] = true;
            // The press tick and the cleared release mean that a press coming before an earlier
            // release takes effect keeps the key held.
            pressTick[index] = tick;
            releaseLater[index] = false;
        }
        if (activeDialog != null) {
            activeDialog.panel.keyPressed(keyCode);
        } else if (currentScreen != null && (menus == null || !menus.active) && (dialog == null || !dialog.visible)) {
            currentScreen.onKeyPressed(keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        int index = keyIndex(keyCode);
        if (index >= 0) {
            // A repeat only sets the flag again; it leaves the press tick and any pending release
            // alone.
            keys[index] = true;
        }
    }

    /**
     * Ends the key's hold (keys that walk are read while held): its flag is cleared at the end of
     * the first whole frame after the press, so a quick tap is still seen once even when it is
     * let go while a frame is running.
     */
    public void keyReleased(int keyCode) {
        int index = keyIndex(keyCode);
        if (index >= 0) {
            releaseLater[index] = true;
        }
    }

    protected void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        // Only noted here; update() turns it into pointerPressed for exactly one frame.
        pendingPress = true;
    }

    protected void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    protected void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        pendingRelease = true;
    }

    /** Whether the pointer is inside the w x h box at (x, y). */
    public static boolean pointerInside(int x, int y, int w, int h) {
        // The box includes its left and top edges but not its right and bottom ones: x + w is
        // already outside.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    /** Clears all key and pointer flags, so input meant for the previous screen is dropped. */
    public static void resetKeys() {
        for (int i = 0; i < keys.length; ++i) {
            keys[i] = false;
        }
        pointerPressed = false;
        pointerReleased = false;
        // The pending flags are cleared too, so a tap made before the switch never reaches the
        // next screen.
        pendingPress = false;
        pendingRelease = false;
    }

    /** Repaints at once, so the frame is on screen before a long load stalls the thread. */
    public static void refresh() {
        instance.repaint();
        instance.serviceRepaints();
    }

    /** A message with an OK that closes it. */
    public static void showMessage(String text) {
        // A new OK item is made each time; it closes the popup when run.
        dialog.open(text, new MenuItem("OK", new CloseAction()), null);
        dialog.showBusy = false;
        dialog.visible = true;
    }

    /** A message whose OK closes it and then runs action. */
    public static void showMessage(String text, Action action) {
        dialog.open(text, new MenuItem("OK", new CloseAction(action)), null);
        dialog.showBusy = false;
        dialog.visible = true;
    }

    /** A yes/no question: "Có" closes the popup and runs action, "Không" only closes it. */
    public static void showConfirm(String text, Action action) {
        Vector options = new Vector();
        options.addElement(new MenuItem("Có", new CloseAction(action)));
        options.addElement(new MenuItem("Không", new CloseAction()));
        showDialog(text, options);
    }

    /**
     * A title with a list of options, one shown at a time; left/right step through them and fire
     * runs the one shown (its action closes the popup when it should).
     */
    public static void showDialog(String title, Vector options) {
        if (options == null || options.size() == 0) {
            showMessage(title);
            return;
        }
        // The empty item with no action stands in the button place; the options carry the actions.
        dialog.open(title, new MenuItem("", null), options);
        dialog.showBusy = false;
        dialog.visible = true;
    }

    /** Adds the busy spinner to the popup, keeping its text; opens an empty one if none is up. */
    public static void showWaiting() {
        // A popup already shown keeps its text and buttons and only gets the spinner.
        if (!dialog.visible) {
            dialog.open("", null, null);
        }
        dialog.showBusy = true;
        dialog.visible = true;
    }

    /** A busy popup with a text and no button; closed by closeDialog when the wait is over. */
    public static void showWaiting(String text) {
        dialog.open(text, null, null);
        dialog.showBusy = true;
        dialog.visible = true;
    }

    /** Closes the popup and the input dialog. */
    public static void closeDialog() {
        // The menu is left open; closeDialogs also closes it.
        dialog.reset();
        dialog.showBusy = false;
        if (activeDialog != null) {
            activeDialog.reset();
            activeDialog = null;
        }
    }

    /** Closes the popup, the input dialog and the menu. */
    public static void closeDialogs() {
        closeDialog();
        menus.close();
    }

    /** A rising text at map position (x, y) in font 0 or 1 of FloatingText. */
    public static void addFlyingText(String text, int x, int y, int speed, int font) {
        floatingTexts.addElement(new FloatingText(x, y, text, speed, font));
    }

    /** A rising number ("+5" for positive amounts) with an optional icon at map position (x, y). */
    public static void addFlyingText(int amount, int x, int y, int speed, Image icon) {
        floatingTexts.addElement(new FloatingText(x, y, amount, speed, icon));
    }

    /**
     * The rows of a list that are in view: x is the first index, y the index after the last.
     * offset is the scroll offset, itemSize the row height, columns the cells per row.
     */
    public static Point visibleRange(int offset, int itemSize, int count, int columns, int viewHeight) {
        // A zero or negative row height is taken as 1, so the division never fails.
        if (itemSize <= 0) {
            itemSize = 1;
        }
        if (offset < 0) {
            offset = 0;
        }
        int first = offset / itemSize * columns;
        // The +1 takes in a row only partly in view. offset 50, itemSize 20, columns 3, viewHeight
        // 60, count 30 gives (6, 18).
        int end = ((offset + viewHeight) / itemSize + 1) * columns;
        if (first > count) {
            first = count;
        }
        if (end > count) {
            end = count;
        }
        return new Point(first, end);
    }

    /**
     * Moves a line that is overflow pixels too wide one pixel per call, left until it has shifted
     * by overflow, then back right to 0, and so on. origin.x is the offset, origin.y the
     * direction (0 or 1 left, -1 right).
     */
    public static Point shiftOrigin(Point origin, int overflow) {
        if (origin == null) {
            origin = new Point();
        }
        // With overflow 3, x goes 0, -1, -2, -3, then turns and goes -2, -1, 0, then turns again.
        if (origin.y >= 0) {
            if (--origin.x <= -overflow) {
                origin.y = -1;
            }
        } else if (++origin.x >= 0) {
            origin.y = 1;
        }
        return origin;
    }

    /** Money with dots between groups of three digits: 1234567 gives "1.234.567". */
    public static String formatNumber(int value) {
        String digits = String.valueOf(value < 0 ? -(long) value : (long) value);
        StringBuffer text = new StringBuffer();
        if (value < 0) {
            text.append('-');
        }
        for (int i = 0; i < digits.length(); ++i) {
            // A dot goes before any digit with a multiple of three digits left: in "1234567" that
            // is before the 2 and the 5.
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                text.append('.');
            }
            text.append(digits.charAt(i));
        }
        return text.toString();
    }

    /**
     * A price in the main currency (xu) and in lượng; a part that is 0 or less is left out
     * ("0 xu" when both are).
     */
    public static String formatPrice(int coins, int gold) {
        StringBuffer text = new StringBuffer();
        // (0, 0) gives "0 xu", (0, 5) gives "5 lượng", (1500, 2) gives "1.500 xu - 2 lượng" and
        // (-3, 0) gives "0 xu".
        if (coins > 0 || gold <= 0) {
            text.append(formatNumber(coins > 0 ? coins : 0)).append(" xu");
        }
        if (gold > 0) {
            if (text.length() > 0) {
                text.append(" - ");
            }
            text.append(formatNumber(gold)).append(" lượng");
        }
        return text.toString();
    }

    /** Closes the popup and the input dialog, then runs the action given, if any. */
    private static final class CloseAction implements Action {
        private final Action next;

        CloseAction() {
            this(null);
        }

        CloseAction(Action next) {
            this.next = next;
        }

        public final void execute() {
            // Closes first, so an action that opens a new popup is not closed again at once.
            closeDialog();
            if (next != null) {
                next.execute();
            }
        }
    }
}
