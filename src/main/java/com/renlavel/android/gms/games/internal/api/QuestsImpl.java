/*
 * Implements the quest operations, but every method either returns null or does nothing, so no
 * quest data, intents or results come from this class.
 */
package com.renlavel.android.gms.games.internal.api;

import android.content.Intent;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.games.quest.QuestUpdateListener;
import com.renlavel.android.gms.games.quest.Quests;

public final class QuestsImpl implements Quests {

	@Override
	public PendingResult<AcceptQuestResult> accept(RenlavelClient client,
			String questId) {
		return null;
	}

	@Override
	public PendingResult<ClaimMilestoneResult> claim(RenlavelClient client,
			String questId, String milestoneId) {
		return null;
	}

	@Override
	public Intent getQuestIntent(RenlavelClient client, String questId) {
		return null;
	}

	@Override
	public Intent getQuestsIntent(RenlavelClient client, int[] questSelectors) {
		return null;
	}

	@Override
	public PendingResult<LoadQuestsResult> load(RenlavelClient client,
			int[] questSelectors, int sortOrder, boolean forceReload) {
		return null;
	}

	@Override
	public PendingResult<LoadQuestsResult> loadByIds(RenlavelClient client,
			boolean forceReload, String... questIds) {
		return null;
	}

	/**
	 * The listener is not stored, so a listener passed here is never called from this class.
	 */
	@Override
	public void registerQuestUpdateListener(RenlavelClient client,
			QuestUpdateListener listener) {

	}

	@Override
	public void showStateChangedPopup(RenlavelClient client, String questId) {

	}

	@Override
	public void unregisterQuestUpdateListener(RenlavelClient client) {

	}

}
