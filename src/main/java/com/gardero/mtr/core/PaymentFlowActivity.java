package com.gardero.mtr.core;

import android.app.Activity;

/**
 * Base of activities that run a payment flow with their own PaymentManager.
 */
public class PaymentFlowActivity extends Activity {
    public PaymentManager gameFlow = null;
}
