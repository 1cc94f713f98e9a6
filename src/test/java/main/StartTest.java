package main;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import unnamed.LoginScreen;

/** Starts the MIDlet the way MicroEmulator does and finds the login screen current. */
public class StartTest {
    @Test
    public void startShowsLoginScreen() throws Exception {
        // The login screen must be current as soon as start returns.
        HostRunner.start();
        assertSame(LoginScreen.instance, GameCanvas.currentScreen);
    }
}
