/*
 * Holds the English texts of the screens and notifications as public static fields, grouped by
 * screen through their name prefixes. None of the fields is final, so code can assign other text
 * to any of them at run time. Every reader then sees the new value, because each field is a single
 * shared static.
 */
package com.renlavel.localization;

/**
 * The texts the SDK's screens and notifications show (English).
 */
public class TextConstants {
    /**
     * OF and UNLOCKED are single lowercase words rather than sentences, so any phrase built from
     * them depends on each staying one word.
     */
    public static String M_ACHIEVEMENTS_Screen_HEADING = "Achievements";
    public static String M_ACHIEVEMENTS_Screen_OF = "of";
    public static String M_ACHIEVEMENTS_Screen_TEXT_UNLOCKED = "unlocked";

    /**
     * BEATS and IN are lowercase joining words; CONNECT and CONNECTED are the two forms of one
     * label.
     */
    public static String M_ALL_FEEDS_Screen_BEATS = "beats";
    public static String M_ALL_FEEDS_Screen_CONNECT = "Connect";
    public static String M_ALL_FEEDS_Screen_CONNECTED = "Connected";
    public static String M_ALL_FEEDS_Screen_IN = "in";
    public static String M_ALL_FEEDS_Screen_LEADERBOARD_HEADING = "Leaderboards";
    public static String M_ALL_FEEDS_Screen_NO_DATA_AVAILABLE = "No data available";
    public static String M_ALL_FEEDS_Screen_NO_FRIENDS_AVAILABLE = "No friends yet";
    public static String M_ALL_FEEDS_Screen_VIEW_MORE = "View more";

    public static String M_CHALLENGES_Screen_CHALLENGE = "Challenges";
    public static String M_CHALLENGES_Screen_CHALLENGED = "challenged";
    /**
     * Ends with a space, unlike every other value here.
     */
    public static String M_CHALLENGES_Screen_DECLINED = "declined ";
    public static String M_CHALLENGES_Screen_TO_BEAT = "to beat";
    public static String M_CHALLENGES_Screen_YOU = "You";
    public static String M_CHALLENGES_Screen_YOUR = "your";

    public static String M_GAME_NO_NETWORK_AVAIL = "No network available";

    public static String M_Inbox_Screen_INBOX = "Inbox";
    public static String M_Inbox_Screen_NO_DATA_SOMETHING_WRONG = "Something went wrong, try again";
    /**
     * Despite its name, this text says the inbox is empty; the failure text is the field above.
     */
    public static String M_Inbox_Screen_NO_DATA_TRY_AGAIN = "Nothing in your inbox";

    public static String M_Notifications_ACCEPT = "Accept";
    public static String M_Notifications_CHALLENGED_YOU = "challenged you in";
    /**
     * The action word "Decline", not the past-tense status "Declined" of the waiting screen below.
     */
    public static String M_Notifications_DECLINED = "Decline";
    public static String M_Notifications_INVITED_YOU = "invited you to play";
    public static String M_Notifications_NEW_MATCH_NOTIFICATION = "New match update";
    public static String M_Notifications_NEW_NOTIFICATION = "New invitation";

    public static String M_PROFILE_Screen_CONN_SOCIAL_ACC_HEADING = "Connect your social accounts";
    public static String M_PROFILE_Screen_HEADING_FRIENDS = "Friends";

    public static String M_Player_Search_Screen_NO_PLAYERS_AVAIL = "No players found";
    public static String M_Player_Search_Screen_TEXT_SEARCH = "Search players";

    public static String M_TOURNAMENTS_Screen_HEADING = "Tournaments";
    public static String M_TOURNAMENTS_Screen_TEXT_CLAIM = "Claim";
    public static String M_TOURNAMENTS_Screen_TEXT_PLAY = "Play";
    public static String M_TOURNAMENTS_Screen_TEXT_VIEW = "View";

    /**
     * Status words for a participant on the waiting screen.
     */
    public static String M_Waititng_Screen_DECLINED = "Declined";
    public static String M_Waititng_Screen_FINISHED = "Finished";
    public static String M_Waititng_Screen_INVITED = "Invited";
    public static String M_Waititng_Screen_JOINED = "Joined";
    public static String M_Waititng_Screen_LEFT = "Left";
    public static String M_Waititng_Screen_NOT_INVITED = "Not invited";
    public static String M_Waititng_Screen_UNRESPONSIVE = "Not responding";
}
