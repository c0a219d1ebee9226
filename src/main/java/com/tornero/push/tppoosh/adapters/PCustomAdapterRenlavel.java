/*
 * Keeps a static, synchronized set of invitation listeners that callers add and remove.
 */
package com.tornero.push.tppoosh.adapters;

import com.renlavel.android.gms.games.multiplayer.OnInvitationReceivedListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the game-services invitation listeners for invitations that arrive by push.
 */
public class PCustomAdapterRenlavel {

    /**
     * A LinkedHashSet keeps registration order and ignores a listener added twice, so a single
     * remove drops it.
     */
    private static final Set<OnInvitationReceivedListener> invitationListeners = new LinkedHashSet<OnInvitationReceivedListener>();

    public static synchronized void setmInvitationReceivedListener(OnInvitationReceivedListener listener) {
        invitationListeners.add(listener);
    }

    public static synchronized void unregisterInvitationListener(OnInvitationReceivedListener listener) {
        invitationListeners.remove(listener);
    }
}
