/*
 * Builds a turn-based match configuration and asks the games API to create the match, returning
 * the pending result for the caller to await. createQuickMatch passes no invitees, only auto-match
 * criteria for the given player range, into create.
 */
package com.renlavel.example.games.pluginsupport;

import android.os.Bundle;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;

public class TbmpUtils {
    public static PendingResult<TurnBasedMultiplayer.InitiateMatchResult> createQuickMatch(RenlavelClient renlavelClient,int minPlayers,int maxPlayers,int variant) {
				return create(renlavelClient,
						null,
						variant,
						TurnBasedMatchConfig.createAutoMatchCriteria(minPlayers,maxPlayers, 0L) );
    }


    public static PendingResult<TurnBasedMultiplayer.InitiateMatchResult>
    create(RenlavelClient renlavelClient, ArrayList<String> invitees, int variant, Bundle autoMatchCriteria) {
        TurnBasedMatchConfig.Builder builder = TurnBasedMatchConfig.builder();
            // A variant of zero or below keeps the builder's default. Null invitees means the
            // match relies on auto-matching alone.
            if(variant>0) builder.setVariant(variant);
            if(invitees!=null) builder.addInvitedPlayers(invitees);
            builder.setAutoMatchCriteria(autoMatchCriteria);

            TurnBasedMatchConfig tbmc = builder.build();
            return Games.TurnBasedMultiplayer.createMatch(renlavelClient, tbmc);



    }
}
