/*
 * Kinds of player list a screen can show: players, friends, clan invites or clan members.
 */
package zenvivo.nebulous.classic.application;

enum PlayerListKind
{
    PLAYERS,
    FRIENDS,
    CLAN_INVITES,
    CLAN_MEMBERS,
}
