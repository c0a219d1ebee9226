/*
 * Declares an empty Nearby class with no fields or methods.
 */
package com.renlavel.android.gms.nearby;

public class Nearby {
}
