package zenvivo.nebulous.game;

// One game entry as listed in the lobby.
public class LobbyEntry {
	public String name;

	public String description = "";

	public ClanRank clanRank = ClanRank.INVALID;

	public int accountId;

	public long xp = 0;

	public boolean isVip;


	public FriendState friendState = FriendState.NONE;

	public GameType gameType = GameType.LOADING;

	public Visibility privacy = Visibility.PUBLIC;

	public boolean hasPassword = false;

	// The name serves as the display label.
	@Override
	public String toString() {
		// Returns name as it is, so an entry whose name was never set yields null.
		return this.name;
	}
}
