// Stand-in for the game's web service (accounts, friends, clans, stats, leaderboards, alerts) on
// this machine: the JDK's own HTTP server on 127.0.0.1, state kept in memory.
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import zenvivo.nebulous.game.ClanRank;

/**
 * Answers POST /api/account/&lt;Verb&gt; (form fields) with JSON, as AccountManager's reply handlers
 * read it. Games report one life each with ReportGame (Ticket, GameMode, Region, Achievements =
 * comma-separated ids, and that life's values under the keys GetPlayerStats returns: HighestScore =
 * its score, GamesWon 0/1, LongestLifeMS = its length, ...); stats, score and XP boards come from
 * those reports. Start: {@link #start(int)} in-process, or `java -cp target/classes
 * standin.web.WebServiceStandIn [port]`, which prints the base URL for Settings.apiBaseUrl.
 */
public class WebServiceStandIn {
    static final List<String> MAX = Arrays.asList("BiggestBlob", "HighestScore", "LongestLifeMS");
    static final List<String> SUM = Arrays.asList("DotsEaten", "BlobsEaten", "BlobsLost", "MassGained", "MassEjected",
            "EjectCount", "SplitCount", "GamesWon", "XP", "SMBHCollidedCount", "SMBHEatenCount", "BHCollidedCount");
    static final long DAY = 24L * 3600 * 1000;

    static class Account {
        int id;
        String name;
        String clan;
        final Set<Integer> asked = new LinkedHashSet<>(); // friend requests sent; both ways = friends
        final Set<String> invites = new LinkedHashSet<>();
        final Set<Integer> achievements = new TreeSet<>();
        final Map<String, Map<String, Long>> stats = new HashMap<>(); // per game mode
    }

    static class Clan {
        String name, motd = "";
        boolean open = true;
        final Map<Integer, ClanRank> roles = new LinkedHashMap<>();
    }

    static class Score {
        int account;
        String mode, region;
        long score, time;
    }

