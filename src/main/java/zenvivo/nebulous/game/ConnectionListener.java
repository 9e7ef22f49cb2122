/*
 * A callback that receives one event with its type, title, message, group type and rank.
 */
package zenvivo.nebulous.game;

public interface ConnectionListener {
    void onEvent(int type, String title, String message, GroupType groupType, ClanRank screen);
}
