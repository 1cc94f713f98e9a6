/*
 * Drives the park's settings list and what it leads to with simulated keys, taps, menu choices and
 * form commands: the settings screen, sound, top-up, money transfer, the phone invitation, other
 * games, the cache and the terms link. Results are read from saved records through
 * Logger.load("ShowName"), from private fields through TestSession.field and from dialog text.
 * Most tests log in a new player first; the terms test only starts the session and opens the link
 * from the login screen.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static main.TestSession.field;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.sound.midi.MidiSystem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import unnamed.LoginScreen;
import unnamed.Logger;
import unnamed.MenuItem;
import unnamed.ParkScreen;
import unnamed.SoundManager;
import unnamed.SettingsScreen;

/**
 * The park's settings list, the settings screen, sounds, top-up and transfer, the phone
 * invitation, other games, the cache and links. The terms link ends the game, so the tests run by
 * name and its name sorts last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    @Test
    public void settingsChangedByKeysAndTouchAreSavedAndReadBackAtTheNextStart() throws Exception {
        TestSession.loginNewPlayer();
        settingsList("Cài đặt");
        SettingsScreen screen = SettingsScreen.getInstance();
        assertSame(screen, GameCanvas.currentScreen);
        // values[1] is a two-state value: the presses below flip it, so afterwards it equals 1 -
        // label.
        int label = screen.values[1];
        // Each press waits until the game loop has taken the key, so the steps apply in order.
        press(8);
        press(6);
        assertEquals(1 - label, screen.values[1]);
        press(8);
        press(4);
        int volume = volume(screen);
        // a tap on the active row right of its value raises it too
        GameCanvas.instance.pointerPressed(GameCanvas.centerX + 45, GameCanvas.centerY - 72 + 35 + 2 * 15);
        assertTrue(HostRunner.waitFor(() -> volume(screen) == (volume + 10) % 110));

        screen.centerCommand.action.execute();
        assertSame(ParkScreen.getInstance(), GameCanvas.currentScreen);
        // The record holds four bytes: the three values, then the volume.
        byte[] saved = { (byte) screen.values[0], (byte) screen.values[1], (byte) screen.values[2], (byte) volume(screen) };
        assertArrayEquals(saved, Logger.load("ShowName"));
        // A fresh instance that loads the record must restore the flipped value and the volume.
        SettingsScreen next = new SettingsScreen();
        next.loadSettings();
        assertEquals(1 - label, next.values[1]);
        assertEquals(volume(screen), volume(next));
        // The sound manager keeps the volume in tenths: 50 is held as 5.
        assertEquals(volume(screen) / 10, field(SoundManager.manager, "volume"));
    }

    @Test
    public void aSoundIsAskedOfTheServerAfterTheVolumeQuestionAndPlayed() throws Exception {
        TestSession.loginNewPlayer();
        // as the bus horn asks
        SoundManager.manager.showVolumeMenu("Âm thanh", (byte) 8);
        assertEquals("Âm thanh", TestSession.message());
        // the first answer, "Nghe vừa"
        GameCanvas.dialog.item.action.execute();
        assertTrue(HostRunner.waitFor(() -> field(SoundManager.manager, "sounds") != null));
        byte[] clip = (byte[]) ((Vector) field(SoundManager.manager, "sounds")).elementAt(0);
        // what MIDP's player is given is a MIDI file (this host has no sound line to play it on)
        assertTrue(MidiSystem.getSequence(new ByteArrayInputStream(clip)).getTracks().length > 0);
        // "Nghe vừa" gives volume 5 in the manager, saved as 50 in the fourth byte.
        assertEquals(5, field(SoundManager.manager, "volume"));
        assertEquals(50, Logger.load("ShowName")[3]);
    }

    @Test
    public void anSmsTopUpFailsThroughBillingAndLeavesTheMoney() throws Exception {
        unnamed.Player me = TestSession.loginNewPlayer();
        int money = me.getMoney();
        settingsList("Tùy chọn");
        TestSession.choose("Nạp tiền");
        assertTrue(HostRunner.waitFor(() -> GameCanvas.menus.active));
        // Billing cannot send the message here, so the top-up fails with the message below and the
        // money stays unchanged.
        TestSession.choose("10.000 xu (SMS 1000đ)");
        assertTrue(HostRunner.waitFor(() -> TestSession.message() != null));
        assertEquals("Không thể gởi tin nhắn nạp tiền. Xin kiểm tra tiền và thử khởi động lại game.", TestSession.message());
        assertEquals(money, me.getMoney());
    }

    @Test
    public void moneyTransferIsRefusedBeyondTheMoneyAndMovesItOtherwise() throws Exception {
        unnamed.Player me = TestSession.loginNewPlayer();
        transfer("999999");
        assertEquals("Bạn không đủ tiền", TestSession.message());
        transfer("100");
        assertTrue(HostRunner.waitFor(() -> "Đã chuyển 100 xu.".equals(TestSession.message())));
        // A new account starts with 50000 in money and 2000 in coins[1], as the server's answer
        // below also shows. Moving 100 gives 49900 and 2100.
        assertEquals(49900, me.getMoney());
        assertEquals(2100, me.coins[1]);

        // the server keeps its own rule when a client asks for more than there is
        RawClient other = RawClient.login(TestSession.newName(), "p", true);
        // Frame -54 asks for 50001, one more than a new account holds; the server refuses and
        // reports both balances unchanged.
        other.send(-54, 50001, (byte) 1);
        DataInputStream answer = other.waitFor(-54);
        assertFalse(answer.readBoolean());
        assertEquals(50000, answer.readInt());
        assertEquals(2000, answer.readInt());
    }

    @Test
    public void phoneFormKeepsAnEmptyNumberAndSendsAGivenOne() throws Exception {
        TestSession.loginNewPlayer();
        settingsList("Tặng game cho..");
        Display display = Display.getDisplay(GameMidlet.midlet);
        assertTrue(HostRunner.waitFor(() -> display.getCurrent() instanceof Form));
        Form form = (Form) display.getCurrent();
        TextField number = (TextField) form.get(0);
        // With the number empty, OK leaves the form on screen.
        ok(form);
        assertSame(form, display.getCurrent());

        number.setString("0912345678");
        ok(form);
        assertTrue(HostRunner.waitFor(() -> display.getCurrent() == GameCanvas.instance));
        assertTrue(HostRunner.waitFor(() -> "Đã gửi lời mời chơi game đến số 0912345678.".equals(TestSession.message())));
    }

    @Test
    public void otherGamesAreTheServersLinksEachAskingToLeaveTheGame() throws Exception {
        TestSession.loginNewPlayer();
        settingsList("Game khác");
        assertTrue(HostRunner.waitFor(() -> GameCanvas.menus.active));
        TestSession.choose("Câu cá vui");
        assertEquals("Bạn có muốn thoát game để vào mục này không?", TestSession.message());
        GameCanvas.closeDialog();
    }

    @Test
    public void clearingTheCacheDropsTheDownloadedTablesButNotTheSettings() throws Exception {
        TestSession.loginNewPlayer();
        // Saving makes sure the settings record exists. The check below relies on the login having
        // stored downloaded tables in itemtab or itemimg stores.
        SettingsScreen.getInstance().saveSettings(40);
        assertTrue(cached());
        settingsList("Tùy chọn");
        TestSession.choose("Xóa bộ nhớ tạm");
        assertEquals("ĐãXóa bộ nhớ tạm", TestSession.message());
        assertFalse(cached());
        assertNotNull(Logger.load("ShowName"));
    }

    @Test
    public void theTermsLinkReachesThePlatformAndEndsTheGame() throws Exception {
        TestSession.start();
        final String[] shown = new String[1];
        Message.addListener((level, title, text, error) -> shown[0] = text);
        // MicroEmulator's Message listener catches the text the platform shows when the game opens
        // the link.
        LoginScreen.getInstance().enter();
        Vector menu = LoginScreen.getInstance().menuRoot;
        for (int i = 0; i < menu.size(); i++) {
            if ("Điều khoản".equals(((MenuItem) menu.elementAt(i)).text)) {
                ((MenuItem) menu.elementAt(i)).action.execute();
            }
        }
        assertTrue(HostRunner.waitFor(() -> shown[0] != null));
        assertTrue(shown[0], shown[0].endsWith("http://gamestudio.example/dieukhoan.htm"));
        // The game loop's running flag is false afterwards, which is why this test's name must
        // sort last.
        assertEquals(false, field(GameCanvas.instance, "running"));
    }

    /** The park's unlabelled right key (no message waiting) opens the settings list; then the row. */
    private static void settingsList(String row) throws Exception {
        // Any open dialog is closed first so the command reaches the park screen.
        GameCanvas.closeDialog();
        ParkScreen.getInstance().rightCommand.action.execute();
        TestSession.choose(row);
    }

    private static void transfer(String amount) throws Exception {
        settingsList("Tùy chọn");
        TestSession.choose("Chuyển tiền");
        TestSession.choose("Tài khoản chính");
        // The amount is typed into the message dialog's text panel, and its right button submits
        // it.
        GameCanvas.messageDialog.panel.setText(amount);
        GameCanvas.messageDialog.rightButton.action.execute();
    }

    /** A key as the loop reads it, waiting until the screen has taken it. */
    private static void press(int key) throws Exception {
        // Setting the slot imitates a held key. The loop clears it when it reads the key, which
        // ends the wait.
        GameCanvas.keys[key] = true;
        assertTrue(HostRunner.waitFor(() -> !GameCanvas.keys[key]));
    }

    /** The form's OK, as the phone's soft key gives it to the form's listener. */
    private static void ok(Form form) throws Exception {
        // Displayable's listener and command list are reached by reflection with access forced,
        // then OK is passed to the listener just as a soft key would pass it.
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector all = (Vector) commands.invoke(form);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getCommandType() == Command.OK) {
                ((CommandListener) listener.invoke(form)).commandAction(command, form);
            }
        }
    }

    private static int volume(SettingsScreen screen) {
        return (Integer) field(screen, "volume");
    }

    /** Whether a downloaded table or image is kept in a record store. */
    private static boolean cached() {
        // listRecordStores returns null when no store exists, hence the null check in the loop.
        String[] all = RecordStore.listRecordStores();
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i].startsWith("itemtab") || all[i].startsWith("itemimg")) {
                return true;
            }
        }
        return false;
    }
}
