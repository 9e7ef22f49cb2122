/*
 * Three int tables, one per enum, each indexed by a constant's ordinal and holding a fixed number
 * starting at 1. They are filled once, while the class initializes: the MessageType table is
 * allocated at its declaration, then the static block allocates the GameMode and MapSize tables
 * and fills them. Each assignment sits in its own try, so a constant missing from the loaded enum
 * skips only its own entry, and any ordinal never assigned keeps 0.
 */
package zenvivo.nebulous.game;

import zenvivo.nebulous.lobby.MessageType;

// Maps enum ordinals to the case indices used by switch statements on these enums.
class EnumSwitchMaps {

    /**
     * Sized from the imported lobby MessageType's values(), so every ordinal has a slot. Its 31
     * assigned entries get numbers 1 to 31 in the order listed below, not in ordinal order.
     */
    static final int[] $SwitchMap$zenvivo$nebulous$game$message$MessageType = new int[MessageType.values().length];
    /**
     * Blank finals assigned in the static block; Java requires each to be assigned exactly once
     * before initialization ends.
     */
    static final int[] $SwitchMap$zenvivo$nebulous$game$GameMode;
    static final int[] $SwitchMap$zenvivo$nebulous$game$MapSize;

    static {
        // Catching NoSuchFieldError keeps class initialization from failing when a named constant
        // is absent from the enum at run time; that slot then stays 0.
        try {
            // ACTION_SPLIT takes number 1 wherever its ordinal falls; only its position in this
            // list decides the value.
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.ACTION_SPLIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.CONNECT_REQUEST_2.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.CONNECT_RESULT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.CONTROL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.DISCONNECT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.MULTI_DOT_UPDATE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GAME_UPDATE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.JOIN_REQUEST.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.JOIN_RESULT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.PLAYER_NAMES.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.ACTION_EJECT.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.TOP_SCORES.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.SERVER_SHUTDOWN_WARNING.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GROUP_LOBBY_LIST_REQUEST.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GROUP_LOBBY_LIST_RESULT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GROUP_LOBBY_CHAT_MESSAGE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GROUP_LOBBY_START.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GROUP_LOBBY_CREATE_REQUEST.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GROUP_LOBBY_CREATE_RESULT.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GROUP_LOBBY_JOIN_REQUEST.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GROUP_LOBBY_JOIN_RESULT.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GROUP_LOBBY_LEAVE.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GROUP_LOBBY_UPDATE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GROUP_LOBBY_START_INTERNAL.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.PRIV_GAME_START_INTERNAL_MESSAGE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.MULTI_SERVER_BLOB_UPDATE.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.GROUP_LOBBY_WARN_MESSAGE.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.ENTER_GAME_REQUEST_MESSAGE.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.ENTER_GAME_RESULT_MESSAGE.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.PLAYER_OVERALL_STATS_UPDATE_INTERNAL.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            // The last MessageType entry listed. Any constants the enum has beyond the 31 named
            // here keep 0.
            $SwitchMap$zenvivo$nebulous$game$message$MessageType[MessageType.INVALIDATE_CLIENT.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        // Allocated here rather than at declaration; its size follows GameMode's constant count,
        // seven in the shown enum.
        $SwitchMap$zenvivo$nebulous$game$GameMode = new int[GameMode.values().length];
        try {
            // Numbers ignore ordinals: CTF is ordinal 4 in GameMode yet gets 1, so table[4] is 1.
            $SwitchMap$zenvivo$nebulous$game$GameMode[GameMode.CTF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // TEAMS_TIME, ordinal 3, gets 2; the numbers follow this listing, not the enum's
            // declaration order.
            $SwitchMap$zenvivo$nebulous$game$GameMode[GameMode.TEAMS_TIME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$GameMode[GameMode.SURVIVAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$GameMode[GameMode.SOCCER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$GameMode[GameMode.TEAMS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // FFA is ordinal 0, so this sets table[0] to 6; FFA_TIME, ordinal 1, gets 7 next.
            $SwitchMap$zenvivo$nebulous$game$GameMode[GameMode.FFA.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$GameMode[GameMode.FFA_TIME.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // Four slots, one per MapSize constant.
        $SwitchMap$zenvivo$nebulous$game$MapSize = new int[MapSize.values().length];
        try {
            // LARGE, ordinal 3, maps to 1, while TINY, ordinal 0, maps to 4, reversing the
            // declared order.
            $SwitchMap$zenvivo$nebulous$game$MapSize[MapSize.LARGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$MapSize[MapSize.NORMAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$MapSize[MapSize.SMALL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$zenvivo$nebulous$game$MapSize[MapSize.TINY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
