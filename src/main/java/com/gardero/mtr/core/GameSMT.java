package com.gardero.mtr.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gardero.mtr.lib.ContextHolder;
import com.gardero.mtr.widget.Styles;

import java.util.Locale;

/**
 * Entry activity of the wrapper and its configuration. It starts the purchase menu
 * (MtrLauncherActivity), which starts the client game named by the manifest meta-data
 * "com.gardero.mtr.CLIENT" once a licence allows it. Started with the extra exit=true it only
 * finishes.
 */
public class GameSMT extends Activity {

    public static String GLO_APP_ID = "";
    public static String GLO_APP_RES_ID = "";
    public static String GLO_NO_BILLING_MCCMNC = "";
    public static String sConfigDefault = "{\"items\":[{\"code\":\"EXI\",\"path\":\"Exit\"}]}";
    public static String sMessage = "";
    public static String sUseGooglePlayBilling = "0";
    public static String sUseHuwaeiPlayBilling = "0";
    public static boolean bIsWrapperInitialized = false;
    public static boolean doLog = false;
    public static int iModel = 4;
    private static String sClientClass = "";

    /**
     * Reads the wrapper's manifest meta-data (APP_ID, APP_SECRET, CLIENT) and the language pack
     * assets/mtruss_<lang>.properties.
     */
    public static void vSetupStyles(Activity activity) {
        ContextHolder.getInstance().setContext(activity);
        try {
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            GLO_APP_ID = meta.getString("com.gardero.mtr.APP_ID", GLO_APP_ID);
            GLO_APP_RES_ID = meta.getString("com.gardero.mtr.APP_SECRET", GLO_APP_RES_ID);
            sClientClass = meta.getString("com.gardero.mtr.CLIENT", sClientClass);
        } catch (Exception e) {
            Logger.getInstance().logError("GameSMT:meta-data " + e.getMessage());
        }
        String lang = Locale.getDefault().getLanguage();
        if (Styles.setLangPack(lang, activity)) {
            Styles.setDefaultLang(lang);
        }
        bIsWrapperInitialized = true;
    }

    /**
     * The Intent that starts the client game.
     */
    public static Intent getClClass(Activity activity) {
        if (!bIsWrapperInitialized) {
            vSetupStyles(activity);
        }
        return new Intent().setClassName(activity, sClientClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("exit", false)) {
            finish();
            return;
        }
        vSetupStyles(this);
        // The trial timer runs on the tracker, so it must exist before the game starts
        if (LifecycleTracker.getInstance() == null) {
            new LifecycleTracker(this);
            LifecycleTracker.getInstance().startSession();
        }
        Intent launcher = new Intent(this, MtrLauncherActivity.class);
        if (sMessage.length() > 0) {
            launcher.putExtra("msg", sMessage);
        }
        startActivity(launcher);
        finish();
    }
}
