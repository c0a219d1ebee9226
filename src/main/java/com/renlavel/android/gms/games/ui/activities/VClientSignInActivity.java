/*
 * Turns a user name and password into a login or a register request, and both go through signIn.
 * It shows a wait text, then closes the screen on success, or shows the server's status message
 * and lets the user try again. onDestroy passes the outcome to RenlavelClientImpl.onSignInFinished
 * only when the activity is really finishing, so each finished screen reports once.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.RenlavelClientImpl;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.ProfileOperations;
import com.renlavel.android.gms.games.R;

/**
 * The SDK's sign-in screen, opened by RenlavelClient.connect() when no player is signed in to the
 * game: a user name and password, Login or Register. Signing in connects every waiting client;
 * leaving the screen otherwise makes them fail.
 */
public class VClientSignInActivity extends Activity {

    /**
     * Built without APIs or callbacks and never connected here; it is only the handle that the
     * profile requests are sent through.
     */
    private RenlavelClient client;
    private EditText userName;
    private EditText password;
    private TextView message;
    /**
     * Stays false unless a request succeeds, so Back or any other way of leaving the screen
     * reports failure.
     */
    private boolean signedIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_vg_act_layout_signin);
        userName = (EditText) findViewById(R.id.n_vg_signin_username);
        password = (EditText) findViewById(R.id.n_vg_signin_password);
        message = (TextView) findViewById(R.id.n_vg_signin_message);
        client = new RenlavelClient.Builder(this).build();

        findViewById(R.id.n_vg_signin_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed but the password is sent as typed, so leading or
                // trailing spaces in the password count.
                signIn(Games.ProfileOperations.loginUser(client, userName.getText().toString().trim(), "",
                        password.getText().toString()));
            }
        });
        findViewById(R.id.n_vg_signin_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same two fields as Login but in other argument positions: the password
                // goes fifth, the trimmed user name sixth and false last.
                signIn(Games.ProfileOperations.registerUser(client, "", "", "", password.getText().toString(),
                        userName.getText().toString().trim(), "", false));
            }
        });
    }

    private void signIn(PendingResult<ProfileOperations.ProfileRequestResult> pending) {
        // This text stays until a reply either replaces it with a status message or closes the
        // screen.
        message.setText(R.string.gms_signin_wait);
        pending.setResultCallback(new ResultCallback<ProfileOperations.ProfileRequestResult>() {
            @Override
            public void onResult(ProfileOperations.ProfileRequestResult result) {
                // Success needs both an OK status and a login player; an OK result without a
                // player is treated as an error and its status message is shown.
                if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK && result.getLoginPlayer() != null) {
                    signedIn = true;
                    finish();
                } else {
                    message.setText(result.getStatus().getStatusMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change also destroys the activity but does not finish it, and that case
        // must not end the waiting sign-in.
        if (isFinishing()) {
            RenlavelClientImpl.onSignInFinished(signedIn);
        }
    }
}
