package com.gardero.mtr.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.gardero.mtr.lib.ContextHolder;
import com.gardero.mtr.lib.ObjectStore;
import com.gardero.mtr.lib.TrialLicense;

/**
 * The app's stored licence: one TrialLicense record per app id. A licence is only stored after the
 * payment server has confirmed a payment (PaymentManager).
 */
public class LicenseManager {

    public static TrialLicense getLicenseRecord() {
        return (TrialLicense) ObjectStore.forPrefix(TrialLicense.getSignature()).load(GameSMT.GLO_APP_ID);
    }

    /**
     * True while a valid licence is stored. With consume set, n uses are counted on it.
     */
    public static boolean consumeLicense(boolean consume, int n) {
        TrialLicense license = getLicenseRecord();
        if (license == null || !license.isValid()) {
            return false;
        }
        if (consume) {
            license.addUsed(n);
            ObjectStore.forPrefix(TrialLicense.getSignature()).save(license);
        }
        return true;
    }

    /**
     * Seconds of play that one use of the licence gives (its code); 0 means no time limit.
     */
    public static int getLicenseCount() {
        TrialLicense license = getLicenseRecord();
        return license == null ? 0 : license.getCode();
    }

    /**
     * A billing option's label lists the ";mccmnc;" operators it works with; empty means all.
     */
    public static boolean matchesSubscriber(String label) {
        if (label == null || label.length() == 0) {
            return true;
        }
        try {
            Context ctx = ContextHolder.getInstance().getContext();
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getSimOperator();
            return operator != null && operator.length() > 0 && label.contains(";" + operator + ";");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores the licence the server granted, given as "type:validDays:maxUses:seconds".
     */
    static void storeLicense(String grant) {
        String[] f = grant.split(":");
        TrialLicense license = new TrialLicense(GameSMT.GLO_APP_ID, Integer.parseInt(f[0]),
                Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]));
        ObjectStore.forPrefix(TrialLicense.getSignature()).save(license);
    }
}
