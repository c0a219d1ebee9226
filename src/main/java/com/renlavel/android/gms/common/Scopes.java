package com.renlavel.android.gms.common;

/**
 * Renlavel specific scopes.
 */
public class Scopes {
}
