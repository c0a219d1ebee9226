/*
 * Activity that closes itself as soon as it is created, showing nothing.
 */
package com.gardero.mtr.core;

import android.app.Activity;
import android.os.Bundle;

public class UserPrefs extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

}
