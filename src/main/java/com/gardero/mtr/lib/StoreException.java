/*
 * Checked exception carrying an optional message.
 */
package com.gardero.mtr.lib;

public class StoreException extends Exception {
    public StoreException(){}

    public StoreException(String message){
        super(message);
    }
}
