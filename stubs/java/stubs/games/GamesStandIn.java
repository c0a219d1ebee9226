// Stand-in for the game-services server (gsReq.php and the MQTT bootstrap mqttConn.php) that the SDK posts to.
package stubs.games;

import stubs.StandIns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


/**
 * The game API over HTTPS on 127.0.0.1 at a free port, with the key pair in stubs/stub-tls.p12 (its certificate
 * is the app's assets/admca.pem), and the MQTT bootstrap over plain HTTP on another free port. A game's own
 * definitions (id, leaderboards, tournaments with their durations and rewards, achievements) come from
 * stubs/games.json; players, passwords, friends, scores, tournament entries, achievements, snapshots, challenges,
 * invitations, matches, rooms and feeds live in memory and come only from the requests. Each request names its
 * game ("gameid") and the signed-in player ("playerid"); its section (profaction, players, game, leaderboards,
 * tournament, achievements, snapshots, challenges, invitations, tbm, rtm, feed) holds a JSON object with an
 * "action". Answers are one line of JSON in the shapes VPraserUtils reads.
 */
public class GamesStandIn {
    public static final String GAMES_URL = "renlavel.games.url";
    public static final String MQTTCONN_URL = "renlavel.mqttconn.url";

    private static final long DAY = 24L * 3600 * 1000;
    private static GamesStandIn running;

    private final HttpsServer server;
    private final HttpServer bootstrap;
    private final long startedAt = System.currentTimeMillis();
    /** Added to the clock for tournament end times; a test moves time on with it. */
    public volatile long clockOffsetMillis = 0;
    private int nextId = 1;

    private final Map<String, JSONObject> games = new HashMap<String, JSONObject>();
    /** The social platforms a player may connect (their login pages are served under /social/). */
    private final JSONArray social;
    public final Map<String, JSONObject> players = new LinkedHashMap<String, JSONObject>();
    public final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
    /** "game/leaderboard" to player to the player's submissions {score, ts, tag}. */
    public final Map<String, Map<String, List<JSONObject>>> scores = new HashMap<String, Map<String, List<JSONObject>>>();
    /** "game/tournament" to player to {joined, score, ts, tag, claimed}. */
    public final Map<String, Map<String, JSONObject>> entries = new HashMap<String, Map<String, JSONObject>>();
    /** "game/player/achievement" to {state, steps, ts}. */
    public final Map<String, JSONObject> achievements = new HashMap<String, JSONObject>();
    public final Map<String, JSONObject> snapshots = new LinkedHashMap<String, JSONObject>();
    public final List<JSONObject> challenges = new ArrayList<JSONObject>();
    public final List<JSONObject> invitations = new ArrayList<JSONObject>();
    public final Map<String, JSONObject> matches = new LinkedHashMap<String, JSONObject>();
    public final Map<String, JSONObject> rooms = new LinkedHashMap<String, JSONObject>();
    /** The broker that mqttConn and each room answer name, and the manager of the rooms' connections. */
    public final RoomManager roomManager;
    public final List<JSONObject> feeds = new ArrayList<JSONObject>();

