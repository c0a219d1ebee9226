/*
 * Holds a card's type and value as two strings, both empty by default.
 */
package com.renlavel.android.gms.games.ui.activities;

public class CardMetadata {

    public String	type		= "";
    public String	value		= "";
}
