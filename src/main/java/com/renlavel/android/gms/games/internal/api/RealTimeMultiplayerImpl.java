package com.renlavel.android.gms.games.internal.api;

import android.content.Intent;
import android.os.Bundle;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.renlavel.android.gms.games.multiplayer.realtime.Room;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomConfig;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Real-time rooms over HTTP: create, join and leave go under the form key "rtm", and the room
 * update listener gets the outcome on the client's looper. Messages travel over the push
 * connection, which this class does not drive: the send calls report failure.
 */
public final class RealTimeMultiplayerImpl implements RealTimeMultiplayer {

    public static final String EXTRA_ROOM = "room";
    public static final String EXTRA_MIN_PARTICIPANTS = "minparticipants";

    private static final int CREATED = 0;
    private static final int JOINED = 1;
    private static final int LEFT = 2;

    private static Room currentRoom;

    @Override
    public void create(RenlavelClient client, RoomConfig config) {
        createRoom(client, config, false, false);
    }

    @Override
    public void createEndlessRoom(RenlavelClient client, RoomConfig config, boolean roomMode) {
        createRoom(client, config, true, roomMode);
    }

    private void createRoom(RenlavelClient client, RoomConfig config, boolean endless, boolean roomMode) {
        JSONObject automatch = new JSONObject();
        Bundle criteria = endless ? config.getEndlessMatchCriteria() : config.getAutoMatchCriteria();
        try {
            if (criteria != null) {
                for (String key : criteria.keySet()) {
                    automatch.put(key, criteria.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] invited = config.getInvitedPlayerIds();
        roomRequest(client, GamesApiRequest.section("create", "variant", config.getVariant(), "invitedplayers",
                new JSONArray(Arrays.asList(invited)), "automatch", automatch, "endless", endless, "roommode", roomMode),
                config.getRoomUpdateListener(), CREATED, null);
    }

    @Override
    public void join(RenlavelClient client, RoomConfig config) {
        roomRequest(client, GamesApiRequest.section("join", "invitationid", config.getInvitationId()),
                config.getRoomUpdateListener(), JOINED, null);
    }

    @Override
    public void joinEndlessRoom(RenlavelClient client, RoomConfig config) {
        join(client, config);
    }

    @Override
    public void leave(RenlavelClient client, RoomUpdateListener listener, String roomId) {
        roomRequest(client, GamesApiRequest.section("leave", "roomid", roomId), listener, LEFT, roomId);
    }

    @Override
    public void leaveEndlessRoom(RenlavelClient client, RoomUpdateListener listener, String roomId) {
        leave(client, listener, roomId);
    }

    @Override
    public void declineInvitation(RenlavelClient client, String invitationId) {
        roomRequest(client, GamesApiRequest.section("decline", "invitationid", invitationId), null, LEFT, null);
    }

    @Override
    public void declineEndlessRoomInvitation(RenlavelClient client, String invitationId) {
        declineInvitation(client, invitationId);
    }

    /**
     * Removes the invitation from the player's inbox without telling the inviter.
     */
    @Override
    public void dismissInvitation(RenlavelClient client, String invitationId) {
        roomRequest(client, GamesApiRequest.section("dismiss", "invitationid", invitationId), null, LEFT, null);
    }

    @Override
    public void dismissEndlessRoomInvitation(RenlavelClient client, String invitationId) {
        dismissInvitation(client, invitationId);
    }

    /**
     * The room last created or joined, until it is left.
     */
    @Override
    public Room getCurrentRoom() {
        return currentRoom;
    }

    private void roomRequest(RenlavelClient client, JSONObject section, final RoomUpdateListener listener, final int kind, final String roomId) {
        final GamesApiRequest<Result> request = new GamesApiRequest<Result>(client, "rtm", section) {
            @Override
            void parse(String response) {
                if (kind != LEFT) {
                    currentRoom = VPraserUtils.getRealtimeRoom(response, true, currentGameId, false);
                } else if (roomId != null) {
                    currentRoom = null;
                }
            }
        };
        request.send().setResultCallback(new ResultCallback<Result>() {
            @Override
            public void onResult(Result result) {
                if (listener == null) {
                    return;
                }
                int status = result.getStatus().getStatusCode();
                if (kind == CREATED) {
                    listener.onRoomCreated(status, status == 0 ? currentRoom : null);
                } else if (kind == JOINED) {
                    listener.onJoinedRoom(status, status == 0 ? currentRoom : null);
                } else {
                    listener.onLeftRoom(status, roomId);
                }
            }
        });
    }

    /**
     * No screen to pick opponents exists.
     */
    @Override
    public Intent getSelectOpponentsIntent(RenlavelClient client, int minPlayers, int maxPlayers) {
        return null;
    }

    @Override
    public Intent getSelectOpponentsIntent(RenlavelClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return null;
    }

    @Override
    public Intent getSelectOpponentsIntent(RenlavelClient client, int minPlayers, int maxPlayers, boolean allowAutomatch, boolean endless) {
        return null;
    }

    /**
     * The waiting room; it returns the room as the extra "room".
     */
    @Override
    public Intent getWaitingRoomIntent(RenlavelClient client, Room room, int minParticipantsToStart) {
        return new Intent().setClassName(client.getContext(),
                "com.renlavel.android.gms.games.ui.activities.VClientWaitingRoomActivity")
                .putExtra(EXTRA_ROOM, room).putExtra(EXTRA_MIN_PARTICIPANTS, minParticipantsToStart);
    }

    @Override
    public int sendReliableMessage(RenlavelClient client, ReliableMessageSentCallback callback, byte[] message, String roomId, String recipientParticipantId) {
        return REAL_TIME_MESSAGE_FAILED;
    }

    @Override
    public int sendReliableMessageToGameServer(RenlavelClient client, byte[] message) {
        return REAL_TIME_MESSAGE_FAILED;
    }

    @Override
    public int sendUnreliableMessage(RenlavelClient client, byte[] message, String roomId, String recipientParticipantId) {
        return REAL_TIME_MESSAGE_FAILED;
    }

    @Override
    public int sendUnreliableMessage(RenlavelClient client, byte[] message, String roomId, List<String> recipientParticipantIds) {
        return REAL_TIME_MESSAGE_FAILED;
    }

    @Override
    public int sendUnreliableMessageToGameServer(RenlavelClient client, byte[] message) {
        return REAL_TIME_MESSAGE_FAILED;
    }

    @Override
    public int sendUnreliableMessageToOthers(RenlavelClient client, byte[] message, String roomId) {
        return REAL_TIME_MESSAGE_FAILED;
    }
}