    private GamesStandIn() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/games.json")), StandardCharsets.UTF_8));
        JSONArray defs = data.getJSONArray("games");
        social = data.getJSONObject("platform").getJSONArray("social");
        for (int i = 0; i < defs.length(); i++) {
            games.put(defs.getJSONObject(i).getString("id"), defs.getJSONObject(i));
        }
        server = StandIns.httpsServer();
        server.createContext("/", this::serve);
        server.start();
        bootstrap = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bootstrap.createContext("/", this::serve);
        bootstrap.start();
        roomManager = new RoomManager(this);
    }

    /** Starts the stand-in once per class loader and points the SDK's settings at it. */
    public static synchronized GamesStandIn start() throws Exception {
        if (running == null) {
            running = new GamesStandIn();
            System.setProperty(GAMES_URL, running.url());
            System.setProperty(MQTTCONN_URL, running.mqttConnUrl());
        }
        return running;
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/api/gsReq.php";
    }

    public String mqttConnUrl() {
        return "http://127.0.0.1:" + bootstrap.getAddress().getPort() + "/api/mqttConn.php";
    }

    /** Starts the stand-in unless renlavel.games.url already points at one, and prints the -D options that point at it. */
    public static void main(String[] args) {
        StandIns.startUnlessSet("game-services", GamesStandIn::start, GAMES_URL, MQTTCONN_URL);
    }

    private void serve(HttpExchange exchange) {
        String answer;
        try {
            Map<String, String> form = StandIns.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                String path = exchange.getRequestURI().getPath();
                answer = path.contains("/social/") ? socialPage(path.substring(path.lastIndexOf('/') + 1), exchange.getRequestURI().getQuery())
                        : (path.endsWith("mqttConn.php") ? mqttConn(form) : answer(form)).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = failure("Server error: " + e).toString();
        }
        try {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/html" : "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private JSONObject mqttConn(Map<String, String> form) throws Exception {
        return put(new JSONObject(), "ip", "127.0.0.1", "port", String.valueOf(roomManager.port()),
                "clientid", "c" + (nextId++) + "_" + form.get("playerid"), "u", "", "p", "", "toff", "0");
    }

    private JSONObject answer(Map<String, String> form) throws Exception {
        JSONObject game = games.get(form.get("gameid"));
        String me = form.containsKey("playerid") ? form.get("playerid") : "";
        if (game == null) {
            return failure("Unknown game");
        }
        if (form.containsKey("profaction")) {
            return profile(game, me, new JSONObject(form.get("profaction")));
        }
        if (!players.containsKey(me)) {
            return failure("Not signed in");
        }
        for (String section : new String[]{"players", "game", "leaderboards", "tournament", "achievements", "snapshots",
                "challenges", "invitations", "tbm", "rtm", "feed"}) {
            if (form.containsKey(section)) {
                JSONObject request = new JSONObject(form.get(section));
                String action = request.optString("action");
                switch (section) {
                    case "players": return players(game, me, action, request);
                    case "game": return put(ok(), "gamespcfcreq", put(new JSONObject(), id(game), put(new JSONObject(), "game", gameJson(game))));
                    case "leaderboards": return leaderboards(game, me, action, request);
                    case "tournament": return tournaments(game, me, action, request);
                    case "achievements": return achievements(game, me, action, request);
                    case "snapshots": return snapshots(game, me, action, request);
                    case "challenges": return challenges(game, me, action, request);
                    case "invitations": return put(ok(), "gamespcfcreq", put(new JSONObject(), id(game),
                            put(new JSONObject(), "invitations", invitationsOf(game, me, -1))));
                    case "tbm": return turnBased(game, me, action, request);
                    case "rtm": return realTime(game, me, action, request);
                    default: return feed(game, me, action, request);
                }
            }
        }
        return failure("Unknown request");
    }

    // ---------------------------------------------------------------- players and sign-in

    private JSONObject profile(JSONObject game, String me, JSONObject request) throws Exception {
        String action = request.optString("action");
        String login = !request.optString("emailid").equals("") ? request.optString("emailid") : request.optString("phno");
        String password = request.optString("pwd");
        if (action.equals("create")) {
            boolean guest = request.optString("isguest").equals("true");
            String name = guest ? "Guest" + nextId : request.optString("name").trim();
            if (name.equals("") || (!guest && password.equals(""))) {
                return failure("A user name and a password are needed");
            }
            if (find(name) != null || find(request.optString("emailid")) != null) {
                return failure("That user name is taken");
            }
            String id = "p" + (nextId++);
            players.put(id, put(new JSONObject(), "id", id, "name", name, "username", name, "pwd", password,
                    "email", request.optString("emailid"), "phno", request.optString("phno"), "title", "", "level", "1", "loc", ""));
            return signedIn(game, id);
        }
        JSONObject player = action.equals("update") ? players.get(me) : find(login);
        if (action.equals("login")) {
            return player != null && player.optString("pwd").equals(password) && !password.equals("")
                    ? signedIn(game, player.getString("id")) : failure("Wrong user name or password");
        }
        if (action.equals("forgotpassword")) {
            return player != null ? put(ok(), "reqQuery", put(ok().getJSONObject("reqQuery"), "msg", "A new password was sent"))
                    : failure("No such player");
        }
        if (action.equals("update") && player != null) {
            for (String[] field : new String[][]{{"emailid", "email"}, {"phno", "phno"}, {"name", "name"}, {"pwd", "pwd"}}) {
                if (!request.optString(field[0]).equals("")) {
                    player.put(field[1], request.getString(field[0]));
                }
            }
            return signedIn(game, me);
        }
        return failure("Unknown profile request");
    }

    private JSONObject find(String login) {
        for (JSONObject player : players.values()) {
            for (String key : new String[]{"name", "email", "phno"}) {
                if (!login.equals("") && player.optString(key).equalsIgnoreCase(login)) {
                    return player;
                }
            }
        }
        return null;
    }

    /** The answer to a sign-in: the player's profile with friends, the game, its achievements and leaderboards. */
    private JSONObject signedIn(JSONObject game, String me) throws Exception {
        JSONObject spec = put(new JSONObject(), "game", gameJson(game), "achievements", achievementsJson(game, me));
        JSONArray platforms = new JSONArray();
        for (int i = 0; i < social.length(); i++) {
            String name = social.getJSONObject(i).getString("name");
            platforms.put(put(new JSONObject(social.getJSONObject(i).toString()), "url", url().replace("/api/gsReq.php", "/social/") + name));
        }
        return put(ok(), "profile", profileJson(me), "gamespcfcreq", put(new JSONObject(), id(game), spec),
                "leaderboards", leaderboardsJson(game), "supportedlanguages", put(new JSONObject(), "en", "English"),
                "platform", put(new JSONObject(), "social", platforms));
    }

    /** A social platform's login page: its button hands the player's account on that platform to the app's JS bridge. */
    private String socialPage(String platform, String query) throws Exception {
        String me = StandIns.form(query != null ? query : "").getOrDefault("playerid", "");
        JSONObject account = put(new JSONObject(), "socialplat", platform, "id", platform + "-" + me,
                "name", players.containsKey(me) ? players.get(me).getString("name") : "", "email", "", "picture", "");
        return "<html><body><p>Connect " + platform + "</p><button onclick='Android.LoginCallback(JSON.stringify(" + account
                + "))'>Connect</button></body></html>";
    }

    private JSONObject players(JSONObject game, String me, String action, JSONObject request) throws Exception {
        JSONArray list = new JSONArray();
        if (action.equals("search")) {
            String text = request.optString("search").toLowerCase();
            for (String id : players.keySet()) {
                if (!id.equals(me) && !text.equals("") && players.get(id).optString("name").toLowerCase().contains(text)
                        && list.length() < request.optInt("pagesize", 25)) {
                    list.put(playerJson(id));
                }
            }
            return put(ok(), "players", list);
        }
        if (action.equals("addfriend") || action.equals("removefriend")) {
            String other = request.optString("playerid");
            if (!players.containsKey(other) || other.equals(me)) {
                return failure("No such player");
            }
            if (action.equals("addfriend")) {
                friendsOf(me).add(other);
            } else {
                friendsOf(me).remove(other);
            }
            return put(ok(), "profile", profileJson(me));
        }
        JSONArray ids = request.optJSONArray("playerid");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (players.containsKey(ids.getString(i))) {
                list.put(playerJson(ids.getString(i)));
            }
        }
        return put(signedIn(game, me), "players", list);
    }

    private Set<String> friendsOf(String player) {
        if (!friends.containsKey(player)) {
            friends.put(player, new LinkedHashSet<String>());
        }
        return friends.get(player);
    }

    private JSONObject playerJson(String id) throws Exception {
        JSONObject player = players.get(id);
        return put(new JSONObject(), "id", id, "name", player.optString("name"), "username", player.optString("username"),
                "email", player.optString("email"), "phno", player.optString("phno"), "title", player.optString("title"),
                "level", player.optString("level"), "loc", player.optString("loc"), "profileicon", "", "profilehiresimg", "",
                "bannerimgland", "", "bannerimgport", "");
    }

    private JSONObject profileJson(String me) throws Exception {
        return put(playerJson(me), "friends", new JSONArray(friendsOf(me)));
    }

    private JSONArray playersJson(Set<String> ids) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            if (players.containsKey(id)) {
                list.put(playerJson(id));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- leaderboards

    private JSONObject leaderboards(JSONObject game, String me, String action, JSONObject request) throws Exception {
        JSONObject def = find(game.getJSONArray("leaderboards"), request.optString("leaderboardid"));
        if (action.equals("meta")) {
            return put(ok(), "gamespcfcreq", put(new JSONObject(), "game", gameJson(game),
                    id(game), put(new JSONObject(), "leaderboards", leaderboardsJson(game))));
        }
        if (action.equals("submit")) {
            JSONObject last = null;
            JSONArray submitted = request.getJSONArray("scores");
            for (int i = 0; i < submitted.length(); i++) {
                JSONObject score = submitted.getJSONObject(i);
                JSONObject lb = find(game.getJSONArray("leaderboards"), score.optString("leaderboardid"));
                if (lb == null) {
                    return failure("No such leaderboard");
                }
                List<JSONObject> mine = scoresOf(id(game) + "/" + id(lb), me);
                JSONObject best = best(mine, 0, lb.optInt("scoreorder", 1) == 1);
                long value = Long.parseLong(score.getString("score"));
                mine.add(put(new JSONObject(), "score", value, "ts", now(), "tag", score.optString("scoretag")));
                last = put(ok().getJSONObject("reqQuery"), "id", id(lb), "playerid", me, "rawscore", value,
                        "scoretag", score.optString("scoretag"), "newbest", best == null || better(value, best.getLong("score"), lb));
            }
            return put(new JSONObject(), "reqQuery", last);
        }
        if (def == null) {
            return failure("No such leaderboard");
        }
        boolean social = request.optInt("collection") == 1;
        List<JSONObject> rows = ranking(id(game) + "/" + id(def), request.optInt("timespan", 2), social ? me : null,
                def.optInt("scoreorder", 1) == 1);
        JSONArray data = new JSONArray();
        Set<String> holders = new LinkedHashSet<String>(Collections.singleton(me));
        for (int i = 0; i < rows.size(); i++) {
            if (action.equals("scores") ? i < request.optInt("maxresults", 25) : rows.get(i).getString("player").equals(me)) {
                data.put(rowJson(rows.get(i), i + 1));
                holders.add(rows.get(i).getString("player"));
            }
        }
        JSONObject board = put(new JSONObject(), "leadermeta", leadermeta(def), "leaderdata", put(new JSONObject(), "id", id(def),
                "coll", String.valueOf(request.optInt("collection")), "timespan", String.valueOf(request.optInt("timespan", 2)), "data", data));
        return put(ok(), "players", playersJson(holders), "gamespcfcreq", put(new JSONObject(), "game", gameJson(game), id(game),
                put(new JSONObject(), "leaderboards", put(new JSONObject(), "leaderver", "1", id(def), board))));
    }

    private List<JSONObject> scoresOf(String board, String player) {
        if (!scores.containsKey(board)) {
            scores.put(board, new LinkedHashMap<String, List<JSONObject>>());
        }
        if (!scores.get(board).containsKey(player)) {
            scores.get(board).put(player, new ArrayList<JSONObject>());
        }
        return scores.get(board).get(player);
    }

    /** The best of the submissions made within the time span (0 a day, 1 a week, 2 all time). */
    private JSONObject best(List<JSONObject> submissions, int span, boolean largerIsBetter) throws Exception {
        long since = span == 0 ? now() - DAY : span == 1 ? now() - 7 * DAY : Long.MIN_VALUE;
        JSONObject best = null;
        for (JSONObject submission : submissions) {
            if (submission.getLong("ts") >= since && (best == null
                    || (largerIsBetter ? submission.getLong("score") > best.getLong("score") : submission.getLong("score") < best.getLong("score")))) {
                best = submission;
            }
        }
        return best;
    }

    private boolean better(long score, long than, JSONObject leaderboard) {
        return leaderboard.optInt("scoreorder", 1) == 1 ? score > than : score < than;
    }

    /** Each player's best score in the span, best first; with socialOf, only that player and their friends. */
    private List<JSONObject> ranking(String board, int span, String socialOf, final boolean largerIsBetter) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        Map<String, List<JSONObject>> all = scores.containsKey(board) ? scores.get(board) : new HashMap<String, List<JSONObject>>();
        for (String player : all.keySet()) {
            JSONObject best = best(all.get(player), span, largerIsBetter);
            if (best != null && (socialOf == null || player.equals(socialOf) || friendsOf(socialOf).contains(player))) {
                rows.add(put(new JSONObject(best.toString()), "player", player));
            }
        }
        Collections.sort(rows, (a, b) -> {
            long d = a.optLong("score") - b.optLong("score");
            return d == 0 ? Long.compare(a.optLong("ts"), b.optLong("ts")) : (d > 0) == largerIsBetter ? -1 : 1;
        });
        return rows;
    }

    private JSONObject rowJson(JSONObject row, int rank) throws Exception {
        return put(new JSONObject(), "playerid", row.getString("player"), "rank", String.valueOf(rank),
                "score", String.valueOf(row.getLong("score")), "scorets", String.valueOf(row.getLong("ts")));
    }

    private JSONObject leaderboardsJson(JSONObject game) throws Exception {
        JSONObject boards = put(new JSONObject(), "leaderver", "1");
        JSONArray defs = game.getJSONArray("leaderboards");
        for (int i = 0; i < defs.length(); i++) {
            boards.put(id(defs.getJSONObject(i)), put(new JSONObject(), "leadermeta", leadermeta(defs.getJSONObject(i))));
        }
        return boards;
    }

    private JSONObject leadermeta(JSONObject def) throws Exception {
        return put(new JSONObject(), "id", id(def), "name", def.getString("name"), "scoreorder", def.optInt("scoreorder", 1),
                "icon", "", "colltype", "{\"public\":0,\"social\":1}", "timespantype", "{\"daily\":0,\"weekly\":1,\"alltime\":2}");
    }

    // ---------------------------------------------------------------- tournaments

    private JSONObject tournaments(JSONObject game, String me, String action, JSONObject request) throws Exception {
        JSONArray defs = game.getJSONArray("tournaments");
        if (action.equals("meta")) {
            JSONObject list = put(new JSONObject(), "tournamentver", "1");
            for (int i = 0; i < defs.length(); i++) {
                JSONObject def = defs.getJSONObject(i);
                int state = request.optInt("state", 2);
                if ((request.optString("tournamentid").equals("") || request.optString("tournamentid").equals(id(def)))
                        && (state == 2 || state == (active(def) ? 1 : 0))) {
                    list.put(id(def), put(new JSONObject(), "tournamentmeta", tournamentMeta(game, def, me)));
                }
            }
            return tournamentAnswer(game, list, new LinkedHashSet<String>());
        }
        if (action.equals("submit")) {
            JSONObject last = null;
            JSONArray submitted = request.getJSONArray("submitscore");
            for (int i = 0; i < submitted.length(); i++) {
                JSONObject score = submitted.getJSONObject(i);
                JSONObject def = find(defs, score.optString("tournamentid"));
                JSONObject entry = def != null ? entry(game, def, me) : null;
                if (entry == null || !entry.optBoolean("joined") || !active(def)) {
                    return failure("Join the tournament while it runs to submit scores");
                }
                long value = Long.parseLong(score.getString("score"));
                boolean newBest = !entry.has("score") || value > entry.getLong("score");
                if (newBest) {
                    put(entry, "score", value, "ts", now(), "tag", score.optString("scoretag"));
                }
                last = put(ok().getJSONObject("reqQuery"), "id", id(def), "playerid", me, "rawscore", value,
                        "scoretag", score.optString("scoretag"), "newbest", newBest);
            }
            return put(new JSONObject(), "reqQuery", last);
        }
        JSONObject def = find(defs, request.optString("tournamentid"));
        if (def == null) {
            return failure("No such tournament");
        }
        JSONObject entry = entry(game, def, me);
        if (action.equals("join") || action.equals("decline")) {
            if (!active(def)) {
                return failure("The tournament has ended");
            }
            entry.put("joined", action.equals("join"));
        } else if (action.equals("claim")) {
            if (!rewarded(game, def, me) || entry.optBoolean("claimed")) {
                return failure("There is no reward to claim");
            }
            entry.put("claimed", true);
            JSONObject claim = put(new JSONObject(def.getJSONObject("reward").toString()), "claimed", true);
            return put(ok(), "gamespcfcreq", put(new JSONObject(), id(game), put(new JSONObject(), "tournament",
                    put(new JSONObject(), id(def), put(new JSONObject(), "claimreward", claim)))));
        }
        JSONObject item = put(new JSONObject(), "tournamentmeta", tournamentMeta(game, def, me));
        Set<String> holders = new LinkedHashSet<String>(Collections.singleton(me));
        if (action.equals("scores") || action.equals("centeredscores")) {
            List<JSONObject> rows = tournamentRanking(game, def);
            int mine = 0;
            for (int i = 0; i < rows.size(); i++) {
                mine = rows.get(i).getString("player").equals(me) ? i : mine;
            }
            JSONArray data = new JSONArray();
            for (int i = 0; i < rows.size(); i++) {
                if (action.equals("scores") || Math.abs(i - mine) <= 2) {
                    data.put(rowJson(rows.get(i), i + 1));
                    holders.add(rows.get(i).getString("player"));
                }
            }
            item.put("tournamentdata", put(new JSONObject(), "id", id(def), "data", data));
        }
        return tournamentAnswer(game, put(new JSONObject(), "tournamentver", "1", id(def), item), holders);
    }

    private JSONObject tournamentAnswer(JSONObject game, JSONObject list, Set<String> holders) throws Exception {
        return put(ok(), "players", playersJson(holders), "gamespcfcreq",
                put(new JSONObject(), id(game), put(new JSONObject(), "tournament", list)));
    }

    private long end(JSONObject def) {
        return startedAt + (long) (def.optDouble("durationHours", 168) * 3600 * 1000);
    }

    private boolean active(JSONObject def) {
        return now() < end(def);
    }

    private JSONObject entry(JSONObject game, JSONObject def, String player) throws Exception {
        String key = id(game) + "/" + id(def);
        if (!entries.containsKey(key)) {
            entries.put(key, new LinkedHashMap<String, JSONObject>());
        }
        if (!entries.get(key).containsKey(player)) {
            entries.get(key).put(player, put(new JSONObject(), "joined", false, "claimed", false));
        }
        return entries.get(key).get(player);
    }

    private List<JSONObject> tournamentRanking(JSONObject game, JSONObject def) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        Map<String, JSONObject> all = entries.containsKey(id(game) + "/" + id(def)) ? entries.get(id(game) + "/" + id(def))
                : new HashMap<String, JSONObject>();
        for (String player : all.keySet()) {
            if (all.get(player).has("score")) {
                rows.add(put(new JSONObject(all.get(player).toString()), "player", player));
            }
        }
        Collections.sort(rows, (a, b) -> a.optLong("score") != b.optLong("score") ? Long.compare(b.optLong("score"), a.optLong("score"))
                : Long.compare(a.optLong("ts"), b.optLong("ts")));
        return rows;
    }

    /** After the end, the players ranked within rewardedRanks earn the reward. */
    private boolean rewarded(JSONObject game, JSONObject def, String player) throws Exception {
        List<JSONObject> rows = tournamentRanking(game, def);
        for (int i = 0; i < rows.size() && i < def.optInt("rewardedRanks", 1); i++) {
            if (rows.get(i).getString("player").equals(player)) {
                return !active(def) && def.has("reward");
            }
        }
        return false;
    }

    private JSONObject tournamentMeta(JSONObject game, JSONObject def, String me) throws Exception {
        JSONObject meta = put(new JSONObject(), "id", id(def), "name", def.getString("name"), "icon", "", "largeimg", "",
                "sdesc", def.optString("sdesc"), "ldesc", def.optString("ldesc"), "jstatus", entry(game, def, me).optBoolean("joined") ? 1 : 2,
                "tstatus", active(def) ? 1 : 0, "expdt", end(def), "tournamentprize", def.optJSONArray("prizes"));
        if (rewarded(game, def, me)) {
            meta.put("reward", put(new JSONObject(def.getJSONObject("reward").toString()), "claimed", entry(game, def, me).optBoolean("claimed")));
        }
        return meta;
    }

    // ---------------------------------------------------------------- achievements

    private JSONObject achievements(JSONObject game, String me, String action, JSONObject request) throws Exception {
        if (action.equals("update")) {
            for (String kind : new String[]{"unlock", "reveal", "increment"}) {
                JSONArray changes = request.optJSONArray(kind);
                for (int i = 0; changes != null && i < changes.length(); i++) {
                    JSONObject def = find(game.getJSONArray("achievements"), changes.getJSONObject(i).optString("achid"));
                    if (def == null) {
                        return failure("No such achievement");
                    }
                    JSONObject state = achievementState(game, def, me);
                    if (kind.equals("increment")) {
                        state.put("steps", Math.min(def.optInt("steps", 1), state.getInt("steps") + changes.getJSONObject(i).optInt("stepval")));
                    }
                    if (kind.equals("unlock") || (kind.equals("increment") && state.getInt("steps") >= def.optInt("steps", 1))) {
                        state.put("state", 0);
                    } else if (state.getInt("state") == 2) {
                        state.put("state", 1);
                    }
                    state.put("ts", now());
                }
            }
        }
        return put(ok(), "profile", playerJson(me), "gamespcfcreq", put(new JSONObject(), id(game),
                put(new JSONObject(), "achievements", achievementsJson(game, me))));
    }

    private JSONObject achievementState(JSONObject game, JSONObject def, String me) throws Exception {
        String key = id(game) + "/" + me + "/" + id(def);
        if (!achievements.containsKey(key)) {
            achievements.put(key, put(new JSONObject(), "state", def.optBoolean("hidden") ? 2 : 1, "steps", 0, "ts", 0));
        }
        return achievements.get(key);
    }

    private JSONObject achievementsJson(JSONObject game, String me) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray defs = game.getJSONArray("achievements");
        for (int i = 0; i < defs.length(); i++) {
            JSONObject def = defs.getJSONObject(i);
            JSONObject state = achievementState(game, def, me);
            data.put(put(new JSONObject(), "achID", id(def), "achName", def.getString("name"), "achDesc", def.optString("desc"),
                    "achState", state.getInt("state"), "achType", def.optInt("type"), "achTotalSteps", def.optInt("steps", 0),
                    "achCurrSteps", state.getInt("steps"), "achUnlockImg", "", "achRevealImg", "", "achXP", def.optInt("xp"),
                    "achTS", state.getLong("ts"), "playerID", me));
        }
        return put(new JSONObject(), "achver", "1", "data", data);
    }

    // ---------------------------------------------------------------- saved games

    private JSONObject snapshots(JSONObject game, String me, String action, JSONObject request) throws Exception {
        JSONArray data = new JSONArray();
        if (action.equals("load")) {
            for (JSONObject snapshot : snapshots.values()) {
                if (snapshot.getString("game").equals(id(game)) && snapshot.getString("player").equals(me)) {
                    data.put(put(new JSONObject(), "snapshotmetadata", snapshotMeta(game, snapshot)));
                }
            }
            return put(ok(), "snapshots", put(new JSONObject(), "data", data));
        }
        JSONObject meta = request.optJSONObject("snapshotmetadata");
        String uniqueName = meta != null ? meta.optString("uniquename") : request.optString("uniquename");
        JSONObject snapshot = null;
        for (JSONObject stored : snapshots.values()) {
            if (stored.getString("game").equals(id(game)) && stored.getString("player").equals(me)
                    && (stored.getString("uniquename").equals(uniqueName) || stored.getString("id").equals(request.optString("snapshotid")))) {
                snapshot = stored;
            }
        }
        if (action.equals("open") && snapshot == null && request.optBoolean("create")) {
            String id = "s" + (nextId++);
            snapshot = put(new JSONObject(), "id", id, "game", id(game), "player", me, "uniquename", uniqueName, "desc", "",
                    "played", 0, "modified", now(), "progress", 0, "content", "");
            snapshots.put(id, snapshot);
        }
        if (snapshot == null) {
            return failure("No such snapshot");
        }
        if (action.equals("delete")) {
            snapshots.remove(snapshot.getString("id"));
            return ok();
        }
        if (action.equals("commit")) {
            put(snapshot, "desc", meta.optString("desc"), "played", meta.optLong("playedtime"), "progress", meta.optLong("progressval"),
                    "modified", now(), "content", meta.optString("snapshotcontent"));
        }
        data.put(put(new JSONObject(), "snapshotmetadata", snapshotMeta(game, snapshot),
                "snapshotcontent", put(new JSONObject(), "content", snapshot.getString("content"))));
        return put(ok(), "snapshots", put(new JSONObject(), "data", data));
    }

    private JSONObject snapshotMeta(JSONObject game, JSONObject snapshot) throws Exception {
        return put(new JSONObject(), "snapshotid", snapshot.getString("id"), "snapshotcoverimgurl", "", "imgaspectration", "0",
                "uniquename", snapshot.getString("uniquename"), "title", snapshot.getString("uniquename"), "desc", snapshot.getString("desc"),
                "lastplayedtime", String.valueOf(snapshot.getLong("played")), "lastmodifiedts", String.valueOf(snapshot.getLong("modified")),
                "progressval", String.valueOf(snapshot.getLong("progress")), "haschangepending", "false", "devicename", "",
                "game", gameJson(game), "player", playerJson(snapshot.getString("player")));
    }

    // ---------------------------------------------------------------- challenges

    private JSONObject challenges(JSONObject game, String me, String action, JSONObject request) throws Exception {
        List<JSONObject> touched = new ArrayList<JSONObject>();
        if (action.equals("send")) {
            JSONObject def = find(game.getJSONArray("leaderboards"), request.optString("leaderboardid"));
            if (def == null || !players.containsKey(request.optString("playerid")) || request.optString("playerid").equals(me)) {
                return failure("No such player or leaderboard");
            }
            JSONObject challenge = put(new JSONObject(), "id", "c" + (nextId++), "game", id(game), "leaderboard", id(def),
                    "challenger", me, "acceptor", request.getString("playerid"), "cscore", request.optLong("score"), "ascore", 0,
                    "state", 0, "winner", 0, "ts", now());
            challenges.add(challenge);
            touched.add(challenge);
            roomManager.push(id(game), challenge.getString("acceptor"), put(new JSONObject(), "msgtype", 20,
                    "challenge", challengeJson(game, challenge, challenge.getString("acceptor")).toString()));
        } else if (action.equals("score") || action.equals("decline")) {
            for (JSONObject challenge : challenges) {
                if (challenge.getString("id").equals(request.optString("challengeid")) && challenge.getString("acceptor").equals(me)
                        && challenge.getInt("state") == 0) {
                    touched.add(challenge);
                }
            }
            if (touched.isEmpty()) {
                return failure("No open challenge for you with that id");
            }
            JSONObject challenge = touched.get(0);
            if (action.equals("decline")) {
                challenge.put("state", 2);
            } else {
                long score = request.optLong("score");
                boolean acceptorWins = better(score, challenge.getLong("cscore"), find(game.getJSONArray("leaderboards"), challenge.getString("leaderboard")));
                put(challenge, "ascore", score, "state", 1, "winner", acceptorWins ? 2 : 1);
            }
        } else {
            String types = request.optJSONArray("types") != null ? request.getJSONArray("types").toString() : "[]";
            String boards = request.optJSONArray("leaderboardids") != null ? request.getJSONArray("leaderboardids").toString() : "[]";
            for (JSONObject challenge : challenges) {
                int type = challenge.getString("challenger").equals(me) ? 0 : challenge.getString("acceptor").equals(me) ? 1 : -1;
                if (type >= 0 && challenge.getString("game").equals(id(game)) && (types.equals("[]") || types.contains(String.valueOf(type)))
                        && (boards.equals("[]") || boards.contains("\"" + challenge.getString("leaderboard") + "\""))) {
                    touched.add(challenge);
                }
            }
        }
        JSONArray data = new JSONArray();
        Set<String> involved = new LinkedHashSet<String>();
        for (JSONObject challenge : touched) {
            involved.add(challenge.getString("challenger"));
            involved.add(challenge.getString("acceptor"));
            data.put(challengeJson(game, challenge, me));
        }
        return put(ok(), "players", playersJson(involved), "gamespcfcreq", put(new JSONObject(), id(game),
                put(new JSONObject(), "challenges", put(new JSONObject(), "data", data))));
    }

    /** The challenge as the SDK reads it (VPraserUtils.getChallengeData), in answers and in its push to the challenged player. */
    private JSONObject challengeJson(JSONObject game, JSONObject challenge, String me) throws Exception {
        String challenger = challenge.getString("challenger");
        String acceptor = challenge.getString("acceptor");
        return put(new JSONObject(), "challengeid", challenge.getString("id"), "leaderboardid", challenge.getString("leaderboard"),
                "challenger_id", challenger, "challenger_name", players.get(challenger).getString("name"), "challenger_img", "",
                "acceptor_id", acceptor, "acceptor_name", players.get(acceptor).getString("name"), "acceptor_img", "",
                "challengestate", challenge.getInt("state"), "challengerscore", challenge.getLong("cscore"),
                "acceptorscore", challenge.getLong("ascore"), "developertext", "", "timestamp", challenge.getLong("ts"),
                "challengetype", challenger.equals(me) ? 0 : 1, "winner", challenge.getInt("winner"),
                "gamename", game.getString("name"), "gameid", id(game), "gameiconurl", "");
    }

    // ---------------------------------------------------------------- invitations, turn-based matches and rooms

    /** The player's invitations in the game: all with type -1, else those of the type (0 rooms, 1 matches). */
    private JSONArray invitationsOf(JSONObject game, String me, int type) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject invitation : invitations) {
            if (invitation.getString("invitee").equals(me) && invitation.getString("game").equals(id(game))
                    && (type < 0 || invitation.getInt("type") == type)) {
                list.put(invitationJson(game, invitation));
            }
        }
        return list;
    }

    private JSONObject invitationJson(JSONObject game, JSONObject invitation) throws Exception {
        String inviter = invitation.getString("inviter");
        return put(new JSONObject(), "invitationid", invitation.getString("id"), "creationtimestamp", invitation.getLong("ts"),
                "invitationtype", invitation.getInt("type"), "availableautomatchslots", 0, "variant", invitation.getInt("variant"),
                "game", gameJson(game), "participant", put(playerJson(inviter), "participantid",
                        invitation.getString("target") + "_" + inviter, "status", 2));
    }

    private JSONObject invitation(String id) throws Exception {
        for (JSONObject invitation : invitations) {
            if (invitation.getString("id").equals(id)) {
                return invitation;
            }
        }
        return null;
    }

    /** Creates the room or match with its creator joined (status 2) and each invited player invited (status 1). */
    private JSONObject multiplayer(JSONObject game, String me, JSONObject request, String prefix, int invitationType) throws Exception {
        String id = prefix + (nextId++);
        JSONArray participants = new JSONArray().put(put(new JSONObject(), "player", me, "status", 2));
        JSONArray invited = request.optJSONArray("invitedplayers");
        for (int i = 0; invited != null && i < invited.length(); i++) {
            if (players.containsKey(invited.getString(i))) {
                participants.put(put(new JSONObject(), "player", invited.getString(i), "status", 1));
                JSONObject invitation = put(new JSONObject(), "id", "i" + (nextId++), "game", id(game), "type", invitationType, "inviter", me,
                        "invitee", invited.getString(i), "target", id, "variant", request.optInt("variant"), "ts", now());
                invitations.add(invitation);
                roomManager.push(id(game), invited.getString(i), put(new JSONObject(), "msgtype", 4,
                        "invitation", invitationJson(game, invitation).toString()));
            }
        }
        JSONObject automatch = request.optJSONObject("automatch") != null ? request.getJSONObject("automatch") : new JSONObject();
        return put(new JSONObject(), "id", id, "game", id(game), "creator", me, "created", now(), "variant", request.optInt("variant"),
                "participants", participants, "min", automatch.optInt("min_automatch_players"), "max", automatch.optInt("max_automatch_players"));
    }

    JSONObject participant(JSONObject multiplayer, String player) throws Exception {
        JSONArray participants = multiplayer.getJSONArray("participants");
        for (int i = 0; i < participants.length(); i++) {
            if (participants.getJSONObject(i).getString("player").equals(player)) {
                return participants.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray participantsJson(JSONObject multiplayer) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray participants = multiplayer.getJSONArray("participants");
        for (int i = 0; i < participants.length(); i++) {
            String player = participants.getJSONObject(i).getString("player");
            list.put(put(playerJson(player), "participantid", multiplayer.getString("id") + "_" + player,
                    "status", participants.getJSONObject(i).getInt("status"), "isconnected", participants.getJSONObject(i).optBoolean("connected"), "result", 0, "placing", 0));
        }
        return list;
    }

    /** Accepting, declining or dismissing an invitation removes it; accepting or declining sets the invitee's status. */
    private JSONObject answerInvitation(String me, JSONObject invitation, int status, Map<String, JSONObject> targets) throws Exception {
        invitations.remove(invitation);
        JSONObject target = targets.get(invitation.getString("target"));
        if (target != null && status > 0) {
            participant(target, me).put("status", status);
        }
        return target;
    }

    private JSONObject turnBased(JSONObject game, String me, String action, JSONObject request) throws Exception {
        if (action.equals("loadmatches")) {
            String statuses = request.optJSONArray("turnstatus") != null ? request.getJSONArray("turnstatus").toString() : "";
            JSONObject tbm = put(new JSONObject(), "myturnmatches", new JSONArray(), "theirturnmatches", new JSONArray(),
                    "completedmatches", new JSONArray());
            String[] lists = {null, "myturnmatches", "theirturnmatches", "completedmatches"};
            for (JSONObject match : matches.values()) {
                int turn = match.getString("game").equals(id(game)) && participant(match, me) != null
                        && participant(match, me).getInt("status") <= 2 ? turnStatus(match, me) : 0;
                if (turn > 0 && statuses.contains(String.valueOf(turn))) {
                    tbm.getJSONArray(lists[turn]).put(matchJson(game, match, me));
                }
            }
            JSONObject answer = put(ok(), "gamespcfcreq", put(new JSONObject(), id(game), put(new JSONObject(), "tbm", tbm)));
            if (request.optBoolean("inbox") || statuses.contains("0")) {
                answer.put("invitations", invitationsOf(game, me, -1));
            }
            return answer;
        }
        JSONObject match;
        if (action.equals("create")) {
            match = openAutoMatch(matches, "status", game, me, request);
            if (match != null) {
                match.getJSONArray("participants").put(put(new JSONObject(), "player", me, "status", 2));
                if (match.getString("pending").equals("")) {
                    match.put("pending", match.getString("id") + "_" + me);
                }
            } else {
                match = multiplayer(game, me, request, "m", 1);
                put(match, "status", 1, "pending", match.getString("id") + "_" + me, "data", "", "prev", "", "version", 1,
                        "updater", "", "updated", now());
                matches.put(match.getString("id"), match);
            }
        } else if (action.equals("decline")) {
            JSONObject invitation = invitation(request.optString("invitationid"));
            if (invitation == null || !invitation.getString("invitee").equals(me)) {
                return failure("No such invitation");
            }
            match = answerInvitation(me, invitation, 3, matches);
        } else {
            match = matches.get(request.optString("matchid"));
            if (match == null || participant(match, me) == null) {
                return failure("No such match");
            }
            boolean myTurn = match.getString("pending").equals(match.getString("id") + "_" + me);
            if (action.equals("taketurn") || action.equals("finish")) {
                if (match.getInt("status") != 1 || (action.equals("taketurn") && !myTurn)) {
                    return failure("It is not your turn");
                }
                for (JSONObject invitation : new ArrayList<JSONObject>(invitations)) {
                    if (invitation.getString("target").equals(match.getString("id")) && invitation.getString("invitee").equals(me)) {
                        answerInvitation(me, invitation, 2, matches);
                    }
                }
                put(match, "prev", match.getString("data"), "data", request.optString("data"), "version", match.getInt("version") + 1,
                        "updater", match.getString("id") + "_" + me, "updated", now(),
                        "pending", action.equals("finish") ? "" : request.optString("pendingparticipantid"), "status", action.equals("finish") ? 2 : 1);
            }
        }
        // A created, joined, taken or finished match goes to its other invited or joined players, each with their own turn status.
        JSONArray participants = match.getJSONArray("participants");
        for (int i = 0; action.matches("create|taketurn|finish") && i < participants.length(); i++) {
            String player = participants.getJSONObject(i).getString("player");
            if (!player.equals(me) && participants.getJSONObject(i).getInt("status") <= 2) {
                roomManager.push(id(game), player, put(new JSONObject(), "msgtype", 5, "tbm",
                        put(new JSONObject(), "turnbmatch", matchJson(game, match, player))));
            }
        }
        return put(ok(), "gamespcfcreq", put(new JSONObject(), id(game), put(new JSONObject(), "tbm",
                put(new JSONObject(), "turnbmatch", matchJson(game, match, me)))));
    }

    /** 0 invited, 1 my turn, 2 their turn, 3 completed. */
    private int turnStatus(JSONObject match, String me) throws Exception {
        if (match.getInt("status") != 1) {
            return 3;
        }
        if (participant(match, me).getInt("status") == 1 && !match.getString("pending").equals(match.getString("id") + "_" + me)) {
            return 0;
        }
        return match.getString("pending").equals(match.getString("id") + "_" + me) ? 1 : 2;
    }

    private JSONObject matchJson(JSONObject game, JSONObject match, String me) throws Exception {
        return put(new JSONObject(), "matchid", match.getString("id"), "creatorid", match.getString("creator"),
                "creationts", String.valueOf(match.getLong("created")), "status", String.valueOf(match.getInt("status")),
                "turnstatus", String.valueOf(turnStatus(match, me)), "desc", "", "variant", String.valueOf(match.getInt("variant")),
                "lastupdaterid", match.getString("updater"), "lastupdatedts", String.valueOf(match.getLong("updated")),
                "pendingparticipantid", match.getString("pending"), "currmatchdata", match.getString("data"),
                "prevmatchdata", match.getString("prev"), "version", String.valueOf(match.getInt("version")), "canrematch", String.valueOf(match.getInt("status") == 2),
                "rematchid", "", "matchnumber", "1", "minautomatchplayers", String.valueOf(match.getInt("min")),
                "maxautomatchplayers", String.valueOf(match.getInt("max")), "availautomatchslots", "0", "game", gameJson(game),
                "participants", participantsJson(match));
    }

    private JSONObject realTime(JSONObject game, String me, String action, JSONObject request) throws Exception {
        JSONObject room = null;
        if (action.equals("create")) {
            JSONObject automatch = request.optJSONObject("automatch");
            int wanted = automatch != null ? automatch.optInt("min_automatch_players") : 0;
            room = openAutoMatch(rooms, "roomstatus", game, me, request);
            if (room != null) {
                room.getJSONArray("participants").put(put(new JSONObject(), "player", me, "status", 2));
                room.put("roomstatus", room.getJSONArray("participants").length() > room.getInt("max") ? 2 : 1);
            } else {
                room = put(multiplayer(game, me, request, "r", 0), "roomstatus", wanted > 0 ? 1 : 0);
                rooms.put(room.getString("id"), room);
            }
        } else if (action.equals("join") || action.equals("decline") || action.equals("dismiss")) {
            JSONObject invitation = invitation(request.optString("invitationid"));
            if (invitation == null || !invitation.getString("invitee").equals(me)) {
                return failure("No such invitation");
            }
            room = answerInvitation(me, invitation, action.equals("join") ? 2 : action.equals("decline") ? 3 : 0, rooms);
        } else if (action.equals("leave")) {
            room = rooms.get(request.optString("roomid"));
            if (room == null || participant(room, me) == null) {
                return failure("No such room");
            }
            roomManager.left(room, me);
        }
        if (room == null) {
            return failure("No such room");
        }
        JSONObject server = put(new JSONObject(), "ip", "127.0.0.1", "port", String.valueOf(roomManager.port()),
                "clientid", room.getString("id") + "_" + me, "cne", "");
        return put(ok(), "gamespcfcreq", put(new JSONObject(), id(game), put(new JSONObject(), "rtm", put(new JSONObject(), "room",
                put(roomJson(room), "server", server)))));
    }

    /** For an auto-match request without invitees: an open auto-match room or match (status 1) of the game and variant, without the player. */
    private JSONObject openAutoMatch(Map<String, JSONObject> targets, String status, JSONObject game, String me, JSONObject request) throws Exception {
        JSONObject automatch = request.optJSONObject("automatch");
        JSONObject found = null;
        if (automatch != null && automatch.optInt("min_automatch_players") > 0
                && (request.optJSONArray("invitedplayers") == null || request.getJSONArray("invitedplayers").length() == 0)) {
            for (JSONObject open : targets.values()) {
                if (open.getString("game").equals(id(game)) && open.getInt("variant") == request.optInt("variant")
                        && open.getInt("min") > 0 && open.getJSONArray("participants").length() <= open.getInt("max")
                        && participant(open, me) == null && open.getInt(status) == 1) {
                    found = open;
                }
            }
        }
        return found;
    }

    /** The room as the SDK reads it (VPraserUtils.getRealtimeRoom), in answers and in the room manager's messages. */
    JSONObject roomJson(JSONObject room) throws Exception {
        JSONObject criteria = put(new JSONObject(), "min_automatch_players", room.getInt("min"), "max_automatch_players",
                room.getInt("max"), "exclusive_bit_mask", 0, "isautomatch", room.getInt("min") > 0);
        return put(new JSONObject(), "roomid", room.getString("id"), "creatorid", room.getString("creator"),
                "roomstatus", room.getInt("roomstatus"), "variant", room.getInt("variant"), "creationtimestamp", room.getLong("created"),
                "roomdesc", "", "automatchwaitseconds", 0, "maxplayers", room.getInt("max") + 1, "automatchcriteria", criteria,
                "participants", participantsJson(room));
    }

    // ---------------------------------------------------------------- feeds

    private JSONObject feed(JSONObject game, String me, String action, JSONObject request) throws Exception {
        JSONArray requests = request.optJSONArray("feeds") != null ? request.getJSONArray("feeds") : new JSONArray();
        if (action.equals("submit")) {
            for (int i = 0; i < requests.length(); i++) {
                JSONObject item = new JSONObject(requests.getJSONObject(i).toString());
                JSONArray types = item.optJSONArray("type");
                put(item, "type", types != null && types.length() > 0 ? types.getInt(0) : 2, "pp", me, "ts", now(), "id", "f" + (nextId++));
                feeds.add(item);
            }
            return ok();
        }
        JSONObject spec = new JSONObject();
        Set<String> posters = new LinkedHashSet<String>();
        for (int i = 0; i < requests.length(); i++) {
            String gameId = requests.getJSONObject(i).optString("gameid", id(game));
            String types = requests.getJSONObject(i).optJSONArray("type") != null ? requests.getJSONObject(i).getJSONArray("type").toString() : "[]";
            JSONArray data = new JSONArray();
            int size = Math.min(request.optInt("limit", 25), request.optInt("pagesize", request.optInt("limit", 25)));
            int skip = Math.max(request.optInt("page") - 1, 0) * size;
            for (int j = feeds.size() - 1; j >= 0 && data.length() < size; j--) {
                JSONObject item = feeds.get(j);
                if (item.optString("gameid").equals(gameId) && (types.equals("[]") || types.contains(String.valueOf(item.getInt("type"))))
                        && (request.optString("feedid").equals("") || request.optString("feedid").equals(item.getString("id"))) && skip-- <= 0) {
                    data.put(item);
                    posters.add(item.getString("pp"));
                }
            }
            JSONObject entry = put(new JSONObject(), "feed", put(new JSONObject(), "data", data));
            if (games.containsKey(gameId)) {
                entry.put("game", gameJson(games.get(gameId)));
            }
            spec.put(gameId, entry);
        }
        return put(ok(), "players", playersJson(posters), "gamespcfcreq", spec);
    }

    // ---------------------------------------------------------------- helpers

    private long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    private static String id(JSONObject object) throws Exception {
        return object.getString("id");
    }

    private static JSONObject find(JSONArray defs, String id) throws Exception {
        for (int i = 0; i < defs.length(); i++) {
            if (defs.getJSONObject(i).getString("id").equals(id)) {
                return defs.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject gameJson(JSONObject game) throws Exception {
        return put(new JSONObject(), "id", id(game), "name", game.getString("name"), "gamever", game.optString("gamever", "1"),
                "pricat", game.optString("pricat"), "seccat", game.optString("seccat"), "desc", game.optString("desc"),
                "devname", game.optString("devname"), "icon", "", "hiresimage", "", "featuredimg", "",
                "achcont", game.getJSONArray("achievements").length(), "leadercount", game.getJSONArray("leaderboards").length(),
                "isrtm", game.optBoolean("isrtm"), "istbm", game.optBoolean("istbm"), "issnap", game.optBoolean("issnap"),
                "tcol", game.optString("tcol"), "shareurl", game.optString("shareurl"));
    }

    private static JSONObject ok() throws Exception {
        return put(new JSONObject(), "reqQuery", put(new JSONObject(), "status", "success", "msg", "", "statuscode", 0));
    }

    private static JSONObject failure(String message) {
        try {
            return put(new JSONObject(), "reqQuery", put(new JSONObject(), "status", "failure", "msg", message, "statuscode", 1));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject put(JSONObject object, Object... keysAndValues) throws Exception {
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }
}
