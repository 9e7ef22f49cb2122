/*
 * Stages of connecting to lobbies and games, passed to ConnectionListener2.
 */
package zenvivo.nebulous.game;

public enum ConnectionState
{
  DISCONNECTED,  CONNECTING_LOBBIES,  CONNECTING_GAME,  CONNECTED_LOBBIES,  CONNECTED_GAME,  JOINING_GAME,  JOINED_GAME,  JOINING_LOBBY,  JOINED_LOBBY,  ENTERING_GAME;
}
