/*
 * Exercises friend requests, the friend and ranked player lists, and private chat between the
 * local client and second players driven by RawClient. Each test logs in a fresh local player and
 * has the other client send protocol messages by type. It then polls with HostRunner.waitFor for
 * the screen, list entry or message the client shows, or reads the reply the other client
 * receives. befriend, inPark and socialMenu set up the shared situations: an accepted friendship,
 * a second player seen on the map, and the "Giao dịch" menu opened on him. Private lines of
 * MessageBox and the static FriendList.entries are read to check what is shown.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import unnamed.RoomListScreen;
import unnamed.BaseScreen;
import unnamed.FriendList;
import unnamed.KeyHandler;
import unnamed.MapScene;
import unnamed.MessageBox;
import unnamed.ChatScreen;
import unnamed.ParkScreen;
import unnamed.Player;

/** Friends, the ranked player lists and the message screen, with a second player on the protocol. */
public class SocialTest {
    @Test
    public void aRequestIsATabWithTheBadgeAndAcceptedFriendsAreListedOnOrOff() throws Exception {
        Player me = TestSession.loginNewPlayer();
        RawClient on = RawClient.login(TestSession.newName(), "p", true);
        RawClient off = RawClient.login(TestSession.newName(), "p", true);
        // Both friendships are accepted while the players are online, so closing one afterwards
        // must leave it listed with online false.
        befriend(me, on);
        befriend(me, off);
        off.close();

        // the room list's menu "Bạn bè"
        RoomListScreen.getInstance().showStatsMenu();
        TestSession.choose("Bạn bè");
        // The wait covers the list arriving after the screen opens, and it needs exactly the two
        // accepted friends.
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == FriendList.getInstance() && FriendList.entries.size() == 2));
        assertTrue(entry(on.id).online);
        assertFalse(entry(off.id).online);
    }

    @Test
    public void aRequestFromTheParkReachesThePlayerAndTheAnswerAddsTheFriend() throws Exception {
        Player me = TestSession.loginNewPlayer();
        RawClient other = inPark(RawClient.login(TestSession.newName(), "p", true));
        // "Kết bạn" sends the request, which the other client receives as message -22 with the
        // sender's id and name.
        socialMenu(other, "Kết bạn");
        DataInputStream request = other.waitFor(-22);
        assertEquals(me.id, request.readInt());
        assertEquals(me.name, request.readUTF());

        // Answering -19 with true accepts, after which the client shows the acceptance and lists
        // him as online.
        other.send(-19, me.id, true);
        assertTrue(HostRunner.waitFor(() -> (other.name + " đã chấp nhận lời mời kết bạn.").equals(TestSession.message())));
        assertTrue(FriendList.findEntry(other.id).online);
    }

    @Test
    public void theParksListIsRankedByMoneyAndPagedByTheServer() throws Exception {
        TestSession.loginNewPlayer();
        RawClient rich = RawClient.login(TestSession.newName(), "p", true);
        // the farm's 2000 to the main account: the richest of all
        rich.send(-54, 2000, (byte) 0);
        // Waiting for the -54 reply makes sure the transfer is done before the list is requested.
        rich.waitFor(-54);

        ParkScreen.getInstance().leftCommand.action.execute();
        TestSession.choose("Bạn bè");
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == FriendList.getInstance() && FriendList.entries.size() > 0));
        Player first = (Player) FriendList.entries.elementAt(0);
        assertEquals(rich.id, first.id);
        // The top entry's status is its money followed by " xu".
        assertEquals("52000 xu", first.statusText);

        // The old Vector is kept so that the wait can detect the next page by reference.
        final Vector page = FriendList.entries;
        FriendList.getInstance().leftCommand.action.execute();
        TestSession.choose("Xem Thêm");
        // A null message also means no error dialog came with the new page.
        assertTrue(HostRunner.waitFor(() -> FriendList.entries != page && TestSession.message() == null));
        // past the last page the server starts again, and the list keeps the page it was given
        int shown = FriendList.getInstance().pagesByTab[0];
        // If the page counter wrapped to 0, the first entry must again be the richest player. On
        // any other page it must not be.
        assertEquals(shown == 0, FriendList.entries.size() > 0 && ((Player) FriendList.entries.elementAt(0)).id == rich.id);
    }

    @Test
    public void aDeletedFriendLeavesBothLists() throws Exception {
        Player me = TestSession.loginNewPlayer();
        RawClient other = RawClient.login(TestSession.newName(), "p", true);
        befriend(me, other);
        RoomListScreen.getInstance().showStatsMenu();
        TestSession.choose("Bạn bè");
        assertTrue(HostRunner.waitFor(() -> FriendList.entries.size() == 1));

        FriendList.getInstance().leftCommand.action.execute();
        TestSession.choose("Xóa bạn");
        assertEquals("Đã xóa " + other.name + " ra khỏi danh sách", TestSession.message());
        assertNull(FriendList.findEntry(other.id));
        // the removal goes out on the game's sender thread: ask until the server has had it
        int friends = 1;
        // Up to 20 tries 100 ms apart, so the server gets about two seconds to apply the removal
        // before the test fails.
        for (int i = 0; i < 20 && friends != 0; i++) {
            Thread.sleep(100);
            // Message -50 asks the server for the count that the reply's first byte holds, and 0
            // means he is no longer listed.
            other.send(-50);
            friends = other.waitFor(-50).readByte();
        }
        assertEquals(0, friends);
    }

    @Test
    public void privateLinesGoBothWaysTheParkChatFillsTheFirstTabAndTabsClose() throws Exception {
        Player me = TestSession.loginNewPlayer();
        RawClient other = inPark(RawClient.login(TestSession.newName(), "p", true));
        socialMenu(other, "Nhắn tin riêng");
        ChatScreen session = ChatScreen.getInstance();
        assertSame(session, GameCanvas.currentScreen);
        // Opening from the menu makes the chat with the chosen partner the active tab.
        MessageBox chat = session.tabAt(session.activeTab);
        assertEquals(other.id, chat.partnerId);

        // a key opens the chat bar; "Gửi" sends its text to the partner
        session.onKeyPressed('2');
        // The text is set on the input directly rather than typed, and middleItem is the send
        // action.
        KeyHandler.getInstance().input.setText("chào bạn");
        KeyHandler.getInstance().middleItem.action.execute();
        // -53 reaches the partner with the sender's id, name and text, in that order.
        DataInputStream line = other.waitFor(-53);
        assertEquals(me.id, line.readInt());
        assertEquals(me.name, line.readUTF());
        assertEquals("chào bạn", line.readUTF());

        other.send(-53, me.id, "chào lại");
        // Lines wrap in the box, so text joins them again before the ending is checked.
        assertTrue(HostRunner.waitFor(() -> text(chat).endsWith(other.name + ": chào lại")));
        // Message 55 must land in tab 0 and not in the private tab.
        other.send(55, "cả công viên");
        assertTrue(HostRunner.waitFor(() -> text(session.tabAt(0)).endsWith(other.name + ": cả công viên")));

        session.leftCommand.action.execute();
        TestSession.choose("Đóng tab");
        // Closing the chat's tab must move the active tab away from it.
        assertFalse(session.tabAt(session.activeTab) == chat);
        session.leftCommand.action.execute();
        TestSession.choose("Đóng");
        assertSame(ParkScreen.getInstance(), GameCanvas.currentScreen);
    }

    /** other asks; the request is accepted in the message screen, opened by the park's unlabelled right key. */
    private static void befriend(Player me, RawClient other) throws Exception {
        // Captured before sending so that the wait detects exactly one new badge.
        final int badge = BaseScreen.badgeCount;
        other.send(-22, me.id);
        assertTrue(HostRunner.waitFor(() -> BaseScreen.badgeCount == badge + 1));
        ParkScreen.getInstance().rightCommand.action.execute();
        ChatScreen session = ChatScreen.getInstance();
        assertSame(session, GameCanvas.currentScreen);
        // Opening the message screen must reset the badge to 0.
        assertEquals(0, BaseScreen.badgeCount);
        // the request's tab is the last; key 6 goes to the next tab
        while (session.tabAt(session.activeTab).leftButton == null) {
            int tab = session.activeTab;
            // Setting the key flag makes the game thread change tab, and the wait lets each pass
            // of the loop see the new tab before it tests again.
            GameCanvas.keys[6] = true;
            assertTrue(HostRunner.waitFor(() -> session.activeTab != tab));
        }
        // the soft keys follow the tab on the game's own thread
        assertTrue(HostRunner.waitFor(() -> session.leftCommand == session.tabAt(session.activeTab).leftButton));
        // Accepts the request; the other client then gets -19 with the accepter's id, name and
        // true.
        session.leftCommand.action.execute();
        DataInputStream answer = other.waitFor(-19);
        assertEquals(me.id, answer.readInt());
        assertEquals(me.name, answer.readUTF());
        assertTrue(answer.readBoolean());
        // The dialog is closed first so that the right key closes the message screen and the park
        // is current again.
        GameCanvas.closeDialog();
        session.rightCommand.action.execute();
        assertSame(ParkScreen.getInstance(), GameCanvas.currentScreen);
    }

    /** The player joins the local player's zone of the park and is seen there. */
    private static RawClient inPark(RawClient other) throws Exception {
        // Message 50 with map 9, slot -1 and position 60,60. The wait shows the player appears on
        // the local map.
        other.send(50, (byte) 9, (byte) -1, (short) 60, (short) 60);
        assertTrue(HostRunner.waitFor(() -> MapScene.findPlayer(other.id) != null));
        return other;
    }

    /** The park menu's "Giao dịch" on that player (as when it is the target), then the row. */
    private static void socialMenu(RawClient other, String row) throws Exception {
        // Sets the target directly instead of relying on the park's own selection.
        ParkScreen.selectedPlayer = MapScene.findPlayer(other.id);
        ParkScreen.getInstance().leftCommand.action.execute();
        TestSession.choose("Giao dịch");
        TestSession.choose(row);
    }

    private static Player entry(int id) {
        for (int i = 0; i < FriendList.entries.size(); i++) {
            Player player = (Player) FriendList.entries.elementAt(i);
            if (player.id == id) {
                return player;
            }
        }
        // Fails rather than returning null, so a missing entry reports its id.
        throw new AssertionError("not listed: " + id);
    }

    /** The lines of a tab joined again where they were wrapped. */
    private static String text(MessageBox box) {
        try {
            // lines is a private instance field, read by reflection and rethrown unchecked so the
            // helper can be used inside waitFor lambdas.
            Field field = MessageBox.class.getDeclaredField("lines");
            field.setAccessible(true);
            Vector lines = (Vector) field.get(box);
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < lines.size(); i++) {
                // Each line is trimmed and joined with one space, so lines "An: chào" and " lại"
                // read as "An: chào lại".
                text.append(i > 0 ? " " : "").append(((String) lines.elementAt(i)).trim());
            }
            return text.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
