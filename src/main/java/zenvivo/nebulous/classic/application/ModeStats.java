/*
 * Holds one GameOptions stats object per game mode plus a default one, all empty at construction.
 * Settings builds its statsByMode lookup from these fields, and loadStats swaps them for values
 * loaded from the stats database.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.GameOptions;

public class ModeStats
{
	final Settings owner;
	public GameOptions defaultStats;
	public GameOptions ffaStats;
	public GameOptions teamsStats;
	public GameOptions teamsTimeStats;
	public GameOptions ctfStats;
	public GameOptions ffaTimeStats;
	public GameOptions survivalStats;
	public GameOptions soccerStats;
	
	public ModeStats(Settings owner)
	{
		this.owner = owner;
		this.defaultStats = new GameOptions();
		this.ffaStats = new GameOptions();
		this.teamsStats = new GameOptions();
		this.teamsTimeStats = new GameOptions();
		this.ctfStats = new GameOptions();
		this.ffaTimeStats = new GameOptions();
		this.survivalStats = new GameOptions();
		this.soccerStats = new GameOptions();
	}
}