    /** Most members a clan takes. */
    public int clanCapacity = 50;
    final Map<String, Account> byToken = new HashMap<>();
    final Map<String, Account> byTicket = new HashMap<>();
    final Map<Integer, Account> byId = new LinkedHashMap<>();
    final Map<String, Clan> clans = new LinkedHashMap<>();
    final List<Score> scores = new ArrayList<>();
    final Random random = new Random();
    HttpServer server;

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    /** Serves on 127.0.0.1:port (0: a free port). */
    public static WebServiceStandIn start(int port) throws IOException {
        WebServiceStandIn web = new WebServiceStandIn();
        web.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        web.server.createContext("/api/account/", web::serve);
        web.server.start();
        return web;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void serve(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        Map<String, Object> reply;
        try {
            reply = answer(ex.getRequestURI().getPath().substring("/api/account/".length()), form);
        } catch (RuntimeException e) {
            reply = error("Bad request: " + e);
        }
        byte[] body = json(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, Object> error(String text) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Error", text);
        return reply;
    }

    /** One request: its verb and form fields in, the reply's fields out. */
    public synchronized Map<String, Object> answer(String verb, Map<String, String> p) {
        switch (verb) {
            case "GoogleLogin":
            case "FacebookLogin":
                return login(verb, p.get("authToken"));
            case "GetPlayerStats":
                Account who = byId.get(intOf(p.get("AccountId")));
                if (who == null) return error("No such user found.");
                return stats(who.name, who.clan, Arrays.asList(who), p.get("GameMode"));
            case "GetClanStats":
                Clan c = clans.get(p.get("ClanName"));
                if (c == null) return error("No such clan exists.");
                return stats(c.name, c.name, members(c), p.get("GameMode"));
            case "GetHighScores":
                return highScores(p.get("GameMode"), p.get("Region"), p.get("ScoreType"), intOf(p.get("StartIndex")), intOf(p.get("Count")));
            case "GetXPLeaderBoard":
            case "GetClanXPLeaderBoard":
                return xpBoard(verb.equals("GetClanXPLeaderBoard"), intOf(p.get("AccountID")), intOf(p.get("StartIndex")), intOf(p.get("Count")));
        }
        Account me = byTicket.get(p.get("Ticket"));
        if (me == null) return error("Invalid ticket.");
        switch (verb) {
            case "SetName": return setName(me, p.get("Name"));
            case "ReportGame": return report(me, p);
            case "GetAlerts": return alerts(me);
            case "AddFriend": return addFriend(me, byId.get(intOf(p.get("FriendAccountID"))));
            case "RemoveFriend": return removeFriend(me, byId.get(intOf(p.get("FriendAccountID"))));
            case "GetFriends": return friends(me);
            case "CreateClan": return createClan(me, p.get("ClanName"));
            case "JoinClan": return joinClan(me, p.get("ClanName"));
            case "LeaveClan": return leaveClan(me);
            case "SendClanInvite": return invite(me, byId.get(intOf(p.get("InvitedAccountID"))));
            case "RejectClanInvite":
                return me.invites.remove(p.get("ClanName")) ? new LinkedHashMap<>() : error("You aren't invited to that clan.");
            case "GetClanInvites":
                List<Object> list = new ArrayList<>();
                for (String name : me.invites) list.add(Map.of("Name", name));
                return Map.of("ClanInvites", list);
            case "GetClanInfo": return clanInfo(me, null);
            case "GetClanMembers": return members(me, p.get("ClanName"), intOf(p.get("StartIndex")), intOf(p.get("Count")));
            case "PromoteClanMember":
            case "DemoteClanMember":
            case "RemoveClanMember":
                return changeMember(me, verb, intOf(p.get("MemberAccountID")));
            case "SetClanName":
            case "UpdateClanInfo":
                return updateClan(me, p);
        }
        return error("Unknown request " + verb + ".");
    }

    static int intOf(String value) {
        return (int) longOf(value);
    }

    static long longOf(String value) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    Map<String, Object> login(String verb, String token) {
        String provider = verb.equals("GoogleLogin") ? "google:" : "facebook:";
        if (token == null || !token.startsWith(provider) || token.length() == provider.length()) return error("Invalid token.");
        Account a = byToken.get(token);
        if (a == null) {
            a = new Account();
            a.id = byId.size() + 1;
            a.name = "Player" + a.id;
            byToken.put(token, a);
            byId.put(a.id, a);
        }
        String ticket = a.id + "," + UUID.randomUUID().toString().replace("-", "");
        byTicket.put(ticket, a);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("UserName", a.name);
        reply.put("Ticket", ticket);
        reply.put("ClanName", a.clan == null ? "" : a.clan);
        reply.put("ClanRole", role(a).name());
        return reply;
    }

    Map<String, Object> setName(Account me, String name) {
        if (name == null || name.trim().isEmpty()) return error("That name is not allowed.");
        for (Account a : byId.values()) {
            if (a != me && a.name.equalsIgnoreCase(name.trim())) return error("That name is already taken.");
        }
        me.name = name.trim();
        return new LinkedHashMap<>();
    }

    Map<String, Object> report(Account me, Map<String, String> p) {
        if (p.get("GameMode") == null || p.get("Region") == null) return error("A report needs GameMode and Region.");
        Map<String, Long> game = new HashMap<>();
        for (String key : SUM) game.put(key, Math.max(0, longOf(p.get(key))));
        for (String key : MAX) game.put(key, Math.max(0, longOf(p.get(key))));
        game.put("TimesRestarted", 1L);
        game.put("ScoreSum", game.get("HighestScore"));
        merge(me.stats.computeIfAbsent(p.get("GameMode"), m -> new HashMap<>()), game);
        if (p.get("Achievements") != null) {
            for (String id : p.get("Achievements").split(",")) {
                if (intOf(id) >= 0) me.achievements.add(intOf(id));
            }
        }
        Score s = new Score();
        s.account = me.id;
        s.mode = p.get("GameMode");
        s.region = p.get("Region");
        s.score = game.get("HighestScore");
        s.time = System.currentTimeMillis();
        scores.add(s);
        return new LinkedHashMap<>();
    }

    /** Adds one record to another: sums, but the best of the MAX keys. */
    static void merge(Map<String, Long> into, Map<String, Long> from) {
        for (Map.Entry<String, Long> e : from.entrySet()) {
            into.merge(e.getKey(), e.getValue(), MAX.contains(e.getKey()) ? Math::max : Long::sum);
        }
    }

    /** The accounts' records for one mode, or for all modes ("ALL"), added up. */
    static Map<String, Long> total(Collection<Account> accounts, String mode) {
        Map<String, Long> sum = new HashMap<>();
        for (Account a : accounts) {
            for (Map.Entry<String, Map<String, Long>> e : a.stats.entrySet()) {
                if (mode == null || mode.equals("ALL") || mode.equals(e.getKey())) merge(sum, e.getValue());
            }
        }
        return sum;
    }

    static long xp(Collection<Account> accounts) {
        return total(accounts, "ALL").getOrDefault("XP", 0L);
    }

    Map<String, Object> stats(String name, String clan, List<Account> accounts, String mode) {
        Map<String, Long> sum = total(accounts, mode);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("AccountName", name);
        reply.put("ClanName", clan == null ? "" : clan);
        for (String key : SUM) reply.put(key, sum.getOrDefault(key, 0L));
        for (String key : MAX) reply.put(key, sum.getOrDefault(key, 0L));
        long lives = sum.getOrDefault("TimesRestarted", 0L);
        reply.put("TimesRestarted", lives);
        reply.put("AverageScore", lives == 0 ? 0 : sum.get("ScoreSum") / lives);
        Set<Integer> earned = new TreeSet<>();
        for (Account a : accounts) earned.addAll(a.achievements);
        reply.put("AchievementsEarned", new ArrayList<>(earned));
        // how many of all players hold each achievement
        Map<Integer, Integer> holders = new HashMap<>();
        for (Account a : byId.values()) {
            for (int id : a.achievements) holders.merge(id, 1, Integer::sum);
        }
        List<Object> percent = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : holders.entrySet()) {
            percent.add(Map.of("AchievementType", e.getKey(), "PercentAchieved", 100.0 * e.getValue() / byId.size()));
        }
        reply.put("AchievementStats", percent);
        return reply;
    }

    Map<String, Object> highScores(String mode, String region, String period, int start, int count) {
        long since = "DAILY".equals(period) ? System.currentTimeMillis() - DAY
                : "WEEKLY".equals(period) ? System.currentTimeMillis() - 7 * DAY : Long.MIN_VALUE;
        Map<Integer, Long> best = new HashMap<>();
        for (Score s : scores) {
            if (s.time >= since && ("ALL".equals(mode) || s.mode.equals(mode)) && s.region.equals(region) && s.score > 0) {
                best.merge(s.account, s.score, Math::max);
            }
        }
        List<Map.Entry<Integer, Long>> rows = new ArrayList<>(best.entrySet());
        rows.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        List<Object> names = new ArrayList<>(), values = new ArrayList<>();
        for (int i = Math.max(0, start); i < rows.size() && names.size() < count; i++) {
            names.add(byId.get(rows.get(i).getKey()).name);
            values.add(rows.get(i).getValue());
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Count", names.size());
        reply.put("Names", names);
        reply.put("Scores", values);
        return reply;
    }

    /** Players (or clans) by XP; StartIndex -1 gives the page around AccountID (or its clan). */
    Map<String, Object> xpBoard(boolean ofClans, int accountId, int start, int count) {
        Map<String, Long> xp = new HashMap<>();
        if (ofClans) {
            for (Clan c : clans.values()) xp.put(c.name, xp(members(c)));
        } else {
            for (Account a : byId.values()) xp.put(a.name, xp(Arrays.asList(a)));
        }
        List<String> rows = new ArrayList<>(xp.keySet());
        rows.sort(Comparator.comparing((String n) -> -xp.get(n)).thenComparing(n -> n));
        if (start < 0) {
            Account me = byId.get(accountId);
            int at = me == null ? -1 : rows.indexOf(ofClans ? me.clan : me.name);
            start = Math.max(0, Math.min(at - count / 2, rows.size() - count));
        }
        List<Object> names = new ArrayList<>(), values = new ArrayList<>();
        for (int i = start; i < rows.size() && names.size() < count; i++) {
            names.add(rows.get(i));
            values.add(xp.get(rows.get(i)));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Names", names);
        reply.put("XPs", values);
        reply.put("StartIndex", start);
        return reply;
    }

    Map<String, Object> alerts(Account me) {
        boolean requests = false;
        for (Account a : byId.values()) requests |= a.asked.contains(me.id) && !me.asked.contains(a.id);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("HasFriendRequests", requests);
        reply.put("HasClanInvites", !me.invites.isEmpty());
        reply.put("ClanName", me.clan == null ? "" : me.clan);
        reply.put("ClanRole", role(me).name());
        return reply;
    }

    Map<String, Object> addFriend(Account me, Account other) {
        if (other == null) return error("No such user found.");
        if (other == me) return error("You can't be your own friend.");
        me.asked.add(other.id);
        return new LinkedHashMap<>();
    }

    Map<String, Object> removeFriend(Account me, Account other) {
        if (other == null) return error("No such user found.");
        me.asked.remove(other.id);
        other.asked.remove(me.id);
        return new LinkedHashMap<>();
    }

    Map<String, Object> friends(Account me) {
        List<Object> list = new ArrayList<>();
        for (Account a : byId.values()) {
            boolean mine = me.asked.contains(a.id), theirs = a.asked.contains(me.id);
            if (!mine && !theirs) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Id", a.id);
            row.put("Name", a.name);
            row.put("ClanName", a.clan == null ? "" : a.clan);
            row.put("XP", xp(Arrays.asList(a)));
            row.put("Relationship", mine && theirs ? "MUTUAL" : mine ? "PENDING" : "REQUESTED");
            list.add(row);
        }
        return Map.of("FriendRequests", list);
    }

    ClanRank role(Account a) {
        return a.clan == null ? ClanRank.INVALID : clans.get(a.clan).roles.get(a.id);
    }

    List<Account> members(Clan c) {
        List<Account> list = new ArrayList<>();
        for (int id : c.roles.keySet()) list.add(byId.get(id));
        return list;
    }

    Map<String, Object> clanRole(Account me) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ClanName", me.clan);
        reply.put("ClanRole", role(me).name());
        return reply;
    }

    Map<String, Object> createClan(Account me, String name) {
        if (me.clan != null) return error("You are already in a clan.");
        if (name == null || name.trim().isEmpty()) return error("That clan name is not allowed.");
        if (clans.containsKey(name.trim())) return error("A clan with that name already exists.");
        Clan c = new Clan();
        c.name = name.trim();
        clans.put(c.name, c);
        c.roles.put(me.id, ClanRank.LEADER);
        me.clan = c.name;
        return clanRole(me);
    }

    Map<String, Object> joinClan(Account me, String name) {
        if (me.clan != null) return error("You are already in a clan.");
        Clan c;
        if (name == null || name.isEmpty()) {
            List<Clan> open = new ArrayList<>();
            for (Clan o : clans.values()) {
                if (o.open && o.roles.size() < clanCapacity) open.add(o);
            }
            if (open.isEmpty()) return error("No open public clans exist.");
            c = open.get(random.nextInt(open.size()));
        } else {
            c = clans.get(name);
            if (c == null) return error("No such clan exists.");
            if (!c.open && !me.invites.contains(c.name)) return error("You aren't invited to that clan.");
            if (c.roles.size() >= clanCapacity) return error("That clan is full.");
        }
        me.invites.remove(c.name);
        c.roles.put(me.id, ClanRank.MEMBER);
        me.clan = c.name;
        return clanRole(me);
    }

    Map<String, Object> leaveClan(Account me) {
        if (me.clan == null) return error("You are not in a clan.");
        Clan c = clans.get(me.clan);
        c.roles.remove(me.id);
        me.clan = null;
        if (c.roles.isEmpty()) {
            clans.remove(c.name);
        } else if (!c.roles.containsValue(ClanRank.LEADER)) {
            // the highest-ranking member left takes the lead
            int heir = c.roles.keySet().iterator().next();
            for (Map.Entry<Integer, ClanRank> e : c.roles.entrySet()) {
                if (e.getValue().getPower() > c.roles.get(heir).getPower()) heir = e.getKey();
            }
            c.roles.put(heir, ClanRank.LEADER);
        }
        return new LinkedHashMap<>();
    }

    Map<String, Object> invite(Account me, Account other) {
        if (me.clan == null) return error("You are not in a clan.");
        if (other == null) return error("No such user found.");
        if (role(me).getPower() < ClanRank.ELDER.getPower()) return error("You may not invite members.");
        if (me.clan.equals(other.clan)) return error("That player is already in your clan.");
        other.invites.add(me.clan);
        return new LinkedHashMap<>();
    }

    /** Clan name, my role, message of the day and public flag; with an error when one is given. */
    Map<String, Object> clanInfo(Account me, String error) {
        Clan c = me.clan == null ? null : clans.get(me.clan);
        Map<String, Object> reply = error == null ? new LinkedHashMap<>() : error(error);
        reply.put("ClanName", c == null ? "" : c.name);
        reply.put("ClanRole", role(me).name());
        reply.put("Motd", c == null ? "" : c.motd);
        reply.put("Public", c != null && c.open);
        return reply;
    }

    Map<String, Object> members(Account me, String name, int start, int count) {
        Clan c = clans.get(name);
        if (c == null || !c.roles.containsKey(me.id)) return error("You are not in the clan.");
        List<Map.Entry<Integer, ClanRank>> rows = new ArrayList<>(c.roles.entrySet());
        rows.sort(Comparator.comparing((Map.Entry<Integer, ClanRank> e) -> -e.getValue().getPower()));
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(0, start); i < rows.size() && list.size() < count; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Id", rows.get(i).getKey());
            row.put("Name", byId.get(rows.get(i).getKey()).name);
            row.put("Role", rows.get(i).getValue().name());
            list.add(row);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ClanName", c.name);
        reply.put("ClanMembers", list);
        return reply;
    }

    /** Promote, demote or remove: only a member of lower rank, and a leader alone makes leaders. */
    Map<String, Object> changeMember(Account me, String verb, int memberId) {
        Account other = byId.get(memberId);
        if (me.clan == null || other == null || !me.clan.equals(other.clan)) return error("Other user is not a member of your clan.");
        Clan c = clans.get(me.clan);
        ClanRank mine = c.roles.get(me.id), theirs = c.roles.get(other.id);
        boolean promote = verb.equals("PromoteClanMember");
        if (theirs.getPower() >= mine.getPower()
                || promote && theirs.promote().getPower() >= mine.getPower() && mine != ClanRank.LEADER) {
            return error("You don't have the rank to do that.");
        }
        if (verb.equals("RemoveClanMember")) {
            c.roles.remove(other.id);
            other.clan = null;
        } else if (promote || theirs != ClanRank.MEMBER) {
            c.roles.put(other.id, promote ? theirs.promote() : theirs.demote());
        }
        return new LinkedHashMap<>();
    }

    /** SetClanName (leader), or UpdateClanInfo with Motd (admin and up) or Public (leader). */
    Map<String, Object> updateClan(Account me, Map<String, String> p) {
        if (me.clan == null) return clanInfo(me, "You are not in a clan.");
        Clan c = clans.get(me.clan);
        int power = role(me).getPower();
        if (p.containsKey("Motd")) {
            if (power < ClanRank.ADMIN.getPower()) return clanInfo(me, "You don't have the rank to do that.");
            c.motd = p.get("Motd");
        } else if (power < ClanRank.LEADER.getPower()) {
            return clanInfo(me, "You don't have the rank to do that.");
        } else if (p.containsKey("Public")) {
            c.open = Boolean.parseBoolean(p.get("Public"));
        } else {
            String name = p.getOrDefault("ClanName", "").trim();
            if (name.isEmpty()) return clanInfo(me, "That clan name is not allowed.");
            if (clans.containsKey(name) && !name.equals(c.name)) return clanInfo(me, "A clan with that name already exists.");
            clans.remove(c.name);
            for (Account a : members(c)) a.clan = name;
            for (Account a : byId.values()) {
                if (a.invites.remove(c.name)) a.invites.add(name);
            }
            c.name = name;
            clans.put(name, c);
        }
        return clanInfo(me, null);
    }

    /** Writes maps, lists, strings, numbers, booleans and null as JSON. */
    static String json(Object value) {
        if (value == null) return "null";
        if (value instanceof Number || value instanceof Boolean) return value.toString();
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() == 0 ? "{" : ",").append(json(e.getKey().toString())).append(':').append(json(e.getValue()));
            }
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) out.append(out.length() == 0 ? "[" : ",").append(json(o));
            return out.length() == 0 ? "[]" : out.append(']').toString();
        }
        out.append('"');
        for (char ch : value.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') out.append('\\').append(ch);
            else if (ch < 0x20) out.append(String.format("\\u%04x", (int) ch));
            else out.append(ch);
        }
        return out.append('"').toString();
    }
}
