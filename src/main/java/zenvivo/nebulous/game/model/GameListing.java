/*
 * Plain mutable record of one listed game: id, display name, current and maximum player counts, a
 * region number, and a GameMode and MapSize; the constructor only copies its arguments into the
 * fields.
 */
package zenvivo.nebulous.game.model;

import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.MapSize;

public class GameListing
{
	public int id;
	public String name;
	public int playerCount;
	public int maxPlayers;
	public int region;
	public GameMode profile;
	public MapSize settings;
    
	
	public GameListing(int id,
			 String name,
			 int count,
			 int maxP,
			 int r,
			 GameMode profile,
			 MapSize settings)
	{
		this.id = id;
		this.name = name;
		this.playerCount = count;
		this.maxPlayers = maxP;
		this.region = r;
		this.profile = profile;
		this.settings = settings;
	}
}
