/*
 * Declares a callback interface that reports an integer status along with a data object.
 */
package com.gardero.mtr.core;

public final class CallbackHolder {

    public interface Callback {
        void onEvent(int status, Object data);
    }
}
