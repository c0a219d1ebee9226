package com.renlavel.android.gms.auth;

/**
 * Data model encapsulating the account change event.
 *
 */
public class AccountChangeEvent {
}
