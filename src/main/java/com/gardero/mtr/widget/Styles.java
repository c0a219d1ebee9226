/*
 * Global UI and behaviour settings held as public static, non-final fields with defaults, shared
 * process-wide and changeable by any caller at runtime. UI texts live in one Properties table per
 * language code. The static block fills the "en" table. getText and setText work on the current
 * language. setLangPack creates or loads a table, and setDefaultLang only switches to a language
 * whose table already exists, so a pack must be set up before switching.
 */
package com.gardero.mtr.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Properties;

public class Styles{
	/**
	 * Alignment codes 1 to 3, shared by the header, option box, menu and footer align fields.
	 */
	public static int ALIGN_LEFT = 1;
	public static int ALIGN_CENTER = 2;
	public static int ALIGN_RIGHT = 3;
	
	/**
	 * The splash codes reuse numbers: ALIGN_SPLASH and ALIGN_SPLASH_CENTER are both 1, so code
	 * comparing against them cannot tell them apart.
	 */
	public static int ALIGN_SPLASH = 1;
	public static int ALIGN_SPLASH_CENTER = 1;
	public static int ALIGN_SPLASH_BOTTOM_RIGHT = 3;
	public static int ALIGN_SPLASH_CENTER_SCALE = 2;
	
	/**
	 * Colours are packed ARGB ints from android.graphics.Color; an alpha of 255 is fully opaque.
	 */
	public static int STYLE_SPLASH_COLOR_BACKGROUND = Color.WHITE;
	public static String STYLE_UI_PROVIDER = "DEFAULT";
	
	public static boolean AUTO_CONSUME_FREE_TRIAL = false;

	public static boolean STYLE_DISPLAY_GAMEICON = true;
	
	/**
	 * Same value as Color.BLACK.
	 */
	public static int STYLE_COLOR_BACKGROUND = Color.argb(255, 0, 0, 0);

	public static int STYLE_HEADERIMG_ALIGN = ALIGN_CENTER;
	public static int STYLE_HEADERIMG_BACKGROUND_COLOR =  Color.BLACK;

	public static int STYLE_GAMEICON_BACKGROUND_COLOR = Color.BLACK;
	public static int STYLE_GAMEICON_TEXT_COLOR = Color.argb(255, 94, 139, 58);

	/**
	 * Same colour as STYLE_GAMEICON_TEXT_COLOR.
	 */
	public static int STYLE_OPTIONBOX_BACKGROUND_COLOR = Color.argb(255, 94, 139, 58);
	public static int STYLE_OPTIONBOX_TEXT_COLOR = Color.LTGRAY;
	public static int STYLE_OPTIONBOX_TEXT_ALIGN = ALIGN_CENTER;
	public static String STYLE_OPTIONBOX_TEXT_FONT = "";

	/**
	 * STYLE_MENU picks one of these two types and defaults to the button type.
	 */
	public static int STYLE_TYPE_LIST = 1;
	public static int STYLE_TYPE_BUTTON = 2;
	public static int STYLE_MENU = STYLE_TYPE_BUTTON;
	public static int STYLE_MENU_BACKGROUND_COLOR = Color.argb(255, 28, 141, 217);
	/**
	 * Equal to the normal menu background, so by default highlighting does not change the
	 * background.
	 */
	public static int STYLE_MENU_BACKGROUND_COLOR_HI = Color.argb(255, 28, 141, 217);
	public static int STYLE_MENU_TEXT_ALIGN = ALIGN_CENTER;
	public static String STYLE_MENU_TEXT_FONT = "";
	public static int STYLE_MENU_DIVIDER_COLOR = Color.argb(255, 146, 143, 143);
	/**
	 * A divider height of 0 by default.
	 */
	public static int STYLE_MENU_DIVIDER_HEIGHT = 0;
	public static int STYLE_MENU_TEXT1_COLOR = Color.WHITE;
	public static int STYLE_MENU_TEXT1_COLOR_HI = Color.WHITE;
	public static int STYLE_MENU_TEXT1_COLOR_BORDER = Color.WHITE;
	public static int STYLE_MENU_TEXT1_COLOR_HI_BORDER = Color.WHITE;
	public static int STYLE_MENU_TEXT2_COLOR = Color.DKGRAY;
	public static int STYLE_MENU_TEXT3_COLOR = Color.WHITE;
	public static boolean STYLE_MENU_LINK_ALT = false;
	/**
	 * No selection icon by default.
	 */
	public static Bitmap STYLE_MENU_SEL_ICON = null;
	public static int STYLE_HEIGHT_BUTTON_SPACING = 8;

