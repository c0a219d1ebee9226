/*
 * Implements Achievements on top of GamesApiRequest. Each network call creates an anonymous
 * subclass that supplies the request body, turns the response string into result data in parse,
 * and serves that data through the result interface. send() then starts the request and returns
 * the PendingResult. unlock, reveal and increment all go through update and differ only in the
 * type, state and step count they put on the entity.
 */
package com.renlavel.android.gms.games.internal.api;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.achievement.Achievement;
import com.renlavel.android.gms.games.achievement.AchievementBuffer;
import com.renlavel.android.gms.games.achievement.AchievementEntity;
import com.renlavel.android.gms.games.achievement.Achievements;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Achievement calls. Requests go under the form key "achievements"; updates are built by
 * VPraserUtils.createRequestjson from an achievement in the state it asks for.
 */
public final class AchievementsImpl implements Achievements {

    @Override
    public Intent getAchievementsIntent(RenlavelClient renlavelClient) {
        // Only builds the Intent for the library's achievement list activity; the caller must
        // start it.
        return new Intent(renlavelClient.getContext(),
                com.renlavel.android.gms.games.ui.activities.VClientAchievementsListActivity.class);
    }

    @Override
    public PendingResult<LoadAchievementsResult> load(RenlavelClient renlavelClient, boolean forceReload) {
        return new GamesApiRequest<LoadAchievementsResult>(renlavelClient, "achievements", GamesApiRequest.section("load")) {
            // Stays null until parse runs, so getAchievements returns null before then.
            AchievementBuffer achievements;

            @Override
            void parse(String response) {
                // currentGameId is not declared in this class; it is inherited from
                // GamesApiRequest.
                achievements = VPraserUtils.getAchfromjson(response, currentGameId);
            }

            @Override
            public AchievementBuffer getAchievements() {
                return achievements;
            }
        }.send();
    }

    @Override
    public PendingResult<UpdateAchievementResult> unlock(RenlavelClient renlavelClient, String achievementId) {
        return update(renlavelClient, achievementId, Achievement.TYPE_STANDARD, Achievement.STATE_UNLOCKED, 0);
    }

    @Override
    public PendingResult<UpdateAchievementResult> reveal(RenlavelClient renlavelClient, String achievementId) {
        return update(renlavelClient, achievementId, Achievement.TYPE_STANDARD, Achievement.STATE_REVEALED, 0);
    }

    @Override
    public PendingResult<UpdateAchievementResult> increment(RenlavelClient renlavelClient, String achievementId, int numSteps) {
        // Sent as an incremental achievement in the revealed state, with numSteps in the
        // current-steps slot; for example, increment(client, "a1", 3) sends type 1, state 1, steps
        // 3.
        return update(renlavelClient, achievementId, Achievement.TYPE_INCREMENTAL, Achievement.STATE_REVEALED, numSteps);
    }

    private PendingResult<UpdateAchievementResult> update(RenlavelClient renlavelClient, final String achievementId, int type, int state, int steps) {
        ArrayList<Achievement> changed = new ArrayList<Achievement>();
        // Only the id, type, state and steps carry meaning here. The version, texts, URLs, total
        // steps, player, timestamp and XP are filled with zero, empty or null.
        changed.add(new AchievementEntity(0, achievementId, type, "", "", "", "", 0, null, state, steps, 0, 0));
        JSONObject request = VPraserUtils.createRequestjson(new AchievementBuffer(changed));
        try {
            // If put throws, the trace is printed and the request is still sent, without the
            // "action" key.
            request.put("action", "update");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new GamesApiRequest<UpdateAchievementResult>(renlavelClient, "achievements", request) {
            @Override
            void parse(String response) {
                // The parsed buffer is thrown away; this result reports only the achievement id
                // passed in.
                VPraserUtils.getAchfromjson(response, currentGameId);
            }

            @Override
            public String getAchievementId() {
                return achievementId;
            }
        }.send();
    }
}
