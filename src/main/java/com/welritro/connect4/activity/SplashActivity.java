/*
 * Shows the splash layout, starts analytics, and after a two-second delay checks five permissions
 * on API 21 and later. Missing permissions are requested, and the result callback moves on
 * whatever was granted. With none missing, or on older versions, it moves on at once. Moving on
 * records an app_open event, opens MainMenuActivity and finishes the splash.
 */
package com.welritro.connect4.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.welritro.connect4.R;
import com.tornero.analytics.VAnalyser;

import java.util.ArrayList;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            VAnalyser.getInstance().init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Handler is created on the main thread in onCreate, so the check also runs there,
        // after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the wait finishes the splash; then nothing more is opened.
                if (!isFinishing()) {
                    showPermissionUi();
                }
            }
        }, 2000);
    }

    /**
     * A no-argument overload, separate from Activity.startActivity(Intent). Finishing after the
     * launch removes the splash, so Back from the menu does not return to it.
     */
    private void startActivity() {
        try {
            VAnalyser.getInstance().recordEvent("app_open", null, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        startActivity(new Intent(SplashActivity.this, MainMenuActivity.class));
        finish();
    }

    private void showPermissionUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ArrayList<String> permissionsList = new ArrayList<>();
            permissionsList.add(Manifest.permission.INTERNET);
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            permissionsList.add(Manifest.permission.ACCESS_NETWORK_STATE);
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);

            ArrayList<String> missingPermissions = new ArrayList<>();
            // Collects each permission that is not yet granted, keeping the list's order.
            for (int i = 0; i < permissionsList.size(); i++) {
                int result = ActivityCompat.checkSelfPermission(this, permissionsList.get(i));
                if (result != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permissionsList.get(i));
                }
            }

            // Any missing permission triggers a request for the missing ones. Otherwise the app goes
            // straight on.
            if (missingPermissions.size() > 0) {
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 0);
            } else {
                startActivity();
            }
        } else {
            startActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            startActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
