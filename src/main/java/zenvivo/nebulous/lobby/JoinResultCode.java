package zenvivo.nebulous.lobby;

/** A code indicating the reply to a join request. */
public enum JoinResultCode
{
	/** Joining the game was successful. */
	SUCCESS,

	/** The requested name was in use already. */
	NAME_TAKEN,

	/** The requested name was invalid. */
	NAME_INVALID,		
	
	/** The game has reached its maximum player capacity. */
	FULL,

	/** The game could not be located. */
	GAME_NOT_FOUND,
	
	/** The friend could not be located. */
	FRIEND_NOT_FOUND,

	/** An unknown error occurred. */
	UNKNOWN_ERROR,
	
	/** The player already died this round. */
	DIED_THIS_ROUND;

	/**
	 * The index into this array is the int code used in JoinResult, so constants must keep their
	 * order.
	 */
	static public JoinResultCode[] all = values();

}
