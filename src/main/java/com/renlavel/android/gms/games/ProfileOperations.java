/*
 * Declares eight account operations. Four return a PendingResult whose ProfileRequestResult
 * carries the logged-in Player, and loadFriends delivers friends as a PlayerBuffer. changeLanguage
 * yields a bare Result, shareGame returns nothing, and getProfileViewIntent returns an Intent at
 * once.
 */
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
    void shareGame(RenlavelClient client);

    PendingResult<ProfileRequestResult> updateProfile(RenlavelClient client, String emailId, String phoneNo, String password, String profileData, String userName, String playerId, String accessToken, String gfcmId);

    PendingResult<ProfileRequestResult> forgotPassword(RenlavelClient client, String phone, String email);

    /**
     * The argument order differs from updateProfile: here profileData comes before password, so
     * each call must match its own signature.
     */
    PendingResult<ProfileRequestResult> registerUser(RenlavelClient client, String emailId, String phoneNo, String profileData, String password, String userName, String accessToken, boolean isautocreate);

    /**
     * Phone number comes before email here and in forgotPassword, the reverse of updateProfile and
     * registerUser.
     */
    PendingResult<ProfileRequestResult> loginUser(RenlavelClient client, String phoneNo, String emailId, String password);

    PendingResult<Result> changeLanguage(RenlavelClient client);

    Intent getProfileViewIntent(RenlavelClient client, String playerId);

    PendingResult<LoadFriendsResult> loadFriends(RenlavelClient client, String playerId);

    public interface LoadFriendsResult extends Result {
        PlayerBuffer getFriends();
    }

    public interface ProfileRequestResult extends Result {
        Player getLoginPlayer();
    }
}
