/*
 * Contract for the achievement screen, for loading the list and for changing one achievement. Each
 * network call returns a PendingResult. A load yields a releasable AchievementBuffer, while every
 * update kind yields only the id of the achievement it touched.
 */
package com.renlavel.android.gms.games.achievement;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Releasable;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;

/**
 * The game's achievements and the signed-in player's progress on them.
 */
public interface Achievements {

    Intent getAchievementsIntent(RenlavelClient renlavelClient);

    /**
     * forceReload is part of the contract; AchievementsImpl.load does not read it.
     */
    PendingResult<LoadAchievementsResult> load(RenlavelClient renlavelClient, boolean forceReload);

    PendingResult<UpdateAchievementResult> unlock(RenlavelClient renlavelClient, String achievementId);

    PendingResult<UpdateAchievementResult> reveal(RenlavelClient renlavelClient, String achievementId);

    /**
     * numSteps is sent as the current-steps value of an incremental achievement.
     */
    PendingResult<UpdateAchievementResult> increment(RenlavelClient renlavelClient, String achievementId, int numSteps);

    interface LoadAchievementsResult extends Releasable, Result {
        AchievementBuffer getAchievements();
    }

    interface UpdateAchievementResult extends Result {
        String getAchievementId();
    }
}
