/*
 * Holds one social platform's display fields as strings, all empty by default.
 */
package com.renlavel.android.gms.games.ui.activities;

public class SocialPlatforms {
	
	public String name = "";
	public String url = "";
	public String icon = "";
	public String login_text = "";
	public String invite_text = "";
	public String game_request_text = "";
	public String color = "";
}
