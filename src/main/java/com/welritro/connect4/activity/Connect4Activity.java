package com.welritro.connect4.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavel.android.gms.games.Games;
import com.welritro.connect4.Connect4App;
import com.welritro.connect4.R;
import com.welritro.connect4.inter.IOnExitListener;
import com.welritro.connect4.inter.IOnNewGameListener;
import com.welritro.connect4.inter.IOnUndoListener;
import com.welritro.connect4.inter.IOptionsListener;
import com.welritro.connect4.inter.IWinListener;
import com.welritro.connect4.views.BoardView;
import com.welritro.connect4.views.BottomView;
import com.welritro.connect4.views.TopView;

/**
 * The game screen. The mode comes from the preference "player": 0 against the computer (player 2),
 * 1 two players on this device. "turn" 0 lets player 1 move first, 1 player 2.
 */
public class Connect4Activity extends ABaseActivity implements IOnNewGameListener, IOnUndoListener, IOptionsListener, IOnExitListener, IWinListener {

    private SharedPreferences prefs;
    private int mode;
    private int difficulty;
    private BoardView board;
    private TextView status;
    /** The tournament this game is played in (extra "tournid"), or null. */
    private String tournid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(Connect4App.PREFS_NAME, 0);
        mode = prefs.getInt(Connect4App.PREFS_PLAY, 0);
        tournid = getIntent().getStringExtra("tournid");
        // Online play (mode 2) is not part of this build.
        if (mode == 2) {
            Toast.makeText(getApplicationContext(), R.string.c4_online_unavailable, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_connect4);

        TopView top = (TopView) findViewById(R.id.top_view);
        top.setPlayer1Data(null, mode);
        top.setPlayer2Data(null, mode);
        status = (TextView) findViewById(R.id.status);
        board = (BoardView) findViewById(R.id.board);
        board.setOnTurnChangeListener(top);
        board.setWinListener(this);
        ((BottomView) findViewById(R.id.bottom_view)).setListeners(this, this, this, this);
        loadSettings();
        newGame();
    }

    /**
     * Settings changed from the options menu apply to the running game; "turn" to the next one.
     */
    private void loadSettings() {
        difficulty = prefs.getInt(Connect4App.PREFS_DIFF, 0);
        board.setComputer(mode == 0 ? 2 : 0, difficulty, prefs.getInt(Connect4App.PREFS_POWER, 1) == 1);
        board.setSound(prefs.getBoolean(Connect4App.PREFS_SOUND, true));
    }

    private void newGame() {
        status.setText("");
        board.newGame(prefs.getInt(Connect4App.PREFS_TURN, 0) == 1 ? 2 : 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (board != null) {
            loadSettings();
        }
    }

    @Override
    public boolean onNewGame(View v) {
        newGame();
        return true;
    }

    @Override
    public boolean onUndo(View v) {
        return board.undo();
    }

    @Override
    public boolean onOptions(View v) {
        openOptionsMenu();
        return true;
    }

    @Override
    public void exit() {
        finish();
    }

    /**
     * The game has ended: shows the result, awards a win against the computer and submits a
     * tournament game's score.
     */
    @Override
    public void onWinFinished() {
        int winner = board.getBoard().getWinner();
        if (winner == 0) {
            status.setText(R.string.c4_draw);
        } else if (mode == 0) {
            status.setText(winner == 1 ? R.string.c4_you_win : R.string.c4_computer_wins);
        } else {
            status.setText(winner == 1 ? R.string.c4_player1_wins : R.string.c4_player2_wins);
        }
        if (mode == 0 && winner == 1) {
            Utils.increaseWonMatches(getApplicationContext());
            // difficulty is an int, so this is the level overload: 0 adds 50 coins, 2 adds 100.
            Utils.increaseCoins(getApplicationContext(), difficulty);
            Utils.submitCoins(getApplicationContext());
        }
        // A tournament's score is the number of tournament games won.
        if (tournid != null) {
            if (winner == 1) {
                Utils.increaseTournMatches(getApplicationContext());
            }
            try {
                Games.Tournaments.submitScore(MainMenuActivity.moitibeClient, tournid, Utils.getTournMatches(getApplicationContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
