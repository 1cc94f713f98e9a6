package unnamed;

/** Receives the text typed into the chat bar. */
public interface ChatListener {
    /**
     * Called with the text the chat bar collected when it is sent.
     */
    void sendChat(String text);
}
