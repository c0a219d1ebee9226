/*
 * Checks the rules LicenseManager applies to a stored licence record: uses count down until
 * refused, an expired record or one whose last check lies in the future is refused, and a 9999-day
 * record is accepted. Each case writes its record straight into the objectstore table before
 * asking the manager.
 */
package com.gardero.mtr.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.gardero.mtr.lib.ContextHolder;
import com.gardero.mtr.lib.DatabaseHelper;
import com.gardero.mtr.lib.TrialLicense;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LicenseRulesTest {
    private static final long DAY = 86400000L;

    @Before
    public void setUp() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        GameSMT.GLO_APP_ID = "rules";
    }

    // Stores a licence record as the store keeps it: started and last checked at the given times
    private static void store(int validDays, int maxUses, int used, long start, long lastCheck) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // DataOutputStream writes big-endian fixed widths, four bytes per int and eight per long.
        // The order is the leading 2, valid days, max uses, a 0, start, last check and uses spent.
        out.writeInt(2);
        out.writeInt(validDays);
        out.writeInt(maxUses);
        out.writeInt(0);
        out.writeLong(start);
        out.writeLong(lastCheck);
        out.writeInt(used);
        ContentValues row = new ContentValues();
        row.put("_id", TrialLicense.getSignature() + ":rules");
        row.put("class_name", TrialLicense.class.getName());
        row.put("object_data", bytes.toByteArray());
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // CONFLICT_REPLACE lets one test store several records in turn under the same key, each
        // overwriting the last.
        db.getWritableDatabase().insertWithOnConflict("objectstore", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    @Test
    public void usesAndPerpetualLicences() throws Exception {
        long now = System.currentTimeMillis();
        // Started a day ago with 30 days and 2 uses: two consumptions succeed, leaving 1 and then
        // 0, and the third call is refused.
        store(30, 2, 0, now - DAY, now - 1000);
        assertTrue(LicenseManager.consumeLicense(true, 1));
        Thread.sleep(5); // a use stamps the record's last check, which the next check must follow
        assertEquals(1, LicenseManager.getLicenseRecord().getRemainingUses());
        assertTrue(LicenseManager.consumeLicense(true, 1));
        Thread.sleep(5);
        assertFalse(LicenseManager.consumeLicense(false, 0));

        // This record is accepted and licensed even with 5 uses spent against a maximum of 1 and a
        // last check a day ahead.
        store(9999, 1, 5, now - 400 * DAY, now + DAY);
        assertTrue(LicenseManager.consumeLicense(false, 0));
        assertTrue(LicenseManager.getLicenseRecord().isLicensed());
    }

    @Test
    public void expiredOrClockSetBackLicencesAreRefused() throws Exception {
        long now = System.currentTimeMillis();
        // 31 days since the start exceeds the 30 valid days, so even a call that consumes nothing
        // is refused.
        store(30, 5, 0, now - 31 * DAY, now - 1000);
        assertFalse(LicenseManager.consumeLicense(false, 0));
        // A last check an hour ahead is refused even within the valid days. The same record with a
        // past check is then accepted.
        store(30, 5, 0, now - DAY, now + 3600000);
        assertFalse(LicenseManager.consumeLicense(false, 0));
        assertFalse(LicenseManager.getLicenseRecord().isLicensed());
        store(30, 5, 0, now - DAY, now - 1000);
        assertTrue(LicenseManager.consumeLicense(false, 0));
    }
}
