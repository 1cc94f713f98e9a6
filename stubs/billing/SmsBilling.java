// Stand-in for the phone's SMS billing: a premium SMS sent through the Wireless Messaging API
// (JSR-120), which MicroEmulator 2.0.4 does not have. Nothing is sent and nothing is charged: every
// send answers "not sent", so the game shows its failure message. Only a test's own call to
// setSent may make it answer otherwise.
package billing;

public final class SmsBilling {
    private static boolean sent = false;

    private SmsBilling() {
    }

    /** For tests only: the answer of the next sends. */
    public static void setSent(boolean answer) {
        sent = answer;
    }

    /**
     * Sends text to address ("sms://" + number, or the bare number) and tells whether it was sent.
     * It blocks like a real send, so callers run it off the UI thread.
     */
    public static boolean send(String address, String text) {
        // Never sends or blocks, unlike a real SMS send.
        return sent;
    }
}
