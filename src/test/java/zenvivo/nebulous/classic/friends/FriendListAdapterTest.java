/*
 * Fills FriendListAdapter and ClanMemberAdapter with LobbyEntry rows, then hands applyStatuses
 * four parallel arrays in which index i describes account ids[i]: its game type, privacy and
 * password flag. Accounts 1, 5 and 6 appear in ids; a row whose id is absent ends up with
 * GameType.OFFLINE. Both tests share the same arrays and check the resulting order by name.
 */
package zenvivo.nebulous.classic.friends;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenvivo.nebulous.classic.application.MainActivity;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.FriendState;
import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.game.Visibility;

/** Online statuses from the game server re-sort the friend and clan member lists. */
@RunWith(RobolectricTestRunner.class)
public class FriendListAdapterTest {

    /**
     * Sets only the fields the adapters sort on and that the status update matches against.
     */
    static LobbyEntry entry(int id, String name, FriendState state, ClanRank rank) {
        LobbyEntry e = new LobbyEntry();
        e.accountId = id;
        e.name = name;
        e.friendState = state;
        e.clanRank = rank;
        return e;
    }

    /**
     * The adapter is raw, so each item is cast to LobbyEntry before its name is read.
     */
    static List<String> names(android.widget.ArrayAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((LobbyEntry) adapter.getItem(i)).name);
        return names;
    }

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
    private final int[] ids = {1, 5, 6};
    private final GameType[] types = {GameType.FFA_GAME, GameType.FFA_GAME, GameType.CHAT_LOBBY};
    private final Visibility[] privacy = {Visibility.PUBLIC, Visibility.PRIVATE, Visibility.PUBLIC};
    private final boolean[] passwords = {false, true, false};

    @Test
    public void friendsSortByRequestStateThenPlayingThenName() {
        FriendListAdapter friends = new FriendListAdapter(activity);
        friends.add(entry(1, "Ann", FriendState.MUTUAL, ClanRank.INVALID));
        friends.add(entry(2, "Bob", FriendState.MUTUAL, ClanRank.INVALID));
        friends.add(entry(3, "Cy", FriendState.PENDING, ClanRank.INVALID));
        friends.add(entry(4, "Di", FriendState.REQUESTED, ClanRank.INVALID));
        friends.add(entry(5, "Zed", FriendState.MUTUAL, ClanRank.INVALID));
        friends.applyStatuses(ids, types, privacy, passwords);
        // Request state outranks online status: offline Di comes first as REQUESTED and Cy last as
        // PENDING, while among the MUTUAL rows offline Bob follows the online Zed and Ann.
        assertEquals("[Di, Zed, Ann, Bob, Cy]", names(friends).toString());
        LobbyEntry zed = (LobbyEntry) friends.getItem(1);
        assertEquals(Visibility.PRIVATE, zed.privacy);
        assertEquals(true, zed.hasPassword);
        // Index 3 is Bob, whose id 2 is not in ids.
        assertEquals(GameType.OFFLINE, ((LobbyEntry) friends.getItem(3)).gameType);
    }

    @Test
    public void clanMembersSortByRankThenPlayingThenName() {
        ClanMemberAdapter members = new ClanMemberAdapter(activity);
        members.add(entry(1, "Ann", FriendState.NONE, ClanRank.MEMBER));
        members.add(entry(2, "Bob", FriendState.NONE, ClanRank.LEADER));
        members.add(entry(6, "Cy", FriendState.NONE, ClanRank.MEMBER));
        members.add(entry(4, "Di", FriendState.NONE, ClanRank.ELDER));
        members.add(entry(5, "Al", FriendState.NONE, ClanRank.MEMBER));
        members.applyStatuses(ids, types, privacy, passwords);
        // LEADER Bob and ELDER Di lead; among the three MEMBER rows, all online, Cy, whose status
        // is CHAT_LOBBY, follows Ann and Al, who are in FFA_GAME.
        assertEquals("[Bob, Di, Ann, Al, Cy]", names(members).toString());
    }
}
