package zenvivo.nebulous.game;

/** Decides whether a piece of text is accepted. */
public interface StringValidator {

    /**
     * Returns true when text is accepted for this position and field.
     */
    boolean validate (int position, int field, String text);
}
