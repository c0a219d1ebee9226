/*
 * Creates payment SDK adapters by reflection and keeps one instance per SDK name in a static map
 * that every caller shares. getAdapter and initAdapters both go through createAdapter on a single
 * static factory. initAdapters creates the GPLAY adapter ahead of time when its GameSMT flag
 * equals "1", and does the same for HUAWEI.
 */
package com.gardero.mtr.core;

import android.content.Context;

import com.gardero.mtr.core.adapters.CustomSDKAdapterImpl;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class CustomSDKAdapterFactory {

    private static CustomSDKAdapterFactory instance = new CustomSDKAdapterFactory();
    /**
     * Keyed by the SDK name suffix. Once an adapter is stored, it is returned for that name
     * whatever manager and context are passed later.
     */
    private static HashMap<String, CustomSDKAdapterImpl> adapterCache = new HashMap<String, CustomSDKAdapterImpl>();

    public static CustomSDKAdapterImpl getAdapter(String sdkName, PaymentManager manager, Context context) {
        return instance.createAdapter(sdkName, manager, context);
    }

    public static void initAdapters(PaymentManager manager, Context context) {
        if (GameSMT.sUseGooglePlayBilling.equals("1")) {
            instance.createAdapter("GPLAY", manager, context);
        }
        if (GameSMT.sUseHuwaeiPlayBilling.equals("1")) {
            instance.createAdapter("HUAWEI", manager, context);
        }
    }

    // Adapter classes are loaded by name via reflection and cached per SDK name.
    @SuppressWarnings("unchecked")
    protected CustomSDKAdapterImpl createAdapter(String name, PaymentManager manager, Context context) {
        try {
            // A cache hit returns at once without any reflection.
            if (adapterCache.containsKey(name))
                return adapterCache.get(name);
            // The name is appended as given, so "GPLAY" resolves
            // com.gardero.mtr.core.adapters.CustomSDKAdapterGPLAY and "HUAWEI" resolves
            // CustomSDKAdapterHUAWEI.
            String adapterClass = "com.gardero.mtr.core.adapters.CustomSDKAdapter" + name;
            Class<? extends CustomSDKAdapterImpl> clazz = Class.forName(adapterClass).asSubclass(CustomSDKAdapterImpl.class);
            // The adapter class must declare a (PaymentManager, Context) constructor.
            // setAccessible lets a non-public one be used.
            Constructor<CustomSDKAdapterImpl> constructor = (Constructor<CustomSDKAdapterImpl>)clazz.getDeclaredConstructor(PaymentManager.class, Context.class);
            constructor.setAccessible(true);
            adapterCache.put(name, constructor.newInstance(manager, context));
            return adapterCache.get(name);
        } catch (Exception ex) {
            // Any failure yields null and leaves the cache untouched, so a later call for the same
            // name tries again. Failures include a missing class, a class that is not a
            // CustomSDKAdapterImpl, no matching constructor, or a constructor that throws.
            return null;
        }
    }

}
