/*
 * Tests real-time rooms and push delivery end to end. The first player uses the SDK through a
 * VGamesService that Robolectric binds. The second player is the test itself, which posts game
 * requests over HTTP and sends and receives MQTT messages as a plain Paho client.
 * signInWithPushService is called after the other player is registered, so the player it registers
 * stays signed in on the client, and it returns only once the server's room manager sees that
 * player's push topic. Messages reaching the peer are recorded in two index-aligned synchronized
 * lists, which peerGot searches from the newest entry.
 */
package com.renlavel.android.gms.games;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.renlavel.android.gms.common.VGamesService;
import com.renlavel.android.gms.common.VScheduleReceiver;
import com.renlavel.android.gms.games.multiplayer.Invitation;
import com.renlavel.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.renlavel.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.renlavel.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.renlavel.android.gms.games.multiplayer.realtime.Room;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomConfig;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.renlavel.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.renlavel.android.gms.games.ui.activities.VClientWaitingRoomActivity;
import com.renlavel.example.games.pluginsupport.WaitingroomHelperActivity;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Real-time play and push through the SDK's push service (VGamesService) and the stand-in's broker and
 * room manager. The second player is the test itself: it posts to the stand-in and is a plain MQTT client.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeTest extends GamesTestBase {

    /**
     * peerTopics and peerPayloads are parallel: peerPayloads[i] arrived on peerTopics[i]. Both are
     * appended together under the peerTopics lock so that their indexes stay matched.
     */
    private final List<String> peerTopics = Collections.synchronizedList(new ArrayList<String>());
    private final List<byte[]> peerPayloads = Collections.synchronizedList(new ArrayList<byte[]>());

    /** Signs a new player in and connects the client, which binds the push service; waits for the player's push topic. */
    private String signInWithPushService() throws Exception {
        service = Robolectric.buildService(VGamesService.class).create();
        // Robolectric does not bind services by itself. This makes any bindService for
        // VGamesService receive this service instance's binder, and client.connect performs that
        // bind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VGamesService.class), service.get().onBind(null));
        final String me = register(uniqueName("a"));
        client.connect();
        // Waits until the room manager reports a subscription on GAME/playerId, the player's push
        // topic, so pushes posted after this are not missed.
        idleUntil(() -> standIn.roomManager.subscribed(GAME + "/" + me));
        return me;
    }

    /** The last payload the peer got on the topic, or null. */
    private byte[] peerGot(String topic) {
        synchronized (peerTopics) {
            // lastIndexOf returns the newest message when one topic has received several.
            int i = peerTopics.lastIndexOf(topic);
            return i < 0 ? null : peerPayloads.get(i);
        }
    }

    private boolean peerGotStatus(String topic, int msgtype) {
        byte[] payload = peerGot(topic);
        // Matches on the serialized JSON text. The trailing comma keeps msgtype 7 from matching
        // 70, but it also means msgtype must not be the last key.
        return payload != null && new String(payload, UTF_8).contains("\"msgtype\":" + msgtype + ",");
    }

    private static byte[] service(int msgtype, String roomId, String participantId) throws Exception {
        // Builds the JSON control message that the peer publishes on the room's server topic, with
        // keys msgtype, roomid and participantid.
        return new JSONObject().put("msgtype", msgtype).put("roomid", roomId).put("participantid", participantId).toString().getBytes(UTF_8);
    }

    @Test
    public void twoPlayersMeetInAnAutoMatchedRoomAndExchangeMessages() throws Exception {
        // b is registered before signInWithPushService registers a, so a is the player left signed
        // in on the client.
        String b = register(uniqueName("b"));
        String a = signInWithPushService();
        Listener mine = new Listener();
        // Auto-match criteria of at least 1 and at most 1 other player, with exclusive bit mask 0,
        // leave the room waiting for exactly one more player.
        Games.RealTimeMultiplayer.create(client, RoomConfig.builder(mine).setRoomStatusUpdateListener(mine)
                .setMessageReceivedListener(mine).setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
        idleUntil(() -> mine.events.contains("connected"));
        Room created = mine.room;
        String r = created.getRoomId();
        // A participant id is the room id, an underscore and the player id, e.g. room R1 and
        // player P7 give R1_P7. The peer's topics and message headers use these ids.
        String ra = r + "_" + a;
        String rb = r + "_" + b;
        assertEquals("created " + r, mine.events.get(0));

        // The waiting room, from WaitingroomHelperActivity.launch to onWaitingRoom.
        final Room[] waited = new Room[1];
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WaitingroomHelperActivity.launch(game, room -> waited[0] = room, created, 2, client);
        // The helper is built from the intent the game activity started; set up, it starts the
        // waiting room for a result.
        ActivityController<WaitingroomHelperActivity> helperController = Robolectric.buildActivity(WaitingroomHelperActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        Intent waitingRoom = shadowOf(helperController.get()).getNextStartedActivityForResult().intent;
        // Turned while the waiting room is up, the helper opens no second one.
        shadowOf(app).clearNextStartedActivities();
        WaitingroomHelperActivity helper = helperController.recreate().get();
        assertNull(shadowOf(helper).getNextStartedActivityForResult());
        final VClientWaitingRoomActivity waiting = Robolectric.buildActivity(VClientWaitingRoomActivity.class, waitingRoom).setup().get();
        // Waits until the waiting room's list shows one entry before the second player joins.
        idleUntil(() -> ((ListView) waiting.findViewById(R.id.n_vg_waiting_list)).getAdapter().getCount() == 1);

        // The second player is auto-matched into the room and joins it over MQTT.
        JSONObject room = post(b, "rtm", new JSONObject().put("action", "create").put("variant", -1).put("automatch",
                new JSONObject().put("min_automatch_players", 1).put("max_automatch_players", 1)))
                .getJSONObject("gamespcfcreq").getJSONObject(GAME).getJSONObject("rtm").getJSONObject("room");
        // The peer's auto-match create must place it in the room the first player created. The
        // response also carries the broker port used to connect the peer.
        assertEquals(r, room.getString("roomid"));
        // The client id includes b's player id. A second connection under the same client id makes
        // the broker drop the older one, which the invitation test uses on purpose.
        peer = new MqttClient("tcp://127.0.0.1:" + room.getJSONObject("server").getString("port"), "peer" + b, new MemoryPersistence());
        peer.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            // This runs on the Paho callback thread, so both lists are appended under one lock to
            // keep them index-aligned.
            public void messageArrived(String topic, MqttMessage message) {
                synchronized (peerTopics) {
                    peerTopics.add(topic);
                    peerPayloads.add(message.getPayload());
                }
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        peer.connect();
        // The peer listens on the room-wide status topic, on b's room topic and on b's
        // user-message topic, which uses the rtm_um prefix with no slash before the room id.
        peer.subscribe(new String[]{"rtm/" + r + "/status", "rtm/" + r + "/" + rb, "rtm_um" + r + "/" + rb});
        // After service(1, r, rb) is published with QoS 1 on the room's server topic, the test
        // expects b's join to show on both sides.
        peer.publish("rtm/" + r + "/server", service(1, r, rb), 1, false);
        // All of these must hold: a's listener saw peerJoined and roomConnected, b's topic
        // received msgtype 14, the status topic received msgtype 7, and the waiting room finished
        // by itself.
        idleUntil(() -> mine.events.contains("peerJoined " + rb) && mine.events.contains("roomConnected " + r)
                && peerGotStatus("rtm/" + r + "/" + rb, 14) && peerGotStatus("rtm/" + r + "/status", 7) && waiting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(waiting).getResultCode());
        // Robolectric does not deliver activity results automatically. This passes the waiting
        // room's result to the helper, whose callback from launch fills waited.
        shadowOf(helper).receiveResult(waitingRoom, Activity.RESULT_OK, shadowOf(waiting).getResultIntent());
        assertEquals(r, waited[0].getRoomId());
        assertEquals(2, waited[0].getParticipantIds().size());

        // A reliable message each way, behind the header that the other side reads.
        final int[] sent = {-1};
        byte[] move = {3, (byte) 0xff};
        // The send callback stores the status; the wait below expects 0 and the frame arriving at
        // the peer.
        Games.RealTimeMultiplayer.sendReliableMessage(client, (status, token, to) -> sent[0] = status, move, r, rb);
        idleUntil(() -> sent[0] == 0 && peerGot("rtm_um" + r + "/" + rb) != null);
        byte[] got = peerGot("rtm_um" + r + "/" + rb);
        // The frame is one length byte, that many bytes of UTF-8 JSON header, then the raw data.
        // For example, a 40-byte header gives got[0] = 40, the header in bytes 1 to 40 and the
        // move from byte 41.
        JSONObject header = new JSONObject(new String(got, 1, got[0], UTF_8));
        assertEquals(2, header.getInt("msgtype"));
        assertEquals(ra, header.getString("participantid"));
        assertArrayEquals(move, Arrays.copyOfRange(got, 1 + got[0], got.length));

        byte[] head = new JSONObject().put("msgtype", 2).put("participantid", rb).toString().getBytes(UTF_8);
        // The reverse frame is built by hand: the length byte, a header naming rb as sender, then
        // the single data byte 4 at index head.length + 1.
        byte[] reply = new byte[head.length + 2];
        reply[0] = (byte) head.length;
        System.arraycopy(head, 0, reply, 1, head.length);
        reply[head.length + 1] = 4;
        // Sent to a's user-message topic for the SDK to read.
        peer.publish("rtm_um" + r + "/" + ra, reply, 1, false);
        idleUntil(() -> mine.message != null);
        assertEquals(rb, mine.message.getSenderParticipantId());
        assertTrue(mine.message.isReliable());
        assertArrayEquals(new byte[]{4}, mine.message.getMessageData());

        // The second player leaves; then the first.
        peer.publish("rtm/" + r + "/server", service(0, r, rb), 1, false);
        // After b publishes service(0, r, rb) on the server topic, a's listener must report b
        // leaving.
        idleUntil(() -> mine.events.contains("peerLeft " + rb));
        // A msgtype 23 message on a's room topic must be followed by a disconnected event for the
        // room before a leaves.
        peer.publish("rtm/" + r + "/" + ra, new JSONObject().put("msgtype", 23).toString().getBytes(UTF_8), 1, false);
        idleUntil(() -> mine.events.contains("disconnected " + r));
        // leave reports to the RoomUpdateListener passed here, so mine records "left" with the
        // room id when the status is 0.
        Games.RealTimeMultiplayer.leave(client, mine, r);
        idleUntil(() -> mine.events.contains("left " + r));
    }

    @Test
    public void pushedInvitationReachesItsListenerElseBecomesTheInboxNotification() throws Exception {
        String b = register(uniqueName("b"));
        String a = signInWithPushService();
        // The broker drops the service's connection (another client takes its id); the service reconnects.
        MqttClient taker = new MqttClient(VGamesService.client.getServerURI(), VGamesService.client.getClientId(), new MemoryPersistence());
        taker.connect();
        taker.disconnect();
        taker.close();
        idleUntil(() -> !VGamesService.client.isConnected());
        idleUntil(() -> VGamesService.client.isConnected());
        // Gives the reconnected service time before the invitation is posted, since the waits
        // check only isConnected.
        Thread.sleep(500);
        final Invitation[] got = new Invitation[1];
        final int[] calls = new int[1];
        Games.Invitations.registerInvitationListener(client, new OnInvitationReceivedListener() {
            @Override
            public void onInvitationReceived(Invitation invitation) {
                got[0] = invitation;
                calls[0]++;
            }

            @Override
            public void onInvitationRemoved(String invitationId) {
            }
        });
        // An rtm create with a in invitedplayers is expected to push an invitation to a's topic.
        post(b, "rtm", new JSONObject().put("action", "create").put("variant", 1).put("invitedplayers", new JSONArray().put(a)));
        idleUntil(got);
        // One more idle lets a second delivery arrive if there is one; the count must still be 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
        assertEquals(0, got[0].getInvitationType());
        assertEquals(b, got[0].getInviter().getPlayer().getPlayerId());

        got[0] = null;
        // With no listener registered, the turn-based invitation must become a notification, and
        // got staying null shows the old listener no longer receives it.
        Games.Invitations.registerInvitationListener(client, null);
        post(b, "tbm", new JSONObject().put("action", "create").put("variant", 1).put("invitedplayers", new JSONArray().put(a)));
        final NotificationManager notifications = app.getSystemService(NotificationManager.class);
        idleUntil(() -> shadowOf(notifications).getNotification(0) != null);
        // getSavedIntent returns the intent held inside the notification's PendingIntent, so that
        // intent's action can be checked.
        Intent opens = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("com.welritro.android.games.VIEW_INVITATIONS", opens.getAction());
        assertNull(got[0]);
    }

    @Test
    public void pushedTurnReachesTheMatchUpdateListenerElseTheInboxNotificationAndAChallengeItsNotification() throws Exception {
        String bName = uniqueName("b");
        String b = register(bName);
        String a = signInWithPushService();
        final TurnBasedMatch[] got = new TurnBasedMatch[1];
        OnTurnBasedMatchUpdateReceivedListener listener = new OnTurnBasedMatchUpdateReceivedListener() {
            @Override
            public void onTurnBasedMatchReceived(TurnBasedMatch match) {
                got[0] = match;
            }

            @Override
            public void onTurnBasedMatchRemoved(String matchId) {
            }
        };
        Games.TurnBasedMultiplayer.registerMatchUpdateListener(client, listener);
        // The create response supplies the match id used by the turn and finish requests.
        String m = post(b, "tbm", new JSONObject().put("action", "create").put("invitedplayers", new JSONArray().put(a)))
                .getJSONObject("gamespcfcreq").getJSONObject(GAME).getJSONObject("tbm").getJSONObject("turnbmatch").getString("matchid");
        // The turn is passed to a by participant id, formed as m + "_" + a.
        post(b, "tbm", new JSONObject().put("action", "taketurn").put("matchid", m).put("data", "AQ").put("pendingparticipantid", m + "_" + a));
        // Waits for an update in which it is a's turn, since an update from the create itself may
        // arrive first.
        idleUntil(() -> got[0] != null && got[0].getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);
        assertEquals(m, got[0].getMatchId());
        assertEquals(2, got[0].getVersion());

        Games.TurnBasedMultiplayer.registerMatchUpdateListener(client, null);
        final NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Earlier notifications are cleared so that id 0 can only come from the finish push.
        notifications.cancelAll();
        post(b, "tbm", new JSONObject().put("action", "finish").put("matchid", m).put("data", "Ag"));
        idleUntil(() -> shadowOf(notifications).getNotification(0) != null);
        assertEquals("com.welritro.android.games.VIEW_INVITATIONS",
                shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent().getAction());

        post(b, "challenges", new JSONObject().put("action", "send").put("leaderboardid", "c4_wins").put("playerid", a).put("score", 9));
        // The challenge notification is expected under id 2, separate from the inbox
        // notification's id 0.
        idleUntil(() -> shadowOf(notifications).getNotification(2) != null);
        // The text must begin with the challenger's name followed by a space.
        assertTrue(shadowOf(shadowOf(notifications).getNotification(2)).getContentText().toString().startsWith(bName + " "));
    }

    @Test
    public void theServiceWakeUpReachesTheScheduleReceiverWhichStartsTheService() {
        // Creating the service is expected to schedule an alarm. Robolectric does not fire alarms,
        // so the test broadcasts the alarm's saved intent by hand.
        service = Robolectric.buildService(VGamesService.class).create();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        app.sendBroadcast(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VGamesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A direct onReceive with an empty intent must leave the latest wake lock released.
        new VScheduleReceiver().onReceive(app, new Intent());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The game's room, status and message listeners, noting each call. */
    private static class Listener implements RoomUpdateListener, RoomStatusUpdateListener, RealTimeMessageReceivedListener {
        /**
         * Events are kept in call order, e.g. "created R1" and then "peerJoined R1_P7". The tests
         * check them with contains and by index 0.
         */
        final List<String> events = new ArrayList<String>();
        Room room;
        RealTimeMessage message;

        public void onRoomCreated(int status, Room room) {
            this.room = room;
            // A nonzero status records the code in place of the room id, which makes the index-0
            // check fail.
            events.add("created " + (status == 0 ? room.getRoomId() : status));
        }

        public void onJoinedRoom(int status, Room room) {
            events.add("joined");
        }

        public void onLeftRoom(int status, String roomId) {
            events.add("left " + (status == 0 ? roomId : status));
        }

        public void onRoomConnected(int status, Room room) {
            events.add("roomConnected " + room.getRoomId());
        }

        public void onConnectedToRoom(Room room) {
            events.add("connected");
        }

        public void onDisconnectedFromRoom(Room room) {
            // A null room is recorded as the text "null".
            events.add("disconnected " + (room != null ? room.getRoomId() : null));
        }

        public void onPeerDeclined(Room room, List<String> ids) {
        }

        public void onPeerInvitedToRoom(Room room, List<String> ids) {
        }

        public void onPeerJoined(Room room, List<String> ids) {
            events.add("peerJoined " + String.join(",", ids));
        }

        public void onPeerLeft(Room room, List<String> ids) {
            events.add("peerLeft " + String.join(",", ids));
        }

        public void onPeersConnected(Room room, List<String> ids) {
        }

        public void onPeersDisconnected(Room room, List<String> ids) {
        }

        public void onRoomAutoMatching(Room room) {
        }

        public void onRoomConnecting(Room room) {
        }

        public void onP2PConnected(String participantId) {
        }

        public void onP2PDisconnected(String participantId) {
        }

        public void onRealTimeMessageReceived(RealTimeMessage message) {
            this.message = message;
        }
    }
}
