/*
 * Drives real-time rooms: create, join, leave, decline and dismiss each build a JSON section and
 * pass it to roomRequest, which sends it and, for create and join, stores the parsed room in the
 * static currentRoom and the broker settings in a local slot. After a successful create or join,
 * the client's push service gets the config's listeners and is subscribed to the room, and only
 * then is the RoomUpdateListener told. Message sends skip HTTP and go straight to that service,
 * each payload wrapped by frame with a sender id that participantId builds from the room id and
 * the current player id. Game-server sends return REAL_TIME_MESSAGE_FAILED and the
 * opponent-selection intents return null.
 */
package com.renlavel.android.gms.games.internal.api;

import android.content.Intent;
import android.os.Bundle;

import com.renlavel.android.gms.common.VGamesService;
import com.renlavel.android.gms.common.VMessageConstants;
import com.renlavel.android.gms.common.VServerConfig;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.RenlavelClientImpl;
import com.renlavel.android.gms.common.api.Result;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.renlavel.android.gms.games.multiplayer.realtime.Room;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomConfig;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Real-time rooms over HTTP: create, join and leave go under the form key "rtm", and the room
 * update listener gets the outcome on the client's looper. A room created or joined is handed to
 * the client's push service (VGamesService), which connects to the room's broker, joins and passes
 * the room's messages to the config's listeners. Messages to other participants travel through
 * that service, each behind the header that the receiving service reads: one byte giving the
 * header's length, then {"msgtype":2 (reliable) or 3 (unreliable),"participantid":sender}.
 */
public final class RealTimeMultiplayerImpl implements RealTimeMultiplayer {

    /**
     * Keys under which getWaitingRoomIntent puts the room and the minimum participant count.
     */
    public static final String EXTRA_ROOM = "room";
    public static final String EXTRA_MIN_PARTICIPANTS = "minparticipants";

    /**
     * Kinds passed to roomRequest: they choose whether the answer is parsed as a room and which
     * listener method is called; decline and dismiss reuse LEFT, so their answers are never parsed
     * as a room.
     */
    private static final int CREATED = 0;
    private static final int JOINED = 1;
    private static final int LEFT = 2;

    /**
     * Static, so it is shared by every instance and every client; each create or join answer
     * overwrites it.
     */
    private static Room currentRoom;

    @Override
    public void create(RenlavelClient client, RoomConfig config) {
        createRoom(client, config, false, false);
    }

    @Override
    public void createEndlessRoom(RenlavelClient client, RoomConfig config, boolean roomMode) {
        // endless switches to the config's endless match criteria; roomMode is only sent as the
        // "roommode" field.
        createRoom(client, config, true, roomMode);
    }

    private void createRoom(RenlavelClient client, RoomConfig config, boolean endless, boolean roomMode) {
        // Every criteria entry is copied as is into the automatch object; a null bundle sends an
        // empty object.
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
        // getInvitedPlayerIds must return an array, empty when nobody is invited, because
        // Arrays.asList throws on a null array.
        String[] invited = config.getInvitedPlayerIds();
        roomRequest(client, GamesApiRequest.section("create", "variant", config.getVariant(), "invitedplayers",
                new JSONArray(Arrays.asList(invited)), "automatch", automatch, "endless", endless, "roommode", roomMode),
                config, config.getRoomUpdateListener(), CREATED, null);
    }

    @Override
    public void join(RenlavelClient client, RoomConfig config) {
        // Only the invitation id is sent; the config is kept so its listeners can be installed
        // once the answer arrives.
        roomRequest(client, GamesApiRequest.section("join", "invitationid", config.getInvitationId()),
                config, config.getRoomUpdateListener(), JOINED, null);
    }

    @Override
    public void joinEndlessRoom(RenlavelClient client, RoomConfig config) {
        join(client, config);
    }

