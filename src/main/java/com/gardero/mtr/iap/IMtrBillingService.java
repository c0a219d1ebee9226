package com.gardero.mtr.iap;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The in-app billing service's interface (in-process; plain Java in place of AIDL).
 * getBuyIntent answers RESPONSE_CODE (0 = OK) and BUY_INTENT, a PendingIntent of the purchase sheet.
 */
public interface IMtrBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IMtrBillingService {
        private static final String DESCRIPTOR = "com.gardero.mtr.iap.IMtrBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMtrBillingService asInterface(IBinder obj) {
            return obj == null ? null : (IMtrBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
