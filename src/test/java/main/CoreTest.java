/*
 * Drives the running game through its canvas, the same way the key handler and the screens would,
 * to check three behaviours: moving through the option popup, multi-tap keypad typing in
 * InputPanel, and the room list. Each test first starts the headless host and then waits a number
 * of frames or for a condition, so the game thread has handled the input before anything is
 * asserted.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import unnamed.Action;
import unnamed.RoomListScreen;
import unnamed.InputPanel;
import unnamed.MenuItem;
import unnamed.RoomEntry;

/** The rules under every screen: keys, the option popup, typing, the list. */
public class CoreTest {
    /**
     * Written by the popup option's action on the game thread and read by the test thread, so it
     * is volatile.
     */
    private static volatile String chosen;

    private static void frames(int count) throws InterruptedException {
        // Measures from the current tick, so the wait always covers count frames that have not
        // happened yet; HostRunner.waitFor gives up after about ten seconds.
        final int end = GameCanvas.tick + count;
        HostRunner.waitFor(new HostRunner.Condition() {
            public boolean holds() {
                return GameCanvas.tick >= end;
            }
        });
    }

    /** A key pressed and let go at once, as a quick tap does, then two frames. */
    private static void tap(int keyCode) throws InterruptedException {
        GameCanvas.instance.keyPressed(keyCode);
        GameCanvas.instance.keyReleased(keyCode);
        frames(2);
    }

    private static MenuItem option(final String name) {
        return new MenuItem(name, new Action() {
            public void execute() {
                chosen = name;
            }
        });
    }

    @Test
    public void popupOptionsStepOncePerTapAndWrapBothWays() throws Exception {
        HostRunner.start();
        Vector options = new Vector();
        options.addElement(option("A"));
        options.addElement(option("B"));
        options.addElement(option("C"));
        // The highlight starts on A. The three -4 taps go A→B→C→A, -3 wraps back to C, and -5 runs
        // the highlighted option.
        GameCanvas.showDialog("Chọn", options);
        tap(-4);
        tap(-4);
        tap(-4);
        tap(-3);
        tap(-5);
        assertEquals("A then right three times wraps to A, left wraps to C", "C", chosen);
        // Key code 52 is '4', which moves left like -3 does, so from C it lands on B.
        tap(52);
        tap(-5);
        assertEquals("'4' moves like left", "B", chosen);
        GameCanvas.closeDialog();
    }

    @Test
    public void keypadTypingCyclesLettersAndKeepsStyles() throws Exception {
        HostRunner.start();
        InputPanel field = new InputPanel();
        field.keyPressed('2');
        field.keyPressed('2');
        // A different key commits the pending letter: the two '2' presses give 'b', then '3'
        // starts 'd'.
        field.keyPressed('3');
        // Sleeping longer than the multi-tap timeout commits 'd', so the next '3' begins a new 'd'
        // rather than changing it to 'e'.
        Thread.sleep(1100);
        field.keyPressed('3');
        assertEquals("a pause ends the letter", "bdd", field.getText());
        for (int i = 0; i < 5; i++) {
            field.keyPressed('2');
        }
        assertEquals("a, b, c, 2, then a again", "bdda", field.getText());
        // Key -8 removes the last character, here the final 'a'.
        field.keyPressed(-8);
        assertEquals("bdd", field.getText());

        field.setStyle(1);
        field.reset();
        field.keyPressed('2');
        field.keyPressed('2');
        // With style 1, keys put in digits directly and '*' adds nothing, so the text stays "22".
        field.keyPressed('*');
        assertEquals("22", field.getText());
    }

    @Test
    public void aListSetUpBeforeItsScreenIsEnteredMovesThatScreen() throws Exception {
        HostRunner.start();
        Vector rooms = new Vector();
        for (int i = 1; i <= 3; i++) {
            RoomEntry room = new RoomEntry();
            room.roomNo = (byte) i;
            rooms.addElement(room);
        }
        // as the room list arrives: set up while the login screen is current, a frame, then shown
        RoomListScreen.getInstance().setRooms(rooms);
        frames(2);
        RoomListScreen.getInstance().enter();
        frames(2);
        tap(-2);
        assertEquals(2, RoomListScreen.instance.selectedIndex);
    }

    @Test
    public void chooseOnAnEmptyRoomListJoinsNothing() throws Exception {
        HostRunner.start();
        RoomListScreen.getInstance().setRooms(new Vector());
        RoomListScreen.getInstance().enter();
        // Runs the centre key's action on an empty list directly; the room list has to stay the
        // current screen.
        RoomListScreen.getInstance().centerCommand.action.execute();
        assertEquals(RoomListScreen.instance, GameCanvas.currentScreen);
    }
}
