/*
 * Implements player-stats loading by returning null, without sending any request.
 */
package com.renlavel.android.gms.games.internal.api;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.games.stats.Stats;

public class StatsImpl implements Stats {

	@Override
	public PendingResult<LoadPlayerStatsResult> loadPlayerStats(
			RenlavelClient client, boolean forceUpdate) {
		return null;
	}

}