    @Override
    public void leave(RenlavelClient client, RoomUpdateListener listener, String roomId) {
        // The leave notice is published on the room's "/server" topic before the HTTP leave is
        // sent; without a push service, only the HTTP request is made.
        VGamesService service = service(client);
        if (service != null) {
            try {
                service.publishMessage("rtm/" + roomId + "/server", new JSONObject().put("msgtype", VMessageConstants.MSG_TYPE_LEAVE_ROOM).put("roomid", roomId)
                        .put("participantid", participantId(client, roomId)).toString());
            } catch (Exception e) {
                // A failure to build or publish the notice is printed, and the HTTP leave still
                // runs.
                e.printStackTrace();
            }
        }
        // roomId is passed so the answer clears currentRoom and onLeftRoom reports this id.
        roomRequest(client, GamesApiRequest.section("leave", "roomid", roomId), null, listener, LEFT, roomId);
    }

    @Override
    public void leaveEndlessRoom(RenlavelClient client, RoomUpdateListener listener, String roomId) {
        leave(client, listener, roomId);
    }

    @Override
    public void declineInvitation(RenlavelClient client, String invitationId) {
        // No listener and no room id: the answer leaves currentRoom as it is and nobody is told
        // the outcome.
        roomRequest(client, GamesApiRequest.section("decline", "invitationid", invitationId), null, null, LEFT, null);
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
        roomRequest(client, GamesApiRequest.section("dismiss", "invitationid", invitationId), null, null, LEFT, null);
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

    /**
     * kind chooses the parse and the listener call, and roomId matters only for leaves. The
     * callback reads what parse stored in currentRoom and server[0].
     */
    private void roomRequest(final RenlavelClient client, JSONObject section, final RoomConfig config, final RoomUpdateListener listener,
                             final int kind, final String roomId) {
        // A one-slot array lets the anonymous request pass the broker settings to the callback,
        // since a captured local variable must be effectively final.
        final VServerConfig[] server = new VServerConfig[1];
        final GamesApiRequest<Result> request = new GamesApiRequest<Result>(client, "rtm", section) {
            @Override
            void parse(String response) {
                if (kind != LEFT) {
                    // Overwrites currentRoom with whatever the parser returns, null included.
                    currentRoom = VPraserUtils.getRealtimeRoom(response, true, currentGameId, false);
                    server[0] = VPraserUtils.getSConfigfromjson(response, currentGameId, false);
                } else if (roomId != null) {
                    currentRoom = null;
                }
            }
        };
        request.send().setResultCallback(new ResultCallback<Result>() {
            @Override
            public void onResult(Result result) {
                int status = result.getStatus().getStatusCode();
                VGamesService service = service(client);
                // The service is wired only after a status of 0 with a room, broker settings and a
                // service all present; the config's listeners are installed before the
                // subscription starts.
                if (kind != LEFT && status == 0 && currentRoom != null && server[0] != null && service != null) {
                    service.initRoomListensers(config);
                    service.initSubscription(server[0], currentRoom);
                }
                // Decline and dismiss pass no listener, so they end here.
                if (listener == null) {
                    return;
                }
                if (kind == CREATED) {
                    // On a nonzero status the listener gets null rather than whatever currentRoom
                    // holds.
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
        // The activity is named by a class-name string inside the calling context's package.
        return new Intent().setClassName(client.getContext(),
                "com.renlavel.android.gms.games.ui.activities.VClientWaitingRoomActivity")
                .putExtra(EXTRA_ROOM, room).putExtra(EXTRA_MIN_PARTICIPANTS, minParticipantsToStart);
    }

    /**
     * Returns the message's id, 7004 when the recipient has not joined the room, or
     * REAL_TIME_MESSAGE_FAILED; the callback gets 0 once the broker has the message, else 7001.
     */
    @Override
    public int sendReliableMessage(RenlavelClient client, ReliableMessageSentCallback callback, byte[] message, String roomId, String recipientParticipantId) {
        // Without a push service nothing is sent; otherwise the service's return value is passed
        // back unchanged. Each recipient has its own topic, for example room r1 and participant
        // r1_p2 give "rtm_umr1/r1_p2".
        VGamesService service = service(client);
        if (service == null) {
            return REAL_TIME_MESSAGE_FAILED;
        }
        return service.publishMessage(callback, "rtm_um" + roomId + "/" + recipientParticipantId,
                frame(VMessageConstants.MSG_TYPE_SEND_RELIABLE_MESSAGE, participantId(client, roomId), message), recipientParticipantId);
    }

    @Override
    public int sendReliableMessageToGameServer(RenlavelClient client, byte[] message) {
        // Game-server delivery is not supported, so these calls always report failure.
        return REAL_TIME_MESSAGE_FAILED;
    }

    @Override
    public int sendUnreliableMessage(RenlavelClient client, byte[] message, String roomId, String recipientParticipantId) {
        // Wraps the single recipient in a list so the list overload builds the topic.
        return sendUnreliableMessage(client, message, roomId, Arrays.asList(recipientParticipantId));
    }

    /**
     * Returns 0 once the messages are queued for sending, else REAL_TIME_MESSAGE_FAILED.
     */
    @Override
    public int sendUnreliableMessage(RenlavelClient client, byte[] message, String roomId, List<String> recipientParticipantIds) {
        VGamesService service = service(client);
        if (service == null) {
            return REAL_TIME_MESSAGE_FAILED;
        }
        // One topic per recipient, all carrying the same framed bytes; an empty list publishes to
        // no topic and still returns 0.
        List<String> topics = new ArrayList<String>();
        for (String recipient : recipientParticipantIds) {
            topics.add("rtm_um" + roomId + "/" + recipient);
        }
        service.publishMessage(topics, frame(VMessageConstants.MSG_TYPE_SEND_UNRELIABLE_MESSAGE, participantId(client, roomId), message));
        return 0;
    }

    @Override
    public int sendUnreliableMessageToGameServer(RenlavelClient client, byte[] message) {
        return REAL_TIME_MESSAGE_FAILED;
    }

    @Override
    public int sendUnreliableMessageToOthers(RenlavelClient client, byte[] message, String roomId) {
        VGamesService service = service(client);
        if (service == null) {
            return REAL_TIME_MESSAGE_FAILED;
        }
        // The service chooses the recipients from the room; the sender's own id travels in the
        // header.
        service.publishMessageToOthers(roomId, frame(VMessageConstants.MSG_TYPE_SEND_UNRELIABLE_MESSAGE, participantId(client, roomId), message));
        return 0;
    }

    private static VGamesService service(RenlavelClient client) {
        // The client must be a RenlavelClientImpl, or the cast throws ClassCastException; the
        // service it returns may be null, which every caller checks.
        return ((RenlavelClientImpl) client).getGamesService();
    }

    private static String participantId(RenlavelClient client, String roomId) {
        // The room id, an underscore, then the player id; for example room r1 and player p2 give
        // "r1_p2".
        return roomId + "_" + Games.Players.getCurrentPlayerId(client);
    }

    /**
     * The message behind its header: the header's length in one byte, then the header.
     */
    private static byte[] frame(int msgtype, String senderParticipantId, byte[] message) {
        // If the header cannot be built it stays empty, so the length byte is 0 and the message
        // follows at once.
        byte[] header = new byte[0];
        try {
            header = new JSONObject().put("msgtype", msgtype).put("participantid", senderParticipantId).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, a 40-byte header and a 10-byte message give 51 bytes: byte 0 holds 40,
        // bytes 1 to 40 the header, and bytes 41 to 50 the message.
        byte[] framed = new byte[1 + header.length + message.length];
        // The length must fit in one byte, because the cast keeps only the low 8 bits.
        framed[0] = (byte) header.length;
        System.arraycopy(header, 0, framed, 1, header.length);
        System.arraycopy(message, 0, framed, 1 + header.length, message.length);
        return framed;
    }
}
