package zenvivo.nebulous.game;

// Kinds of games that can appear in the lobby.
public enum GameType {
	LOADING,

	UNKNOWN,

	OFFLINE,

	ONLINE_UNKNOWN,

	FFA_GAME,

	FFA_TIME_GAME,

	TEAM_GAME,

	TEAM_TIME_GAME,

	CTF_GAME,

	SURVIVAL_GAME,

	CHAT_LOBBY,

	SOCCER_GAME;

	// Cached array of all values, avoiding repeated values() calls.
	public final static GameType[] ALL = values();

	// Returns a numeric sort priority for this game type.
	public int category() {
		// All playable modes share 3, so they rank above the chat lobby at 2, ONLINE_UNKNOWN at 1,
		// and the rest at 0.
		int n = 0;
		switch (this) {
		case CTF_GAME:
		case SOCCER_GAME:
		case TEAM_GAME:
		case SURVIVAL_GAME:
		case TEAM_TIME_GAME:
		case FFA_GAME:
		case FFA_TIME_GAME:
			n = 3;
			break;
		case CHAT_LOBBY:
			n = 2;
			break;
		case ONLINE_UNKNOWN:
			n = 1;
			break;
		default:
			n = 0;
			break;
		}
		return n;
	}
}
