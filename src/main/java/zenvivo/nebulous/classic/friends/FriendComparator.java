/*
 * Orders clan member entries by rank power, highest first, then by game type category, higher
 * first, then by name in reverse natural order.
 */
package zenvivo.nebulous.classic.friends;

import zenvivo.nebulous.game.LobbyEntry;

import java.util.Comparator;

class FriendComparator implements Comparator
{
	final ClanMemberAdapter screen;

	FriendComparator(ClanMemberAdapter screen)
	{
		this.screen = screen;
	}

	@Override
	public int compare(Object lhs, Object rhs)
	{
		LobbyEntry e1 = (LobbyEntry) lhs;
		LobbyEntry e2 = (LobbyEntry) rhs;
		// Example: if lhs has power 3 and rhs has power 1, the result is 1 - 3 = -2, so the
		// power-3 entry sorts first.
		int res = e2.clanRank.getPower() - e1.clanRank.getPower();

		if (res == 0)
		{
			// same region power - compare against states
			res = e2.gameType.category() - e1.gameType.category();

			if (res == 0)
			{
				// same game mode - so compare names
				res = e2.name.compareTo(e1.name);
			}
		}
		return res;
	}
}
