package com.renlavel.android.gms.games;

import android.content.Intent;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Result;

/**
 * Profile and account calls against a RenlavelClient. Asynchronous results arrive through the
 * returned PendingResult.
 */
public interface ProfileOperations {
    void shareGame(RenlavelClient googleApiClient);

    PendingResult<ProfileRequestResult> updateProfile(RenlavelClient googleApiClient, String name, String displayName, String email, String phoneNumber, String location, String imageUrl, String password, String countryCode);

    PendingResult<ProfileRequestResult> forgotPassword(RenlavelClient googleApiClient, String userName, String countryCode);

    PendingResult<ProfileRequestResult> registerUser(RenlavelClient googleApiClient, String name, String userName, String email, String phoneNumber, String password, String countryCode, boolean acceptTerms);

    PendingResult<ProfileRequestResult> loginUser(RenlavelClient googleApiClient, String userName, String password, String loginType);

    PendingResult<Result> changeLanguage(RenlavelClient googleApiClient);

    Intent getProfileViewIntent(RenlavelClient googleApiClient, String playerId);

    /**
     * Completes with a LoadFriendsResult whose PlayerBuffer holds the friends of the given player.
     */
    PendingResult<LoadFriendsResult> loadFriends(RenlavelClient googleApiClient, String playerId);

    public interface LoadFriendsResult extends Result {
        PlayerBuffer getFriends();
    }

    /**
     * Result of login, registration, profile update and password recovery. getLoginPlayer gives
     * the player the call applies to.
     */
    public interface ProfileRequestResult extends Result {
        Player getLoginPlayer();
    }
}
