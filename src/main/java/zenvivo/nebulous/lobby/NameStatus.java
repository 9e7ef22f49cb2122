/*
 * Outcome of a name check; VALUES caches values() for lookup by ordinal.
 */
package zenvivo.nebulous.lobby;

public enum NameStatus {
    SUCCESS,
    NAME_TAKEN;

    public static final NameStatus[] VALUES = NameStatus.values();
}
