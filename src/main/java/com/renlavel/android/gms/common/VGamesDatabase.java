/*
 * Keeps server data in one SQLite file that SQLiteOpenHelper creates on first open, and reads
 * single rows back as entity objects. The writers take the SDK's buffers and store them row by
 * row. The player, friends, achievement, leaderboard and matchversion tables replace a row on a
 * key conflict. Game rows are updated first and inserted only when missing, so columns the writer
 * doesn't set survive a refresh. The readers look up one row by id and turn null text into ""
 * through s(). Each method opens its database through getWritableDatabase or getReadableDatabase,
 * and no loop runs inside an explicit transaction.
 */
package com.renlavel.android.gms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlavel.android.gms.games.Game;
import com.renlavel.android.gms.games.GameBuffer;
import com.renlavel.android.gms.games.GameEntity;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.PlayerBuffer;
import com.renlavel.android.gms.games.PlayerEntity;
import com.renlavel.android.gms.games.achievement.Achievement;
import com.renlavel.android.gms.games.achievement.AchievementBuffer;
import com.renlavel.android.gms.games.leaderboard.Leaderboard;
import com.renlavel.android.gms.games.leaderboard.LeaderboardBuffer;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's local store: the game rows (with the player signed in to each game, "connectedPlayer",
 * and the data versions last seen), the players, each player's friends, the game's achievements
 * and leaderboards, and the version of each turn-based match.
 */
