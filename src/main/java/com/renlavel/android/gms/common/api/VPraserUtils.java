/*
 * Turns JSON responses into entity and buffer objects and builds the JSON bodies for score,
 * achievement and snapshot requests. The entities cover games, players, achievements, leaderboards
 * and scores, rooms, turn-based matches, invitations, snapshots, tournaments, feeds and
 * challenges. Most parsers find their data under gamespcfcreq, keyed by a game id, and several
 * also save what they read through VGameUtils.getSqliteInstance(); commonFunToStoreAllData saves a
 * whole response in one pass and then has updateAllVersions write the cached version strings.
 * Static fields carry state between calls: getGameEntity, getAchbufferfromjson and
 * getbufferfromJsonObject overwrite gameid, gamesVer, achver and leaderVer, and pList holds the
 * players from the latest getPlayerbufferfromjson call, which score, challenge, profile and feed
 * parsers read and the score builders clear afterwards. Most failures are printed and turned into
 * null, empty or default results rather than thrown.
 */
package com.renlavel.android.gms.common.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.VServerConfig;
import com.renlavel.android.gms.games.Game;
import com.renlavel.android.gms.games.GameBuffer;
import com.renlavel.android.gms.games.GameEntity;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.PlayerBuffer;
import com.renlavel.android.gms.games.PlayerEntity;
import com.renlavel.android.gms.games.PlayerSocialInfo;
import com.renlavel.android.gms.games.achievement.Achievement;
import com.renlavel.android.gms.games.achievement.AchievementBuffer;
import com.renlavel.android.gms.games.achievement.AchievementEntity;
import com.renlavel.android.gms.games.challenges.Challenge;
import com.renlavel.android.gms.games.challenges.ChallengeBuffer;
import com.renlavel.android.gms.games.challenges.ChallengeEntity;
import com.renlavel.android.gms.games.leaderboard.Leaderboard;
import com.renlavel.android.gms.games.leaderboard.LeaderboardBuffer;
import com.renlavel.android.gms.games.leaderboard.LeaderboardEntity;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScore;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScoreEntity;
import com.renlavel.android.gms.games.leaderboard.ScoreSubmissionData;
import com.renlavel.android.gms.games.multiplayer.Invitation;
import com.renlavel.android.gms.games.multiplayer.InvitationBuffer;
import com.renlavel.android.gms.games.multiplayer.InvitationEntity;
import com.renlavel.android.gms.games.multiplayer.ParticipantEntity;
import com.renlavel.android.gms.games.multiplayer.ParticipantResult;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomEntity;
import com.renlavel.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatchEntity;
import com.renlavel.android.gms.games.snapshot.Snapshot;
import com.renlavel.android.gms.games.snapshot.SnapshotContents;
import com.renlavel.android.gms.games.snapshot.SnapshotContentsEntity;
import com.renlavel.android.gms.games.snapshot.SnapshotEntity;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadata;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadataEntity;
import com.renlavel.android.gms.games.tournament.Reward;
import com.renlavel.android.gms.games.tournament.RewardEntity;
import com.renlavel.android.gms.games.tournament.Tournament;
import com.renlavel.android.gms.games.tournament.TournamentBuffer;
import com.renlavel.android.gms.games.tournament.TournamentEntity;
import com.renlavel.android.gms.games.tournament.TournamentScore;
import com.renlavel.android.gms.games.tournament.TournamentScoreBuffer;
import com.renlavel.android.gms.games.tournament.TournamentScoreEntity;
import com.renlavel.android.gms.games.ui.activities.SocialPlatforms;
import com.renlavel.android.gms.games.ui.adapters.ProfileDetails;
import com.renlavel.android.gms.social.feed.Feed;
import com.renlavel.android.gms.social.feed.FeedBuffer;
import com.renlavel.android.gms.social.feed.FeedEntity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VPraserUtils {

	/**
	 * Key of the tournaments object inside a game's gamespcfcreq entry; getTournamentsfromjson,
	 * getRewardDataFromJson and getTournamentscorefronjson all descend through it, and the feed
	 * parsers read the same key as a literal.
	 */
	public static final String TAG_TOURNAMENTS = "tournament";
	public static final String TAG_WAIT_TIME = "waittime";

	/**
	 * Keys inside one tournament entry: tournamentmeta carries the fields getTournament reads,
	 * tournamentdata carries an id plus the data array of scores, and tournamentver sits beside
	 * the entries as the version that getTournamentbufferfromJson parses.
	 */
	public static final String TAG_TOURNAMENT_DATA = "tournamentdata";
	public static final String TAG_TOURNAMENT_VERSION = "tournamentver";
	public static final String TAG_TOURNAMENT_META = "tournamentmeta";
	public static final String TAG_TOURNAMENT_ID = "id";
	
	/**
	 * Keys of a reward object, read both from claimreward in getRewardDataFromJson and from reward
	 * inside tournament metadata in getTournament; the value is read as text and parsed to a long,
	 * falling back to 0.
	 */
	public static final String TAG_TOURNAMENT_REWARD = "reward";
	public static final String TAG_TOURNAMENT_CLAIM_VALUE = "value";
	public static final String TAG_TOURNAMENT_CLAIMED = "claimed";
	public static final String TAG_TOURNAMENT_CLAIM_TEXT = "text";
	public static final String TAG_TOURNAMENT_CLAIM_TYPE = "type";
	
	/**
	 * Social platforms from the last response that carried a non-empty platform.social array;
	 * commonFunToStoreAllData clears and refills it, and any other response leaves the previous
	 * list in place.
	 */
	public static ArrayList<SocialPlatforms> socialPatforms = new ArrayList<SocialPlatforms>();
	
	
	/**
	 * Version cache shared by the parsers: getGameEntity sets gameid and gamesVer,
	 * getbufferfromJsonObject sets leaderVer and getAchbufferfromjson sets achver.
	 * updateAllVersions reads all four, so it stores whatever was parsed last, for whichever game
	 * that was.
	 */
	private static String gameid = "";
	private static String gamesVer = "";
	private static String leaderVer = "";
	private static String achver = "";
	/**
	 * Top-level key whose object maps each game id to that game's section (game, achievements,
	 * leaderboards, tbm, tournament, challenges, feed and room configs); nearly every parser looks
	 * up the caller's game id inside it.
	 */
	public static final String TAG_GAMESPEC_REQ = "gamespcfcreq";
	public static final String TAG_GAME_OBJ = "game";
	public static final String TAG_GAME_ID = "id";
	public static final String TAG_MSGTYPE = "msgtype";
	public static final String TAG_GAME_IS_SNAPSHOT = "issnap";
	public static final String TAG_CLIENT_ID = "clientid";
	public static final String TAG_GAME_ACEH_COUNT = "achcont";
	public static final String TAG_GAME_LEADERBOARD_COUNT = "leadercount";
	public static final String TAG_ROOMDESC = "roomdesc";

	/**
	 * Keys of the real-time room section: getSConfigfromjson and getRealtimeRoom read rtme when
	 * isDevMode is true and rtm otherwise.
	 */
	public static final String TAG_REAL_TIME_ROOME = "rtme";
	public static final String TAG_REAL_TIME_ROOM = "rtm";
	
	public static final String TAG_GAME_IS_GAMEPADSUPPORT = "isgamepad";
	public static final String TAG_GAME_NAME = "name";
	public static final String TAG_GAME_PRIMARY_CATEG = "pricat";
	public static final String TAG_GAME_SECONDARY_CATEG = "seccat";
	public static final String TAG_GAME_DESC = "desc";
	public static final String TAG_GAME_DEV_NAME = "devname";
	public static final String TAG_GAME_ICON = "icon";
	public static final String TAG_GAME_HIRES_IMAGE = "hiresimage";
	public static final String TAG_GAME_FEATURED_IMG = "featuredimg";
	public static final String TAG_GAME_SHARE_URL = "shareurl";

	// rtm params
	public static final String TAG_PORT = "port";
	/**
	 * Host of a room's server object, read under the key ip together with port, clientid and cne
	 * to build a VServerConfig.
	 */
	public static final String TAG_HOST = "ip";

	/**
	 * Feed item keys: pp holds the id of the item's own player and sp an array of further player
	 * ids, both looked up in the player map built from the response's players array; items live in
	 * the data array of a game's feed object.
	 */
	private static String TAG_FEED_DATA = "data";
	private static String TAG_FEED_PP = "pp";
	private static String TAG_FEED_SP = "sp";
	private static String TAG_FEED_TYPE = "type";
	private static String TAG_FEED_TS = "ts";
	private static String TAG_FEED_SUBTYPE = "subtype";
	private static String TAG_FEED_SUBTYPE_VAL = "subtypeval";
	private static String TAG_FEED_SCORE = "score";
	private static String TAG_FEED_TEXT1 = "text1";
	private static String TAG_FEED_IMAGE1 = "image1";
	private static String TAG_FEED_VIDEO1 = "video1";
	private static String TAG_FEED_BG_IMG =   "bgUrl";
	private static String TAG_FEED = "feed";

	/**
	 * Participant keys read by getParticipantFrom; through the opt getters, missing numbers
	 * default to 0 and a missing connected flag to false.
	 */
	public static final String TAG_PARTICIPAN_PLACING = "placing";
	public static final String TAG_PARTICIPAN_RESULT = "result";
	public static final String TAG_PARTICIPAN_STATUS = "status";
	public static final String TAG_IS_PARTICIPAN_CONNECTED = "isconnected";
	public static final String TAG_PARTICIPANTID = "participantid";

	/**
	 * Bundle keys for auto-match criteria; getRealtimeRoom and getTurnbasedMatch write the same
	 * strings as literals, so the keys must stay in step with those calls.
	 */
	public static final String TAG_EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";
	public static final String TAG_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
	public static final String TAG_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";

	/**
	 * Key of the leaderboards object under a game's section; each of its entries carries
	 * leadermeta for the board and leaderdata for its scores.
	 */
	public static final String TAG_LEADERBOARD = "leaderboards";
	/**
	 * TAG_LEADERBOARD_VER and TAG_LEADERBOARD_VERSION name the same key, so either constant reads
	 * the leaderboards version.
	 */
	public static final String TAG_LEADERBOARD_VER = "leaderver";
	public static final String TAG_LEADERBOARD_VERSION = "leaderver";
	public static final String TAG_LEADERBOARD_LEADERDATA_OBJ = "leaderdata";
	public static final String TAG_LEADERBOARD_META_OBJ_DAT = "leadermeta";

	public static final String TAG_LEADERBOARD_NAME = "name";
	public static final String TAG_LEADERBOARD_ID = "id";
	public static final String TAG_LEADERBOARD_SCORE_ORDER = "scoreorder";
	public static final String TAG_LEADERBOARD_ICON = "icon";
	public static final String TAG_LEADERBOARD_COLL_TYPE = "colltype";
	public static final String TAG_LEADERBOARD_TIMESPAN_TYPE = "timespantype";

	/**
	 * Keys inside leaderdata: id, coll and timespan describe the board, and data is the array of
	 * score rows. getScorebufferfromJsonObject requires each row's playerid, score, scorets and
	 * rank.
	 */
	public static final String TAG_LEADERBOARD_LEADERDATA_TIMESPAN = "timespan";
	public static final String TAG_LEADERBOARD_LEADERDATA_COLL = "coll";
	public static final String TAG_LEADERBOARD_LEADERDATA_ID = "id";
	public static final String TAG_LEADERBOARD_LEADERDATA_DATA_OBJ = "data";

	public static final String TAG_LEADERBOARD_LEADERDATA_DATA_PLAYERID = "playerid";
	public static final String TAG_LEADERBOARD_LEADERDATA_DATA_SCORE = "score";
	public static final String TAG_LEADERBOARD_LEADERDATA_DATA_TIMESTAMP = "scorets";
	public static final String TAG_LEADERBOARD_LEADERDATA_DATA_RANK = "rank";
	public static final String TAG_CNE = "cne";

	/**
	 * Keys of a score submission result, all read from the reqQuery object rather than from a game
	 * section.
	 */
	public static final String TAG_SUBMITSCORE_LEADER_ID = "id";
	public static final String TAG_SUBMITSCORE_PLAYER_ID = "playerid";
	public static final String TAG_SUBMITSCORE_NEWBEST = "newbest";
	public static final String TAG_SUBMITSCORE_RAWSCORE = "rawscore";
	public static final String TAG_SUBMITSCORE_FORMATSCORE = "formatscore";
	public static final String TAG_SUBMITSCORE_SCORETAG = "scoretag";

	/**
	 * Achievement keys; getAchievementEntity requires every one from achName to achTS on each
	 * element of achievements.data, so one missing field drops that achievement.
	 */
	public static final String TAG_ACHIEVEMENTS = "achievements";
	public static final String TAG_DATA = "data";
	public static final String TAG_ACHVERSION = "achver";
	public static final String TAG_ACHNAME = "achName";
	public static final String TAG_ACHID = "achID";
	public static final String TAG_ACHDESC = "achDesc";
	public static final String TAG_ACHSTATE = "achState";
	public static final String TAG_ACHTOTALSTEPS = "achTotalSteps";
	public static final String TAG_ACHUNLOCKIMG = "achUnlockImg";
	public static final String TAG_ACHREVEALIMG = "achRevealImg";
	public static final String TAG_ACHXP = "achXP";
	public static final String TAG_ACHTYPE = "achType";
	public static final String TAG_ACHCURRSTEPS = "achCurrSteps";
	public static final String TAG_PLAYERID = "playerID";
	public static final String TAG_ACHTS = "achTS";
	

	/**
	 * Invitation keys read by getInvitation; invitations is looked up in a game section by
	 * getInvitationsfromresponse and at the top level by getMatchesResponsefromjson.
	 */
	private static String TAG_INV_OBJ = "invitations";
	private static String TAG_INV_ID = "invitationid";
	private static String TAG_INV_CREATION_TS = "creationtimestamp";
	private static String TAG_INV_TYPE = "invitationtype";
	private static String TAG_INV_PARTICIPANT_OBJ = "participant";
	private static String TAG_INV_GAME_OBJ = "game";
	private static String TAG_INV_AVAIL_AUTO_SLOTS = "availableautomatchslots";
	private static String TAG_INV_VARIANT = "variant";
	/**
	 * Player and profile keys shared by getcurrentPlayerbuffer and getPlayerFromjson; a profile's
	 * id and a player's id share the key id.
	 */
	public static final String TAG_PLAYERS_OBJ = "players";
	public static final String TAG_PROFILE_OBJ = "profile";
	public static final String TAG_PROFILEID = "id";
	public static final String TAG_PLAYERS_ID = "id";
	public static final String TAG_PLAYERS_NAME = "name";

	public static final String TAG_PLAYERS_TITLE = "title";
	public static final String TAG_PLAYERS_LEVEL = "level";
	public static final String TAG_PLAYERS_ICON = "profileicon";
	public static final String TAG_PLAYERS_BNR_IMG = "bannerimgland";
	public static final String TAG_PLAYERS_PTR_IMG = "bannerimgport";
	public static final String TAG_PLAYERS_PROFILE_IMG = "profilehiresimg";
	public static final String TAG_PLAYERS_LAST_PLAYED_TS = "lastplayedwts";
	public static final String TAG_LOCATION = "loc";

	public static final String TAG_ACHIEVEMENTS_OBJ_DATA = "data";

	/**
	 * Key of the array saveMultipleProfiles reads; each element is a player object.
	 */
	private static String TAG_MULTIPLE_PROFILES = "mprofiles";
	
	
	/**
	 * Room keys read by getRealtimeRoom from the room object, where roomstatus, roomid, roomdesc,
	 * variant, creationtimestamp, participants and automatchcriteria are all required.
	 */
	public static final String TAG_PARTICIPANTS = "participants";
	public static final String TAG_AUTOMATCHCRITERIA = "automatchcriteria";
	public static final String TAG_VARIANT = "variant";
	public static final String TAG_CREATORID = "creatorid";
	public static final String TAG_CREATIONTIMESTAMP = "creationtimestamp";
	public static final String TAG_AUTOMATCHWAITSECONDS = "automatchwaitseconds";
	public static final String TAG_ROOM = "room";
	public static final String TAG_GAME_IS_RTM = "isrtm";
	public static final String TAG_GAME_IS_TURNBASED = "istbm";
	public static final String TAG_GAME_THEME_COL = "tcol";
	public static final String TAG_GAME_VERSIONs = "gamever";

	/**
	 * server holds a room's host, port, clientid and cne values. reqQuery.status is the request
	 * outcome: several parsers require it to be present, and some also require it to equal
	 * success.
	 */
	public static final String TAG_SEREVR = "server";
	public static final String TAG_ROOMSTATUS = "roomstatus";
	public static final String TAG_ROOMID = "roomid";
	public static final String TAG_REQQUERY = "reqQuery";
	public static final String TAG_STATUS = "status";
	public static String TAG_TIMESTAMP = "timestamp";
	/**
	 * Challenge keys; unlike the other tags these are not final, so any code can reassign them and
	 * change what getChallengeData reads.
	 */
	public static String TAG_CHALLENGES = "challenges";
	public static String TAG_CHALLENGE_ID = "challengeid";
	public static String TAG_CHALLENGE_LEADERBOARD_ID = "leaderboardid";
	public static String TAG_CHALLENGER_ID = "challenger_id";
	public static String TAG_CHALLENGER_NAME = "challenger_name";
	public static String TAG_CHALLENGER_IMG = "challenger_img";
	public static String TAG_ACCEPTER_ID = "acceptor_id";
	public static String TAG_ACCEPTER_NAME = "acceptor_name";
	public static String TAG_ACCEPTER_IMG = "acceptor_img";
	public static String TAG_CHALLENGE_STATE = "challengestate";
	public static String TAG_CHALLENGE_SCORE = "challengerscore";
	public static String TAG_ACCEPTER_SCORE = "acceptorscore";
	public static String TAG_DEVELOPER_TXT = "developertext";
	public static String TAG_CHA_WINNER = "winner";
	public static String TAG_CHALLENGE_TYPE = "challengetype";
	public static  String TAG__CHA_GAME_NAME = "gamename";
	public static  String TAG__CHA_GAME_ID = "gameid";
	public static  String TAG__CHA_GAME_ICON = "gameiconurl";

	// --------------------- tbm parameter tags
	private static String TAG_TNB_OBJ = "tbm";
	/**
	 * Turn-based match keys; getTurnbasedMatch reads most of them with optString and parses the
	 * text, so a field may arrive as a JSON number or as a numeric string.
	 */
	private static String TAG_TNB_GAME = "game";
	private static String TAG_TNB_AVIL_AUTO_SLOTS = "availautomatchslots";
	private static String TAG_TNB_MAX_AUTO_PLAYERS = "maxautomatchplayers";
	private static String TAG_TNB_MIN_AUTO_PLAYERS = "minautomatchplayers";
	private static String TAG_TNB_MATCH_NO = "matchnumber";
	private static String TAG_TNB_PREV_MCH_DATA = "prevmatchdata";
	private static String TAG_TNB_REMCHID = "rematchid";
	private static String TAG_TNB_PARTICIPANTS = "participants";
	private static String TAG_TNB_DESC_PARTICIPANTID = "descparticipantid";
	private static String TAG_TNB_IS_LOCAL_MODIFY = "islocalmodified";
	private static String TAG_TNB_VER = "version";
	private static String TAG_TNB_CURR_MCH_DATA = "currmatchdata";
	private static String TAG_TNB_PEND_PART_ID = "pendingparticipantid";
	private static String TAG_TNB_LAST_UPDATED_TS = "lastupdatedts";
	private static String TAG_TNB_LAST_UPDATERID = "lastupdaterid";
	private static String TAG_TNB_VARIANT = "variant";
	private static String TAG_TNB_STATUS = "status";
	private static String TAG_TNB_CAN_REMCH = "canrematch";
	private static String TAG_TNB_CREATION_TS = "creationts";
	private static String TAG_TNB_CREATORID = "creatorid";
	private static String TAG_TNB_DESC = "desc";
	private static String TAG_TNB_MATCHID = "matchid";
	private static String TAG_TNB_TURN_STATUS = "turnstatus";

	/**
	 * JSON key of the exclusive bit mask in a turn-based match, distinct from the underscored key
	 * used for real-time criteria.
	 */
	public static final String TAG_TNB_EXCLUSIVE_BIT_MASK = "exclusivebitmask";
    //Snapshot
private static String TAG_SNAP_OBJ = "snapshots";
/**
 * Snapshot keys: a response holds snapshots.data, an array whose elements have snapshotmetadata
 * and, for a full load, snapshotcontent with its text under content.
 */
private static String TAG_SNAP_DATA_OBJ = "data";
private static String TAG_SNAP_ID = "snapshotid";
private static String TAG_SNAP_COVER_IMG = "snapshotcoverimgurl";
private static String TAG_SNAP_ASPECT_RATIO = "imgaspectration";
private static String TAG_SNAP_UNIQUE_NAME = "uniquename";
private static String TAG_SNAP_TITLE = "title";
private static String TAG_SNAP_DESC = "desc";
private static String TAG_SNAP_PLAYED_TIME = "lastplayedtime";
private static String TAG_SNAP_MODIFIED_TS = "lastmodifiedts";
private static String TAG_SNAP_PROGRESS_VAL = "progressval";
private static String TAG_SNAP_CHANGE_PENDING = "haschangepending";
private static String TAG_SNAP_DEVICE_NAME = "devicename";
private static String TAG_SNAP_GAME_OBJ = "game";
private static String TAG_SNAP_PLAYER_OBJ = "player";
private static String TAG_SNAP_METADATA_OBJ = "snapshotmetadata";
private static String TAG_SNAP_CONTENT_OBJ = "snapshotcontent";
private static String TAG_SNAP_CONTENT = "content";

//Snapshot end


	private static String TAG_FEED_GAMEID = "gameid";
	

	/**
	 * Arrays inside a game's tbm object; getMatchesResponsefromjson parses each into its own
	 * TurnBasedMatchBuffer.
	 */
	private static final String TAG_TNB_OBJ_MY_TURN_MATCHES = "myturnmatches";
	private static final String TAG_TNB_OBJ_THEIR_TURN_MATCHES = "theirturnmatches";
	private static final String TAG_TNB_OBJ_COMPLETED_MATCHES = "completedmatches";

	/**
	 * Players from the latest getPlayerbufferfromjson call, keyed by player id. That method clears
	 * and refills the map, getScorebufferfromJsonObject and getTournamentScorebufferJson clear it
	 * again when done, and the challenge, profile and player-group parsers read it right after
	 * filling it, so its contents only hold for the response just parsed.
	 */
	static HashMap<String, Player> pList = new HashMap<String, Player>();

	/**
	 * Saves everything the response carries for gameId through commonFunToStoreAllData and returns
	 * nothing; failures are only printed.
	 */
	public static void parseInitialResponse(String jsonString, String gameId){
		try {
				
			commonFunToStoreAllData(jsonString, gameId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Collects the cached version strings into a map for the database, skips any that are null or
	 * empty, and writes the map only when a game id is known. Example: gameid "g1", leaderVer "4",
	 * achver "" and gamesVer "2" give {gameId=g1, leaderboardsver=4, gamesversion=2}.
	 */
	private static void updateAllVersions(String gameId) {
		try{
			HashMap<String, String> versions = new HashMap<String, String>();
			// The cached id from the last parsed game wins over the argument; the argument is used
			// only when no game has set the cache.
			if(gameid != null && !gameid.equalsIgnoreCase("")){
				versions.put("gameId", gameid);
			}
			else if(gameId != null){
				versions.put("gameId", gameId);
			}
			if(leaderVer != null && !leaderVer.equalsIgnoreCase("")){
				versions.put("leaderboardsver", leaderVer);
			}
			if(achver != null && !achver.equalsIgnoreCase("")){
				versions.put("achievementsversion", achver);
			}
			if(gamesVer != null && !gamesVer.equalsIgnoreCase("")){
				versions.put("gamesversion", gamesVer);
			}
			// With no cached id and a null argument the map has no gameId, so nothing is written
			// even when versions were found.
			if(versions != null ){
				if(versions.size() > 0){
					if(versions.containsKey("gameId")){
						VGameUtils.getSqliteInstance().updateVersions(versions);
					}
				}
			}	
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	/**
	 * Saves the response's profile id as the connected player of gameId and returns that id.
	 * Returns "" when the response has no profile object or any step fails.
	 */
	public static String updateGameData(String gameId, String jsonString){
	
		Player currentPlayer = null;
		try{
			JSONObject profileObject = null;
			JSONObject mainObject = new JSONObject(jsonString);
			if(mainObject == null || !mainObject.has(VPraserUtils.TAG_PROFILE_OBJ)){
				return "";
			}
			profileObject = mainObject.getJSONObject(VPraserUtils.TAG_PROFILE_OBJ);
			if (profileObject != null) {
				PlayerBuffer currentPlayerList = VPraserUtils
						.getcurrentPlayerbuffer(profileObject);
				// getcurrentPlayerbuffer always builds a one-entry buffer, so the loop just takes
				// that player.
				for (Player playerObj : currentPlayerList) {
					currentPlayer = playerObj;
					break;
				}
			}
			HashMap<String,String> gameObject = new HashMap<String, String>();
			gameObject.put("gameId", gameId);
			gameObject.put("connectedPlayer", currentPlayer.getPlayerId());
			VGameUtils.getSqliteInstance().updateGameData(gameObject);
		}
		catch(Exception e){
			e.printStackTrace();
			return "";
		}
		return currentPlayer.getPlayerId();
	}

	/**
	 * Saves the whole response through commonFunToStoreAllData first, then builds the current
	 * player from the profile object. A storage failure does not stop the parse; the parse returns
	 * null if reqQuery.status or profile is missing.
	 */
	public static PlayerBuffer getcurrentPlayerfromjson(
			String jsonResponse, String gameId) {
		try {
				
			commonFunToStoreAllData(jsonResponse, gameId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			JSONObject mainObject = new JSONObject(
					jsonResponse);
			// get REq query
			JSONObject reqObj = mainObject
					.getJSONObject(VPraserUtils.TAG_REQQUERY);
			// Only the presence of reqQuery.status is required; its value is not compared to
			// success here.
			String status = reqObj.getString(VPraserUtils.TAG_STATUS);

			JSONObject jsonObject = mainObject.getJSONObject("profile");

			return getcurrentPlayerbuffer(jsonObject);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * Builds a one-entry PlayerBuffer from a profile object. Every field defaults to "" when
	 * absent, and null comes back only if building the entity throws.
	 */
	public static PlayerBuffer getcurrentPlayerbuffer(
			JSONObject players) {
		ArrayList<Player> playerList = new ArrayList<Player>();
		try {
			String playerId = "";
			String playerName = "";
			String playerBannerimgland = "";
			String playerBannerimgport = "";
			String playerIcon = "";
			String playerTitle = "";
			String playerLocation = "";
			String playerProfileImg = "";
			String playerLevel = "";
			playerId = players.optString(VPraserUtils.TAG_PLAYERS_ID,
					"");
			playerBannerimgland = players.optString(
					VPraserUtils.TAG_PLAYERS_BNR_IMG, "");
			playerBannerimgport = players.optString(
					VPraserUtils.TAG_PLAYERS_PTR_IMG, "");
			playerName = players.optString(
					VPraserUtils.TAG_PLAYERS_NAME, "");
			playerIcon = players.optString(
					VPraserUtils.TAG_PLAYERS_ICON, "");
			playerProfileImg = players.optString(
					VPraserUtils.TAG_PLAYERS_PROFILE_IMG, "");
			playerLocation = players.optString(
					VPraserUtils.TAG_LOCATION, "");
			playerLevel = players.optString(VPraserUtils.TAG_PLAYERS_LEVEL,
					"");
			playerTitle = players.optString(
					VPraserUtils.TAG_PLAYERS_TITLE, "");
			String username = players.optString("username", "");
			String email = players.optString("email", "");
			String mobile =  players.optString("phno", "");
			// The retrieval timestamp is the parse time, not a server value; the slot after it is
			// 0 here, while getPlayerFromjson puts the parse time in both.
			long timestamp = System.currentTimeMillis();
			PlayerEntity player = new PlayerEntity(1, playerId,
					playerName, playerIcon, playerProfileImg, timestamp,
					0, playerTitle, username, null, playerBannerimgland,playerBannerimgport,email,mobile,  playerLocation);
			playerList.add(player);
			return new PlayerBuffer(playerList); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Saves the response through commonFunToStoreAllData, then returns the game at
	 * gamespcfcreq.{gameId}.game as a one-entry buffer. The result is null for an empty or null
	 * gameId, no entry for it, no game object, or a missing reqQuery.status.
	 */
	public static GameBuffer getGamedatafromjson(String gamedata,
			String gameId) {
		GameBuffer gbuf = null;
		try {
				
   			commonFunToStoreAllData(gamedata, gameId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject mainObject = new JSONObject(gamedata);
			if (mainObject != null) {
				// get REq query
				JSONObject reqObj = mainObject
						.getJSONObject(VPraserUtils.TAG_REQQUERY);
				String status = reqObj.getString(VPraserUtils.TAG_STATUS);
				if (mainObject.has(VPraserUtils.TAG_GAMESPEC_REQ)) {
					JSONObject gameSpecRequest = mainObject
							.getJSONObject(VPraserUtils.TAG_GAMESPEC_REQ);
					if (gameId != null
							&& !gameId
									.equalsIgnoreCase("")) {
						if ((gameSpecRequest != null)
								&& gameSpecRequest.has(gameId)) {
							JSONObject signParamsObject = gameSpecRequest
									.getJSONObject(gameId);
							if (signParamsObject.has("game")) {
								JSONObject requestObj = signParamsObject
										.getJSONObject("game");
								gbuf = getGamebuffer(requestObj);
							}
						}
					}
				}
				return gbuf;
			} else {
				return gbuf;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return gbuf;
	}

	/**
	 * Wraps getGameEntity's result in a one-entry buffer; a null entity gives a null buffer rather
	 * than an empty one.
	 */
	public static GameBuffer getGamebuffer(JSONObject gameObject) {
		GameBuffer gbuff = null;
		try {
			ArrayList<Game> gameList = new ArrayList<Game>();
			try {
				GameEntity game = getGameEntity(gameObject);
				if (game != null) {
					gameList.add(game);
					gbuff = new GameBuffer(gameList);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return gbuff;
	}

	/**
	 * Side effect: overwrites the static gameid and gamesVer with this object's values. Counts
	 * default to -1 and flags to false. isgamepad is always true and the connected player always "".
	 */
	public static GameEntity getGameEntity(JSONObject obj) {
		GameEntity game = null;
		try {
			String gameApplicationId = "";
			String gameIcon = "";
			String gameFeaturedImage = "";
			String gamehiresImage = "";
			String gameMetaDesc = "";
			String gamePCategory = "";
			String gameTCategory = "";
			int achievementCount = -1;
			int leaderBoardCount = -1;
			String gameName = "";
			String connectedPlayer = "";

			gamesVer = obj.optString(VPraserUtils.TAG_GAME_VERSIONs, "");
			gameid = obj.optString(VPraserUtils.TAG_GAME_ID, "");
			gameApplicationId = gameid;
			gameName = obj.optString(VPraserUtils.TAG_GAME_NAME, "");
			gamePCategory = obj.optString(VPraserUtils.TAG_GAME_PRIMARY_CATEG,
					"");
			gameTCategory = obj.optString(VPraserUtils.TAG_GAME_SECONDARY_CATEG,
					"");
			gameMetaDesc = obj.optString(VPraserUtils.TAG_GAME_DESC, "");

			String gameDevName = obj.optString(VPraserUtils.TAG_GAME_DEV_NAME,
					"");
			gameIcon = obj.optString(VPraserUtils.TAG_GAME_ICON, "");
			gamehiresImage = obj.optString(VPraserUtils.TAG_GAME_HIRES_IMAGE,
					"");
			gameFeaturedImage = obj.optString(VPraserUtils.TAG_GAME_FEATURED_IMG, "");
			
			achievementCount = obj.optInt(VPraserUtils.TAG_GAME_ACEH_COUNT,
					-1);
			leaderBoardCount = obj.optInt(
					VPraserUtils.TAG_GAME_LEADERBOARD_COUNT, -1);

			// isrtm, istbm and issnap fall back to false when absent; optBoolean does not throw
			// and also accepts the strings true and false.
			boolean isrtm = obj.optBoolean(VPraserUtils.TAG_GAME_IS_RTM, false);
			boolean istbm = false;
			try{
				istbm = obj.optBoolean(VPraserUtils.TAG_GAME_IS_TURNBASED, false);
			}
			catch(Exception e){
				e.printStackTrace();
				istbm = false;
			}
			
			boolean issnap = obj.optBoolean(VPraserUtils.TAG_GAME_IS_SNAPSHOT, false);
			boolean isgamepad = true;
			String themecol = obj.optString(
					VPraserUtils.TAG_GAME_THEME_COL, "");
			// The entity version is the gamever text parsed as an int: "12" gives 12, while a
			// missing or non-numeric value prints the exception and leaves 0.
			int version = 0;
			try {
				version = Integer.parseInt(gamesVer);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String gameShareUrl = obj.optString(VPraserUtils.TAG_GAME_SHARE_URL,"");
			game = new GameEntity(version, gameApplicationId,
					gameName, gamePCategory, gameTCategory, gameMetaDesc,
					gameDevName, gameIcon, gamehiresImage, gameFeaturedImage,
					achievementCount, leaderBoardCount, isrtm, istbm, issnap,
					isgamepad, themecol, connectedPlayer,gameShareUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return game;
	}

	/**
	 * Builds a participant from one JSON object that carries both the participant fields and the
	 * player fields, so getPlayerFromjson reads the same object. A null object gives null.
	 */
	public static synchronized ParticipantEntity getParticipantFrom(JSONObject obj) {
		ParticipantEntity participant = null;
		if (obj != null) {
			try {
				String participantId = obj
						.optString(VPraserUtils.TAG_PARTICIPANTID);
				int status = obj.optInt(VPraserUtils.TAG_PARTICIPAN_STATUS);
				boolean isConnected = obj
						.optBoolean(VPraserUtils.TAG_IS_PARTICIPAN_CONNECTED);
				
				int result = obj
						.optInt(VPraserUtils.TAG_PARTICIPAN_RESULT);
				int placing = obj
						.optInt(VPraserUtils.TAG_PARTICIPAN_PLACING);

				PlayerEntity pe = getPlayerFromjson(obj);
				// The result record reuses the participant id together with the parsed result and
				// placing.
				ParticipantResult pr = new ParticipantResult(participantId,
						result, placing);
				participant = new ParticipantEntity(0, participantId, status, pe, pr,
						isConnected);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return participant;
	}

    /**
     * Builds a player from any player-shaped object: list entries, room participants, snapshot
     * owners and profiles. Every string missing from the object becomes "", because optString
     * without a default returns the empty string.
     */
    public static PlayerEntity getPlayerFromjson(JSONObject obj) {

	PlayerEntity player = null;
	try {
	    String playerName = "";
	    String playerId = "";
	    String playerIcon = "";
	    String profileImgUrl = "";
	    String title = "";

	    long retrievedTime = System.currentTimeMillis();
	    String bannerImgLandUrl = "";
	    String bannerImgMobileUrl = "";
	    String email = "";
	    String mobile = "";

	    String location = "";

	    playerId = obj.optString(VPraserUtils.TAG_PLAYERS_ID);
	    bannerImgLandUrl = obj.optString(VPraserUtils.TAG_PLAYERS_BNR_IMG);
	    bannerImgMobileUrl = obj.optString(VPraserUtils.TAG_PLAYERS_PTR_IMG);
	    playerName = obj.optString(VPraserUtils.TAG_PLAYERS_NAME);
	    playerIcon = obj.optString(VPraserUtils.TAG_PLAYERS_ICON);
	    profileImgUrl = obj.optString(VPraserUtils.TAG_PLAYERS_PROFILE_IMG);
	    title = obj.optString(VPraserUtils.TAG_PLAYERS_TITLE);

	    email = obj.optString("email");
	    mobile = obj.optString("phno");

	    location = obj.optString(VPraserUtils.TAG_LOCATION);

	    // Both timestamp slots receive the parse time.
	    player = new PlayerEntity(1, playerId, playerName, playerIcon,
		    profileImgUrl, retrievedTime, retrievedTime, title,
		    playerName, null, bannerImgLandUrl, bannerImgMobileUrl,
		    email, mobile, location);

	} catch (Exception e) {
	    e.printStackTrace();
	}

	return player;
    }

	/**
	 * Returns the real-time server settings for gameId from gamespcfcreq.{gameId}.rtm, or rtme in
	 * dev mode. Host, port, clientid and cne come from room.server, and roomid and creatorid from
	 * the room. Null when any level is missing.
	 */
	public static synchronized VServerConfig getSConfigfromjson(
			String serverConfig, String gameId, boolean isDevMode) {
		VServerConfig config = null;
		try {

			JSONObject mainObject = new JSONObject(serverConfig);
			if (mainObject != null) {
				if (mainObject.has(VPraserUtils.TAG_GAMESPEC_REQ)) {
					JSONObject gameSpecRequest = mainObject
							.getJSONObject(VPraserUtils.TAG_GAMESPEC_REQ);
					if (gameSpecRequest != null) {
						if (gameId != null && !gameId.equalsIgnoreCase("")) {
							if (gameSpecRequest.has(gameId)) {
								JSONObject signParamsObject = gameSpecRequest
										.getJSONObject(gameId);
								if (signParamsObject != null) {
									// The check accepts either key, but the read that follows
									// picks one by isDevMode. If only the other key is present,
									// getJSONObject throws, the catch prints it and null is
									// returned.
									if (signParamsObject
											.has(TAG_REAL_TIME_ROOM)
											|| signParamsObject
													.has(TAG_REAL_TIME_ROOME)) {
										JSONObject requestObj;
										if (isDevMode) {
											requestObj = signParamsObject
													.getJSONObject(TAG_REAL_TIME_ROOME);
										} else {
											requestObj = signParamsObject
													.getJSONObject(TAG_REAL_TIME_ROOM);
										}
										JSONObject roomObject = requestObj
												.getJSONObject(VPraserUtils.TAG_ROOM);
										String creatorId = roomObject.optString(
												VPraserUtils.TAG_CREATORID, "");
										String roomId = roomObject
												.getString(VPraserUtils.TAG_ROOMID);
										// A room without a server object leaves serveJsonObject
										// null; the next read then throws into the catch and the
										// method returns null.
										JSONObject serveJsonObject = roomObject
												.optJSONObject(VPraserUtils.TAG_SEREVR);
										String host = serveJsonObject
												.optString(VPraserUtils.TAG_HOST, "");
										String port = serveJsonObject
												.optString(VPraserUtils.TAG_PORT, "");
										String clientId = serveJsonObject
												.optString(
														VPraserUtils.TAG_CLIENT_ID,
														"");
										String serverpath = "";
										serverpath = serveJsonObject
												.optString(VPraserUtils.TAG_CNE,
														"");
										config = new VServerConfig(host,
												port, clientId, roomId,
												creatorId,serverpath);

									}
								}
							}
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	/**
	 * Builds a RoomEntity from a room object. With isSpec true the room is found under
	 * gamespcfcreq.{gameId} and then rtme in dev mode or rtm otherwise; with isSpec false the
	 * whole content is the object holding room. Missing required room fields end in the catch and
	 * give null.
	 */
	public static synchronized RoomEntity getRealtimeRoom(String rtmContent,
			boolean isSpec, String gameId, boolean isDevMode) {
		RoomEntity room = null;
		try {

			Bundle arb = null;
			Bundle notArb = null;
			String creatorId = "";
			int istatus = -1;
			long creationTimestamp = 0;
			String roomId = "";
			String roomDesc = "";
			int variant = 0;
			JSONObject requestObj;
			int autoMatchWaitSeconds = 0;
			boolean isauto = false;

			JSONObject mainObject = new JSONObject(rtmContent);

			if (isSpec && mainObject != null) {
				if (mainObject.has(VPraserUtils.TAG_GAMESPEC_REQ)) {
					JSONObject gameSpecRequest = mainObject
							.getJSONObject(VPraserUtils.TAG_GAMESPEC_REQ);
					if (gameSpecRequest != null) {
						if (gameId != null && !gameId.equalsIgnoreCase("")) {
							if (gameSpecRequest.has(gameId)) {
								JSONObject signParamsObject = gameSpecRequest
										.getJSONObject(gameId);
								// Each failed lookup sets requestObj to null, so the method
								// returns null without throwing when the game or its room section
								// is absent.
								if (isDevMode) {
									if (signParamsObject != null
											&& signParamsObject.has(TAG_REAL_TIME_ROOME)) {
										requestObj = signParamsObject
												.getJSONObject(TAG_REAL_TIME_ROOME);
									} else {
										requestObj = null;
									}
								} else if (signParamsObject != null
										&& signParamsObject.has(TAG_REAL_TIME_ROOM)) {
									requestObj = signParamsObject
											.getJSONObject(TAG_REAL_TIME_ROOM);
								} else {
									requestObj = null;
								}
							} else {
								requestObj = null;
							}
						} else {
							requestObj = null;
						}
					} else {
						requestObj = null;
					}
				} else {
					requestObj = null;
				}
			} else {
				// When isSpec is false, the content itself must have a room key.
				requestObj = mainObject;
			}
			if (requestObj != null) {

				JSONObject roomObject = requestObj
						.getJSONObject(VPraserUtils.TAG_ROOM);

				// automatchcriteria is required: without it getJSONObject throws and the room is
				// null.
				JSONObject automatchCriteria = roomObject
						.getJSONObject(VPraserUtils.TAG_AUTOMATCHCRITERIA);
				if (automatchCriteria != null) {

					int minAutoMatchPlayers = automatchCriteria
							.optInt(VPraserUtils.TAG_MIN_AUTOMATCH_PLAYERS);
					int exclusiveBitMask = automatchCriteria
							.optInt(VPraserUtils.TAG_EXCLUSIVE_BIT_MASK);
					int maxAutoMatchPlayers = automatchCriteria
							.optInt(VPraserUtils.TAG_MAX_AUTOMATCH_PLAYERS);
					int maxplayers = roomObject.optInt("maxplayers", 0);
					isauto = automatchCriteria.optBoolean("isautomatch", false);
					arb = new Bundle();
					arb.putInt("min_automatch_players", minAutoMatchPlayers);
					arb.putInt("max_automatch_players", maxAutoMatchPlayers);
					arb.putInt("exclusive_bit_mask", exclusiveBitMask);
					arb.putInt("max_players", maxplayers);

				}

				// A second bundle is built from the same criteria object. It holds the maximum
				// auto-match players, the bit mask and the overall maximum players, but no minimum
				// count, and both bundles go into the entity. isauto is read again here and gets
				// the same value.
				JSONObject automatchCriteriaNot = roomObject
						.getJSONObject(VPraserUtils.TAG_AUTOMATCHCRITERIA);
				if (automatchCriteriaNot != null) {

					int exclusiveBitMaskNot = automatchCriteriaNot
							.optInt(VPraserUtils.TAG_EXCLUSIVE_BIT_MASK);
					int maxAutoMatchPlayersNot = automatchCriteriaNot
							.optInt(VPraserUtils.TAG_MAX_AUTOMATCH_PLAYERS);
					int maxplayersNot = roomObject.optInt("maxplayers", 0);
					isauto = automatchCriteriaNot.optBoolean("isautomatch",
							false);
					notArb = new Bundle();
					notArb.putInt("max_automatch_players", maxAutoMatchPlayersNot);
					notArb.putInt("exclusive_bit_mask", exclusiveBitMaskNot);
					notArb.putInt("max_players", maxplayersNot);

				}

				// roomstatus, variant, creationtimestamp, roomid and roomdesc are required;
				// autoMatchWaitSeconds and creatorId default to 0 and "".
				istatus = roomObject.getInt(VPraserUtils.TAG_ROOMSTATUS);
				autoMatchWaitSeconds = roomObject.optInt(
						VPraserUtils.TAG_AUTOMATCHWAITSECONDS, 0);
				creatorId = roomObject.optString(VPraserUtils.TAG_CREATORID, "");
				variant = roomObject.getInt(VPraserUtils.TAG_VARIANT);
				creationTimestamp = roomObject
						.getLong(VPraserUtils.TAG_CREATIONTIMESTAMP);
				roomId = roomObject.getString(VPraserUtils.TAG_ROOMID);
				roomDesc = roomObject.getString(VPraserUtils.TAG_ROOMDESC);
				ArrayList<ParticipantEntity> participantsList = new ArrayList<ParticipantEntity>();
				JSONArray participantsArray = roomObject
						.getJSONArray(VPraserUtils.TAG_PARTICIPANTS);
				// getParticipantFrom parses each participant; an element that fails there adds
				// null to the list instead of stopping the room.
				if (participantsArray != null && participantsArray.length() > 0) {
					for (int count = 0; count < participantsArray.length(); count++) {
						JSONObject obj = participantsArray.getJSONObject(count);
						ParticipantEntity pe = getParticipantFrom(obj);
						participantsList.add(pe);
					}
				}
				room = new RoomEntity(1, roomId, creatorId, creationTimestamp,
						istatus, roomDesc, variant, arb, participantsList,
						autoMatchWaitSeconds, isauto, notArb);

			}
		} catch (Exception e) {

			e.printStackTrace();

		}
		return room;
	}

    /**
     * Parses achievements only when reqQuery.status equals success, ignoring case, then saves the
     * whole response through commonFunToStoreAllData. A failed status check or a thrown parse
     * returns before the store step, so nothing is saved in those cases.
     */
    public static AchievementBuffer getAchfromjson(String achSrc,
	    String gameId) {
	AchievementBuffer achievements = null;
	try {
	    JSONObject mainObject = new JSONObject(achSrc);
	    String reqstatus = mainObject.getJSONObject(TAG_REQQUERY)
		    .getString(TAG_STATUS);
	    if (reqstatus == null
		    || !reqstatus.equalsIgnoreCase("success")) {
		return achievements;
	    }
	    achievements = getAchbufferfromjson(mainObject, gameId);
	} catch (Exception e) {
	    e.printStackTrace();
	    return achievements;
	}
	try {
	    commonFunToStoreAllData(achSrc, gameId);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return achievements;
    }

    /**
     * Returns the achievements at gamespcfcreq.{gameId}.achievements.data, each tied to the player
     * from the top-level profile when one is present. Null when any level is missing, when gameId
     * is null or empty, or when data is absent.
     */
    public static AchievementBuffer getAchbufferfromjson(
	    JSONObject mainObject, String gameId) {

	PlayerEntity currentUser = null;
	try {
	    // A missing or broken profile only leaves the owner null; the achievements are still
	    // parsed.
	    if (mainObject.has(TAG_PROFILE_OBJ)) {
		JSONObject object = mainObject
			.getJSONObject(TAG_PROFILE_OBJ);
		currentUser = getPlayerFromjson(object);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	try {
	    if (mainObject.has(TAG_GAMESPEC_REQ)) {
		JSONObject gameSpecRequest = mainObject
			.getJSONObject(TAG_GAMESPEC_REQ);
		if ((gameId != null)
			&& !gameId.equalsIgnoreCase("")) {
		    if ((gameSpecRequest != null)) {
			if (gameSpecRequest.has(gameId)) {
			    JSONObject signParamsObject = gameSpecRequest
				    .getJSONObject(gameId);
			    if ((signParamsObject != null)) {
				if (signParamsObject.has("achievements")) {
				    JSONObject achObj = signParamsObject
					    .getJSONObject("achievements");
				    JSONArray achArray = achObj
					    .getJSONArray("data");
				    // achver is cached before the parse, so a value such as "v5" is still stored
				    // by updateAllVersions while the entity version stays 0; "5" gives 5 for both.
				    String vObj = achObj
					    .optString("achver", "");

				    int version = 0;
				    try {
					achver = vObj;
					version = Integer.parseInt(achver);
				    } catch (Exception e) {
					e.printStackTrace();
				    }
				    ArrayList<Achievement> achList = new ArrayList<Achievement>();
				    for (int count = 0; count < achArray
					    .length(); count++) {
					JSONObject object = achArray
						.getJSONObject(count);
					// Elements missing a required field come back null and are skipped, so one bad
					// entry does not drop the rest.
					AchievementEntity achObject = getAchievementEntity(
						object, currentUser, version);
					if (achObject != null) {
					    achList.add(achObject);
					}
				    }
				    
				    return new AchievementBuffer(achList);
				}
			    }
			}
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * Builds one achievement. Every listed field is required with its JSON type (getLong, getInt,
     * getString), and any missing or mistyped one returns null. playerID must be present, but the
     * entity receives the owner passed in.
     */
    public static AchievementEntity getAchievementEntity(
	    JSONObject object, Player currentUser, int version) {
	AchievementEntity achObject = null;
	try {
	    long lastupdatedTimestamp = object.getLong(TAG_ACHTS);
	    String description = object.getString(TAG_ACHDESC);
	    int state = object.getInt(TAG_ACHSTATE);
	    String achievementId = object.getString(TAG_ACHID);
	    int achTotalSteps = object.getInt(TAG_ACHTOTALSTEPS);
	    String achUnlockImg = object.getString(TAG_ACHUNLOCKIMG);
	    String achRevealImg = object.getString(TAG_ACHREVEALIMG);
	    String name = object.getString(TAG_ACHNAME);
	    int xp = object.getInt(TAG_ACHXP);
	    int type = object.getInt(TAG_ACHTYPE);
	    int currentSteps = object.getInt(TAG_ACHCURRSTEPS);
	    String playerID = object.getString(TAG_PLAYERID);
	    achObject = new AchievementEntity(
		    version,
		    achievementId,
		    type,
		    name,
		    description,
		    achUnlockImg,
		    achRevealImg,
		    achTotalSteps,
		    currentUser,
		    state,
		    currentSteps,
		    lastupdatedTimestamp, xp);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	if (achObject != null) {
	    return achObject;
	} else {
	    return null;
	}
    }

	/**
	 * Returns the leaderboards at gamespcfcreq.{gameId}.leaderboards and saves them. The game
	 * attached to them is parsed from gamespcfcreq.game, read from gamespcfcreq itself rather than
	 * from the gameId entry. reqQuery.status must be present; returns null when parsing fails or
	 * no leaderboards are found.
	 */
	public static LeaderboardBuffer getLeadeboardsfromjson(
			String leadjsonString, String gameId) {
		LeaderboardBuffer leaderboardbuff = null;
		try {
			JSONObject leaderBoarMainObject = new JSONObject(leadjsonString);
			if (leaderBoarMainObject != null) {
				// get REq query
				JSONObject reqObj = null;

				reqObj = leaderBoarMainObject
						.getJSONObject(VPraserUtils.TAG_REQQUERY);
				String status = reqObj.getString(VPraserUtils.TAG_STATUS);
				JSONObject gameSpecReq = null;
				if (leaderBoarMainObject
						.has(VPraserUtils.TAG_GAMESPEC_REQ)) {
					gameSpecReq = leaderBoarMainObject
							.getJSONObject(VPraserUtils.TAG_GAMESPEC_REQ);
					GameEntity game = null;
					try {
						if (gameSpecReq != null) {
							if (gameSpecReq.has("game")) {
								JSONObject gameObj = gameSpecReq
										.getJSONObject("game");
								// A missing or failing game object leaves game null; the
								// leaderboards are still built, with no game attached.
								game = getGameEntity(gameObj);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (gameSpecReq != null) {
						if (gameId != null
								&& !gameId
										.equalsIgnoreCase("")) {
							if (gameSpecReq.has(gameId)) {
								JSONObject signParamsObject = gameSpecReq
										.getJSONObject(gameId);
								if (signParamsObject != null) {
									if (signParamsObject
											.has("leaderboards")) {
										try {
											// The game's section is passed to the store step as if
											// it were a whole response, so its leaderboards key is
											// at the top level there.
											commonFunToStoreAllData(
													signParamsObject.toString(),
													gameId);
										} catch (Exception e) {
											e.printStackTrace();
										}
										JSONObject leaderboardsObject = signParamsObject
												.getJSONObject("leaderboards");
										leaderboardbuff = getbufferfromJsonObject(
												leaderboardsObject, game);
										try {
											// The store step above finds no game to attach to
											// them, so the leaderboards are stored here.
											VGameUtils.getSqliteInstance().insertAllLeaderboards(leaderboardbuff);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}

				}
				return leaderboardbuff;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds leaderboards from a leaderboards object whose values are entries with leadermeta,
	 * skipping values such as leaderver that do not parse as objects. Also caches leaderVer.
	 * Returns null for a null or empty object.
	 */
	private static LeaderboardBuffer getbufferfromJsonObject(
			JSONObject leaderboardsObject, Game game) {
		int leaderboardversion = 0;
		try {

			try {
				// The version applies to every leaderboard built here, and a non-numeric leaderver
				// leaves it 0. Example: "leaderver": "3" gives version 3 on each entity.
				if (leaderboardsObject != null && (leaderboardsObject.has(TAG_LEADERBOARD_VER))) {
					String leaderboardvers = leaderboardsObject
							.getString(TAG_LEADERBOARD_VER);
					leaderboardversion = Integer.parseInt(leaderboardvers);
					leaderVer = leaderboardsObject.optString(VPraserUtils.TAG_LEADERBOARD_VER,
							"");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (leaderboardsObject != null) {
					if (leaderboardsObject.length() > 0) {
						ArrayList<Leaderboard> leaderboards = new ArrayList<>();
						@SuppressWarnings("unchecked")
						Iterator<String> iter = leaderboardsObject.keys();
						// leaderVer is set again here, so it is cached even when the numeric parse
						// above failed.
						leaderVer = leaderboardsObject
								.optString(VPraserUtils.TAG_LEADERBOARD_VER, "");
						while (iter.hasNext()) {
							String key = iter.next();
							try {
								// For an object value, getString returns its JSON text, which is
								// parsed back into an object. For a plain value such as the
								// version string, that parse throws JSONException and the key is
								// skipped.
								String leaderboardObj = leaderboardsObject.getString(key);
								JSONObject entryObject = new JSONObject(
										leaderboardObj);
								if (entryObject != null) {
									// Entries without leadermeta are skipped. With it, id, name,
									// scoreorder, icon, colltype and timespantype are all
									// required, and a missing one skips that entry through the
									// JSONException catch.
									if (entryObject
											.has(VPraserUtils.TAG_LEADERBOARD_META_OBJ_DAT)) {
										JSONObject metaObject = entryObject
												.getJSONObject(VPraserUtils.TAG_LEADERBOARD_META_OBJ_DAT);
										String leaderboardId = metaObject
												.getString(VPraserUtils.TAG_LEADERBOARD_ID);
										String leaderBoardname = metaObject
												.getString(VPraserUtils.TAG_LEADERBOARD_NAME);
										int scoreOrder = metaObject
												.getInt(VPraserUtils.TAG_LEADERBOARD_SCORE_ORDER);
										String iconurl = metaObject
												.getString(VPraserUtils.TAG_LEADERBOARD_ICON);
										String collType = metaObject
												.getString(VPraserUtils.TAG_LEADERBOARD_COLL_TYPE);
										String timespanType = metaObject
												.getString(VPraserUtils.TAG_LEADERBOARD_TIMESPAN_TYPE);
										LeaderboardEntity leaderboard = new LeaderboardEntity(
												leaderboardversion,
												leaderboardId,
												leaderBoardname, iconurl,
												scoreOrder, collType,
												timespanType, game,
												null);
										leaderboards.add(leaderboard);
									}
								}
							} catch (JSONException e) {
								// Something went wrong!
								e.printStackTrace();
							}
						}
						// An object whose keys yield no entries gives an empty buffer, not null.
						return new LeaderboardBuffer(leaderboards);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads a score submission result from reqQuery. id, playerid, newbest, rawscore and scoretag
	 * are all required, and any missing or mistyped one gives null.
	 */
	public static ScoreSubmissionData getSubmitscoreResultjson(
			String submitscoreresult) {
		ScoreSubmissionData scoreData = null;
		try {
			JSONObject mainObject = new JSONObject(submitscoreresult);
			if (mainObject != null) {
				// get REq query
				JSONObject reqQuery = mainObject
						.getJSONObject(VPraserUtils.TAG_REQQUERY);
				String leaderboardId = reqQuery
						.getString(VPraserUtils.TAG_SUBMITSCORE_LEADER_ID);
				String playerId = reqQuery
						.getString(VPraserUtils.TAG_SUBMITSCORE_PLAYER_ID);
				boolean submitnewbest = reqQuery
						.getBoolean(VPraserUtils.TAG_SUBMITSCORE_NEWBEST);
				long rawScore = reqQuery
						.getLong(VPraserUtils.TAG_SUBMITSCORE_RAWSCORE);
				String submitscoretag = reqQuery
						.getString(VPraserUtils.TAG_SUBMITSCORE_SCORETAG);
				scoreData = new ScoreSubmissionData(leaderboardId, playerId, rawScore, submitscoretag, submitnewbest);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scoreData;
	}

	/**
	 * Returns the scores of leaderBoardId from gamespcfcreq.{gameId}.leaderboards, with players
	 * resolved from the response's players array. Null when reqQuery.status is not success
	 * (ignoring case) or when any lookup level is missing.
	 */
	public static LeaderboardScoreBuffer getLeaderboardscorefronjson(
			String getscoredataresult, String gameId, String leaderBoardId) {
		LeaderboardScoreBuffer lsbuffer = null;
		JSONObject gameSpecReq = null;
		try {
			JSONObject getscoreMainObject = new JSONObject(getscoredataresult);
			if (getscoreMainObject != null) {
				// get REq query
				JSONObject reqObj = getscoreMainObject
						.getJSONObject(VPraserUtils.TAG_REQQUERY);

				String status = reqObj.getString(VPraserUtils.TAG_STATUS);

				if (status != null
						&& status.equalsIgnoreCase("success")) {
					if (getscoreMainObject
							.has(VPraserUtils.TAG_GAMESPEC_REQ)) {
						gameSpecReq = getscoreMainObject
								.getJSONObject(VPraserUtils.TAG_GAMESPEC_REQ);
						if (gameSpecReq != null) {
							if (gameId != null
									&& !gameId
											.equalsIgnoreCase("")) {
								if (gameSpecReq.has(gameId)) {
									JSONObject signParamsObject = gameSpecReq
											.getJSONObject(gameId);
									if (signParamsObject != null) {
										if (signParamsObject
												.has(TAG_LEADERBOARD)) {
											JSONObject leaderBoardObj = signParamsObject
													.getJSONObject(TAG_LEADERBOARD);
											if (leaderBoardObj != null) {
												// The raw response is passed on because the score
												// builder needs its top-level players array.
												lsbuffer = getScorebufferfromJsonObject(
														leaderBoardObj,
														getscoredataresult,
														leaderBoardId);
											}
										}
									}
								}
							}
						}

					}

				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lsbuffer;

	}
	
	/**
	 * Builds the scores of the one requested leaderboard. It refills pList from the response's
	 * players array and returns null when no players are found. It then walks the leaderboards
	 * object, reads only the entry whose key equals the requested id, and clears pList before
	 * returning.
	 */
	private static LeaderboardScoreBuffer getScorebufferfromJsonObject(
			JSONObject leaderBoardObj, String response,
			String requestedLeaderboardId) {
		LeaderboardScoreBuffer lsbuffer = null;
		try {
			getPlayerbufferfromjson(response);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// No players means no scores are built, even if leaderdata has rows.
			if (pList == null) {
				return null;
			} else if (pList.size() == 0) {
				return null;
			}
		} catch (Exception e2) {
			e2.printStackTrace();

		}
		try {
			if (leaderBoardObj != null) {
				@SuppressWarnings("unchecked")
				Iterator<String> iter = leaderBoardObj.keys();
				ArrayList<LeaderboardScore> lsList = new ArrayList<LeaderboardScore>();
				while (iter.hasNext()) {
					String key = iter.next();
					if (requestedLeaderboardId != null
							&& key != null
							&& key.equals(requestedLeaderboardId)) {
						try {
							Object leaderDataJsonObject = leaderBoardObj
									.get(key);
							if (leaderDataJsonObject != null) {
								// The entry must be an object with leaderdata; a plain value makes
								// the cast throw ClassCastException, which the outer catch turns
								// into a null buffer.
								JSONObject leaderDataWrapperObj = (JSONObject) leaderBoardObj
										.get(key);
								JSONObject leaderDataObj = leaderDataWrapperObj
										.getJSONObject(TAG_LEADERBOARD_LEADERDATA_OBJ);
								if (leaderDataWrapperObj != null) {
									// leaderboard Id Scores for which are
									// Requested
									String leaderboardId = leaderDataObj
											.getString(TAG_LEADERBOARD_LEADERDATA_ID);
									String coll = leaderDataObj
											.getString(TAG_LEADERBOARD_LEADERDATA_COLL);
									String timespan = leaderDataObj
											.getString(TAG_LEADERBOARD_LEADERDATA_TIMESPAN);
									JSONArray scoresArrays = leaderDataObj
											.getJSONArray(TAG_LEADERBOARD_LEADERDATA_DATA_OBJ);
									// Every row needs playerid, rank, score and scorets as strings
									// or numbers. A missing one throws JSONException, which ends
									// this entry but keeps the rows read so far.
									for (int i = 0; i < scoresArrays.length(); i++) {
										JSONObject scoreData = scoresArrays
												.getJSONObject(i);
										String playerid = scoreData
												.getString(VPraserUtils.TAG_LEADERBOARD_LEADERDATA_DATA_PLAYERID);
										String rank = scoreData
												.getString(TAG_LEADERBOARD_LEADERDATA_DATA_RANK);
										String score = scoreData
												.getString(TAG_LEADERBOARD_LEADERDATA_DATA_SCORE);
										String scorets = scoreData
												.getString(VPraserUtils.TAG_LEADERBOARD_LEADERDATA_DATA_TIMESTAMP);
										Player player = null;
										// find the player of this score
										for (Map.Entry<String, Player> pr : pList
												.entrySet()) {
											if (pr.getKey().equals(playerid)) {
												player = pList
														.get(pr
																.getKey());
											}

										}
										LeaderboardScoreEntity scoreEntity = new LeaderboardScoreEntity(
												playerid, rank, score,
												scorets, player,
												leaderboardId, "");
										lsList.add(scoreEntity);
									}
								}
							}
						} catch (JSONException e) {
							// Something went wrong!
							e.printStackTrace();
						}
					}
				}
				// When the requested id is absent the buffer is empty rather than null.
				if (lsList != null) {
					lsbuffer = new LeaderboardScoreBuffer(lsList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing here leaves pList empty after every score build; callers that need the players
		// afterwards copy them first, as the feed parsers do.
		pList.clear();
		return lsbuffer;

	}

	/**
	 * Builds a buffer from the top-level players array and, as a side effect, refills pList with
	 * the same players keyed by id. pList is cleared first, so it ends empty, and null is
	 * returned, when the response has no players array or fails to parse.
	 */
	public static PlayerBuffer getPlayerbufferfromjson(String response) {
		pList.clear();
		try {
			JSONObject mainObj = new JSONObject(response);
			if (mainObj.has("players")) {

				try {
					JSONArray playersArray = mainObj.getJSONArray("players");
					if (playersArray != null) {
						try {
							ArrayList<Player> mPlayerList = new ArrayList<Player>();
							for (int idx = 0; idx < playersArray.length(); idx++) {
								JSONObject players = playersArray
										.getJSONObject(idx);
								Player player = getPlayerFromjson(players);
								mPlayerList.add(player);
								// Two entries with the same id both stay in the returned buffer,
								// but pList keeps only the later one.
								pList.put(player.getPlayerId(), player);
							}
							return new PlayerBuffer(mPlayerList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Passes the player's social accounts to Games.Players.setCurrentPlayerSocialInfo as a map
	 * keyed by platform. With isId false, the source is a full response whose profile.social
	 * object maps platform names to account objects. With isId true, the source is one account
	 * object whose socialplat field names the platform.
	 */
	public static void savePlayerSocialInfos(String jsonSrc, boolean isId){
		try{
			JSONObject mainObject = null;
			JSONObject profileObject = null;
			if(!isId){
			 mainObject = new JSONObject(jsonSrc);
			if(mainObject != null && mainObject.has(VPraserUtils.TAG_PROFILE_OBJ)){
				 profileObject = mainObject.getJSONObject(VPraserUtils.TAG_PROFILE_OBJ);
				if(profileObject.has("social")){
					   JSONObject json = (JSONObject) profileObject.get("social");
		                @SuppressWarnings("unchecked")
						Iterator<String> iter = json.keys();
		                
		                HashMap<String, PlayerSocialInfo> socialInfos = new HashMap<String, PlayerSocialInfo>();
		                while (iter.hasNext()) {
		                    String key = iter.next();
		                    // An account entry that is not an object is skipped; the others are
		                    // still collected.
		                    try {
		                        JSONObject element = (JSONObject) json.get(key);
		                        String platID = element.optString("id", "");
		                        String platName = element.optString("name", "");
		                        String platEmail = element.optString("email", "");
		                        String profileImg = element.optString("picture", "");
		                        PlayerSocialInfo socialInfo = new PlayerSocialInfo(key, platID, platName, platEmail, profileImg, null);
		                        socialInfos.put(key, socialInfo);
		                    } catch (Exception e) {
		                        e.printStackTrace();
		                    }
		                }
		              Games.Players.setCurrentPlayerSocialInfo(null, socialInfos);
				}
			}
			}
			else if(isId){
				// In this mode a parse failure still calls the setter, with an empty map.
				HashMap<String, PlayerSocialInfo> socialInfos = new HashMap<String, PlayerSocialInfo>();
		        try {
		            JSONObject element = new JSONObject(jsonSrc);
		            String key = element.optString("socialplat", "");
		            String platID = element.optString("id", "");
		            String platName = element.optString("name", "");
		            String platEmail = element.optString("email", "");
		            String profileImg = element.optString("picture", "");
		            PlayerSocialInfo socialInfo = new PlayerSocialInfo(key, platID, platName, platEmail, profileImg, null);
		            socialInfos.put(key, socialInfo);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		      Games.Players.setCurrentPlayerSocialInfo(null, socialInfos);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the stored player details with the players in the response's mprofiles array.
	 * Profiles that fail to build are skipped. An empty or absent array leaves the stored details
	 * untouched, because the clear only happens once at least one player was built.
	 */
	public static void saveMultipleProfiles(String serverResponse){
		try{
			JSONObject mainObject = new JSONObject(serverResponse);
			if(mainObject != null){
				if(mainObject.has(TAG_MULTIPLE_PROFILES)){
					JSONArray profiles = mainObject.getJSONArray(TAG_MULTIPLE_PROFILES);
					if(profiles != null){
						ArrayList<Player> playerlist = new ArrayList<Player>();
						for(int count=0 ; count < profiles.length(); count++){
							JSONObject obj = profiles.getJSONObject(count);
							if(obj != null){
								PlayerEntity pEntity = getPlayerFromjson(obj);
								if(pEntity != null){
									playerlist.add(pEntity);
								}	
							}
						}
						PlayerBuffer playerBuffer = null;
						if(playerlist != null){
							if(playerlist.size() > 0){
								playerBuffer = new PlayerBuffer(playerlist);
							}
						}
						if(playerBuffer != null){
							VGameUtils.getSqliteInstance().clearPlayerDetails();
							VGameUtils.getSqliteInstance().insertPlayerDetails(playerBuffer);
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves what a response carries for gameId: game details, profile player and social accounts,
	 * friends, achievements, leaderboards and the social platform list, then the cached versions.
	 * Each step has its own try, so one failure leaves the others running. Order matters: the game
	 * and achievement steps set the cached versions that updateAllVersions writes at the end, and
	 * the leaderboard step reuses the game from the first step.
	 */
	private static void commonFunToStoreAllData(String resp, String gameId){
		GameBuffer game = null;
		try{					
	        JSONObject mainObject = new JSONObject(resp);
	        if (mainObject != null) {
	            if(mainObject.has(VPraserUtils.TAG_GAMESPEC_REQ)){
	            JSONObject gameSpecReq = mainObject.getJSONObject(VPraserUtils.TAG_GAMESPEC_REQ);
	                if (gameSpecReq != null && gameId != null && !gameId.equalsIgnoreCase("") && gameSpecReq.has(gameId)) {

	                    JSONObject signParamsObject = gameSpecReq.getJSONObject(gameId);
	                        if (signParamsObject != null && signParamsObject.has("game")) {
                                // The game is parsed before anything else, which also sets the
                                // cached gameid and gamesVer.
                                game = getGamebuffer(signParamsObject.getJSONObject("game"));
                                VGameUtils.getSqliteInstance().insertGameDetails(game);
	                        }

	                }
	            }
	        }
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
		    JSONObject mainObject = new JSONObject(resp);
		    if (mainObject != null) {
		    	if(mainObject.has(VPraserUtils.TAG_PROFILE_OBJ)){
		    		PlayerBuffer currentPlayerList = getcurrentPlayerbuffer(
		    				mainObject.getJSONObject(VPraserUtils.TAG_PROFILE_OBJ));
		    		VGameUtils.getSqliteInstance().insertPlayerDetails(currentPlayerList);
		    		
		    		// The social step parses the same response again and reads profile.social.
		    		savePlayerSocialInfos(resp, false);
		    		
		    	}
		    	
		    }
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
		    JSONObject mainObject = new JSONObject(resp);
		    if (mainObject != null) {
		    	if(mainObject.has(VPraserUtils.TAG_PROFILE_OBJ)){
		    		JSONObject profileObject = mainObject.getJSONObject(TAG_PROFILE_OBJ);
		    		// profile.id is required for the friends step. The friends array is stored as
		    		// its JSON text under that id, and only when it has at least one entry.
		    		String playerId = profileObject.getString(TAG_PROFILEID);
		    		JSONArray data = null;
		    		if(profileObject != null && profileObject.has("friends")){
		    			data = profileObject.getJSONArray("friends");
		    			if(!playerId.equalsIgnoreCase("") && data != null){
		    				if(data.length() > 0){
		    				VGameUtils.getSqliteInstance().inserFriends(playerId, data.toString());
		    		    }
		    		  }
		    		}
		    	}
		    }
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
			// getAchbufferfromjson reads the achievements from gamespcfcreq.{gameId}.achievements
			// and also caches achver.
			AchievementBuffer buffer = getAchbufferfromjson(new JSONObject(resp), gameId);
			VGameUtils.getSqliteInstance().insertAllAchievements(buffer);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
			JSONObject mainObject = new JSONObject(resp);
			if(mainObject.has("leaderboards")){
			   // Leaderboards are read from a top-level leaderboards key and given the game from
			   // the first step.
			   LeaderboardBuffer leaderboards = getbufferfromJsonObject(mainObject.getJSONObject("leaderboards"),game.get(0));
			   VGameUtils.getSqliteInstance().insertAllLeaderboards(leaderboards);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
			JSONObject mainObject = new JSONObject(resp);
			if (mainObject != null) {
				if (mainObject.has("platform")) {
					JSONObject platform = mainObject.getJSONObject("platform");
					if (platform != null && platform.has("social")) {
						JSONArray socialArray = platform.getJSONArray("social");
						if (socialArray != null) {
							if (socialArray.length() > 0) {
								// The previous list is cleared only when the new array has
								// entries, so a response without platforms keeps the old list.
								socialPatforms.clear();
								for (int count = 0; count < socialArray.length(); count++) {
									JSONObject elementObj = socialArray.getJSONObject(count);
									SocialPlatforms sp = new SocialPlatforms();
									sp.name = elementObj.optString("name", "");
									sp.url = elementObj.optString("url", "");
									sp.icon = elementObj.optString("icon", "");
									sp.game_request_text = elementObj.optString("game_request_text", "");
									sp.invite_text = elementObj.optString("invite_text", "");
									sp.login_text = elementObj.optString("login_text", "");
									sp.color = elementObj.optString("color", "");
									socialPatforms.add(sp);
								}
							}
						}
					}
				}
				
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
			// Runs last so the versions cached by the earlier steps are included.
			updateAllVersions(gameId);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds {"submitscore": [...]} with one object per tournament score, holding its display
	 * score, score tag, tournament id and timestamp. A null buffer throws NullPointerException to
	 * the caller, because the iterator is taken before the try.
	 */
	public static JSONObject createsubmitscoreTournamentRequestQuery(
			TournamentScoreBuffer buffer) {
		JSONObject tournamentScoreObject = new JSONObject();
		Iterator<TournamentScore> iterator = buffer.iterator();
		try {

			JSONArray tournamentScoreArray = new JSONArray();
			while (iterator.hasNext()) {
				TournamentScore sc = iterator.next();
				JSONObject score = new JSONObject();
				score.put("score", sc.getDisplayScore());
				score.put("scoretag", sc.getScoreTag());
				score.put("tournamentid", sc.getTournamentdId());
				score.put("ts", sc.getTimestampMillis());
				tournamentScoreArray.put(score);

			}

			tournamentScoreObject.put("submitscore", tournamentScoreArray);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tournamentScoreObject;

	}
	
	/**
	 * Builds a JSON array with one object per leaderboard score: display score, score tag,
	 * leaderboard id and timestamp in milliseconds. An empty buffer gives an empty array, and a
	 * null buffer throws NullPointerException to the caller.
	 */
	public static JSONArray createsubmitscoreRequestQuery(
			LeaderboardScoreBuffer buffer) {
		Iterator<LeaderboardScore> iterator = buffer.iterator();
		JSONArray scoreArray = new JSONArray();
		try {

			while (iterator.hasNext()) {
				LeaderboardScore sc = iterator.next();
				JSONObject leaderboardscoreObject = new JSONObject();
				leaderboardscoreObject.put("score", sc.getDisplayScore());
				leaderboardscoreObject.put("scoretag", sc.getScoreTag());
				leaderboardscoreObject.put("leaderboardid",
						sc.getLeaderboardId());
				leaderboardscoreObject.put("ts", sc.getTimestampMillis());
				scoreArray.put(leaderboardscoreObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return scoreArray;

	}
	

	/**
	 * Builds a snapshot request: action is always set, and a non-null snapshot adds a
	 * snapshotmetadata object with the metadata fields, the conflict id and the contents decoded
	 * as UTF-8 text. snapshotmetadata is put last, so a failure inside the snapshot block leaves
	 * only the action.
	 */
	public static JSONObject createSnapshotsRequestQuery(String snapshotAction, Snapshot snapshot, String conflictId){
		JSONObject snapshotObject = new JSONObject();
		try{
			snapshotObject.put("action",snapshotAction);
			if(snapshot != null){
				SnapshotMetadata metadata = snapshot.getMetadata();
				SnapshotContents  contents = snapshot.getSnapshotContents();
				JSONObject metaDataObject = new JSONObject();
				metaDataObject.put("snapshotId", metadata.getSnapshotId());
				metaDataObject.put("uniquename", metadata.getUniqueName());
				metaDataObject.put("lastmodifiedts", metadata.getLastModifiedTimestamp());
				metaDataObject.put("playedtime",metadata.getPlayedTime());
				// The cover image is downloaded synchronously here, so the call blocks on the
				// network and, on Android, must not run on the main thread. A failed download puts
				// null, which removes coverimg from the object.
				metaDataObject.put("coverimg",getBitmapFromURL(metadata.getCoverImageUrl()));
				metaDataObject.put("desc", metadata.getDescription());
				metaDataObject.put("progressval", metadata.getProgressValue());
				metaDataObject.put("conflitid", conflictId);
				// getSnapshotContentEntity encodes content back with UTF-8, so the text
				// round-trips between the two methods.
				metaDataObject.put("snapshotcontent",new String(contents.readFully(), "UTF-8"));
				snapshotObject.put("snapshotmetadata",metaDataObject);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return snapshotObject;
	}

	/**
	 * Downloads and decodes the image at imageUrl. An IOException, including a malformed URL,
	 * returns null, and BitmapFactory.decodeStream returns null for data it cannot decode.
	 */
	private static Bitmap getBitmapFromURL(String imageUrl){
	        
	    try {
	        URL url = new URL(imageUrl);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
	        return myBitmap;
	    } catch (IOException e) {
	        e.printStackTrace();               
	        return null;
	    }

	}
	
	/**
	 * Splits achievements into unlock, reveal and increment arrays. Each element holds achid and a
	 * ts string of the current time in milliseconds, and increments also hold stepval. Arrays that
	 * stay empty are left out, so an empty buffer gives {}; a null buffer gives null.
	 */
	public static JSONObject createRequestjson(AchievementBuffer buffer) {
	    try {
		Iterator<Achievement> iterator = buffer.iterator();

		JSONObject mainObject = new JSONObject();
		JSONArray unlockArray = new JSONArray();
		JSONArray revealArray = new JSONArray();
		JSONArray incrementArray = new JSONArray();
		while (iterator.hasNext()) {
		    Achievement ac = iterator.next();
		    try {
			// State and type pick the array: state 1 with type 1 goes to increment with its
			// current steps, state 0 with type 0 goes to unlock, and any other state 1 goes to
			// reveal. Every other combination, such as state 0 with type 1, is left out.
			if (ac.getState() == 1
				&& ac.getType() == 1) {

			    try {
				JSONObject object = new JSONObject();
				object.put("achid", ac.getAchievementId());
				object.put("stepval", ac.getCurrentSteps());
				object.put("ts", System.currentTimeMillis()+"");
				incrementArray.put(object);
			    } catch (Exception e) {
				e.printStackTrace();
			    }

			} else if (ac.getState() == 0
				&& ac.getType() == 0) {
			    try {
				JSONObject object = new JSONObject();
				object.put("achid", ac.getAchievementId());
				object.put("ts", System.currentTimeMillis()+"");
				unlockArray.put(object);	
			    } catch (Exception e) {
				e.printStackTrace();
			    }

			} else if (ac.getState() == 1) {
			    try {
				JSONObject object = new JSONObject();
				object.put("achid", ac.getAchievementId());
				object.put("ts", System.currentTimeMillis()+"");
				revealArray.put(object);
			    } catch (Exception e) {
				e.printStackTrace();
			    }

			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }

		}
		if(unlockArray != null){
		    if(unlockArray.length() > 0){
		mainObject.put("unlock", unlockArray);
		    }
		}
		if(revealArray != null){
		    if(revealArray.length() > 0){
			mainObject.put("reveal", revealArray);
		    }
		}
		if(incrementArray != null){
		    if(incrementArray.length() > 0){
			mainObject.put("increment", incrementArray);
		    }
		}
		return mainObject;

	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    return null;

	}

	/**
	 * Returns the invitations under gamespcfcreq.{appId}.invitations, where appId is the current
	 * game of the client rather than an argument. Once the invitations key exists a buffer is
	 * returned, empty when the array is empty; otherwise the result is null.
	 */
	public static InvitationBuffer getInvitationsfromresponse(
			String invitationsString, RenlavelClient client) {
		ArrayList<Invitation> invitationsList = new ArrayList<Invitation>();
		InvitationBuffer invitationBuffer = null;
		try {
			JSONObject mainObject = new JSONObject(invitationsString);
			if (mainObject != null) {
				if (mainObject.has(TAG_GAMESPEC_REQ)) {
					JSONObject gameSpecReq = mainObject
							.getJSONObject(TAG_GAMESPEC_REQ);
					Game game = Games.GamesMetadata
							.getCurrentGame(client);
					if (gameSpecReq != null && game != null) {
						String appId = game.getApplicationId();
						if (gameSpecReq.has(appId)) {
							JSONObject gameJsonObject = gameSpecReq
									.getJSONObject(appId);
							if (gameJsonObject != null) {
								if (gameJsonObject.has(TAG_INV_OBJ)) {
									JSONArray invArray = gameJsonObject
											.getJSONArray(TAG_INV_OBJ);
									if (invArray != null && invArray.length() > 0) {
										for (int count = 0; count < invArray
												.length(); count++) {
											JSONObject invObject = invArray
													.getJSONObject(count);
											// Invitations that fail to parse add null entries,
											// because getInvitation returns null instead of
											// throwing.
											invitationsList
													.add(getInvitation(invObject,
															null));
										}
									}
									invitationBuffer = new InvitationBuffer(
											invitationsList);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return invitationBuffer;
	}

	/**
	 * Builds an invitation from an object, or from jsonString when that is non-null, which then
	 * replaces the object. The game and participant objects are required. Absent ids and
	 * timestamps default to "" and 0, absent numbers to -1, and the raw JSON text is kept in the
	 * entity.
	 */
	public static InvitationEntity getInvitation(JSONObject gameJsonObject,
			String jsonString) {
		InvitationEntity entity = null;
		try {
			if (jsonString != null) {
				gameJsonObject = new JSONObject(jsonString);
			}
			String invitationId = gameJsonObject.optString(TAG_INV_ID, "");
			long invitationCreationTimestamp = gameJsonObject.optLong(
					TAG_INV_CREATION_TS, 0L);
			int invType = gameJsonObject.optInt(TAG_INV_TYPE, -1);
			int availableAutoMatchSlots = gameJsonObject.optInt(
					TAG_INV_AVAIL_AUTO_SLOTS, -1);
			int variant = gameJsonObject.optInt(TAG_INV_VARIANT, -1);
			// getGameEntity also overwrites the cached gameid and gamesVer with the invitation's
			// game.
			GameEntity game = getGameEntity(gameJsonObject
					.getJSONObject(TAG_INV_GAME_OBJ));
			ParticipantEntity participant = getParticipantFrom(gameJsonObject
					.getJSONObject(TAG_INV_PARTICIPANT_OBJ));
			entity = new InvitationEntity(1, game, invitationId,
					invitationCreationTimestamp, invType, participant, null,
					variant, availableAutoMatchSlots, gameJsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Returns the match at gamespcfcreq.{gameId}.tbm.turnbmatch and records its version through
	 * insertMatchVersions in a one-entry buffer. Every missing level returns null before anything
	 * is saved.
	 */
	public static TurnBasedMatch getTurnBasedDetailsfromjson(
			String tbmdetailString, String gameId) {
		TurnBasedMatchEntity match = null;
		try {
			JSONObject mainObject = new JSONObject(tbmdetailString);
			if (mainObject == null || !mainObject.has(TAG_GAMESPEC_REQ)) {
				return null;
			}
			JSONObject gameSpecRequest = mainObject
					.getJSONObject(TAG_GAMESPEC_REQ);
			if (gameSpecRequest == null || gameId == null
					|| gameId.equalsIgnoreCase("") || !gameSpecRequest.has(gameId)) {
				return null;
			}
			JSONObject gameIdObject = gameSpecRequest
					.getJSONObject(gameId);
			if (gameIdObject == null || !gameIdObject.has(TAG_TNB_OBJ)) {
				return null;
			}
			JSONObject tbmObject = gameIdObject
					.getJSONObject(TAG_TNB_OBJ);
			if (tbmObject == null || !tbmObject.has("turnbmatch")) {
				return null;
			}
			JSONObject currentmatchObj = tbmObject
					.getJSONObject("turnbmatch");
			match = getTurnbasedMatch(currentmatchObj);
		} catch (Exception e) {
			e.printStackTrace();
			return match;
		}
		// Saving happens after the parse, so a database failure is only printed and the match is
		// still returned.
		try {
			ArrayList<TurnBasedMatch> arrayList = new ArrayList<TurnBasedMatch>();
			arrayList.add(match);
			TurnBasedMatchBuffer buffer = new TurnBasedMatchBuffer(arrayList);
			VGameUtils.getSqliteInstance().insertMatchVersions(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return match;
	}

	/**
	 * Builds a turn-based match from its JSON. game and participants are required; every other
	 * field is read as text and parsed with its own fallback, so a bad value affects only that
	 * field.
	 */
	public static TurnBasedMatchEntity getTurnbasedMatch(JSONObject currentmatchObj) {
		TurnBasedMatchEntity turnBasedMatchEntity = null;
		try {

			GameEntity game = null;
			if (currentmatchObj != null) {
				game = getGameEntity(currentmatchObj.getJSONObject(TAG_TNB_GAME));
			}

			String currentmatchID = currentmatchObj.optString(TAG_TNB_MATCHID,
					"");
			String creator = currentmatchObj.optString(TAG_TNB_CREATORID, "");
			long creationTimestamp = 0;
			// Reading text and parsing it accepts both JSON numbers and numeric strings:
			// "creationts": 1500 and "creationts": "1500" both give 1500, while "abc" keeps 0.
			try {
				creationTimestamp = Long.parseLong(currentmatchObj.optString(
					TAG_TNB_CREATION_TS, "0"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			int matchStatus = -1;
			try {
			 matchStatus = Integer.parseInt(currentmatchObj
					.optString(TAG_TNB_STATUS, "-1"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			int turnStatus = -1;
			try {
			turnStatus = Integer.parseInt(currentmatchObj.optString(TAG_TNB_TURN_STATUS,
					"-1"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String description = currentmatchObj.optString(TAG_TNB_DESC, "");
			int variant = -1;
			try{
				variant= Integer.parseInt(currentmatchObj.optString(TAG_TNB_VARIANT,
					"-1"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
			String lastUpdatedParticipantId = currentmatchObj
					.optString(TAG_TNB_LAST_UPDATERID, "");
			long lastUpdatedTimeStamp = 0;
			try {
				lastUpdatedTimeStamp = Long.parseLong(currentmatchObj.optString(TAG_TNB_LAST_UPDATED_TS, "0"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
			String pendingParticipantID = currentmatchObj.optString(
					TAG_TNB_PEND_PART_ID, "");
			String userData = currentmatchObj.optString(TAG_TNB_CURR_MCH_DATA,
					"");
			int matchVer = -1;
			try {
				matchVer = Integer.parseInt(currentmatchObj.optString(TAG_TNB_VER, "-1"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
			boolean canRematch = false;
			try {
			 canRematch = Boolean.parseBoolean(currentmatchObj
					.optString(TAG_TNB_CAN_REMCH, "false"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
			String rematchId = currentmatchObj.optString(TAG_TNB_REMCHID, "");
			String prevmatchData = currentmatchObj.optString(
					TAG_TNB_PREV_MCH_DATA, "");
			int matchnumber = -1;
			try {
			matchnumber = Integer.parseInt(currentmatchObj.optString(TAG_TNB_MATCH_NO, "-1"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
			int minAutoMatchPlayers  = 0;
			try {
			minAutoMatchPlayers = Integer.parseInt(currentmatchObj.optString(TAG_TNB_MIN_AUTO_PLAYERS, "0"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
			int maxAutoMatchPlayers = 0;
			try {
			maxAutoMatchPlayers = Integer.parseInt(currentmatchObj.optString(TAG_TNB_MAX_AUTO_PLAYERS, "0"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
			int exclusiveBitMask = 0;
			try {
			 exclusiveBitMask = Integer.parseInt(currentmatchObj.optString(TAG_TNB_EXCLUSIVE_BIT_MASK, "0"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
			int availableautoMatchSlots = 0;
			try {
			availableautoMatchSlots = Integer.parseInt(currentmatchObj.optString(TAG_TNB_AVIL_AUTO_SLOTS, "0"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
			boolean isLocalModified = false;
			try{
			isLocalModified = Boolean.parseBoolean(currentmatchObj
					.optString(TAG_TNB_IS_LOCAL_MODIFY, "false"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
			String descParticipantId = currentmatchObj.optString(
					TAG_TNB_DESC_PARTICIPANTID, "");
			ArrayList<ParticipantEntity> participants = new ArrayList<ParticipantEntity>();
			JSONArray participantsArray = currentmatchObj
					.getJSONArray(TAG_TNB_PARTICIPANTS);
			if (participantsArray != null) {
				if (participantsArray.length() > 0) {
					for (int count = 0; count < participantsArray.length(); count++) {
						JSONObject obj = participantsArray.getJSONObject(count);
						ParticipantEntity pe = getParticipantFrom(obj);
						participants.add(pe);
					}
				}
			}
			// The auto-match fields go into a Bundle under the same keys as the real-time
			// criteria, plus avail_automatch_slots.
			Bundle autoMatchCriteria = new Bundle();
			autoMatchCriteria.putInt("min_automatch_players", minAutoMatchPlayers);
			autoMatchCriteria.putInt("max_automatch_players", maxAutoMatchPlayers);
			autoMatchCriteria.putInt("exclusive_bit_mask", exclusiveBitMask);
			autoMatchCriteria.putInt("avail_automatch_slots", availableautoMatchSlots);
			byte[] prevData = null;
			// Both data fields are URL-safe Base64. An undecodable prevmatchdata throws out of the
			// whole parse and the match is null, while an undecodable currmatchdata only leaves
			// the data null.
			if(prevmatchData != null && !prevmatchData.equalsIgnoreCase("") ){
				prevData = Base64.decode(prevmatchData, android.util.Base64.URL_SAFE);
			}
			byte[] userDataArray  = null;
			if(userData != null && !userData.equalsIgnoreCase("")){
				try{
					userDataArray = Base64.decode(userData, android.util.Base64.URL_SAFE);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				
			}else{
				userDataArray = null;
			}
			// matchVer fills both the entity version slot and the match version slot, and the
			// source JSON text is kept with the entity.
			turnBasedMatchEntity = new TurnBasedMatchEntity(matchVer, game, currentmatchID, creator, creationTimestamp,
					lastUpdatedParticipantId, lastUpdatedTimeStamp,
					pendingParticipantID, matchStatus, variant, matchVer, userDataArray,
					participants, rematchId, prevData, matchnumber,
					autoMatchCriteria, turnStatus, isLocalModified,
					description, descParticipantId,currentmatchObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return turnBasedMatchEntity;
	}

	/**
	 * Sorts the game's matches from gamespcfcreq.{gameId}.tbm into my-turn, their-turn and
	 * completed buffers, and reads invitations from the top-level invitations array. Saves the
	 * versions of each non-empty list. Returns null when all four results are empty or the tbm
	 * object is missing.
	 */
	public static LoadMatchesResponse getMatchesResponsefromjson(String matchesString, String gameId) {
		try {
			JSONObject mainObject = new JSONObject(matchesString);
			if (mainObject != null) {
				JSONObject gameSpecObject = null;
				if (mainObject.has(TAG_GAMESPEC_REQ)) {
						JSONObject gameSpecRequest = mainObject
								.getJSONObject(TAG_GAMESPEC_REQ);
						if (gameSpecRequest != null && gameId != null) {
							if (gameSpecRequest.has(gameId)) {
								gameSpecObject = gameSpecRequest.getJSONObject(gameId);
								
							}
						}

				}
				JSONObject turnBasedObject = null;
				if(gameSpecObject != null){
					// A game section without tbm throws here, so the whole result is null.
					turnBasedObject = gameSpecObject.getJSONObject(TAG_TNB_OBJ);
				}
				
				ArrayList<TurnBasedMatch> myTurnTurnBasedMatches = new ArrayList<TurnBasedMatch>();
				ArrayList<TurnBasedMatch> theirTurnTurnBasedMatches = new ArrayList<TurnBasedMatch>();
				ArrayList<TurnBasedMatch> completedTurnBasedMatches = new ArrayList<TurnBasedMatch>();
				ArrayList<Invitation> invitationsList = new ArrayList<Invitation>();
				InvitationBuffer invitationBuffer = null;
				TurnBasedMatchBuffer completedTurnBasedMatchesBuffer = null;
				TurnBasedMatchBuffer theirTurnTurnBasedMatchesBuffer = null;
				TurnBasedMatchBuffer myTurnTurnBasedMatchesBuffer = null;
				if (turnBasedObject != null) {
						if (turnBasedObject.has(TAG_TNB_OBJ_MY_TURN_MATCHES)) {
							JSONArray tbms = turnBasedObject
									.getJSONArray(TAG_TNB_OBJ_MY_TURN_MATCHES);
							if (tbms != null) {
								if (tbms.length() > 0) {
									for (int count = 0; count < tbms
											.length(); count++) {
										JSONObject tbmObject = tbms
												.getJSONObject(count);
										myTurnTurnBasedMatches
												.add(getTurnbasedMatch(tbmObject));
									}
								}
							}
						}
						if (turnBasedObject
								.has(TAG_TNB_OBJ_THEIR_TURN_MATCHES)) {
							JSONArray tbms = turnBasedObject
									.getJSONArray(TAG_TNB_OBJ_THEIR_TURN_MATCHES);
							if (tbms != null) {
								if (tbms.length() > 0) {
									for (int count = 0; count < tbms
											.length(); count++) {
										JSONObject tbmObject = tbms
												.getJSONObject(count);
										theirTurnTurnBasedMatches
												.add(getTurnbasedMatch(tbmObject));
									}
								}
							}
						}
						if (turnBasedObject
								.has(TAG_TNB_OBJ_COMPLETED_MATCHES)) {
							JSONArray tbms = turnBasedObject
									.getJSONArray(TAG_TNB_OBJ_COMPLETED_MATCHES);
							if (tbms != null) {
								if (tbms.length() > 0) {
									for (int count = 0; count < tbms
											.length(); count++) {
										JSONObject tbmObject = tbms
												.getJSONObject(count);
										completedTurnBasedMatches
												.add(getTurnbasedMatch(tbmObject));
									}
								}
							}
						}
						// Invitations are read only when the tbm object exists, and from the top
						// level of the response rather than from the game section.
						if (mainObject.has(TAG_INV_OBJ)) {
							JSONArray invArray = mainObject
									.getJSONArray(TAG_INV_OBJ);
							if (invArray != null && invArray.length() > 0) {
								for (int count = 0; count < invArray
										.length(); count++) {
									JSONObject invObject = invArray
											.getJSONObject(count);
									invitationsList
											.add(getInvitation(invObject,
													null));
								}
							}
						}

					}
					if (invitationsList != null
							&& invitationsList.size() > 0) {
						invitationBuffer = new InvitationBuffer(
								invitationsList);
					}
					// Each non-empty list is saved through insertMatchVersions on its own; a
					// failure there is only printed and the lists are still returned.
					if (myTurnTurnBasedMatches != null
							&& myTurnTurnBasedMatches.size() > 0) {
						myTurnTurnBasedMatchesBuffer = new TurnBasedMatchBuffer(
								myTurnTurnBasedMatches);
						try{
							VGameUtils.getSqliteInstance().insertMatchVersions(myTurnTurnBasedMatchesBuffer);
						}
						catch(Exception e){
							e.printStackTrace();
						}
						
					}
					if (theirTurnTurnBasedMatches != null
							&& theirTurnTurnBasedMatches.size() > 0) {
						theirTurnTurnBasedMatchesBuffer = new TurnBasedMatchBuffer(
								theirTurnTurnBasedMatches);
						try{
							VGameUtils.getSqliteInstance().insertMatchVersions(theirTurnTurnBasedMatchesBuffer);
						}
						catch(Exception e){
							e.printStackTrace();
						}
						
					}
					if (completedTurnBasedMatches != null
							&& completedTurnBasedMatches.size() > 0) {
						completedTurnBasedMatchesBuffer = new TurnBasedMatchBuffer(
								completedTurnBasedMatches);
						try{
							VGameUtils.getSqliteInstance().insertMatchVersions(completedTurnBasedMatchesBuffer);
						}
						catch(Exception e){
							e.printStackTrace();
						}
						
					}

					if ((invitationBuffer != null && invitationBuffer
							.getCount() > 0)
							|| (myTurnTurnBasedMatchesBuffer != null && myTurnTurnBasedMatchesBuffer
									.getCount() > 0)
							|| (theirTurnTurnBasedMatchesBuffer != null && theirTurnTurnBasedMatchesBuffer
									.getCount() > 0)
							|| (completedTurnBasedMatchesBuffer != null && completedTurnBasedMatchesBuffer
									.getCount() > 0)) {
						return new LoadMatchesResponse(
								invitationBuffer,
								myTurnTurnBasedMatchesBuffer,
								theirTurnTurnBasedMatchesBuffer,
								completedTurnBasedMatchesBuffer);
					}

				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Returns the id of the match in a tbm.turnbmatch object at the top level of the response, or
	 * "" when absent. The game's gamespcfcreq entry must also contain a tbm key, but the match is
	 * read from the top-level one.
	 */
	public static String getMatchId(String response, String gameId){
		String matchId = "";
		try{
			JSONObject mainObject = new JSONObject(response);
			if(mainObject != null){
				if(mainObject.has(TAG_GAMESPEC_REQ)){
					JSONObject gameSpecObject = mainObject.getJSONObject(TAG_GAMESPEC_REQ);
					if(gameSpecObject != null && gameId != null && !gameId.equalsIgnoreCase("")){
						if(gameSpecObject.has(gameId)){
							JSONObject gameObject = gameSpecObject.getJSONObject(gameId);
							if(gameObject != null && gameObject.has(TAG_TNB_OBJ) && mainObject.has(TAG_TNB_OBJ)){
								JSONObject tbm = mainObject.getJSONObject(TAG_TNB_OBJ);
								if(tbm != null){
									if(tbm.has("turnbmatch")){
										JSONObject matchobj = tbm.getJSONObject("turnbmatch");
										if (matchobj != null) {
											matchId = matchobj.optString(
													TAG_TNB_MATCHID, "");
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return matchId;
	}

	/**
	 * Builds metadata for every element of snapshots.data. A missing snapshots object or data
	 * array, or an element without snapshotmetadata, returns null. An empty array returns an empty
	 * buffer, and an element whose metadata fails to build adds null.
	 */
	public static SnapshotMetadataBuffer loadSnapshotBufferfromjson(String response){
		SnapshotMetadataBuffer buffer = null;
		try{
			JSONObject mainObject = new JSONObject(response);
			JSONObject snapshotsObject = mainObject.getJSONObject(TAG_SNAP_OBJ);
			JSONArray snapshotsArray = snapshotsObject.getJSONArray(TAG_SNAP_DATA_OBJ);
			ArrayList<SnapshotMetadata> metaDatas = new ArrayList<SnapshotMetadata>();
			if(snapshotsArray != null && snapshotsArray.length() > 0 ){
				for(int count = 0;count < snapshotsArray.length(); count++){
					JSONObject element = snapshotsArray.getJSONObject(count);
					JSONObject object = element.getJSONObject(TAG_SNAP_METADATA_OBJ);
					SnapshotMetadataEntity entity = getSnapshotMetadataEntity(object);
					metaDatas.add(entity);
				}
			}
			buffer = new SnapshotMetadataBuffer(metaDatas);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Builds snapshot metadata. The game and player objects are required. Numbers are read as text
	 * and parsed, so a non-numeric aspect ratio, played time, modified time or progress value
	 * makes the whole entity null.
	 */
	public static SnapshotMetadataEntity getSnapshotMetadataEntity(JSONObject object){
		SnapshotMetadataEntity entity = null;
		try{
			String snapshotId = object.optString(TAG_SNAP_ID,"");
			String coverImgUrl = object.optString(TAG_SNAP_COVER_IMG, "");
			float aspectRatio = Float.parseFloat(object.optString(TAG_SNAP_ASPECT_RATIO, "0"));
			String uniqueName = object.optString(TAG_SNAP_UNIQUE_NAME, "");
			String title = object.optString(TAG_SNAP_TITLE, "");
			String desc = object.optString(TAG_SNAP_DESC, "");
			long playedTime = Long.parseLong(object.optString(TAG_SNAP_PLAYED_TIME, "0"));
			long lastModified = Long.parseLong(object.optString(TAG_SNAP_MODIFIED_TS, "0"));
			long progressValue = Long.parseLong(object.optString(TAG_SNAP_PROGRESS_VAL, "0"));
			// Only the text true, in any case, gives true; the default "0" and any other value
			// give false.
			boolean changePending = Boolean.parseBoolean(object.optString(TAG_SNAP_CHANGE_PENDING, "0"));
			String deviceName = object.optString(TAG_SNAP_DEVICE_NAME, "");
			JSONObject gameObj = object.getJSONObject(TAG_SNAP_GAME_OBJ);
			JSONObject playerObj = object.getJSONObject(TAG_SNAP_PLAYER_OBJ);
			// getGameEntity overwrites the cached gameid and gamesVer with the snapshot's game.
			GameEntity game = getGameEntity(gameObj);
			PlayerEntity player= getPlayerFromjson(playerObj);
			 entity = new SnapshotMetadataEntity(game,player,snapshotId,coverImgUrl,aspectRatio,uniqueName,title,desc,lastModified,playedTime,changePending, progressValue);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return entity;
			
	}
	
	/**
	 * Wraps the content text as UTF-8 bytes; a missing content gives an empty byte array.
	 */
	public static SnapshotContentsEntity getSnapshotContentEntity(JSONObject object){
		SnapshotContentsEntity snapshotContentsEntity  =  null;
		try{
			String content = object.optString(TAG_SNAP_CONTENT, "");
			byte[] contentBytes = content.getBytes("UTF-8");
			snapshotContentsEntity = new SnapshotContentsEntity(contentBytes);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return snapshotContentsEntity  ;
	}
	
	/**
	 * Builds a snapshot from snapshots.data. Each element replaces the previous one, so the last
	 * element is returned, and the result is null when the array is empty or absent. Each element
	 * needs both snapshotmetadata and snapshotcontent.
	 */
	public static Snapshot loadSnapshotfromjson(String response){
		ArrayList<SnapshotMetadataEntity> metaDatas = new ArrayList<SnapshotMetadataEntity>();
		ArrayList<SnapshotContentsEntity> contents  = new ArrayList<SnapshotContentsEntity>();
		SnapshotEntity entity = null;
		try{
			JSONObject mainObject = new JSONObject(response);
			JSONObject snapshotsObject = mainObject.getJSONObject(TAG_SNAP_OBJ);
			JSONArray snapshotsArray = snapshotsObject.getJSONArray(TAG_SNAP_DATA_OBJ);
			if(snapshotsArray != null && snapshotsArray.length() > 0 ){
				for(int count = 0;count < snapshotsArray.length(); count++){
					JSONObject element = snapshotsArray.getJSONObject(count);
					JSONObject object = element.getJSONObject(TAG_SNAP_METADATA_OBJ);
					JSONObject contentObj = element.getJSONObject(TAG_SNAP_CONTENT_OBJ);
					SnapshotMetadataEntity metadataEntity = getSnapshotMetadataEntity(object);
					SnapshotContentsEntity contentsEntity = getSnapshotContentEntity(contentObj);
				     entity = new SnapshotEntity(metadataEntity, contentsEntity);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return entity;
	}
	

	/**
	 * Builds the profile screen data from one response: the current player from profile, the
	 * recently played games, the recent XP achievements and the friends. A null or empty response
	 * gives an empty ProfileDetails. A profile missing the recentlyplayedgames, recentXP or
	 * friends array gives null.
	 */
	public static ProfileDetails parseProfileDetails(String response) {
		try {
			ProfileDetails profile = new ProfileDetails();
			if (response == null || response.equalsIgnoreCase("")) {
				return profile;
			}
            JSONObject mainObject = new JSONObject(response);
            if (mainObject != null) {
            	if(mainObject.has("profile")){
            		JSONObject profileObject = mainObject.getJSONObject("profile");
            		PlayerBuffer currentPlayerList = getcurrentPlayerbuffer(profileObject);
            		for(Player player:currentPlayerList){
            			profile.currentPlayerData = player;
            			break;
            		}
            		JSONArray recentArray = profileObject.getJSONArray("recentlyplayedgames");
            		ArrayList<Game> games = new ArrayList<Game>();
            		if(recentArray != null && recentArray.length()> 0){
            			for(int count = 0;count < recentArray.length(); count++){
            				JSONObject object = recentArray.getJSONObject(count);
            				Game game = getGameEntity(object);
            				games.add(game);
            			}
            		}
            		if(games != null && games.size() > 0){
            			profile.recentlyPlayedGames = new GameBuffer(games);
            		}
            		JSONArray xpArray = profileObject.getJSONArray("recentXP");
            		ArrayList<Achievement> achievements = new ArrayList<Achievement>();
            		if(xpArray != null && xpArray.length() > 0){
            			for(int counter = 0; counter < xpArray.length(); counter++){
            				JSONObject object = xpArray.getJSONObject(counter);
            				// XP entries go through the achievement parser with version 0 and the
            				// current player as owner; entries missing a required achievement
            				// field are skipped.
            				AchievementEntity achievement = getAchievementEntity(object, profile.currentPlayerData , 0);
            				if(achievement != null){
            					achievements.add(achievement);
            				}
            			}
            		}
            		if(achievements != null && achievements.size() > 0){
            			profile.xpdetails = new AchievementBuffer(achievements);
            		}
            		try {
							// Called for its side effect: it fills pList from the response's
							// players array so the friend ids below can be resolved.
							PlayerBuffer playerBuffer = VPraserUtils.getPlayerbufferfromjson(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
            		JSONArray friendsArray = profileObject.getJSONArray("friends");
            		ArrayList<Player> playerList = new ArrayList<Player>();
            		if(friendsArray != null && friendsArray.length()> 0){
							for (int counter = 0; counter < friendsArray
									.length(); counter++) {
								// Friends are an array of player ids; an id missing from pList
								// adds null to the list.
								Player player = VPraserUtils.pList
										.get(friendsArray.getString(counter));
								playerList.add(player);
							}
            		}
				// friendsBuffer is set whenever the profile object exists, even when the buffer is
				// empty.
				profile.friendsBuffer = new PlayerBuffer(playerList);
            	}
            }
			return profile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * Returns the players listed under playergroups.recentlyplayed, resolved by id through pList,
	 * which the players array of the same response fills first. Null when there is no playergroups
	 * object; an empty buffer when the group is missing or lists no players.
	 */
	public static PlayerBuffer parseRecentPlayedPlayers(String resp) {
		try {
            JSONObject mainObject = new JSONObject(resp);
            if (mainObject != null) {
            	if(mainObject.has("players")){
				try {
					PlayerBuffer playerBuffer = VPraserUtils.getPlayerbufferfromjson(resp);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	}
            	if(mainObject.has("playergroups")){
            		JSONObject playersObject = mainObject.getJSONObject("playergroups");
            		ArrayList<Player> playerList = new ArrayList<Player>();
            		if(playersObject != null && playersObject.has("recentlyplayed")){
            			JSONArray playersArray = playersObject.getJSONArray("recentlyplayed");
            			// Without a players array pList is not refilled and keeps whatever the
            			// previous parse left; ids not found in it add null entries.
            			if(playersArray != null && pList != null&& pList.size() > 0 &&  playersArray.length() > 0){
            				for(int count = 0; count < playersArray.length(); count++){
            					playerList.add(pList.get(playersArray.get(count)));
            				}
            			}
            		}
            		return new PlayerBuffer(playerList);
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Works like parseRecentPlayedPlayers but reads playergroups.recentlyconnected.
	 */
	public static PlayerBuffer parseConnectedPlayers(String response) {
		try {
            JSONObject mainObject = new JSONObject(response);
            if (mainObject != null) {
            	if(mainObject.has("players")){
				try {
					PlayerBuffer playerBuffer = VPraserUtils.getPlayerbufferfromjson(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	}
            	if(mainObject.has("playergroups")){
            		JSONObject playersObject = mainObject.getJSONObject("playergroups");
            		ArrayList<Player> playerList = new ArrayList<Player>();
            		if(playersObject != null && playersObject.has("recentlyconnected")){
            			JSONArray playersArray = playersObject.getJSONArray("recentlyconnected");
            			// Ids not in pList add null entries, and a response without a players
            			// array leaves pList as the previous parse left it.
            			if(playersArray != null && pList != null  && pList.size() > 0 && playersArray.length() > 0){
            				for(int count = 0; count < playersArray.length(); count++){
            					playerList.add(pList.get(playersArray.get(count)));
            				}
            			}
            		}
            		return new PlayerBuffer(playerList);
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Joins the connected players and the recently played players, in that order; each call
	 * refills pList from the same response. A player in both groups appears twice, and null comes
	 * back when the combined list is empty.
	 */
	public static PlayerBuffer parseInvitablePlayers(String response) {
		try{
			ArrayList<Player> playerList = new ArrayList<Player>();
			PlayerBuffer connectedPlayers = VPraserUtils.parseConnectedPlayers(response);
			if(connectedPlayers != null && connectedPlayers.getCount() > 0){
				for(Player player: connectedPlayers){
					playerList.add(player);
				}
			}
			PlayerBuffer playedPlayers = VPraserUtils.parseRecentPlayedPlayers(response);
			if(playedPlayers != null && playedPlayers.getCount() > 0){
				for(Player player: playedPlayers){
					playerList.add(player);
				}
			}
			if(playerList != null && playerList.size() > 0 ){
				return new PlayerBuffer(playerList);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the reward at gamespcfcreq.{gameId}.tournament.{tournamentId}.claimreward, or null
	 * when any level is missing. reqQuery.status must be present, but its value is not checked.
	 */
	public static Reward getRewardDataFromJson(String response, String gameId, String tournamentId){
		Reward entity = null;
		try{
			JSONObject mainObject = new JSONObject(response);
			if(mainObject != null){
				JSONObject respObject = mainObject.getJSONObject(TAG_REQQUERY);
				String status = respObject.getString(TAG_STATUS);
				if(mainObject.has(TAG_GAMESPEC_REQ)){
					JSONObject gameSpecRequest = mainObject
							.getJSONObject(TAG_GAMESPEC_REQ);
					if (gameSpecRequest != null && gameId != null && !gameId.equalsIgnoreCase("")) {
						if (gameSpecRequest.has(gameId)) {
							JSONObject signParamsObject = gameSpecRequest.getJSONObject(gameId);
							if(signParamsObject != null && signParamsObject.has(TAG_TOURNAMENTS)){
							  JSONObject tournamentObject = signParamsObject.getJSONObject(TAG_TOURNAMENTS);
							  if(tournamentObject != null && tournamentObject.has(tournamentId)){
								  JSONObject tournamentObjects = tournamentObject.getJSONObject(tournamentId);
								  if(tournamentObjects != null && tournamentObjects.has("claimreward")){
									  JSONObject object = tournamentObjects.getJSONObject("claimreward");
									  if(object != null){
										  boolean isClaimed = object.optBoolean(TAG_TOURNAMENT_CLAIMED, false);
										  String type =object.optString(TAG_TOURNAMENT_CLAIM_TYPE,"");
										  long claimedVal = 0;
										   try{
											    // The value may be a JSON number or numeric text,
											    // since getString gives the text of either: 250 and
											    // "250" both give 250. A missing or non-numeric
											    // value becomes 0.
											    claimedVal = Long.parseLong(object.getString(TAG_TOURNAMENT_CLAIM_VALUE));
										   }
										   catch(Exception e){
											   e.printStackTrace();
											   claimedVal = 0;
										   }
										  String text = object.optString(TAG_TOURNAMENT_CLAIM_TEXT, "");
										  String extrUrl = object.optString("exturl", "");
										  entity = new RewardEntity(isClaimed, type, claimedVal, text,extrUrl);
									  }	  
								  }
							  }
							}
						}
					}
				}
				
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * Returns the tournaments at gamespcfcreq.{gameId}.tournament. reqQuery.status must be present
	 * but is not compared to success. Null when any level is missing or no tournament entry
	 * parses.
	 */
	public static TournamentBuffer getTournamentsfromjson(
			String tbmdetailString, String gameId) {
		TournamentBuffer tournamentBuffer = null;
		try {
			JSONObject mainObject = new JSONObject(tbmdetailString);
			if (mainObject != null) {
				try{
					JSONObject reqQuery = mainObject.getJSONObject("reqQuery");
    				String status = reqQuery.getString("status");
				if (mainObject.has(TAG_GAMESPEC_REQ)) {
					JSONObject gameSpecRequest = mainObject
							.getJSONObject(TAG_GAMESPEC_REQ);
					if (gameSpecRequest != null && gameId != null
							&& !gameId.equalsIgnoreCase("")) {
						if (gameSpecRequest.has(gameId)) {
							JSONObject gameIdObject = gameSpecRequest
									.getJSONObject(gameId);
							if (gameIdObject != null) {
								if (gameIdObject.has(TAG_TOURNAMENTS)) {
									JSONObject tournamentObject = gameIdObject
											.getJSONObject(TAG_TOURNAMENTS);
									if (tournamentObject != null) {
										tournamentBuffer = getTournamentbufferfromJson(tournamentObject );
									}
								}
							}
						}
					}
				}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tournamentBuffer;
	}
	
	/**
	 * Builds tournaments from the entries of the tournament object. Only object values with
	 * tournamentmeta count, and entries whose metadata fails to parse are skipped. Returns null
	 * when none are found.
	 */
	private static TournamentBuffer getTournamentbufferfromJson(JSONObject tournamentObject ) {
		int tournamentVersion = 0;
		try{
				try{
					String versionString =  "";
					if (tournamentObject != null && (tournamentObject.has(TAG_TOURNAMENT_VERSION)) ) {
						versionString = tournamentObject.getString(TAG_TOURNAMENT_VERSION);
						tournamentVersion = Integer.parseInt(versionString);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			
				try{
					if(tournamentObject != null){
						@SuppressWarnings("unchecked")
						Iterator<String> iter = tournamentObject.keys();
						ArrayList<Tournament> tournamentList = new ArrayList<Tournament>();
						while (iter.hasNext()) {
	                        String key = iter.next();
	                        try {
	                            Object value = tournamentObject.get(key);
	                            // skips non-object entries such as the version
	                            if (value instanceof JSONObject) {
	                                JSONObject entryObject = (JSONObject) value;
	                                if(entryObject != null && entryObject.has(VPraserUtils.TAG_TOURNAMENT_META)){
	                                	JSONObject tournamentMeta = entryObject.getJSONObject(VPraserUtils.TAG_TOURNAMENT_META);
	                                	if(tournamentMeta != null){
	                                		Tournament tournament = getTournament(tournamentMeta);
	                                		if(tournament != null){
	                                			tournamentList.add(tournament);
	                                		}
	                                	}
	                                } 
	                            }
	                        } catch (JSONException e) {
	                            //Something went wrong!
	                            e.printStackTrace();
	                        }
	                    }
						if((tournamentList != null ) && (tournamentList.size() > 0) ){
							return new TournamentBuffer(tournamentList);
						}
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public static TournamentEntity getTournament(JSONObject tournamentMeta) {
	TournamentEntity tournament = null;
	try{
	String tournamentId = "";
	String tournamentName = "";
	String tournamentLongDesc = "";
	String tournamentShortDesc = "";
	String tournamentIconUrl  = "";
	String tournamentLargeImgUrl = "";
	int tournamentStatus = -1;
	long tournamentExpiryTime = 0;
	ArrayList<String> tournamentPrizes = new ArrayList<String>();
	int joinStatus = -1;
	RewardEntity reward = null;
	
	// id, name, icon, largeimg, sdesc, ldesc and jstatus are required; a missing one makes the
	// whole tournament null, and the caller skips it.
	tournamentId = tournamentMeta.getString(TAG_TOURNAMENT_ID);
	tournamentName =  tournamentMeta.getString("name");
	tournamentIconUrl =  tournamentMeta.getString(TAG_GAME_ICON);
	tournamentLargeImgUrl = tournamentMeta.getString("largeimg");
	tournamentShortDesc = tournamentMeta.getString("sdesc");
	tournamentLongDesc = tournamentMeta.getString("ldesc");
	// expdt and tstatus are optional and keep 0 and -1 when absent.
	if(tournamentMeta.has("expdt")){
		tournamentExpiryTime = tournamentMeta.getLong("expdt");
	}
	if(tournamentMeta.has("tstatus")){
		tournamentStatus =  tournamentMeta.getInt("tstatus");
	}
	joinStatus = tournamentMeta.getInt("jstatus");
	
	try{
		// A missing "tournamentprize" array leaves the list empty.
		JSONArray rewardArray = tournamentMeta.getJSONArray("tournamentprize");
		if(rewardArray != null){
			for(int count = 0;count < rewardArray.length(); count++){
				tournamentPrizes.add(rewardArray.getString(count));
			}
		}
		
	}
	catch(Exception e){
		e.printStackTrace();
	}
  try{
	  // The reward is optional. When present it is parsed the same way as claimreward in
	  // getRewardDataFromJson; when absent the tournament has a null reward.
	  JSONObject rewardObject = tournamentMeta.optJSONObject(TAG_TOURNAMENT_REWARD);
	  if(rewardObject != null){
		  boolean isClaimed = rewardObject.optBoolean(TAG_TOURNAMENT_CLAIMED, false);
		  String type =rewardObject.optString(TAG_TOURNAMENT_CLAIM_TYPE,"");
		  long claimedVal = 0;
		   try{
			    claimedVal = Long.parseLong(rewardObject.getString(TAG_TOURNAMENT_CLAIM_VALUE));
		   }
		   catch(Exception e){
			   e.printStackTrace();
			   claimedVal = 0;
		   }
		  String text = rewardObject.optString(TAG_TOURNAMENT_CLAIM_TEXT, "");
		  String extrUrl = rewardObject.optString("exturl", "");
		  reward = new RewardEntity(isClaimed, type, claimedVal, text,extrUrl);
	  }	  
  }
	catch(Exception e){
		e.printStackTrace();
	}
	tournament = new TournamentEntity(tournamentId, tournamentName, tournamentLongDesc, tournamentShortDesc, tournamentIconUrl, tournamentLargeImgUrl, tournamentStatus, tournamentExpiryTime, tournamentPrizes, joinStatus,reward);
	}
	catch(Exception e){
		e.printStackTrace();
	}
	return tournament;
}

	/**
	 * Works like getLeaderboardscorefronjson, but reads gamespcfcreq.{gameId}.tournament.
	 */
	public static TournamentScoreBuffer getTournamentscorefronjson(
			String response, String gameId, String tournamentId) {
		TournamentScoreBuffer lsbuffer = null;
		JSONObject gameSpecReq = null;
		try {
			JSONObject getscoreMainObject = new JSONObject(response);
			if (getscoreMainObject != null) {
				 JSONObject reqObj = getscoreMainObject.getJSONObject(VPraserUtils.TAG_REQQUERY);
				 String status = reqObj.getString(VPraserUtils.TAG_STATUS);
				 // Unlike the tournament list parser, scores need reqQuery.status to equal success
				 // (ignoring case); any other value returns null at once.
				 if(status != null && status.equalsIgnoreCase("success")){
						if (getscoreMainObject.has(VPraserUtils.TAG_GAMESPEC_REQ)){ 
							gameSpecReq = getscoreMainObject
									.getJSONObject(VPraserUtils.TAG_GAMESPEC_REQ);
							if (gameSpecReq != null) {
								if(gameId != null &&  !gameId.equalsIgnoreCase("")){
									if (gameSpecReq.has(gameId)) {
										JSONObject signParamsObject = gameSpecReq
												.getJSONObject(gameId);
										if (signParamsObject != null) {
											if (signParamsObject.has(TAG_TOURNAMENTS)) {
												JSONObject tournamentObj = signParamsObject
														.getJSONObject(TAG_TOURNAMENTS);
												if (tournamentObj != null) {
													// The whole response goes along so the score builder
													// can read its top-level players array.
													lsbuffer = getTournamentScorebufferJson(tournamentObj,response,tournamentId);
												}
											}
										}
									}
								}
							}

							}
				 } else {
					 return null;
				 }
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lsbuffer;

}
	/**
	 * Uses only the entry keyed by requestedTournamentId, which needs tournamentdata with id and a data
	 * array. Each score needs playerid, rank, score and scorets. A player not in pList is null.
	 */
	private static TournamentScoreBuffer getTournamentScorebufferJson(
			JSONObject tournamentobj, String response,
			String requestedTournamentId) {
				TournamentScoreBuffer tSBuffer = null;
			try {
				// Refills pList; when it ends up with no players the method returns null before
				// reading any scores.
				getPlayerbufferfromjson(response);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try{
				if(pList == null){
					return null;
				}
				else{
					if(pList.size() == 0 ){
						return null;
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			
			}
			try{
				if(tournamentobj != null){
					@SuppressWarnings("unchecked")
					Iterator<String> iter = tournamentobj.keys();
					ArrayList<TournamentScore> tScores = new ArrayList<TournamentScore>();
					while (iter.hasNext()) {
                        String key = iter.next();
                        if(requestedTournamentId != null && key != null && key.equals(requestedTournamentId)){
                        try {
                            Object tournamentDataJsonObject = tournamentobj.get(key);
                            if (tournamentDataJsonObject != null) {
                                // A non-object value under the requested key makes the cast throw
                                // ClassCastException, which the outer catch turns into a null
                                // buffer.
                                JSONObject tournamentWrapperObj = (JSONObject) tournamentobj.get(key);
                                JSONObject tournamentObj = tournamentWrapperObj.getJSONObject(VPraserUtils.TAG_TOURNAMENT_DATA);
                                if(tournamentWrapperObj != null){
                                String tournamentId = tournamentObj.getString(VPraserUtils.TAG_TOURNAMENT_ID);
                                JSONArray dataArray = tournamentObj.getJSONArray(VPraserUtils.TAG_LEADERBOARD_LEADERDATA_DATA_OBJ);
                                for(int count = 0;count < dataArray.length(); count++){
                                	JSONObject dataObject = dataArray.getJSONObject(count);
                                	String playerId = dataObject.getString(VPraserUtils.TAG_LEADERBOARD_LEADERDATA_DATA_PLAYERID);
                                	String rank = dataObject.getString(VPraserUtils.TAG_LEADERBOARD_LEADERDATA_DATA_RANK);
                                	String score = dataObject.getString(VPraserUtils.TAG_LEADERBOARD_LEADERDATA_DATA_SCORE);
                                	String scorets = dataObject.getString(VPraserUtils.TAG_LEADERBOARD_LEADERDATA_DATA_TIMESTAMP);
                                	Player player = null;
                                	// find the player of this score
                                	for (Map.Entry<String, Player> pr : pList.entrySet()) {
                                		 if (pr.getKey().equals(playerId)){
                                			 player = pList.get(pr.getKey());
                                		  }
                                		 
                                	}
                                	TournamentScoreEntity entity  = new TournamentScoreEntity(playerId, rank, score, scorets, player, tournamentId,"");
                                	tScores.add(entity);
                                }	
                                }
                            }
                        } catch (JSONException e) {
                            //Something went wrong!
                            e.printStackTrace();
                        }
                        }
                    }
					if(tScores != null){
						tSBuffer = new TournamentScoreBuffer(tScores);
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			// pList is left empty for the next caller, as in the leaderboard score builder.
			pList.clear();
			return tSBuffer;
		}
	
	/**
	 * Builds feed items for each game id in arrayList and returns them keyed by the entry of
	 * positons at the same index. positons must be at least as long as arrayList; a missing
	 * position ends that game's feed in the per-game catch. Needs reqQuery.status to equal
	 * success, or returns null.
	 */
	public static HashMap<Integer, Feed> getFeedBufferFromJson(String response, ArrayList<Integer> positons, ArrayList<String> arrayList){
		HashMap<Integer, Feed> list = new HashMap<Integer, Feed>();
		try{
			HashMap<String, Player> players = new HashMap<String, Player>();
			JSONObject jsonObject = new JSONObject(response);
			if(jsonObject != null){
				String status = jsonObject.getJSONObject("reqQuery").getString("status");
				if(status  == null || !status.equalsIgnoreCase("success")){
					return null;
				}
				try {
					// The players are copied out of pList because the score builders called below
					// clear it; the local map keeps lookups working for every later feed item.
					VPraserUtils.getPlayerbufferfromjson(response);
					if(pList != null && pList.size() > 0){
						players.putAll(pList);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				if(jsonObject.has("gamespcfcreq")){
					JSONObject gamespecreq = jsonObject.getJSONObject("gamespcfcreq");
					if(arrayList != null){
						if(arrayList.size() > 0){
							for(int count = 0; count < arrayList.size(); count++){
								String gameId = arrayList.get(count);
								if(gamespecreq != null && gameId != null && !gameId.equalsIgnoreCase("")){
									if(gamespecreq.has(gameId)){
										JSONObject gameObject = gamespecreq.getJSONObject(gameId);
										if(gameObject != null){
											try{
												if(gameObject.has("game")){
													JSONObject gameJson = gameObject.getJSONObject("game");
													// The parsed game is discarded; the call only
													// refreshes the cached gameid and gamesVer.
													getGameEntity(gameJson);
												}
											}
											catch(Exception e){
												e.printStackTrace();
											}
										}
										if(gameObject != null){
											// a failing feed item ends this game's feed, the next game is still parsed
											try{
											if(gameObject.has(TAG_FEED)){
												JSONObject mainFeedObject = gameObject.getJSONObject(TAG_FEED);
												if(mainFeedObject != null){
													if(mainFeedObject != null){
														if(mainFeedObject.has(TAG_FEED_DATA)){
															JSONArray feedDataArray = mainFeedObject.getJSONArray(TAG_FEED_DATA);
															if(feedDataArray != null && feedDataArray.length() > 0){
																for(int j = 0; j < feedDataArray.length(); j++){
																	JSONObject feedObj = (JSONObject) feedDataArray.get(j);
																	if(feedObj != null){
																		
																		
																		// Absent fields fall back to defaults: type -1,
																		// player id "", timestamp the current time, score 0
																		// and texts "".
																		int type = feedObj.optInt(TAG_FEED_TYPE, -1);
																		String playerId = feedObj.optString(TAG_FEED_PP,"");
																		Player player = null;
																		if(players != null && players.containsKey(playerId)){
																			player = players.get(playerId);
																		}
																		ArrayList<Player> pl = new ArrayList<Player>();
																		JSONArray spArray = null;
																		if(feedObj.has(TAG_FEED_SP)){
																			spArray = feedObj.getJSONArray(TAG_FEED_SP);
																		}
																		PlayerBuffer recent  = null;
																		if(spArray != null){
																			if(spArray.length() > 0){
																				for( int p = 0; p < spArray.length(); p++){
																					// Ids in sp that are not in the player map are
																					// skipped; recent stays null when none match.
																					if(players.containsKey(spArray.get(p))){
																						pl.add(players.get(spArray.get(p)));
																					}
																				}
																				if(pl != null && pl.size() > 0){
																					recent = new PlayerBuffer(pl);
																				}
																			}
																		}
																		long ts = feedObj.optLong(TAG_FEED_TS, System.currentTimeMillis());
																		long sco = feedObj.optLong(TAG_FEED_SCORE, 0);
																		String fText = feedObj.optString(TAG_FEED_TEXT1, "");
																		String img1 = feedObj.optString(TAG_FEED_IMAGE1,"");
																		String video1 = feedObj.optString(TAG_FEED_VIDEO1, "");
																		String subType = "";
																		if(feedObj.has(TAG_FEED_SUBTYPE)){
																			subType = feedObj.getString(TAG_FEED_SUBTYPE);
																		}
																		String subTypeVal = "";
																		if(feedObj.has(TAG_FEED_SUBTYPE_VAL)){
																			subTypeVal = feedObj.getString(TAG_FEED_SUBTYPE_VAL);
																		}
																		String leaderboardId = feedObj.optString("leaderboardid", "");
															            int widthRatio = 0;
																		int heightRatio = 0;
																		int width = 0;
																		int height = 0;
																		// Sizes are read as text and parsed, so "wt": 320
																		// and "wt": "320" both give 320.
																		try{
																			widthRatio = Integer.parseInt(feedObj.optString("wtratio", "0"));
																			heightRatio = Integer.parseInt(feedObj.optString("htratio", "0"));
																			width = Integer.parseInt(feedObj.optString("wt", "0"));
																			height = Integer.parseInt(feedObj.optString("ht", "0"));
																		}
																		catch(Exception e){
																			e.printStackTrace();
																			widthRatio = 0;
																			heightRatio = 0;
																			height = 0;
																		}
																		String bgUrl = feedObj.optString(TAG_FEED_BG_IMG, "");
																		String feedGameId = feedObj.optString("gameid", "");
																		GameEntity game = null;
																		// The item's own gameid, which can differ from the
																		// game being walked, picks the game attached to the
																		// item; an unknown id leaves it null.
																		if(gamespecreq != null && gamespecreq.has(feedGameId)){
																			JSONObject feedGameObject = gamespecreq.getJSONObject(feedGameId);
																			if(feedGameObject != null && feedGameObject.has("game")){
																				game = getGameEntity(feedGameObject.getJSONObject("game"));
																			}
																		}
																		Leaderboard leaderboard = null;
																		LeaderboardScoreBuffer leaderboardScoreBuffer = null;
																		TournamentScoreBuffer tournamentScoreBuffer = null;
																		Tournament tournament = null;
																		// A leaderboard id links the item to that board and
																		// its scores, looked up in the leaderboards of the
																		// game being walked (gameObject), not of the item's
																		// own game.
																		if(!(leaderboardId.equals(""))){
																			try{
																				if(gameObject != null){
																					if(gameObject.has("leaderboards")){
																						JSONObject leaderBoardJsonObjec = gameObject.getJSONObject("leaderboards");
																						LeaderboardBuffer leaderboardBuffer = getbufferfromJsonObject(leaderBoardJsonObjec, game);
																						if(leaderboardBuffer != null && leaderboardBuffer.getCount() > 0){
																							for(int b = 0; b < leaderboardBuffer.getCount(); b++){
																								Leaderboard leaderboard2 = leaderboardBuffer.get(b);
																								if(leaderboard2 != null && leaderboard2.getLeaderboardId().equals(leaderboardId)){
																									leaderboard = leaderboard2;
																									// Scores are rebuilt from the whole response for the
																									// matching board; this also clears pList, which is
																									// why the players were copied earlier.
																									leaderboardScoreBuffer = VPraserUtils.getScorebufferfromJsonObject(leaderBoardJsonObjec, response, leaderboardId);
																								}
																							}
																						}
																					}
																				}
																			}
																			catch(Exception e){
																				e.printStackTrace();
																			}
																		}
																		String tournamentId = feedObj.optString("tournamentid", "");
																		// A tournament id links the item to that tournament
																		// and its scores, again taken from the game being
																		// walked.
																		if(!(tournamentId.equals(""))){
																			try{
																				if(gameObject != null){
																					if(gameObject.has("tournament")){
																						JSONObject tournamentJsonObjective = gameObject.getJSONObject("tournament");
																						TournamentBuffer tournamentBuffer = getTournamentbufferfromJson(tournamentJsonObjective);
																						if(tournamentBuffer != null){
																							if(tournamentBuffer.getCount() > 0){
																								for(int t = 0; t < tournamentBuffer.getCount(); t++){
																									Tournament tournament2 = tournamentBuffer.get(t);
																									if(tournament2 != null){
																										if(tournament2.getTournamentId().equals(tournamentId)){
																											tournament = tournament2;
																											tournamentScoreBuffer = VPraserUtils.getTournamentScorebufferJson(tournamentJsonObjective, response, tournamentId);
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																			catch(Exception e){
																				e.printStackTrace();
																			}
																		}
																		FeedEntity feed = new FeedEntity(type, player, recent, game, ts, sco, fText, img1, video1, subType, subTypeVal, leaderboard,leaderboardScoreBuffer,tournament,tournamentScoreBuffer,bgUrl,widthRatio, heightRatio, width, height);
																		// The key is the position of the game, not of the
																		// item, so later items of the same game replace
																		// earlier ones and each game keeps only its last
																		// item.
																		list.put(positons.get(count), feed);
																	}
																}
															}
														}
													}
												}
											}
											}
											catch(Exception e){
												e.printStackTrace();
											}
										}	
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Builds a flat FeedBuffer of every feed item of every game id in arrayList, in order. Needs
	 * reqQuery.status to equal success, or returns null; also returns null when no items are
	 * found.
	 */
	public static FeedBuffer getFeedBufferFromJson(String response, ArrayList<String> arrayList){
		FeedBuffer list = null;
		try{
			HashMap<String, Player> players = new HashMap<String, Player>();
			JSONObject jsonObject = new JSONObject(response);
			if(jsonObject != null){
				String status = jsonObject.getJSONObject("reqQuery").getString("status");
				if(status  == null || !status.equalsIgnoreCase("success")){
					return null;
				}
				try {
					VPraserUtils.getPlayerbufferfromjson(response);
					// Copied out because the score builders below clear pList.
					if(pList != null && pList.size() > 0){
						players.putAll(pList);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				if(jsonObject.has("gamespcfcreq")){
					JSONObject gamespecreq = jsonObject.getJSONObject("gamespcfcreq");
					ArrayList<Feed> feedse = new ArrayList<Feed>();
					if(arrayList != null){
						if(arrayList.size() > 0){
							for(int count = 0; count < arrayList.size(); count++){
								String gameId = arrayList.get(count);
								if(gamespecreq != null && gameId != null && !gameId.equalsIgnoreCase("")){
									if(gamespecreq.has(gameId)){
										JSONObject gameObject = gamespecreq.getJSONObject(gameId);
										if(gameObject != null){
											try{
												if(gameObject.has("game")){
													JSONObject gameJson = gameObject.getJSONObject("game");
													getGameEntity(gameJson);
												}
											}
											catch(Exception e){
												e.printStackTrace();
											}
										}
										if(gameObject != null){
											// a failing feed item ends this game's feed, the next game is still parsed
											try{
											if(gameObject.has(TAG_FEED)){
												JSONObject mainFeedObject = gameObject.getJSONObject(TAG_FEED);
												if(mainFeedObject != null){
													if(mainFeedObject != null){
														if(mainFeedObject.has(TAG_FEED_DATA)){
															JSONArray feedDataArray = mainFeedObject.getJSONArray(TAG_FEED_DATA);
															if(feedDataArray != null && feedDataArray.length() > 0){
																for(int j = 0; j < feedDataArray.length(); j++){
																	JSONObject feedObj = (JSONObject) feedDataArray.get(j);
																	if(feedObj != null){
																		
																		
																		int type = feedObj.optInt(TAG_FEED_TYPE, -1);
																		String playerId = feedObj.optString(TAG_FEED_PP,"");
																		Player player = null;
																		if(players != null && players.containsKey(playerId)){
																			player = players.get(playerId);
																		}
																		ArrayList<Player> pl = new ArrayList<Player>();
																		JSONArray spArray = null;
																		if(feedObj.has(TAG_FEED_SP)){
																			spArray = feedObj.getJSONArray(TAG_FEED_SP);
																		}
																		PlayerBuffer recent  = null;
																		if(spArray != null){
																			if(spArray.length() > 0){
																				for( int p = 0; p < spArray.length(); p++){
																					if(players.containsKey(spArray.get(p))){
																						pl.add(players.get(spArray.get(p)));
																					}
																				}
																				if(pl != null && pl.size() > 0){
																					recent = new PlayerBuffer(pl);
																				}
																			}
																		}
																		long ts = feedObj.optLong(TAG_FEED_TS, System.currentTimeMillis());
																		long sco = feedObj.optLong(TAG_FEED_SCORE, 0);
																		String fText = feedObj.optString(TAG_FEED_TEXT1, "");
																		String image1 = feedObj.optString(TAG_FEED_IMAGE1,"");
																		String video1 = feedObj.optString(TAG_FEED_VIDEO1, "");
																		String subType = "";
																		if(feedObj.has(TAG_FEED_SUBTYPE)){
																			subType = feedObj.getString(TAG_FEED_SUBTYPE);
																		}
																		String subTypeVal = "";
																		if(feedObj.has(TAG_FEED_SUBTYPE_VAL)){
																			subTypeVal = feedObj.getString(TAG_FEED_SUBTYPE_VAL);
																		}
																		String leaderboardId = feedObj.optString("leaderboardid", "");
																		String bgImgUrl= feedObj.optString(TAG_FEED_BG_IMG, "");
															            int widthRatio = 0;
																		int heightRatio = 0;
																		int width = 0;
																		int height = 0;
																		try{
																			widthRatio = Integer.parseInt(feedObj.optString("wtratio", "0"));
																			heightRatio = Integer.parseInt(feedObj.optString("htratio", "0"));
																			width = Integer.parseInt(feedObj.optString("wt", "0"));
																			height = Integer.parseInt(feedObj.optString("ht", "0"));
																		}
																		catch(Exception e){
																			e.printStackTrace();
																			widthRatio = 0;
																			heightRatio = 0;
																			height = 0;
																		}
																		String feedGameId = feedObj.optString("gameid", "");
																		JSONObject feedGameObject = null;
																		GameEntity game = null;
																		// Leaderboards and tournaments come from the section
																		// of the item's own gameid, unlike the
																		// position-keyed variant, which uses the game being
																		// walked.
																		if(gamespecreq != null && gamespecreq.has(feedGameId)){
																			feedGameObject = gamespecreq.getJSONObject(feedGameId);
																			if(feedGameObject != null && feedGameObject.has("game")){
																				game = getGameEntity(feedGameObject.getJSONObject("game"));
																			}
																		}
																		Leaderboard leaderboard = null;
																		LeaderboardScoreBuffer leaderboardScoreBuffer = null;
																		TournamentScoreBuffer tournamentScoreBuffer = null;
																		Tournament tournament = null;
																		if(!(leaderboardId.equals(""))){
																			try{
																				if(feedGameObject != null){
																					if(feedGameObject.has("leaderboards")){
																						JSONObject leaderBoardJsonObjec = feedGameObject.getJSONObject("leaderboards");
																						LeaderboardBuffer leaderboardBuffer = getbufferfromJsonObject(leaderBoardJsonObjec, game);
																						if(leaderboardBuffer != null && leaderboardBuffer.getCount() > 0){
																							for(int b = 0; b < leaderboardBuffer.getCount(); b++){
																								Leaderboard leaderboard2 = leaderboardBuffer.get(b);
																								if(leaderboard2 != null && leaderboard2.getLeaderboardId().equals(leaderboardId)){
																									leaderboard = leaderboard2;
																									leaderboardScoreBuffer = VPraserUtils.getScorebufferfromJsonObject(leaderBoardJsonObjec, response, leaderboardId);
																								}
																							}
																						}
																					}
																				}
																			}
																			catch(Exception e){
																				e.printStackTrace();
																			}
																		}
																		String tournamentId = feedObj.optString("tournamentid", "");
																		JSONObject tournamentJsonObj = null;
																		// The same section is fetched again for tournaments;
																		// the game parse here only refreshes the cached
																		// gameid and gamesVer.
																		if(gamespecreq != null && gamespecreq.has(feedGameId)){
																			tournamentJsonObj = gamespecreq.getJSONObject(feedGameId);
																			if(tournamentJsonObj != null && tournamentJsonObj.has("game")){
																				getGameEntity(tournamentJsonObj.getJSONObject("game"));
																			}
																		}
																		if(!(tournamentId.equals(""))){
																			try{
																				if(tournamentJsonObj != null){
																					if(tournamentJsonObj.has("tournament")){
																						JSONObject tournamentJsonObjective = tournamentJsonObj.getJSONObject("tournament");
																						TournamentBuffer tournamentBuffer = getTournamentbufferfromJson(tournamentJsonObjective);
																						if(tournamentBuffer != null){
																							if(tournamentBuffer.getCount() > 0){
																								for(int t = 0; t < tournamentBuffer.getCount(); t++){
																									Tournament tournament2 = tournamentBuffer.get(t);
																									if(tournament2 != null){
																										if(tournament2.getTournamentId().equals(tournamentId)){
																											tournament = tournament2;
																											tournamentScoreBuffer = VPraserUtils.getTournamentScorebufferJson(tournamentJsonObjective, response, tournamentId);
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																			catch(Exception e){
																				e.printStackTrace();
																			}
																		}
																		Feed feed = new FeedEntity(type, player, recent, game, ts, sco, fText, image1, video1, subType, subTypeVal, leaderboard,leaderboardScoreBuffer,tournament,tournamentScoreBuffer, bgImgUrl,widthRatio, heightRatio, width, height);
																		feedse.add(feed);
																	}
																}
															}
														}
													}
												}
											}
											}
											catch(Exception e){
												e.printStackTrace();
											}
										}	
									}
								}
							}
						}
					}

					if(feedse != null && feedse.size() > 0){
						list = new FeedBuffer(feedse);
					}

				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Builds feed items for one game from a feed object and resolves players through pList as it
	 * stands, so pList must be filled from the same response first. Only items with a pp key are
	 * kept, and no leaderboard or tournament data is attached.
	 */
	private static ArrayList<Feed> getFeedBuffer(JSONObject mainFeedObject, Game game) {
		ArrayList<Feed> list  = new ArrayList<Feed>();
		if(mainFeedObject != null){
			if(mainFeedObject != null){
				try{
					if(mainFeedObject.has(TAG_FEED_DATA)){
						JSONArray feedDataArray = mainFeedObject.getJSONArray(TAG_FEED_DATA);
						if(feedDataArray != null && feedDataArray.length() > 0){
							for(int j = 0; j < feedDataArray.length(); j++){
								JSONObject feedObj = (JSONObject) feedDataArray.get(j);
								if(feedObj != null){
									int type = feedObj.optInt(TAG_FEED_TYPE);
									if(feedObj.has(TAG_FEED_PP)){
										String playerId = feedObj.optString(TAG_FEED_PP);
										Player player = null;
										if(pList != null && pList.containsKey(playerId)){
											player = pList.get(playerId);
										}
										ArrayList<Player> pl = new ArrayList<Player>();
										JSONArray spArray = null;
										if(feedObj.has(TAG_FEED_SP)){
											spArray = feedObj.getJSONArray(TAG_FEED_SP);
										}
										PlayerBuffer recent  = null;
										if(spArray != null){
											if(spArray.length() > 0){
												for( int p = 0; p < spArray.length(); p++){
													if(pList.containsKey(spArray.get(p))){
														pl.add(pList.get(spArray.get(p)));
													}
												}
												if(pl != null && pl.size() > 0){
													recent = new PlayerBuffer(pl);
												}
											}
										}
										// Absent ts, score and texts fall back to the current
										// time, 0 and "". A present one with the wrong JSON type
										// ends the whole list in the catch, keeping the items
										// built so far.
										long ts = System.currentTimeMillis();
										if(feedObj.has(TAG_FEED_TS)){
											ts = feedObj.getLong(TAG_FEED_TS);
										}
										long sco = 0;
										if(feedObj.has(TAG_FEED_SCORE)){
											sco = feedObj.getLong(TAG_FEED_SCORE);
										}
										String fText = "";
										if(feedObj.has(TAG_FEED_TEXT1)){
											fText = feedObj.getString(TAG_FEED_TEXT1);
										}
										String bgImg = "";
										if(feedObj.has(TAG_FEED_BG_IMG)){
											bgImg = feedObj.getString(TAG_FEED_BG_IMG);
										}
										String image1 = "";
										if(feedObj.has(TAG_FEED_IMAGE1)){
											image1 = feedObj.getString(TAG_FEED_IMAGE1);
										}
										String video1 = "";
										if(feedObj.has(TAG_FEED_VIDEO1)){
											video1 = feedObj.getString(TAG_FEED_VIDEO1);
										}
										String wtratio  = "";
										String htratio   = "";
										String wt  = "";
										String ht = "";
										
										int  widthRatio = 0;
										int heightRatio = 0;
										int width = 0;
										int height  = 0;
										try{
											if(feedObj.has("wtratio")){
												wtratio = feedObj.getString("wtratio");
												widthRatio=Integer.parseInt(wtratio,0);
											}
											if(feedObj.has("wt")){
												wt = feedObj.getString("wt");
												width = Integer.parseInt(wt, 0);
											}
											if(feedObj.has("ht")){
												ht = feedObj.getString("ht");
												height = Integer.parseInt(ht,0);
											}
											if(feedObj.has("htratio")){
												htratio = feedObj.getString("htratio");
												heightRatio = Integer.parseInt(htratio,0);
											}
										}
										catch(Exception e){
											e.printStackTrace();
										}
										String subType = "";
										if(feedObj.has(TAG_FEED_SUBTYPE)){
											subType = feedObj.getString(TAG_FEED_SUBTYPE);
										}
										String subTypeVal = "";
										if(feedObj.has(TAG_FEED_SUBTYPE_VAL)){
											subTypeVal = feedObj.getString(TAG_FEED_SUBTYPE_VAL);
										}
										
										Feed feed = new FeedEntity(type, player, recent, game, ts, sco, fText, image1, video1, "", "", null,null,null,null,bgImg,widthRatio, heightRatio, width, height);
										list.add(feed);
									}
								}
							}
						}
					}

				}
				catch(Exception e){
					e.printStackTrace();
				}

			}
		}
		return list;
	}
	
	/**
	 * Fills pList from the response first so getChallengeData can attach the challenger and
	 * acceptor players, then returns the challenges at gamespcfcreq.{gameId}.challenges.data. Null
	 * when any level is missing or none parse.
	 */
	public static ChallengeBuffer getChallengesFromJson(String response, String gameId){
		ChallengeBuffer buffer = null;
		try{
			PlayerBuffer playerBuffer = VPraserUtils.getPlayerbufferfromjson(response);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
			if(response != null && !response.equals("")){
				JSONObject json = new JSONObject(response);
				if(json != null){
					if(json.has("gamespcfcreq")){
						JSONObject gameSpecRequest = json.getJSONObject("gamespcfcreq");
						if(gameSpecRequest != null && gameId != null && !gameId.equals("")){
							if(gameSpecRequest.has(gameId)){
								JSONObject gameSpec = gameSpecRequest.getJSONObject(gameId);
								if(gameSpec != null && gameSpec.has(TAG_CHALLENGES)){
									JSONObject challengesObject = gameSpec.getJSONObject(TAG_CHALLENGES);
									if(challengesObject != null && challengesObject.has("data")){
										JSONArray data = challengesObject.getJSONArray("data");
										ArrayList<Challenge> challanges = new ArrayList<Challenge>();
										// Each element must be an object; a failing challenge is
										// skipped, since getChallengeData returns null.
										for(int counter = 0; counter < data.length(); counter++){
											JSONObject obj = data.getJSONObject(counter);
											if(data != null){
												Challenge challenge = getChallengeData(obj);
												if(challenge != null){
													challanges.add(challenge);
												}
											}
										}
										if(challanges != null){
											if(challanges.size() > 0){
												buffer = new ChallengeBuffer(challanges);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Builds one challenge from optional fields with defaults: "" for texts, -1 for state, type
	 * and winner, and 0 for scores and timestamp. The challenger and acceptor players come from
	 * pList and are null when absent there or when pList is empty.
	 */
	public static Challenge getChallengeData(JSONObject obj) {
		Challenge challange = null;
		try{
			String challangeID =  obj.optString(TAG_CHALLENGE_ID,"");
			String leaderboardId = obj.optString(TAG_CHALLENGE_LEADERBOARD_ID,"");
			String challangerId =  obj.optString(TAG_CHALLENGER_ID,"");
			String challangerName  = obj.optString(TAG_CHALLENGER_NAME,"");
			String challangerImageUrl = obj.optString(TAG_CHALLENGER_IMG, "");
			String accepterId = obj.optString(TAG_ACCEPTER_ID,"");
			String accepterName = obj.optString(TAG_ACCEPTER_NAME,"");
			String accepterImagerUrl = obj.optString(TAG_ACCEPTER_IMG,"");
			int challangeStatus = obj.optInt(TAG_CHALLENGE_STATE, -1);
			long challangerScore = obj.optLong(TAG_CHALLENGE_SCORE, 0);
			long accepterScore = obj.optLong(TAG_ACCEPTER_SCORE, 0);
			String developerText = obj.optString(TAG_DEVELOPER_TXT, "");
			long challangeRecivedTime = obj.optLong(TAG_TIMESTAMP, 0);
			int challangeType = obj.optInt(TAG_CHALLENGE_TYPE, -1);
			int winner = obj.optInt(TAG_CHA_WINNER, -1);
			String gamename = obj.optString(TAG__CHA_GAME_NAME, "");
			String gameid = obj.optString(TAG__CHA_GAME_ID, "");
			String gameiconurl = obj.optString(TAG__CHA_GAME_ICON, "");
			Player challanger = null;
			Player accepter = null;
			if(pList != null){
				if(pList.size() > 0){
					
					accepter = pList
							.get(accepterId);
					challanger = pList
							.get(challangerId);
				}
			}
			challange = new ChallengeEntity(challangeID, leaderboardId, challangerId, challangerName, challangerImageUrl, accepterId, accepterName, accepterImagerUrl, challangeStatus, challangerScore, accepterScore, developerText, challangeRecivedTime, challangeType, challanger, accepter,gamename,gameid,gameiconurl,winner);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return challange;
	}
	/**
	 * Merges the supportedlanguages object into VGameUtils.supportedLanguages, replacing entries
	 * with the same key and keeping the others.
	 */
	public static void inflateSupportedlangs(String response) {
		try {
			if ((response != null) && (!response.equalsIgnoreCase(""))) {
				// The substring check skips parsing responses that cannot hold the key. A response
				// that contains the word elsewhere but lacks the key throws, and the exception is
				// only printed.
				if (response.contains("supportedlanguages")) {
					JSONObject mainObject = new JSONObject(response);
					if (mainObject != null) {
						JSONObject langObj = mainObject
								.getJSONObject("supportedlanguages");
						if (langObj != null) {
							if (langObj.length() > 0) {
								VGameUtils.supportedLanguages.putAll(jsonToMap(langObj));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a flat JSON object into a string map; JSONObject.NULL gives an empty map.
	 */
	public static Map<String, String> jsonToMap(JSONObject object) throws JSONException {
	    HashMap<String, String> map = new HashMap<String, String>();
	    
	    if(object!=JSONObject.NULL) {
	       map=toMap(object);
	    }
	    return map;
	}

	/**
	 * Each value is cast to String, so a number or boolean value throws ClassCastException to the
	 * caller; inflateSupportedlangs catches it and leaves its map unchanged.
	 */
	public static HashMap<String, String> toMap(JSONObject object) throws JSONException {
	    HashMap<String, String> map = new HashMap<String, String>();
	    Iterator<String> keysItr = object.keys();
	    
	    while(keysItr.hasNext()) {
	        String key = keysItr.next();
	        Object value = object.get(key);
	        
	        if(value instanceof JSONObject) {
	            value = toMap((JSONObject) value);
	        }
	        map.put(key, (String)value);
	    }
	    return map;
	}
}
