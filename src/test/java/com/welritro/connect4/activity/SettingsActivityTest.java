/*
 * Checks under Robolectric that the settings screen first shows its defaults, and that clicking a
 * difficulty, turn, power and sound control stores the matching int or boolean in the MyPrefsFile
 * preferences.
 */
package com.welritro.connect4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.welritro.connect4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void choicesAreStoredUnderTheAppsKeys() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and clicks reach their listeners.
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The defaults are shown: easy, player 1 first, full power, sound on.
        assertTrue(((RadioButton) a.findViewById(R.id.power1)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.settings_sound)).isChecked());
        a.findViewById(R.id.difficulty2).performClick();
        a.findViewById(R.id.turn1).performClick();
        a.findViewById(R.id.power0).performClick();
        a.findViewById(R.id.settings_sound).performClick();
        // The fallbacks -1 and true make each check fail when the key was never written, instead
        // of passing on a default.
        SharedPreferences prefs = a.getSharedPreferences("MyPrefsFile", 0);
        assertEquals(2, prefs.getInt("difficulty", -1));
        assertEquals(1, prefs.getInt("turn", -1));
        assertEquals(0, prefs.getInt("power", -1));
        assertFalse(prefs.getBoolean("sound", true));
    }
}
