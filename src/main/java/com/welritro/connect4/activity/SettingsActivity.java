/*
 * Mirrors three integer preferences and the sound flag onto radio groups and a check box. onCreate
 * checks each stored choice before attaching listeners, and every change is written straight back.
 * KEYS, DEFAULTS, GROUPS and BUTTONS are read in parallel by index, so a new setting needs an
 * entry at the same position in all four.
 */
package com.welritro.connect4.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.welritro.connect4.Connect4App;
import com.welritro.connect4.R;

/**
 * Difficulty, who moves first, power and sound, stored in MyPrefsFile as soon as they change. A
 * plain Activity, so its menu does not open Settings again.
 */
public class SettingsActivity extends Activity implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    // Per radio group: its key, its default and its buttons. The index of the checked button is
    // the value stored.
    private static final String[] KEYS = {Connect4App.PREFS_DIFF, Connect4App.PREFS_TURN, Connect4App.PREFS_POWER};
    /**
     * Used only when a key has no stored value; power defaults to 1, its group's second button.
     */
    private static final int[] DEFAULTS = {0, 0, 1};
    private static final int[] GROUPS = {R.id.settings_difficulty, R.id.settings_turn, R.id.settings_power};
    private static final int[][] BUTTONS = {{R.id.difficulty0, R.id.difficulty1, R.id.difficulty2}, {R.id.turn0, R.id.turn1}, {R.id.power0, R.id.power1}};

    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        prefs = getSharedPreferences(Connect4App.PREFS_NAME, MODE_PRIVATE);
        for (int i = 0; i < GROUPS.length; i++) {
            RadioGroup group = (RadioGroup) findViewById(GROUPS[i]);
            int value = prefs.getInt(KEYS[i], DEFAULTS[i]);
            // A stored value outside the group's buttons, such as 5 for difficulty, leaves the
            // layout's own check instead of indexing past the array.
            if (value >= 0 && value < BUTTONS[i].length) {
                group.check(BUTTONS[i][value]);
            }
            // Attached after check, so showing the stored value does not fire a write of that same
            // value.
            group.setOnCheckedChangeListener(this);
        }
        CheckBox sound = (CheckBox) findViewById(R.id.settings_sound);
        sound.setChecked(prefs.getBoolean(Connect4App.PREFS_SOUND, true));
        sound.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the group and the button's index: difficulty1 in settings_difficulty stores 1
        // under PREFS_DIFF. A cleared group reports checkedId -1, which matches no button, so
        // nothing is stored.
        for (int i = 0; i < GROUPS.length; i++) {
            for (int v = 0; v < BUTTONS[i].length; v++) {
                if (group.getId() == GROUPS[i] && checkedId == BUTTONS[i][v]) {
                    // commit writes synchronously, so the game screen's loadSettings in onResume
                    // reads the new value.
                    prefs.edit().putInt(KEYS[i], v).commit();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        prefs.edit().putBoolean(Connect4App.PREFS_SOUND, checked).commit();
    }
}