	public static int STYLE_FOOTERIMG_BACKGROUND_COLOR = Color.argb(255, 51, 51, 51);
	public static int STYLE_FOOTERIMG_ALIGN = ALIGN_CENTER;

	public static int STYLE_RECO_BACKGROUND_COLOR = Color.argb(255, 28, 141, 217);
	public static int STYLE_RECO_TEXT1_COLOR = Color.WHITE;
	public static int STYLE_RECO_TEXT2_COLOR = Color.DKGRAY;
	public static int STYLE_RECO_TEXT3_COLOR = Color.WHITE;

	public static boolean STYLE_DIALOG_CUSTOM = true;
	public static int STYLE_DIALOG_HEADER_COLOR = Color.WHITE;
	public static int STYLE_DIALOG_HEADER_BACK = Color.argb(255, 6, 175, 207);
	public static String STYLE_DIALOG_HEADER_FONT = "";
	public static int STYLE_DIALOG_HEADER_SIZE = 30;
	public static int STYLE_DIALOG_TEXT_COLOR = Color.argb(255, 51, 51, 51);
	public static int STYLE_DIALOG_TEXT_BACK = Color.argb(255, 255, 255, 255);
	public static String STYLE_DIALOG_TEXT_FONT = "";
	public static int STYLE_DIALOG_TEXT_SIZE = 20;
	public static int STYLE_DIALOG_BUTTON_COLOR = Color.argb(255, 28, 141, 217);
	public static int STYLE_DIALOG_BUTTON_TEXT_COLOR = Color.argb(255, 255, 255, 255);
	public static int STYLE_DIALOG_BUTTON_TEXT_COLOR_HI = Color.argb(255, 255, 255, 255);
	public static String STYLE_DIALOG_BUTTON_FONT = "";
	public static int STYLE_DIALOG_BUTTON_TEXT_SIZE = 22;
	public static int STYLE_DIALOG_BACK = Color.argb(255, 255, 255, 255);

	public static boolean SHOW_MTHANDLER_DURING_TRIAL = true;

	public static boolean STYLE_MENU_SHOW_EXIT = false;
	public static boolean STYLE_DISPLAY_INVALID_NETWORK_ITEMS = false;
	
	public static boolean MTRUSS_SEND_PAYMENT_CONFIRM_BY_SMS = false;
	public static boolean IS_GAME_MTRUSS_CONTROLLED = false;

	public static boolean ANDROID_CONNECTION_FORCE_DATA = false;

