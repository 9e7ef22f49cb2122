/*
 * Seven game modes; values caches values() to avoid repeated array copies.
 */
package zenvivo.nebulous.game;

public enum GameMode {

	FFA,
	FFA_TIME,
	TEAMS,
	TEAMS_TIME,
	CTF,
	SURVIVAL,
	SOCCER,
	;

	public static final GameMode values[] = values();
}
