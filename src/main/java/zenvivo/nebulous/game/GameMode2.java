package zenvivo.nebulous.game;

/**
 * Basic game modes.
 */
public enum GameMode2 {
    SINGLE,
    NOT_PLAYING,
    MULTI
}
