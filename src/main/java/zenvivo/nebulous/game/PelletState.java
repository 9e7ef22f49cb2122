package zenvivo.nebulous.game;

/**
 * State of a pellet.
 */
public enum PelletState {
    /**
     * State of every new Pellet until it is changed.
     */
    INACTIVE,
    NORMAL
}
