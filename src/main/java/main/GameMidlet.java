package main;

import java.util.Vector;

import javax.microedition.lcdui.Display;

import billing.SmsBilling;
import javax.microedition.midlet.MIDlet;
import unnamed.Action;
import unnamed.PlayerStats;
import unnamed.NetConnection;
import unnamed.Player;

/**
 * The MIDlet: starts the one game canvas and holds the session state of the local player.
 */
public class GameMidlet extends MIDlet {
    public static GameMidlet midlet;
    /** The local player. */
    public static Player player;
    /** The local player's stats (satiety, anger, experience, health, happiness, energy...). */
    public static PlayerStats playerInfo;
    /** The local player's chest (AvatarSlot entries); null until it is fetched again. */
    public static Vector items;
    /** The screen the server has put the session on (8 map, 9 park...). */
    public static int state;
    public static int areaId;
    public static Object selectedItem;
    /** The city (server) list, one entry per line "key:name:code" of the downloaded list. */
    public static int[] serverCodes = new int[0];
    public static String[] serverNames = new String[0];
    public static String[] serverKeys = new String[0];

    /** The first call starts the game; a call after pauseApp only shows the canvas again. */
    protected void startApp() {
        // startApp runs again after pauseApp; the canvas and its loop are already running, so it
        // is only shown again.
        if (GameCanvas.instance != null) {
            Display.getDisplay(this).setCurrent(GameCanvas.instance);
            return;
        }
        midlet = this;
        GameCanvas canvas = new GameCanvas();
        // The canvas is made current before start() reads its size and starts the loop.
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    protected void pauseApp() {
        if (GameCanvas.currentScreen != null) {
            GameCanvas.currentScreen.onPause();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (GameCanvas.instance != null) {
            GameCanvas.instance.stop();
        }
        // Runs whether or not the canvas was ever made.
        NetConnection.getInstance().close();
    }

    /** Ends the game: stops the loop and closes the connection, then tells the host it is over. */
    public static void exit() {
        // notifyDestroyed does not call destroyApp, so it is called here first to stop the loop
        // and close the connection.
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    /**
     * Sends text by SMS to number ("sms://" prefix optional) on a thread of its own, as a send
     * blocks; then ok runs when it has gone, fail (if any) when it could not be sent.
     */
    public static void sendSms(final String number, final String text, final Action ok, final Action fail) {
        // ok and fail run on this SMS thread, not on the game loop. ok must not be null; fail may
        // be null. An exception counts as not sent.
        new Thread() {
            public void run() {
                boolean sent = false;
                try {
                    sent = SmsBilling.send(number, text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sent) {
                    ok.execute();
                } else if (fail != null) {
                    fail.execute();
                }
            }
        }.start();
    }
}
