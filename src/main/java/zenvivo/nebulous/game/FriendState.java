package zenvivo.nebulous.game;

// Friend relationship state shown for a lobby entry.
public enum FriendState {
	NONE,

	REQUESTED,

	PENDING,

	MUTUAL;

	// Returns a numeric sort priority for this state.
	public int priority() {
		// PENDING ranks highest at 3, then MUTUAL, REQUESTED, and NONE at 0.
		int n = 0;
		switch (this) {
		case PENDING:
			n = 3;
			break;
		case MUTUAL:
			n = 2;
			break;
		case REQUESTED:
			n = 1;
			break;
		default:
			n = 0;
		}
		return n;
	}
}
