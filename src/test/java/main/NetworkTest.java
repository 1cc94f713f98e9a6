/*
 * Checks three network paths of the game client against the test server: an encrypted chat frame
 * sent and echoed back, a login accepted or refused by password, and the reaction when the server
 * goes away. Each test starts a session or logs in through TestSession first, then polls client
 * state with HostRunner.waitFor until a condition holds or the wait gives up.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.MainPacketHandler;
import unnamed.LoginScreen;
import unnamed.NetConnection;
import unnamed.Packet;
import unnamed.PacketListener;
import unnamed.ParkScreen;
import unnamed.Player;

/** The connection, login and its refusal, and the loss of the connection. */
public class NetworkTest {
    @Test
    public void encryptedFrameReachesTheServerAndTheAnswerIsReadBack() throws Exception {
        TestSession.loginNewPlayer();
        NetConnection connection = NetConnection.getInstance();
        // The key exchange must already be done during login; without it the frame below would
        // travel unencrypted and the round trip would not test the cipher.
        assertTrue(connection.encrypted);
        // longer than 255 bytes, so both length bytes and many turns of the key are used
        StringBuffer text = new StringBuffer();
        // Thirty pieces of about twenty characters, several of them two-byte letters in UTF-8,
        // take the payload well past 255 bytes.
        for (int i = 0; i < 30; i++) {
            text.append("Chào công viên ").append(i).append("! ");
        }
        final String[] echo = new String[1];
        // This listener replaces the handler's current one. Only a type 55 frame whose leading int
        // is this player's id counts as the echo, and its text follows that id.
        MainPacketHandler.getInstance().listener = new PacketListener() {
            public void handlePacket(Packet packet) {
                try {
                    if (packet.type == 55 && packet.getInput().readInt() == GameMidlet.player.id) {
                        echo[0] = packet.getInput().readUTF();
                    }
                } catch (Exception e) {
                    // Storing the exception text also ends the wait, so the equality check below
                    // fails with the reason instead of a timeout.
                    echo[0] = e.toString();
                }
            }
        };
        Packet chat = new Packet((byte) 55);
        chat.getOutput().writeUTF(text.toString());
        connection.send(chat);
        // The wait's result is not asserted; if no echo comes, echo[0] stays null and the
        // assertEquals below fails.
        HostRunner.waitFor(new HostRunner.Condition() {
            public boolean holds() {
                return echo[0] != null;
            }
        });
        assertEquals(text.toString(), echo[0]);
    }

    @Test
    public void loginIsAcceptedWithThePasswordAndRefusedWithTheServersTextOtherwise() throws Exception {
        TestSession.start();
        String name = TestSession.newName();
        // A separate connection registers the account with password "dung" and closes, so the game
        // client below logs into an existing account.
        RawClient other = RawClient.login(name, "dung", true);
        other.close();

        // A wrong password makes TestSession.login return null, shows the server's refusal text
        // and leaves the login screen current.
        assertNull(TestSession.login(name, "sai", false));
        assertEquals("Sai mật khẩu.", TestSession.message());
        assertSame(LoginScreen.instance, GameCanvas.currentScreen);

        Player player = TestSession.login(name, "dung", false);
        // The same id as the registering connection shows that this login reached that account
        // rather than creating one.
        assertEquals(other.id, player.id);
        assertEquals(name, player.name);
        assertTrue(HostRunner.waitFor(new HostRunner.Condition() {
            public boolean holds() {
                return GameCanvas.currentScreen instanceof ParkScreen;
            }
        }));
    }

    @Test
    public void lostConnectionShowsTheMessageAndTheLoginScreen() throws Exception {
        TestSession.loginNewPlayer();
        TestSession.stopServer();
        assertTrue(HostRunner.waitFor(new HostRunner.Condition() {
            public boolean holds() {
                String message = TestSession.message();
                return GameCanvas.currentScreen == LoginScreen.instance && message != null && message.startsWith("Mất kết nối");
            }
        }));
        // with the server gone, logging in again reports the failed connection
        GameCanvas.closeDialog();
        // The center command logs in again; with nothing listening the connect itself fails, which
        // gives a different message from the lost connection.
        LoginScreen.instance.centerCommand.action.execute();
        assertTrue(HostRunner.waitFor(new HostRunner.Condition() {
            public boolean holds() {
                String message = TestSession.message();
                return message != null && message.startsWith("Kết nối thất bại");
            }
        }));
    }
}
