/*
 * Outcome of a connect attempt; VALUES turns the ordinal read from the wire back into a constant.
 */
package zenvivo.nebulous.lobby;

public enum ConnectResult {
    SUCCESS,
    FAILED;

    public static final ConnectResult[] VALUES = ConnectResult.values();
}
