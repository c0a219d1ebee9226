/*
 * Reads game metadata through a client: getCurrentGame returns a game directly, while loadGame
 * returns a PendingResult whose LoadGamesResult exposes the games as a GameBuffer and is also
 * Releasable.
 */
package com.renlavel.android.gms.games;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Releasable;
import com.renlavel.android.gms.common.api.Result;

public interface GamesMetadata {
    public static interface LoadGamesResult extends Releasable, Result {
        public GameBuffer getGames();
    }

    Game getCurrentGame(RenlavelClient renlavelClient);

    PendingResult<LoadGamesResult> loadGame(RenlavelClient renlavelClient);


    public static interface LoadGameInstancesResult extends Releasable, Result { }


    public static interface LoadGameSearchSuggestionsResult extends Releasable, Result { }


}
