/*
 * Base activity that adds Settings and Help to the options menu and opens the matching activity
 * when either is chosen.
 */
package com.welritro.connect4.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.welritro.connect4.R;

public abstract class ABaseActivity extends Activity {
	
	
	
	/*	Add a menu with options to:
	 * 	1. Change settings
	 * 	2. Show help
	 */
	 @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	   
    	// Ids 1 and 2 must match the checks in onOptionsItemSelected; the fourth argument sets
    	// their order.
    	MenuItem item_settings = menu.add(Menu.NONE, 1, 1, "Settings");
    	MenuItem item_help = menu.add(Menu.NONE, 2, 2, "Help");
    	
    	item_settings.setIcon(R.drawable.ic_menu_preferences);
    	item_help.setIcon(R.drawable.ic_menu_help);
    	
    	return super.onCreateOptionsMenu(menu);
    }
     
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getItemId() == 1) {
    		startActivity(new Intent(this, SettingsActivity.class));
    	}
    	else if (item.getItemId() == 2) {
    		startActivity(new Intent(this, HelpActivity.class));
    	}
    	
    	// Returns true for every item, so unknown ids also count as handled and never reach the
    	// superclass.
    	return true;
    }

}
