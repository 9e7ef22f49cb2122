/*
 * Describes one game entry. Its id, capacity, mode, visibility and name are fixed at construction,
 * while the player count, settings, message, ready flag and timestamp can change afterwards.
 */
package zenvivo.nebulous.game;

public class SpawnInfo {
    public final int id;
    public final int maxPlayers;
    public int currentPlayers;
    public final GameMode gameType;
    public final Visibility arena;
    public final String name;

    public Presence settings;
    public String message;
    public boolean ready;
    public long timestamp;

    /**
     * Starts with an empty message, ready false and timestamp 0; the arenaType argument is stored
     * as arena.
     */
    public SpawnInfo(int id, int maxPlayers, int currentPlayers, String name, GameMode gameType, Visibility arenaType, Presence settings) {
        this.id = id;
        this.maxPlayers = maxPlayers;
        this.currentPlayers = currentPlayers;
        this.gameType = gameType;
        this.arena = arenaType;
        this.name = name;
        this.settings = settings;
        message = "";
        ready = false;
        timestamp = 0;
    }
}
