/*
 * Empty class that declares no fields or methods, so its instances carry no data.
 */
package com.renlavel.android.gms.auth;

public class TokenData {
}
