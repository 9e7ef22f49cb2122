package zenvivo.nebulous.classic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenvivo.nebulous.classic.application.MainActivity;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.Broadcaster;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.FriendState;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.game.LeaderboardEntry;
import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.game.RankEntry;
import zenvivo.nebulous.leaderboard.Period;

/**
 * Each request goes through AccountManager and HttpRequestTask to a web service on 127.0.0.1 (the
 * base URL setting), which answers with the JSON the test gives; the reply handler's result is
 * what a screen registered with Settings.matchState (or the request's callback) receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private HttpServer server;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private AccountManager accounts;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/account/", exchange -> {
            String verb = exchange.getRequestURI().getPath().substring("/api/account/".length());
            requests.put(verb, URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            String reply = replies.get(verb);
            byte[] body = (reply == null ? "no such verb" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Settings.apiBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        Settings.instance = new Settings();
        Settings.instance.matchState = new Broadcaster();
        Settings.instance.matchState.addListener(new Screen());
        accounts = new AccountManager(Robolectric.buildActivity(MainActivity.class).get());
    }

    @After
    public void tearDown() {
        server.stop(0);
        Settings.apiBaseUrl = null;
    }

    private void awaitEvent(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String e : events) {
                if (e.startsWith(prefix)) return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + events);
    }

    private <T> T awaitResult() throws InterruptedException {
        awaitEvent("result");
        events.clear();
        return (T) results.remove(0);
    }

    @Test
    public void googleSignInStoresTheAccountAndARefusedFacebookLoginSignsOut() throws Exception {
        replies.put("GoogleLogin", "{\"UserName\":\"Alice\",\"Ticket\":\"17,abc\",\"ClanName\":\"Blobs\",\"ClanRole\":\"ADMIN\"}");
        accounts.signIn();
        awaitEvent("signIn ");
        assertEquals("authToken=google:player@localhost", requests.get("GoogleLogin"));
        assertEquals("[signInStarted, signIn true]", events.toString());
        assertEquals("Alice", Settings.instance.accountName);
        assertEquals(17, accounts.getAccountId());
        assertEquals("Blobs", Settings.instance.clanName);
        assertEquals(ClanRank.ADMIN, Settings.instance.clanRole);

        events.clear();
        replies.put("FacebookLogin", "{\"Error\":\"Invalid token.\"}");
        Settings.instance.changed = true;
        accounts.facebookLogin("fb");
        awaitEvent("signIn");
        assertNull(Settings.instance.loginTicket);
        assertNull(Settings.instance.clanName);
        assertTrue(events.contains("error Invalid token. false"));
        assertTrue(events.toString(), events.get(events.size() - 2).matches("error .* Code 3 true"));
        assertEquals("signIn false", events.get(events.size() - 1));
    }

    @Test
    public void setNameKeepsTheOldNameWhenTheServiceRefusesIt() throws Exception {
        Settings.instance.loginTicket = "17,abc";
        Settings.instance.accountName = "Alice";
        replies.put("SetName", "{\"Error\":\"That name is taken.\"}");
        accounts.setName("Bob");
        awaitEvent("signIn");
        assertEquals("[error That name is taken. false, signIn false]", events.toString());
        assertEquals("Alice", Settings.instance.accountName);

        events.clear();
        replies.put("SetName", "{\"Error\":null}");
        accounts.setName("Bob");
        awaitEvent("signIn");
        assertEquals("[signIn true]", events.toString());
        assertEquals("Bob", Settings.instance.accountName);
    }

    @Test
    public void clanRepliesChangeTheClanShown() throws Exception {
        Settings.instance.loginTicket = "17,abc";
        replies.put("GetClanInfo", "{\"ClanName\":\"Blobs\",\"ClanRole\":\"LEADER\",\"Motd\":\"hi\",\"Public\":true}");
        accounts.getClanInfo();
        awaitEvent("clanInfo");
        assertEquals("[clanInfo Blobs hi true LEADER]", events.toString());
        assertEquals("Blobs", Settings.instance.clanName);

        events.clear();
        replies.put("JoinClan", "{\"ClanName\":\"Dots\",\"ClanRole\":\"MEMBER\"}");
        accounts.joinClan("");
        awaitEvent("clanRole");
        assertEquals("Ticket=17,abc&ClanName=", requests.get("JoinClan"));
        assertEquals("[clanRole Dots MEMBER]", events.toString());
        assertEquals(ClanRank.MEMBER, Settings.instance.clanRole);

        events.clear();
        replies.put("LeaveClan", "{}");
        accounts.leaveClan();
        awaitEvent("clanLeft");
        assertEquals(ClanRank.INVALID, Settings.instance.clanRole);
        assertNull(Settings.instance.clanName);

        events.clear();
        replies.put("CreateClan", "{\"Error\":\"A clan with that name already exists.\"}");
        accounts.createClan("Dots");
        awaitEvent("error A clan with that name already exists. true");
    }

    @Test
    public void listRepliesReachTheirScreens() throws Exception {
        Settings.instance.loginTicket = "17,abc";
        replies.put("GetFriends", "{\"FriendRequests\":[{\"Id\":5,\"Name\":\"Bob\",\"ClanName\":\"Dots\",\"XP\":900,\"Relationship\":\"REQUESTED\"}]}");
        accounts.getFriends(values -> { results.add(values); events.add("result"); });
        List<LobbyEntry> friends = awaitResult();
        LobbyEntry bob = friends.get(0);
        assertEquals(5, bob.maxPlayers);
        assertEquals("Bob", bob.name);
        assertEquals("Dots", bob.description);
        assertEquals(900, bob.ping);
        assertEquals(FriendState.REQUESTED, bob.friendState);
        assertEquals("Bob", Settings.instance.counters.findChannel(5).channelName);
        assertTrue("a friend request waits", Settings.instance.counters.hasPendingUpdates());

        replies.put("GetClanMembers", "{\"ClanName\":\"Dots\",\"ClanMembers\":[{\"Id\":5,\"Name\":\"Bob\",\"Role\":\"ELDER\"},{\"Id\":6,\"Name\":\"Cy\",\"Role\":\"???\"}]}");
        accounts.getClanMembers("Dots", 0, 50, values -> { results.add(values); events.add("result"); });
        List<LobbyEntry> members = awaitResult();
        assertEquals(ClanRank.ELDER, members.get(0).region);
        assertEquals(ClanRank.INVALID, members.get(1).region);
        assertEquals("Dots", members.get(1).description);

        replies.put("GetClanInvites", "{\"ClanInvites\":[{\"Name\":\"Dots\"}]}");
        accounts.getClanInvites(values -> { results.add(values); events.add("result"); });
        List<TextHolder> invites = awaitResult();
        assertEquals("Dots", invites.get(0).text);

        Settings.instance.clanName = "Dots";
        Settings.instance.clanRole = ClanRank.MEMBER;
        replies.put("GetClanMembers", "{\"Error\":\"You are not in the clan.\"}");
        accounts.getClanMembers("Dots", 0, 50, values -> events.add("result"));
        awaitEvent("clanLeft");
        assertTrue(events.contains("error You are not in the clan. true"));
        assertNull(Settings.instance.clanName);
        assertEquals(ClanRank.INVALID, Settings.instance.clanRole);
    }

    @Test
    public void statsReplyFillsTheProfileAndAFailedRequestShowsItsError() throws Exception {
        replies.put("GetPlayerStats", "{\"AccountName\":\"Bob\",\"ClanName\":\"Dots\",\"DotsEaten\":56,\"BlobsEaten\":7,"
                + "\"BlobsLost\":3,\"BiggestBlob\":800,\"MassGained\":5000,\"MassEjected\":40,\"EjectCount\":4,\"SplitCount\":9,"
                + "\"AverageScore\":120,\"HighestScore\":900,\"TimesRestarted\":11,\"LongestLifeMS\":60000,\"GamesWon\":2,"
                + "\"XP\":12345,\"SMBHCollidedCount\":1,\"SMBHEatenCount\":0,\"BHCollidedCount\":5,\"Error\":null,"
                + "\"AchievementsEarned\":[0],\"AchievementStats\":[{\"AchievementType\":0,\"PercentAchieved\":12.5}]}");
        accounts.getPlayerStats(GameMode.FFA, 5, new Screen());
        GameOptions stats = awaitResult();
        assertEquals("AccountId=5&GameMode=FFA", requests.get("GetPlayerStats"));
        assertEquals(12345, stats.xp);
        assertEquals(56, stats.dotsEaten);
        assertEquals(7, stats.blobsEaten);
        assertEquals(60000, stats.longestLife);
        assertEquals("Bob", stats.title);
        assertTrue(stats.locked);
        assertTrue(stats.members.contains(Achievement.BY_ID.get(0)));
        assertEquals(12.5f, stats.extras.get(0), 0f);

        accounts.getClanStats(null, "Dots", new Screen());
        awaitEvent("error Stats could not be loaded false");
        assertEquals("ClanName=Dots&GameMode=ALL", requests.get("GetClanStats"));
        assertTrue("the failed request is shown", events.contains("error ERROR false"));
    }

    @Test
    public void boardRepliesBecomeRankedRows() throws Exception {
        replies.put("GetHighScores", "{\"Count\":2,\"Names\":[\"Ann\",\"Bob\"],\"Scores\":[900,800]}");
        accounts.getHighScores(GameMode.FFA, Region.EU, Period.DAILY, 0, 10, new Screen());
        List<LeaderboardEntry> scores = awaitResult();
        assertEquals(2, scores.size());
        assertEquals("Bob", scores.get(1).name);
        assertEquals(800, scores.get(1).score);

        replies.put("GetClanXPLeaderBoard", "{\"Names\":[\"Dots\",\"Blobs\"],\"XPs\":[5000,4000],\"StartIndex\":10}");
        accounts.getXpLeaderBoard(true, 10, 10, 17, new Screen());
        List<RankEntry> ranks = awaitResult();
        assertEquals("Blobs", ranks.get(1).name);
        assertEquals(4000, ranks.get(1).xp);
        assertEquals(12, ranks.get(1).rank);
    }

    @Test
    public void alertsReportWaitingRequestsAndALostClan() throws Exception {
        Settings.instance.clanName = "Dots";
        Settings.instance.clanRole = ClanRank.MEMBER;
        replies.put("GetAlerts", "{\"HasFriendRequests\":true,\"HasClanInvites\":false,\"ClanName\":\"\",\"ClanRole\":\"INVALID\"}");
        accounts.getAlerts("17,abc", (friendRequests, clanInvites) -> events.add("alerts " + friendRequests + " " + clanInvites));
        awaitEvent("clanLeft");
        assertEquals("[alerts true false, clanLeft]", events.toString());
        assertNull(Settings.instance.clanName);
    }

    /** A screen: records what the broadcaster or a request hands it. */
    private class Screen implements ClickableFragment {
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
