/*
 * The screens and transitional states the classic app uses, ranging from menus, connecting and
 * joining to in-game and the social views. INVALID comes first.
 */
package zenvivo.nebulous.classic.application;

public enum Screen
{
    INVALID,
    HOME_MENU,
    CONNECTING_GAME,
    CONNECTING_LOBBIES,
    LOBBY_BROWSER_MENU,
    IN_LOBBY,
    GAME_MENU,
    JOINING_LOBBY,
    JOINING_GAME,
    LEADER_BOARDS_MENU,
    IN_GAME,
    OPTIONS_MENU,
    ACCOUNT_MENU,
    SETTING_UP_SP,
    SETTING_UP_PUB,
    SETTING_UP_PRIV,
    SETTING_UP_CHAT,
    SELECTING_AVATAR,
    VIEWING_STATS,
    VIEWING_ACHIEVEMENTS,
    PLAYERS_MENU,
    PLAYER_MENU,
    FRIEND_CHAT,
    MY_CLAN,
    PLAYER_CLAN,
    VIEWING_CREDITS,
}
