/*
 * Returns an in-process stub as the binder. It reports support only for API version 3 or later
 * with type "inapp". It turns a buy request into a PendingIntent that opens the purchase sheet
 * with a request carrying the wrapper's app id, secret and the sku.
 */
package com.gardero.mtr.iap;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.gardero.mtr.core.CheckRequest;
import com.gardero.mtr.core.GameSMT;
import com.gardero.mtr.core.MtrIAPActivity;

/**
 * The in-app billing service bound with com.gardero.mtr.iap.IGarderoBillingService.BIND. A buy
 * intent opens the purchase sheet (MtrIAPActivity), which returns the purchase result.
 */
public class BillingService extends Service {

    private final IMtrBillingService.Stub binder = new IMtrBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // 0 means supported and 3 means not supported; for example, version 3 with "subs"
            // gives 3.
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            CheckRequest request = new CheckRequest();
            request.appId = GameSMT.GLO_APP_ID;
            request.appSecret = GameSMT.GLO_APP_RES_ID;
            request.statusText = sku;
            Intent intent = new Intent(BillingService.this, MtrIAPActivity.class);
            intent.putExtra("MTRUSS_PAY_OBJ", request);
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            // With request code 0 and FLAG_UPDATE_CURRENT, a later buy intent updates the extras
            // of an earlier pending one, so only the newest sku is kept.
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingService.this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
