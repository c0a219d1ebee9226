/*
 * Binder that subclasses extend to hand a bound client its Service instance.
 */
package com.renlavel.android.gms.common;

import android.app.Service;
import android.os.Binder;

public abstract class GameServiceBinder extends Binder {
    public abstract Service getService();
}
