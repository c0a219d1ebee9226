/*
 * Starts from the Room in the intent and binds to VGamesService. When the service connects, the
 * activity registers itself for room status and room update callbacks and pulls the service's
 * current room. Most room callbacks feed the reported room into update, which ignores foreign or
 * late rooms, refreshes the list and finishes with RESULT_OK once the room is ready. Losing the
 * room finishes without a result, which Android reports as RESULT_CANCELED; onDestroy unbinds.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.widget.ListView;

import com.renlavel.android.gms.common.GameServiceBinder;
import com.renlavel.android.gms.common.VGamesService;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.internal.api.RealTimeMultiplayerImpl;
import com.renlavel.android.gms.games.multiplayer.Participant;
import com.renlavel.android.gms.games.multiplayer.realtime.Room;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.renlavel.android.gms.games.ui.adapters.VRTMwaitingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The waiting room behind RealTimeMultiplayer.getWaitingRoomIntent: the room's participants with their
 * status (VRTMwaitingAdapter), kept up to date from the push service's room messages. Once the room is
 * connected, or the given minimum of participants is, it returns the room as the extra "room" with
 * RESULT_OK; leaving the screen gives RESULT_CANCELED.
 */
public class VClientWaitingRoomActivity extends Activity implements RoomStatusUpdateListener, RoomUpdateListener {

    /**
     * The latest accepted room. Once set, only updates with the same room id replace it.
     */
    private Room room;
    /**
     * 0 when the extra is absent, which turns the count test off so that only room status 3
     * returns.
     */
    private int minParticipants;
    private VRTMwaitingAdapter adapter;

    /**
     * Kept in a field so the same object is used to bind and to unbind.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            VGamesService service = (VGamesService) ((GameServiceBinder) binder).getService();
            // Registers this activity for both the status and the update callbacks.
            service.initRoomListensers(null, VClientWaitingRoomActivity.this, VClientWaitingRoomActivity.this);
            // The immediate pull catches changes that happened before the listeners were
            // registered.
            update(service.getCurrentRoom());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_vg_act_layout_waitingroom);
        room = (Room) getIntent().getSerializableExtra(RealTimeMultiplayerImpl.EXTRA_ROOM);
        minParticipants = getIntent().getIntExtra(RealTimeMultiplayerImpl.EXTRA_MIN_PARTICIPANTS, 0);
        // With no room in the intent the list starts empty, and the first update then accepts a
        // room with any id.
        adapter = new VRTMwaitingAdapter(this, room != null ? room.getParticipants() : new ArrayList<Participant>());
        ((ListView) findViewById(R.id.n_vg_waiting_list)).setAdapter(adapter);
        // BIND_AUTO_CREATE starts the service if it is not running.
        bindService(new Intent(this, VGamesService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy, so the connection is released while the activity is
        // still valid.
        unbindService(connection);
        super.onDestroy();
    }

    /**
     * Shows the room as the service last reported it, and returns it once it is ready.
     */
    private void update(Room latest) {
        // Skips a null room, any message that arrives after finishing, and rooms with another id.
        // For example, with room A held, an update for room B is ignored.
        if (latest == null || isFinishing() || (room != null && !room.getRoomId().equals(latest.getRoomId()))) {
            return;
        }
        room = latest;
        // Refreshed before the readiness check, so the last state is drawn even when the screen is
        // about to close.
        adapter.refreshList(room.getParticipants());
        int connected = 0;
        for (Participant participant : room.getParticipants()) {
            // Counts participants whose status is 2 and that report being connected to the room.
            if (participant.getStatus() == 2 && participant.isConnectedToRoom()) {
                connected++;
            }
        }
        // For example, a minimum of 2 with two counted participants returns the room; a minimum of
        // 0 returns it only on room status 3.
        if (room.getStatus() == 3 || (minParticipants > 0 && connected >= minParticipants)) {
            // The cast selects the Parcelable overload of putExtra.
            setResult(RESULT_OK, new Intent().putExtra(RealTimeMultiplayerImpl.EXTRA_ROOM, (Parcelable) room));
            finish();
        }
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        update(room);
    }

    @Override
    public void onPeerJoined(Room room, List<String> participantIds) {
        update(room);
    }

    @Override
    public void onPeerLeft(Room room, List<String> participantIds) {
        update(room);
    }

    @Override
    public void onConnectedToRoom(Room room) {
        update(room);
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        // Finishes without setResult, so the caller gets RESULT_CANCELED; the guard avoids a
        // second finish after update has already finished the screen.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onPeerDeclined(Room room, List<String> participantIds) {
        update(room);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
        update(room);
    }

    @Override
    public void onPeersConnected(Room room, List<String> participantIds) {
        update(room);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> participantIds) {
        update(room);
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        update(room);
    }

    @Override
    public void onRoomConnecting(Room room) {
        update(room);
    }

    /**
     * The peer-to-peer callbacks and the create, join and leave callbacks below are ignored; only
     * the room callbacks above drive readiness.
     */
    @Override
    public void onP2PConnected(String participantId) {
    }

    @Override
    public void onP2PDisconnected(String participantId) {
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
    }
}
