/*
 * Plays an online game between the app and a second player that the test drives directly over
 * MQTT. meet registers both players and starts the online game from the menu. It walks the app's
 * player through WaitingroomHelperActivity and the waiting room, and makes the peer create an
 * auto-matched room, join it, and listen on the room's status topic and its own move topic, with
 * everything received landing in got. Moves from the peer are sent with peerPlays, and the tests
 * wait with idleUntil for the board or got to change, since both sides run on other threads. The
 * fields set in meet are shared by the two tests, which call it first.
 */
package com.welritro.connect4.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.renlavel.android.gms.common.VGamesService;
import com.renlavel.android.gms.games.GamesTestBase;
import com.renlavel.android.gms.games.ui.activities.VClientWaitingRoomActivity;
import com.renlavel.example.games.pluginsupport.WaitingroomHelperActivity;
import com.welritro.connect4.R;
import com.welritro.connect4.utils.Board;
import com.welritro.connect4.views.BoardView;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An online game (mode 2) from the menu's Play online: the app against a second player driven by the
 * test, who asks the stand-in for an auto-matched room and is a plain MQTT client of its broker.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest extends GamesTestBase {

    /**
     * Synchronized because the MQTT listener adds to it on the client's thread while the test
     * thread clears and searches it; moves are stored as "move N", everything else as the message
     * text.
     */
    private final List<String> got = Collections.synchronizedList(new ArrayList<String>());

    /** A move of the second player: the header that the app's service reads, then the column. */
    private void peerPlays(String room, String from, String to, int col) throws Exception {
        // Layout: byte 0 holds the header length, then come the header bytes, then one byte with
        // the column; for a 40-byte header the message is 42 bytes with the column at index 41.
        // The length has to fit in a single byte.
        byte[] head = new JSONObject().put("msgtype", 2).put("participantid", from).toString().getBytes(UTF_8);
        byte[] message = new byte[head.length + 2];
        message[0] = (byte) head.length;
        System.arraycopy(head, 0, message, 1, head.length);
        message[head.length + 1] = (byte) col;
        // The move goes to the app's participant topic, made of rtm_um and the room id, with QoS 1
        // and not retained.
        peer.publish("rtm_um" + room + "/" + to, message, 1, false);
    }

    private ActivityController<Connect4Activity> game;
    private Connect4Activity c4;
    private Board board;
    private String r;
    private String ra;
    private String rb;

    /** The app's player from the menu's Play online and the second player meet in a room; the game shows both. */
    private void meet() throws Exception {
        // The service is created here and registered so that binding to VGamesService reaches this
        // instance's binder.
        service = Robolectric.buildService(VGamesService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VGamesService.class), service.get().onBind(null));
        String other = uniqueName("ola");
        String b = register(other);
        String name = uniqueName("ben");
        // The app plays as the player registered second, as the your_text check at the end
        // expects; b, the other player's id, is used for the peer.
        String a = register(name);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Play online is clicked only after standIn.roomManager reports the app's player
        // subscribed under GAME.
        idleUntil(() -> standIn.roomManager.subscribed(GAME + "/" + a));
        menu.findViewById(R.id.radio_play2).performClick();
        game = Robolectric.buildActivity(Connect4Activity.class, shadowOf(app).getNextStartedActivity()).setup();
        c4 = game.get();
        board = ((BoardView) c4.findViewById(R.id.board)).getBoard();

        // The room is created; the waiting room opens through WaitingroomHelperActivity.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // peekNextStartedActivity waits without taking the intent, which getNextStartedActivity
        // then takes to build the helper; the helper starts the waiting room for a result.
        WaitingroomHelperActivity helper = Robolectric.buildActivity(WaitingroomHelperActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent waitingRoom = shadowOf(helper).getNextStartedActivityForResult().intent;
        VClientWaitingRoomActivity waiting = Robolectric.buildActivity(VClientWaitingRoomActivity.class, waitingRoom).setup().get();

        // The second player is auto-matched into the room and joins it.
        JSONObject room = post(b, "rtm", new JSONObject().put("action", "create").put("variant", -1).put("automatch",
                new JSONObject().put("min_automatch_players", 1).put("max_automatch_players", 1)))
                .getJSONObject("gamespcfcreq").getJSONObject(GAME).getJSONObject("rtm").getJSONObject("room");
        // post sends the create request as b, and the room id and server port are read from the
        // nested gamespcfcreq reply.
        r = room.getString("roomid");
        // Participant ids join the room id and a player id with an underscore; ra is the app's, rb
        // the peer's, and they name the move topics.
        ra = r + "_" + a;
        rb = r + "_" + b;
        // The peer connects to the port the room reports on the local host, with in-memory
        // persistence and a client id unique to its player.
        peer = new MqttClient("tcp://127.0.0.1:" + room.getJSONObject("server").getString("port"), "peer" + b, new MemoryPersistence());
        peer.connect();
        IMqttMessageListener listener = (topic, message) -> {
            byte[] bytes = message.getPayload();
            // For a move the column is the last byte, as peerPlays lays it out.
            got.add(topic.startsWith("rtm_um") ? "move " + bytes[bytes.length - 1] : new String(bytes, UTF_8));
        };
        peer.subscribe("rtm/" + r + "/status", 1, listener);
        peer.subscribe("rtm_um" + r + "/" + rb, 1, listener);
        // The msgtype 1 message on the room's server topic is sent as rb. idleUntil then waits for
        // the waiting room to finish, and its result intent goes to the helper as RESULT_OK, after
        // which both names must be shown.
        peer.publish("rtm/" + r + "/server", new JSONObject().put("msgtype", 1).put("roomid", r).put("participantid", rb).toString().getBytes(UTF_8), 1, false);
        idleUntil(waiting::isFinishing);
        shadowOf(helper).receiveResult(waitingRoom, Activity.RESULT_OK, shadowOf(waiting).getResultIntent());
        assertEquals(name, ((TextView) c4.findViewById(R.id.your_text)).getText().toString());
        assertEquals(other, ((TextView) c4.findViewById(R.id.comp_text)).getText().toString());
    }

    @Test
    public void twoPlayersPlayAnOnlineGameToAWinAndTheRoomIsLeft() throws Exception {
        meet();

        // The creator is player 1 and moves first; the other player's moves arrive as messages, and
        // a tap on its turn is refused.
        for (int i = 0; i < 3; i++) {
            // Each round the app's tap in column 0 must reach the peer as move 0, a tap in column
            // 2 on the peer's turn must leave the count at 2i + 1, and the peer's column-1 piece
            // must then land in row i; for i = 2 the count is 5 and the piece lands in row 2.
            got.clear();
            Connect4ActivityTest.tap(c4, 0);
            idleUntil(() -> got.contains("move 0"));
            Connect4ActivityTest.tap(c4, 2);
            assertEquals(2 * i + 1, board.getCount());
            peerPlays(r, rb, ra, 1);
            final int row = i;
            idleUntil(() -> board.get(1, row) == 2);
        }
        got.clear();
        // The fourth piece in column 0 wins for the app's player and adds one to the multiplayer
        // wins, and the peer still gets the move.
        Connect4ActivityTest.tap(c4, 0);
        assertEquals(1, board.getWinner());
        assertEquals(1, Utils.getMultiWonMatches(app));
        idleUntil(() -> got.contains("move 0"));

        // After exiting and destroying the activity, the peer must receive a message that holds
        // msgtype 13.
        c4.findViewById(R.id.exit).performClick();
        game.destroy();
        idleUntil(() -> got.stream().anyMatch(m -> m.contains("\"msgtype\":13")));
    }

    @Test
    public void theGameEndsWhenTheOtherPlayerLeaves() throws Exception {
        meet();
        Connect4ActivityTest.tap(c4, 0);
        peerPlays(r, rb, ra, 1);
        idleUntil(() -> board.getCount() == 2);

        // The peer sends msgtype 0 for rb on the server topic; the app must then show
        // c4_other_left and ignore further taps, so the count stays at 2.
        peer.publish("rtm/" + r + "/server", new JSONObject().put("msgtype", 0).put("roomid", r).put("participantid", rb).toString().getBytes(UTF_8), 1, false);
        TextView status = (TextView) c4.findViewById(R.id.status);
        idleUntil(() -> status.getText().toString().equals(c4.getString(R.string.c4_other_left)));
        Connect4ActivityTest.tap(c4, 0);
        assertEquals(2, board.getCount());
    }
}
