package com.renlavel.android.gms.games.ui.adapters;

import com.renlavel.android.gms.games.multiplayer.Invitation;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

/**
 * One row of the inbox: ITEM_TYPE 0 a section header, 1 an invitation, 2 a turn-based match.
 */
public class NotificationListItem {
    public int ITEM_TYPE = 0;
    public String strHeadertext = "";
    public Invitation mInvitation = null;
    public TurnBasedMatch mTurnbasedMatch = null;
}
