package zenvivo.nebulous.game;

/** Takes a friend's chat message. */
public interface StringValidator {

    /**
     * Returns true when the message from senderId to recipientId was taken.
     */
    boolean validate (int senderId, int recipientId, String text);
}
