package com.renlavel.android.gms.games.quest;

/**
 * Listener interface the Games SDK uses to notify the application of updates
 * related to quests. See {@link Quest}
 */
public interface QuestUpdateListener {

    /**
     * Callback invoked when a quest has been completed.
     */
    void onQuestCompleted(Quest quest);
}
