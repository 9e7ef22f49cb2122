/*
 * Scope codes travel as ordinals, so fromCode maps any byte outside 0..6 to INVALID, and the order
 * of the constants is the wire format.
 */
package zenvivo.nebulous.game.model;

public enum AccessScope
{
    INVALID,

    PUBLIC_GAME,

    PRIVATE_GAME,

    CHAT,

    FRIENDS,

    CLAN_INVITES,

    CLAN_MEMBERS;

    static public final AccessScope[] all = values();

    public static AccessScope fromCode(byte code)
    {
        if (code < 0 || code >= all.length)
            return INVALID;
        else
            return all[code];
    }

}
