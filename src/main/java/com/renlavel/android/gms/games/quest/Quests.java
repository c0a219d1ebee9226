/*
 * Declares quest calls: accepting a quest, claiming a milestone, Intents for one quest or a
 * filtered list, loading by selectors or by ids, update listener registration and a state-change
 * popup.
 */
package com.renlavel.android.gms.games.quest;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;

/**
 * Quest calls, in the shape QuestsImpl implements.
 */
public interface Quests {

    PendingResult<AcceptQuestResult> accept(RenlavelClient client, String questId);

    PendingResult<ClaimMilestoneResult> claim(RenlavelClient client, String questId, String milestoneId);

    Intent getQuestIntent(RenlavelClient client, String questId);

    Intent getQuestsIntent(RenlavelClient client, int[] questSelectors);

    PendingResult<LoadQuestsResult> load(RenlavelClient client, int[] questSelectors, int sortOrder, boolean forceReload);

    /**
     * Ids come last as varargs, so forceReload precedes them, unlike in load.
     */
    PendingResult<LoadQuestsResult> loadByIds(RenlavelClient client, boolean forceReload, String... questIds);

    void registerQuestUpdateListener(RenlavelClient client, QuestUpdateListener listener);

    void showStateChangedPopup(RenlavelClient client, String questId);

    /**
     * Names no listener; unregistering is by client alone.
     */
    void unregisterQuestUpdateListener(RenlavelClient client);

    /**
     * The three result types add nothing to Result here.
     */
    interface AcceptQuestResult extends Result {
    }

    interface ClaimMilestoneResult extends Result {
    }

    interface LoadQuestsResult extends Result {
    }
}
