package unnamed;

/** Receives the text typed into the chat bar. */
public interface GameListener {
    void sendChat(String text);
}
