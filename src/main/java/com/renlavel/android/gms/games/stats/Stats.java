/*
 * Declares the asynchronous call that loads a player's stats for a client; its result carries the
 * PlayerStats and is both a Result and Releasable.
 */
package com.renlavel.android.gms.games.stats;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Releasable;
import com.renlavel.android.gms.common.api.Result;

public interface Stats {

    interface LoadPlayerStatsResult extends Result, Releasable {
        PlayerStats getPlayerStats();
    }

    PendingResult<LoadPlayerStatsResult> loadPlayerStats(RenlavelClient client, boolean forceReload);
}
