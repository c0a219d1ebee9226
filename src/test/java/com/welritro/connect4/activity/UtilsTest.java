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
        assertEquals(50, Utils.getCoins(ctx));
        Utils.increaseCoins(ctx, 30L);
        assertEquals(30, Utils.getCoins(ctx));
        Utils.increaseCoins(ctx, -40L);
        assertEquals(30, Utils.getCoins(ctx));
        Utils.increaseCoins(ctx, 2);
        assertEquals(130, Utils.getCoins(ctx));
        Utils.increaseCoins(ctx, 1);
        assertEquals(130, Utils.getCoins(ctx));
    }
}
