package com.renlavel.android.gms.games.internal.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.Game;
import com.renlavel.android.gms.games.GameBuffer;
import com.renlavel.android.gms.games.GameEntity;
import com.renlavel.android.gms.games.GamesMetadata;

/**
 * The game the client plays: its id is the manifest meta-data com.renlavel.games.APP_ID, its
 * details and the player signed in to it come from the local store.
 */
public final class GamesMetadataImpl implements GamesMetadata {

    public static final String META_APP_ID = "com.renlavel.games.APP_ID";

    /**
     * The game id from the manifest, or "" when it is missing.
     */
    public static String getGameId(Context context) {
        try {
            String gameId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(META_APP_ID);
            return gameId != null ? gameId : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The stored game; before the first sign-in, a game holding only its id.
     */
    @Override
    public Game getCurrentGame(RenlavelClient renlavelClient) {
        String gameId = getGameId(renlavelClient.getContext());
        Game game = VGameUtils.getSqliteInstance().getGame(gameId);
        if (game == null) {
            game = new GameEntity(0, gameId, "", "", "", "", "", "", "", "", -1, -1, false, false, false, true, "", "", "");
        }
        return game;
    }

    @Override
    public PendingResult<LoadGamesResult> loadGame(RenlavelClient renlavelClient) {
        return new GamesApiRequest<LoadGamesResult>(renlavelClient, "game", GamesApiRequest.section("load")) {
            GameBuffer games;

            @Override
            void parse(String response) {
                games = VPraserUtils.getGamedatafromjson(response, currentGameId);
            }

            @Override
            public GameBuffer getGames() {
                return games;
            }
        }.send();
    }
}
