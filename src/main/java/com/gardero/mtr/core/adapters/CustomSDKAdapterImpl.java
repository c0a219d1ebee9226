package com.gardero.mtr.core.adapters;

import android.content.Context;

import com.gardero.mtr.core.PaymentManager;

/**
 * Base of the billing SDK adapters that CustomSDKAdapterFactory loads by name
 * (CustomSDKAdapter<NAME> with a (PaymentManager, Context) constructor).
 */
public abstract class CustomSDKAdapterImpl {
    protected PaymentManager manager;
    protected Context context;

    protected CustomSDKAdapterImpl(PaymentManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }
}
