package com.welritro.connect4.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welritro.connect4.R;

/**
 * How to play. A plain Activity, so its menu does not offer Help again.
 */
public class HelpActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
