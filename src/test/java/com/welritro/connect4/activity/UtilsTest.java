/*
 * Checks under Robolectric the coin balance rules of Utils, as seen through getCoins.
 */
package com.welritro.connect4.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void coinRules() {
        // With nothing stored, the balance reads 50.
        assertEquals(50, Utils.getCoins(ctx));
        Utils.increaseCoins(ctx, 2);
        assertEquals(150, Utils.getCoins(ctx));
        // The int overload given 2 raised 50 to 150, but given 1 it leaves 150 as it is.
        Utils.increaseCoins(ctx, 1);
        assertEquals(150, Utils.getCoins(ctx));
        // Clearing COINS restores the base of 50, so the long overload starts from a known value.
        ctx.getSharedPreferences("COINS", Context.MODE_PRIVATE).edit().clear().commit();
        Utils.increaseCoins(ctx, 30L);
        assertEquals(80, Utils.getCoins(ctx));
        // The long overload adds 30 to make 80, ignores -90 (which would take 80 below zero) and
        // accepts -80, which reaches exactly 0.
        Utils.increaseCoins(ctx, -90L);
        assertEquals(80, Utils.getCoins(ctx));
        Utils.increaseCoins(ctx, -80L);
        assertEquals(0, Utils.getCoins(ctx));
    }
}