public class VGamesDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "renlavel_games.db";
    /**
     * Passed to SQLiteOpenHelper: onCreate runs only when no database file exists yet, and
     * onUpgrade, which runs on a higher number, leaves the tables as they are.
     */
    private static final int DB_VERSION = 1;

    public VGamesDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // connectedPlayer defaults to '', so a game first stored by insertGameDetails reads as
        // having no signed-in player. The three version columns are TEXT and are written only
        // through updateGameData.
        db.execSQL("CREATE TABLE game (gameId TEXT PRIMARY KEY, connectedPlayer TEXT DEFAULT '', name TEXT, pricat TEXT,"
                + " seccat TEXT, descr TEXT, devname TEXT, icon TEXT, hires TEXT, featured TEXT, achcount INTEGER,"
                + " leadercount INTEGER, isrtm INTEGER, istbm INTEGER, issnap INTEGER, tcol TEXT, url TEXT,"
                + " gamesversion TEXT, leaderboardsver TEXT, achievementsversion TEXT)");
        db.execSQL("CREATE TABLE player (playerId TEXT PRIMARY KEY, name TEXT, icon TEXT, hires TEXT, title TEXT,"
                + " username TEXT, bannerport TEXT, bannerland TEXT, email TEXT, phno TEXT, loc TEXT)");
        // A player's whole friend list is one JSON text value rather than a row per friend.
        db.execSQL("CREATE TABLE friends (playerId TEXT PRIMARY KEY, friends TEXT)");
        db.execSQL("CREATE TABLE achievement (achId TEXT PRIMARY KEY, name TEXT, descr TEXT, type INTEGER, state INTEGER,"
                + " cursteps INTEGER, totalsteps INTEGER, xp INTEGER, ts INTEGER)");
        db.execSQL("CREATE TABLE leaderboard (leaderboardId TEXT PRIMARY KEY, gameId TEXT, name TEXT, icon TEXT,"
                + " scoreorder INTEGER)");
        db.execSQL("CREATE TABLE matchversion (matchId TEXT PRIMARY KEY, version INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Sets the given columns (e.g. connectedPlayer) of the row of map's "gameId"; returns the rows
     * changed.
     */
    public int updateGameData(HashMap<String, String> gameData) {
        // The "gameId" entry only selects the row; every other key is used as a column name as
        // given. For example, {gameId: "g1", connectedPlayer: "p7"} sets connectedPlayer to "p7"
        // on row g1 and returns 1. It returns 0, storing nothing, when g1 has no row yet.
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : gameData.entrySet()) {
            if (!entry.getKey().equals("gameId")) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        return getWritableDatabase().update("game", values, "gameId = ?", new String[]{gameData.get("gameId")});
    }

    /**
     * Stores the versions (leaderboardsver, achievementsversion, gamesversion) of map's "gameId".
     */
    public int updateVersions(HashMap<String, String> versions) {
        // Uses the same update path, so versions for a game that insertGameDetails hasn't stored
        // yet are dropped (0 rows changed).
        return updateGameData(versions);
    }

    public void clearGameDetails() {
        // Removes every game row, including connectedPlayer and the versions, so getGame returns
        // null for all games afterwards.
        getWritableDatabase().delete("game", null, null);
    }

    /**
     * Adds or refreshes each game, keeping the player signed in to it.
     */
    public void insertGameDetails(GameBuffer games) {
        SQLiteDatabase db = getWritableDatabase();
        for (Game game : games) {
            ContentValues values = new ContentValues();
            values.put("gameId", game.getApplicationId());
            values.put("name", game.getDisplayName());
            values.put("pricat", game.getPrimaryCategory());
            values.put("seccat", game.getSecondaryCategory());
            values.put("descr", game.getDescription());
            values.put("devname", game.getDeveloperName());
            values.put("icon", game.getIconImageUrl());
            values.put("hires", game.getHiResImageUrl());
            values.put("featured", game.getFeaturedImageUrl());
            values.put("achcount", game.getAchievementTotalCount());
            values.put("leadercount", game.getLeaderboardCount());
            // The Boolean flags are stored as 1/0, which getGame turns back into booleans by
            // comparing with 1.
            values.put("isrtm", game.isRealTimeMultiplayerEnabled());
            values.put("istbm", game.isTurnBasedMultiplayerEnabled());
            values.put("issnap", game.areSnapshotsEnabled());
            values.put("tcol", game.getThemeColor());
            values.put("url", game.getGameUrl());
            // Update, then insert only if no row matched. A REPLACE would delete the old row and
            // reset connectedPlayer and the version columns, which this loop never sets.
            if (db.update("game", values, "gameId = ?", new String[]{game.getApplicationId()}) == 0) {
                db.insert("game", null, values);
            }
        }
    }

    /**
     * The stored game, or null.
     */
    public Game getGame(String gameId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM game WHERE gameId = ?", new String[]{gameId});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // Text columns pass through s(), so a null icon or an unset connectedPlayer becomes
            // "". The three flags are rebuilt from the stored 1/0.
            return new GameEntity(0, gameId, s(c, "name"), s(c, "pricat"), s(c, "seccat"), s(c, "descr"), s(c, "devname"),
                    s(c, "icon"), s(c, "hires"), s(c, "featured"), i(c, "achcount"), i(c, "leadercount"), i(c, "isrtm") == 1,
                    i(c, "istbm") == 1, i(c, "issnap") == 1, true, s(c, "tcol"), s(c, "connectedPlayer"), s(c, "url"));
        } finally {
            // The finally block also closes the cursor on the early null return.
            c.close();
        }
    }

    public void insertPlayerDetails(PlayerBuffer players) {
        SQLiteDatabase db = getWritableDatabase();
        for (Player player : players) {
            ContentValues values = new ContentValues();
            values.put("playerId", player.getPlayerId());
            values.put("name", player.getDisplayName());
            values.put("icon", player.getIconImageUrl());
            values.put("hires", player.getHiResImageUrl());
            values.put("title", player.getTitle());
            values.put("username", player.getName());
            values.put("bannerport", player.getBannerImagePortraitUrl());
            values.put("bannerland", player.getBannerImageLandscapeUrl());
            values.put("email", player.getEmailid());
            values.put("phno", player.getPhoneNumber());
            values.put("loc", player.getLocation());
            // A player seen again overwrites the whole row, so a null from the buffer replaces an
            // earlier value.
            db.insertWithOnConflict("player", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void clearPlayerDetails() {
        getWritableDatabase().delete("player", null, null);
    }

    /**
     * The stored player, or null.
     */
    public Player getPlayer(String playerId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM player WHERE playerId = ?", new String[]{playerId});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // The player table stores no time, so System.currentTimeMillis() is taken at read
            // time.
            return new PlayerEntity(1, playerId, s(c, "name"), s(c, "icon"), s(c, "hires"), System.currentTimeMillis(), 0,
                    s(c, "title"), s(c, "username"), null, s(c, "bannerport"), s(c, "bannerland"), s(c, "email"),
                    s(c, "phno"), s(c, "loc"));
        } finally {
            c.close();
        }
    }

    /**
     * Stores a player's friends as the JSON array of their ids.
     */
    public void inserFriends(String playerId, String friendsJsonArray) {
        ContentValues values = new ContentValues();
        values.put("playerId", playerId);
        values.put("friends", friendsJsonArray);
        // Replaces the player's earlier friend list entirely.
        getWritableDatabase().insertWithOnConflict("friends", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The JSON array of the player's friends' ids, or null.
     */
    public String getFriends(String playerId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT friends FROM friends WHERE playerId = ?", new String[]{playerId});
        try {
            // Also null when the stored friends value itself is null.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * A response without achievements gives null, which stores nothing.
     */
    public void insertAllAchievements(AchievementBuffer achievements) {
        if (achievements == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        for (Achievement achievement : achievements) {
            ContentValues values = new ContentValues();
            values.put("achId", achievement.getAchievementId());
            values.put("name", achievement.getName());
            values.put("descr", achievement.getDescription());
            values.put("type", achievement.getType());
            values.put("state", achievement.getState());
            values.put("cursteps", achievement.getCurrentSteps());
            values.put("totalsteps", achievement.getTotalSteps());
            values.put("xp", achievement.getXpValue());
            values.put("ts", achievement.getLastUpdatedTimestamp());
            // Rows are keyed only by achId, so a later list overwrites the stored state and steps
            // of an achievement with the same id.
            db.insertWithOnConflict("achievement", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void insertAllLeaderboards(LeaderboardBuffer leaderboards) {
        if (leaderboards == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        for (Leaderboard leaderboard : leaderboards) {
            ContentValues values = new ContentValues();
            values.put("leaderboardId", leaderboard.getLeaderboardId());
            // "" is stored when the leaderboard carries no game.
            values.put("gameId", leaderboard.getGame() != null ? leaderboard.getGame().getApplicationId() : "");
            values.put("name", leaderboard.getDisplayName());
            values.put("icon", leaderboard.getIconImageUrl());
            values.put("scoreorder", leaderboard.getScoreOrder());
            db.insertWithOnConflict("leaderboard", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void insertMatchVersions(TurnBasedMatchBuffer matches) {
        SQLiteDatabase db = getWritableDatabase();
        for (TurnBasedMatch match : matches) {
            ContentValues values = new ContentValues();
            values.put("matchId", match.getMatchId());
            values.put("version", match.getVersion());
            // Keeps only the latest version seen for each match id.
            db.insertWithOnConflict("matchversion", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Turns a null column into ""; a column name missing from the query makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private static String s(Cursor c, String column) {
        String value = c.getString(c.getColumnIndexOrThrow(column));
        return value != null ? value : "";
    }

    private static int i(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }
}