	/**
	 * The language code that getText and setText use; set it through setDefaultLang so it always
	 * has a table.
	 */
	public static String MTRUSS_LANG_TEXT_CURRENT = "en";
	/**
	 * A plain HashMap with no synchronization, read and written through static methods.
	 */
	public static HashMap<String, Properties> MTRUSS_LANG_TEXT = new HashMap<String, Properties>();
	static{
		// Runs once at class load and seeds the "en" table. Keys set to "" read back the same as
		// missing keys through getText.
		MTRUSS_LANG_TEXT.put(MTRUSS_LANG_TEXT_CURRENT, new Properties());
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_OPTIONS", "");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_RECOMMEND", "We Recommend");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_BACK", "Back");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_EXIT", "Exit");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_OK", "Ok");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_CANCEL", "Cancel");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_SELECT", "Select");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_STARTGAME", "Start Game");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_TERMS", "Terms"); 
		// GLOMTPLAYS is part of the literal text and getText returns it unchanged, so any
		// replacement is up to the caller.
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_FREETRIAL_DISPLAY", "You have GLOMTPLAYS FREE TRIALS left"); 
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_FREETRIAL_OVER", "Your Play Time is Over");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_ERROR_NOCONNECTIVITY", "This app needs an internet connection for an update. Please try again later when there is connectivity!");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_ERROR_REQ_NONETWORK", "This request needs a valid internet connection. Please enable an internet conection and try again.");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_ERROR_REQ_UNSUPPORTED", "We are unable to process your request due to network issues. Please try again later.");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_ERROR_REQ_TIMEOUT", "Your request is taking longer than expected. Kindly wait for the request to finish processing. Your game will be activated automatically. In case you have been charged and are unable to play, please start the game again. You can always try again later.");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_ERROR_REQ_SMS", "We are unable to process your request as we are unable to send an SMS. Please try again later.");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_PROCESSING_WAIT", "Processing. Please Wait.");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_ERROR_GEN", "We are Sorry. An Error has occurred. Please try again");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_CHECK_SMS_FAILED", "We are unable to fetch your status due to network issues. Please try again later");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_CHECK_METHOD_NOT_SUPPORTED", "We are Sorry but this billing option is not supported on your handset. Kindly try and enable a valid data connection and try again afer restarting the game.");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_FAILED_GEN","We are Sorry. Your request has failed.");

		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_LABEL_LICENSE_NOK","");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_LABEL_LICENSE_OK","");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_LABEL_FREETRIAL_OVER","Your Play Time is Over");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_LABEL_FREETRIAL_OVER_HEADER","Free Trial");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_LABEL_PIN_INPUT_MESSAGE","Please enter you Activation Code");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_LABEL_PIN_INPUT_MESSAGE_HELPER","Please enter you Activation Code");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_LABEL_PIN_INPUT_ERROR","You need to enter a Valid Code");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_LABEL_NO_VALID_LICENSE_ITEMS","");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_DISCLAIMER","");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_TPCG_MESSAGE_DEFAULT","Your operator needs your consent for purchase. Please enter your reply to this message and press OK.");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_TPCG_MESSAGE_NOT_CONFIGRED","Your operator needs your consent for purchase. Please reply to the sms recieved in your inbox. Game will be unlcocked on successful purchase.");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_LABEL_TPCG_INPUT_ERROR","You need to enter a Valid Response");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_ERROR_EXISTINGBILLINGINPROCESS","An earlier transaction is already in process. Please wait");
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put("TXT_ERROR_PERMISSION_DENIED_SMS","You need to ALLOW SMS Send and Recieve Permission for this App. Please allow and try again");
		
	}

	/**
	 * Returns "" both when the current language has no table and when the key is missing, so an
	 * empty text and an absent key look the same; getText("TXT_OPTIONS") gives "".
	 */
	public static String getText(String key){
		if (MTRUSS_LANG_TEXT.containsKey(MTRUSS_LANG_TEXT_CURRENT)){
			if (MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).containsKey(key)){
				return MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).getProperty(key);
			}
			return "";
		}
		return "";
	}
	
	/**
	 * On an unknown language it returns false and keeps the current one.
	 */
	public static boolean setDefaultLang(String lang){
		if (MTRUSS_LANG_TEXT.containsKey(lang)){
			MTRUSS_LANG_TEXT_CURRENT = lang;
			return true;
		}
		return false;
	}
	
	/**
	 * Ensures a table exists for lang, which is enough for setDefaultLang to accept that language.
	 */
	public static void setLangPack(String lang, HashMap<String, String> langData){
		if (!MTRUSS_LANG_TEXT.containsKey(lang)){
			MTRUSS_LANG_TEXT.put(lang, new Properties());
		}
	}
	
	/**
	 * Reads the assets file "mtruss_" + lang + ".properties" as UTF-8, so "fr" loads
	 * "mtruss_fr.properties". Loaded keys add to or overwrite existing ones.
	 */
	public static boolean setLangPack(String lang,Activity act){
		if (!MTRUSS_LANG_TEXT.containsKey(lang)){
			// The table is created before loading, so even if the file is missing
			// setDefaultLang(lang) succeeds with an empty or partial table. That table has no
			// fallback to the "en" texts.
			MTRUSS_LANG_TEXT.put(lang, new Properties());
		}
	    try {
	    	InputStream input = act.getResources().getAssets().open("mtruss_"+lang+".properties");
	    	Reader isreader = new InputStreamReader(input, "UTF-8");
	    	MTRUSS_LANG_TEXT.get(lang).load(isreader);
	    	isreader.close();
	    	input.close();
	        return true;
	    } catch (Exception e) {
	    }
	    return false;
	}
	
	public static void setText(String key, String value){
		// Writes to the current language's table; if MTRUSS_LANG_TEXT_CURRENT names a language
		// with no table, get returns null and put throws NullPointerException.
		MTRUSS_LANG_TEXT.get(MTRUSS_LANG_TEXT_CURRENT).put(key, value);
	}

}
