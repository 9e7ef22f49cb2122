/*
 * Each AccountManager call sends an HTTP request to a local web service started for every test,
 * and its reply reaches the test either through the Broadcaster listener, the inner Screen, or
 * through a callback lambda. Both paths append strings to events and payloads to results; await
 * polls events while running the main looper's queued work, and result pairs one "result" event
 * with the oldest payload. quietly covers requests whose success produces no event by waiting on
 * the AsyncTask pool's completed count instead. Accounts are switched by overwriting
 * Settings.instance.loginTicket in as(), and each test's assertions depend on the order in which
 * accounts first sign in.
 */
package zenvivo.nebulous.classic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.web.WebServiceStandIn;
import zenvivo.nebulous.classic.application.MainActivity;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.Broadcaster;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.FriendState;
import zenvivo.nebulous.game.GameClient;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.game.LeaderboardEntry;
import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.game.RankEntry;
import zenvivo.nebulous.leaderboard.Period;

/**
 * The account jobs through AccountManager, HttpRequestTask and the reply handlers against the web
 * service's stand-in on 127.0.0.1 (Settings.apiBaseUrl). Several players take turns on one
 * client: each signs in once and acts with its own ticket. What a screen sees is what the
 * Broadcaster (Settings.matchState) or the request's callback hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private WebServiceStandIn web;
    /**
     * Thread-safe lists, since reply handling and the test's polling may run on different threads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Object> results = new CopyOnWriteArrayList<>();
    /**
     * Registered with the Broadcaster in setUp and also passed to requests that report to a screen
     * directly.
     */
    private final Screen screen = new Screen();
    private AccountManager accounts;

    @Before
    public void setUp() throws Exception {
        // baseUrl() gives the address the service listens on, which becomes the static
        // Settings.apiBaseUrl that requests use.
        web = WebServiceStandIn.start(0);
        Settings.apiBaseUrl = web.baseUrl();
        Settings.instance = new Settings();
        Settings.instance.matchState = new Broadcaster();
        Settings.instance.matchState.addListener(screen);
        Settings.instance.client = new GameClient(state -> { }, null, null);
        accounts = new AccountManager(Robolectric.buildActivity(MainActivity.class).get());
    }

    @After
    public void tearDown() {
        web.stop();
        // The static base URL is cleared so nothing after this test targets the stopped service.
        Settings.apiBaseUrl = null;
    }

    /** Waits for an event that starts with prefix; returns the events up to then and forgets them. */
    private String await(String prefix) throws InterruptedException {
        // Polls every 10 ms for up to ten seconds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Reply handlers are posted to the main looper, which runs nothing until idled, so
            // each poll first runs the queued work.
            shadowOf(Looper.getMainLooper()).idle();
            for (String e : events) {
                if (e.startsWith(prefix)) {
                    // The returned text is the list's toString up to and including the match, such
                    // as "[error ... false, signIn false]"; clear() also drops any events after
                    // the match.
                    String seen = events.subList(0, events.indexOf(e) + 1).toString();
                    events.clear();
                    return seen;
                }
            }
        }
        throw new AssertionError("no " + prefix + " in " + events);
    }

    @SuppressWarnings("unchecked")
    private <T> T result() throws InterruptedException {
        await("result");
        // Payloads are taken oldest first, which relies on every "result" event having added
        // exactly one payload.
        return (T) results.remove(0);
    }

    /** Sends a request whose success shows nothing and waits until its reply is handled. */
    private void quietly(Runnable request) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The completed count is read before the request starts, so any rise means its background
        // task has finished.
        long done = pool.getCompletedTaskCount();
        request.run();
        for (long end = System.currentTimeMillis() + 10000; pool.getCompletedTaskCount() == done; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no request was answered");
        }
        // Runs the reply handler posted to the main looper before the next assertion reads its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A player signs in through the login button's path (Facebook stand-in token); its ticket. */
    private String signIn(String who) throws InterruptedException {
        Settings.instance.changed = true;
        // Each new name gets a new account, numbered in sign-in order and named PlayerN: ann, bob,
        // cy and dan signed in in that order are accounts 1 to 4.
        accounts.facebookLogin("facebook:" + who + "@localhost");
        assertTrue(await("signIn").endsWith("signIn true]"));
        // The ticket is returned so the caller can switch back to this account with as().
        return Settings.instance.loginTicket;
    }

    private void as(String ticket) {
        Settings.instance.loginTicket = ticket;
    }

    private List<LobbyEntry> friends() throws InterruptedException {
        accounts.getFriends(values -> { results.add(values); events.add("result"); });
        return result();
    }

    private String clanMembers(String clan) throws InterruptedException {
        accounts.getClanMembers(clan, 0, 50, values -> { results.add(values); events.add("result"); });
        StringBuilder rows = new StringBuilder();
        // Rows are flattened to "id name rank;" so a whole member list can be compared as one
        // string.
        for (LobbyEntry e : this.<List<LobbyEntry>>result()) rows.append(e.accountId).append(' ').append(e.name).append(' ').append(e.clanRank).append(';');
        return rows.toString();
    }

    /** What a game server reports of one life (ReportGame), under the keys of the stats reply. */
    private void report(String ticket, String mode, String region, String... pairs) {
        Map<String, String> form = new HashMap<>();
        form.put("Ticket", ticket);
        form.put("GameMode", mode);
        form.put("Region", region);
        // pairs alternates keys and values, so pairs[i] is a key and pairs[i + 1] its value.
        for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
        // The report goes straight to the service, bypassing the client, and must be answered with
        // an empty JSON object.
        assertEquals("{}", web.answer("ReportGame", form).toString());
    }

    @Test
    public void signInWithGoogleOrFacebookThenSignOut() throws Exception {
        // The token-less signIn() route yields account 1, named Player1 with no clan; the
        // facebookLogin route afterwards creates account 2.
        accounts.signIn();
        assertTrue(await("signIn ").endsWith("signIn true]"));
        assertEquals("Player1", Settings.instance.accountName);
        assertEquals("the id the account screen shows", 1, accounts.getAccountId());
        assertEquals(ClanRank.INVALID, Settings.instance.clanRole);

        signIn("player");
        assertEquals("Facebook gives its own account", 2, accounts.getAccountId());

        accounts.signOut();
        assertEquals("[signedOut]", await("signedOut"));
        assertNull(Settings.instance.loginTicket);
        assertEquals("", Settings.instance.accountName);

        Settings.instance.changed = true;
        // A "google:" token on the facebookLogin route is refused: an unshown error carrying the
        // service's message, then a shown one ending in Code 3, then signIn false, with no ticket
        // stored.
        accounts.facebookLogin("google:player@localhost");
        String shown = await("signIn");
        assertTrue(shown, shown.startsWith("[error Invalid token. false,") && shown.endsWith(" Code 3 true, signIn false]"));
        assertNull(Settings.instance.loginTicket);

        accounts.signIn();
        await("signIn true");
        assertEquals("the same Google account again", 1, accounts.getAccountId());
    }

    @Test
    public void setNameTakesAFreeNameAndKeepsTheOldOneWhenRefused() throws Exception {
        signIn("bob");
        accounts.setName("Bob");
        assertEquals("[signIn true]", await("signIn"));
        assertEquals("Bob", Settings.instance.accountName);

        signIn("ann");
        // "bob" counts as taken by "Bob", so the name check ignores case; account 2 keeps its
        // assigned name Player2.
        accounts.setName("bob");
        assertEquals("[error That name is already taken. false, signIn false]", await("signIn"));
        assertEquals("Player2", Settings.instance.accountName);
    }

    @Test
    public void myStatsAndAnotherPlayersCardAddUpTheReportedGames() throws Exception {
        String ann = signIn("ann"), bob = signIn("bob");
        report(ann, "FFA", "EU", "HighestScore", "900", "XP", "120", "DotsEaten", "30", "LongestLifeMS", "60000", "GamesWon", "1", "Achievements", "0");
        report(ann, "TEAMS", "EU", "HighestScore", "300", "XP", "50", "DotsEaten", "10", "LongestLifeMS", "9000", "BlobsEaten", "4");
        report(bob, "FFA", "EU", "HighestScore", "500", "XP", "20");

        // A null mode gives totals over all modes: XP 120 + 50 = 170, dots 30 + 10 = 40, highest
        // 900, average (900 + 300) / 2 = 600, over two reported lives.
        accounts.getPlayerStats(null, 1, screen);
        GameOptions mine = result();
        assertEquals("Player1", mine.title);
        assertEquals(170, mine.xp);
        assertEquals(40, mine.dotsEaten);
        assertEquals(4, mine.blobsEaten);
        assertEquals(900, mine.highestScore);
        assertEquals(600, mine.averageScore);
        assertEquals(2, mine.timesRestarted);
        assertEquals(1, mine.gamesWon);
        assertEquals(60000, mine.longestLife);
        assertTrue(mine.members.contains(Achievement.BY_ID.get(0)));
        assertEquals("one of two players has it", 50f, mine.extras.get(0), 0f);

        // Only the TEAMS report counts here, so XP is 50 and the FFA win is absent.
        accounts.getPlayerStats(GameMode.TEAMS, 1, screen);
        GameOptions teams = result();
        assertEquals(50, teams.xp);
        assertEquals(0, teams.gamesWon);

        // Another player's card holds only that player's report and none of ann's achievements.
        accounts.getPlayerStats(null, 2, screen);
        GameOptions card = result();
        assertEquals("Player2", card.title);
        assertEquals(20, card.xp);
        assertTrue(card.members.isEmpty());

        accounts.getPlayerStats(null, 99, screen);
        // An unknown id produces an unshown error with the service's message, then the shown
        // generic error the await matches.
        assertTrue(await("error Stats could not be loaded").startsWith("[error No such user found. false,"));
    }

    @Test
    public void friendRequestIsSentAcceptedRemovedOrDeclined() throws Exception {
        String ann = signIn("ann"), bob = signIn("bob"), cy = signIn("cy");
        as(ann);
        accounts.addFriend(1);
        // Befriending yourself is refused with a shown error and no request.
        await("error You can't be your own friend. true");
        quietly(() -> accounts.addFriend(2));
        // Ann's outgoing request lists as PENDING, while bob sees the same pair as REQUESTED
        // below.
        assertEquals(FriendState.PENDING, friends().get(0).friendState);

        as(bob);
        LobbyEntry request = friends().get(0);
        assertEquals(1, request.accountId);
        assertEquals("Player1", request.name);
        assertEquals(FriendState.REQUESTED, request.friendState);
        assertTrue("the friends button shows a request", Settings.instance.counters.hasPendingUpdates());
        // Bob adding ann back turns the request into MUTUAL on both sides.
        quietly(() -> accounts.addFriend(1));
        assertEquals(FriendState.MUTUAL, friends().get(0).friendState);

        as(ann);
        assertEquals(FriendState.MUTUAL, friends().get(0).friendState);
        quietly(() -> accounts.removeFriend(2));
        // Removing a mutual friend empties ann's list.
        assertTrue(friends().isEmpty());

        as(cy);
        quietly(() -> accounts.addFriend(1));
        as(ann);
        // removeFriend on an incoming request declines it, and cy's outgoing request disappears as
        // well.
        quietly(() -> accounts.removeFriend(3));
        assertTrue(friends().isEmpty());
        as(cy);
        assertTrue("declined", friends().isEmpty());
    }

    @Test
    public void clanIsCreatedAndJoinedByInviteByNameAndAtRandom() throws Exception {
        String ann = signIn("ann"), bob = signIn("bob"), cy = signIn("cy"), dan = signIn("dan");
        as(ann);
        accounts.createClan("Dots");
        // The broadcast rank prints as ADMIN, while Settings.instance.clanRole holds LEADER.
        assertEquals("[clanRole Dots ADMIN]", await("clanRole"));
        assertEquals(ClanRank.LEADER, Settings.instance.clanRole);
        accounts.setClanPublic(false);
        // The clanInfo event lists name, message, open flag and rank; the message is still empty,
        // hence the double space.
        assertEquals("[clanInfo Dots  false LEADER]", await("clanInfo"));

        as(bob);
        accounts.createClan("Dots");
        await("error A clan with that name already exists. true");
        accounts.joinClan("Dots");
        // Dots is private at this point, so joining by name needs an invite.
        await("error You aren't invited to that clan. true");
        as(ann);
        quietly(() -> accounts.sendClanInvite(2));
        as(bob);
        accounts.getClanInvites(values -> { results.add(values); events.add("result"); });
        assertEquals("Dots", this.<List<TextHolder>>result().get(0).text);
        accounts.joinClan("Dots");
        assertEquals("[clanRole Dots MEMBER]", await("clanRole"));

        as(ann);
        accounts.setClanPublic(true);
        await("clanInfo");
        as(cy);
        // An empty name asks for any open public clan; Dots is the only one, so cy lands there.
        accounts.joinClan("");
        assertEquals("[clanRole Dots MEMBER]", await("clanRole"));
        // A capacity of 3 is full with ann, bob and cy, so dan is refused by name and the
        // empty-name search finds no open clan.
        web.clanCapacity = 3;
        as(dan);
        accounts.joinClan("Dots");
        await("error That clan is full. true");
        accounts.joinClan("");
        await("error No open public clans exist. true");
        accounts.joinClan("Cats");
        await("error No such clan exists. true");
        as(ann);
        // Members come back with id, name and rank, here in id order.
        assertEquals("1 Player1 LEADER;2 Player2 MEMBER;3 Player3 MEMBER;", clanMembers("Dots"));
    }

    @Test
    public void clanLeaderSetsRolesKicksRenamesSetsTheMessageAndLeaves() throws Exception {
        String ann = signIn("ann"), bob = signIn("bob"), cy = signIn("cy");
        as(ann);
        accounts.createClan("Dots");
        await("clanRole");
        for (String member : new String[] {bob, cy}) {
            as(member);
            accounts.joinClan("Dots");
            await("clanRole");
        }
        report(bob, "FFA", "EU", "XP", "70", "Achievements", "2");

        as(ann);
        // After promote, promote and demote bob ends at ELDER, and removing account 3 leaves two
        // rows.
        quietly(() -> accounts.promoteClanMember(2));
        quietly(() -> accounts.promoteClanMember(2));
        quietly(() -> accounts.demoteClanMember(2));
        quietly(() -> accounts.removeClanMember(3));
        assertEquals("1 Player1 LEADER;2 Player2 ELDER;", clanMembers("Dots"));

        as(cy);
        // The callback never runs: cy, no longer a member, gets an unshown then a shown error,
        // then clanLeft, and the stored role falls back to INVALID.
        accounts.getClanMembers("Dots", 0, 50, values -> events.add("result"));
        assertEquals("[error You are not in the clan. false, error You are not in the clan. true, clanLeft]", await("clanLeft"));
        assertEquals(ClanRank.INVALID, Settings.instance.clanRole);

        as(bob);
        accounts.updateClanMotd("mine");
        // An ELDER may not set the message; the refusal is followed by a clanInfo refresh that
        // still shows an empty message.
        assertTrue(await("clanInfo").endsWith("error You don't have the rank to do that. true, clanInfo Dots  true ELDER]"));
        as(ann);
        accounts.updateClanMotd("hi");
        assertEquals("[clanInfo Dots hi true LEADER]", await("clanInfo"));
        accounts.setClanName("Blobs");
        assertEquals("[clanInfo Blobs hi true LEADER]", await("clanInfo"));

        // Clan stats add up the members' reports, and only bob reported, with XP 70 and
        // achievement 2.
        accounts.getClanStats(null, "Blobs", screen);
        GameOptions clan = result();
        assertEquals("Blobs", clan.title);
        assertEquals(70, clan.xp);
        assertTrue(clan.members.contains(Achievement.BY_ID.get(2)));

        accounts.leaveClan();
        // After the leader leaves, the stored clan name is cleared, and bob, the remaining member,
        // becomes LEADER of the renamed clan.
        await("clanLeft");
        assertNull(Settings.instance.clanName);
        as(bob);
        accounts.getClanInfo();
        assertEquals("the lead passes on", "[clanInfo Blobs hi true LEADER]", await("clanInfo"));
    }

    @Test
    public void scoreAndXpBoardsRankWhatWasReported() throws Exception {
        String ann = signIn("ann"), bob = signIn("bob"), cy = signIn("cy");
        report(ann, "FFA", "EU", "HighestScore", "900", "XP", "100");
        report(bob, "FFA", "EU", "HighestScore", "500", "XP", "300");
        report(bob, "TEAMS", "EU", "HighestScore", "950");
        report(cy, "FFA", "US_EAST", "HighestScore", "700", "XP", "200");
        for (Period period : Period.values()) {
            // In every period the FFA EU board ranks ann's 900 above bob's 500; cy reported in
            // US_EAST and bob's 950 was in TEAMS.
            accounts.getHighScores(GameMode.FFA, Region.EU, period, 0, 10, screen);
            assertEquals(period.name(), "Player1 900;Player2 500;", scores(result()));
        }
        // Across all modes the EU board has two rows, bob with his 950 and ann with 900, so
        // starting at offset 1 leaves only ann.
        accounts.getHighScores(null, Region.EU, Period.ALLTIME, 1, 10, screen);
        assertEquals("Player1 900;", scores(result()));

        // XP is ranked over all reports: bob 300, cy 200, ann 100.
        accounts.getXpLeaderBoard(false, 0, 10, -1, screen);
        assertEquals("1 Player2 300;2 Player3 200;3 Player1 100;", ranks(result()));
        // With a start of -1 and account 1, the board is taken around that account, and a count of
        // 1 returns only its row at rank 3.
        accounts.getXpLeaderBoard(false, -1, 1, 1, screen);
        assertEquals("around me", "3 Player1 100;", ranks(result()));

        for (String[] founder : new String[][] {{ann, "Dots"}, {cy, "Cats"}}) {
            as(founder[0]);
            accounts.createClan(founder[1]);
            await("clanRole");
        }
        accounts.getXpLeaderBoard(true, 0, 10, -1, screen);
        // Each clan's XP here equals its founder's, 200 for Cats and 100 for Dots.
        assertEquals("1 Cats 200;2 Dots 100;", ranks(result()));
        accounts.getXpLeaderBoard(true, -1, 1, 1, screen);
        // With a start of -1 and last argument 1, the single row returned is Dots at rank 2,
        // although the current ticket is cy's.
        assertEquals("my clan", "2 Dots 100;", ranks(result()));
    }

    private static String scores(List<LeaderboardEntry> rows) {
        StringBuilder s = new StringBuilder();
        for (LeaderboardEntry e : rows) s.append(e.name).append(' ').append(e.score).append(';');
        return s.toString();
    }

    private static String ranks(List<RankEntry> rows) {
        StringBuilder s = new StringBuilder();
        for (RankEntry e : rows) s.append(e.rank).append(' ').append(e.name).append(' ').append(e.xp).append(';');
        return s.toString();
    }

    @Test
    public void alertsTellOfRequestsInvitesAndALostClan() throws Exception {
        String ann = signIn("ann"), bob = signIn("bob");
        as(ann);
        accounts.createClan("Dots");
        await("clanRole");
        quietly(() -> accounts.addFriend(2));
        quietly(() -> accounts.sendClanInvite(2));
        Settings.instance.clanRole = ClanRank.INVALID; // bob's own, not in a clan yet
        // getAlerts is given bob's ticket explicitly while ann's is current; it reports a pending
        // friend request and a clan invite as two flags.
        accounts.getAlerts(bob, (requests, invites) -> events.add("alerts " + requests + " " + invites));
        assertEquals("[alerts true true]", await("alerts"));

        as(bob);
        accounts.joinClan("Dots");
        await("clanRole");
        as(ann);
        quietly(() -> accounts.removeClanMember(2));
        accounts.getAlerts(bob, (requests, invites) -> events.add("alerts " + requests + " " + invites));
        // After bob is removed from Dots the invite flag is false, the request is still pending,
        // and clanLeft clears the stored clan name.
        assertEquals("[alerts true false, clanLeft]", await("clanLeft"));
        assertNull(Settings.instance.clanName);
    }

    /** A screen: records what the broadcaster or a request hands it. */
    private class Screen implements ClickableFragment {
        /**
         * Every callback becomes an event string; the result callbacks also queue their payload in
         * results for result() to take.
         */
        public void onSignInStarted() { events.add("signInStarted"); }
        public void onSignInResult(boolean success) { events.add("signIn " + success); }
        public void onResult(GameOptions stats) { results.add(stats); events.add("result"); }
        public void onSignedOut() { events.add("signedOut"); }
        public void onError(String message, boolean show) { events.add("error " + message + " " + show); }
        public void onResult(List entries) { results.add(entries); events.add("result"); }
        public void onScoresLoaded(List entries) { results.add(entries); events.add("result"); }
        public void onClanRole(String name, ClanRank rank) { events.add("clanRole " + name + " " + rank); }
        public void onClanLeft() { events.add("clanLeft"); }
        public void onClanInfo(String name, String motd, boolean open, ClanRank rank) { events.add("clanInfo " + name + " " + motd + " " + open + " " + rank); }
    }
}
