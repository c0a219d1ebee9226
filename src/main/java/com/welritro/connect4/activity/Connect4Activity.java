package com.welritro.connect4.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.renlavel.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.renlavel.android.gms.games.multiplayer.realtime.Room;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomConfig;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.renlavel.example.games.pluginsupport.WaitingroomHelperActivity;
import com.welritro.connect4.Connect4App;
import com.welritro.connect4.R;
import com.welritro.connect4.inter.IOnExitListener;
import com.welritro.connect4.inter.IOnNewGameListener;
import com.welritro.connect4.inter.IOnTurnChangeListener;
import com.welritro.connect4.inter.IOnUndoListener;
import com.welritro.connect4.inter.IOptionsListener;
import com.welritro.connect4.inter.IWinListener;
import com.welritro.connect4.views.BoardView;
import com.welritro.connect4.views.BottomView;
import com.welritro.connect4.views.TopView;

import java.util.List;

/**
 * The game screen. The mode comes from the preference "player": 0 against the computer (player 2),
 * 1 two players on this device, 2 online against the other player of an auto-matched room of two.
 * "turn" 0 lets player 1 move first, 1 player 2; online, player 1 (the room's first participant)
 * moves first.
 */
public class Connect4Activity extends ABaseActivity implements IOnNewGameListener, IOnUndoListener, IOptionsListener, IOnExitListener, IWinListener,
        IOnTurnChangeListener, RoomUpdateListener, RoomStatusUpdateListener, RealTimeMessageReceivedListener, WaitingroomHelperActivity.Listener {

    private SharedPreferences prefs;
    private int mode;
    private int difficulty;
    private BoardView board;
    private TextView status;
    /** The tournament this game is played in (extra "tournid"), or null. */
    private String tournid;
    private TopView top;
    /** Online: the room, the other player's participant id and this device's player (1 or 2). */
    private String roomId;
    private String otherId;
    private int me;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(Connect4App.PREFS_NAME, MODE_PRIVATE);
        mode = prefs.getInt(Connect4App.PREFS_PLAY, 0);
        tournid = getIntent().getStringExtra("tournid");
        setContentView(R.layout.activity_connect4);

        top = (TopView) findViewById(R.id.top_view);
        top.setPlayer1Data(null, mode);
        top.setPlayer2Data(null, mode);
        status = (TextView) findViewById(R.id.status);
        board = (BoardView) findViewById(R.id.board);
        board.setOnTurnChangeListener(this);
        board.setWinListener(this);
        ((BottomView) findViewById(R.id.bottom_view)).setListeners(this, this, this, this);
        loadSettings();
        newGame();
        if (mode == 2) {
            // No taps until the room is ready; then the game starts in onWaitingRoom.
            board.setRemote(1);
            Games.RealTimeMultiplayer.create(MainMenuActivity.moitibeClient, RoomConfig.builder(this).setRoomStatusUpdateListener(this).setMessageReceivedListener(this)
                    .setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
        }
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        if (statusCode == 0 && room != null) {
            roomId = room.getRoomId();
            WaitingroomHelperActivity.launch(this, this, room, 2, MainMenuActivity.moitibeClient);
        } else {
            Toast.makeText(getApplicationContext(), R.string.c4_online_failed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The room is full (null: it was left). The room's first participant is player 1.
     */
    @Override
    public void onWaitingRoom(Room room) {
        if (room == null) {
            finish();
            return;
        }
        String myId = room.getParticipantId(Games.Players.getCurrentPlayerId(MainMenuActivity.moitibeClient));
        me = room.getParticipantIds().indexOf(myId) + 1;
        otherId = room.getParticipantIds().get(2 - me);
        top.setPlayers(room.getParticipants(), myId);
        top.setNumPlayers(2);
        board.setRemote(3 - me);
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage message) {
        board.play(message.getMessageData()[0]);
    }

    /**
     * Shows whose turn it is; online, sends this device's move to the other player.
     */
    @Override
    public boolean onChange(View v, int turn) {
        top.onChange(v, turn);
        if (otherId != null && board.getBoard().getCount() > 0 && board.getBoard().turn() != me) {
            Games.RealTimeMultiplayer.sendReliableMessage(MainMenuActivity.moitibeClient, null,
                    new byte[] {(byte) board.getBoard().lastMove()}, roomId, otherId);
        }
        return false;
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
    }

    /**
     * Online, the other player has left the room or this device is no longer in it: the game ends
     * there (the player to move is taken as remote, so no tap plays, and no move is sent).
     */
    private void otherLeft() {
        status.setText(R.string.c4_other_left);
        board.setRemote(board.getBoard().turn());
        otherId = null;
    }

    @Override
    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
        otherLeft();
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        otherLeft();
    }

    @Override
    public void onConnectedToRoom(Room room) {
    }

    @Override
    public void onPeerDeclined(Room room, List<String> peersWhoDeclined) {
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> peersInvitedToRoom) {
    }

    @Override
    public void onPeerJoined(Room room, List<String> peersJoinedRoom) {
    }

    @Override
    public void onPeersConnected(Room room, List<String> peers) {
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> peers) {
    }

    @Override
    public void onRoomAutoMatching(Room room) {
    }

    @Override
    public void onRoomConnecting(Room room) {
    }

    @Override
    public void onP2PConnected(String participantId) {
    }

    @Override
    public void onP2PDisconnected(String participantId) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roomId != null) {
            Games.RealTimeMultiplayer.leave(MainMenuActivity.moitibeClient, this, roomId);
        }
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
        board.newGame(mode != 2 && prefs.getInt(Connect4App.PREFS_TURN, 0) == 1 ? 2 : 1);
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
        // Online, one game per room: the other device would not follow.
        if (mode == 2) {
            return false;
        }
        newGame();
        return true;
    }

    @Override
    public boolean onUndo(View v) {
        return mode != 2 && board.undo();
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
        if (mode == 2 && winner == me) {
            Utils.increaseMultiWonMatches(getApplicationContext());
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
