// Stand-in for the game server's real-time side: an MQTT broker (Moquette) on 127.0.0.1 and the manager of GamesStandIn's rooms.
package stubs.games;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The broker that GamesStandIn answers mqttConn and each room with, and the room manager: a plain MQTT
 * client of that broker. It reads the rooms' service messages on rtm/ROOM/server (1 join, 0 leave,
 * 21 rejoined, 24 the last will of a lost client) and answers from the stand-in's rooms, with the full room
 * each time: on rtm/ROOM/status to the room (12 peer joined, 7 room connected, 13 peer left) and on
 * rtm/ROOM/PARTICIPANT to one (14 connected, 15 disconnected, 22 still connected, 23 not in room). It pushes
 * to a player's topic GAME/PLAYER (invitations, match updates, challenges). Peer messages (rtm_umROOM/PARTICIPANT)
 * go from client to client through the broker alone.
 */
public class RoomManager
{
	private final GamesStandIn games;
	private final Server broker = new Server();
	private final MqttAsyncClient manager;
	private final Set<String> subscribed = Collections.synchronizedSet(new HashSet<String>());

	RoomManager(GamesStandIn games) throws Exception
	{
		this.games = games;
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", "0");
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("telemetry_enabled", "false");
		p.setProperty("buffer_flush_millis", "0");
		broker.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler()
		{
			public String getID()
			{
				return "subscriptions";
			}

			public void onSubscribe(InterceptSubscribeMessage message)
			{
				subscribed.add(message.getTopicFilter());
			}

			public void onSessionLoopError(Throwable error)
			{
			}
		}));
		// The broker binds its port in the background: port() is 0 until then.
		for (int wait = 0; port() == 0 && wait < 1000; wait++)
		{
			Thread.sleep(10);
		}
		manager = new MqttAsyncClient("tcp://127.0.0.1:" + port(), "roommanager", new MemoryPersistence());
		manager.setCallback(new MqttCallback()
		{
			public void connectionLost(Throwable cause)
			{
			}

			public void messageArrived(String topic, MqttMessage message)
			{
				arrived(new String(message.getPayload(), StandardCharsets.UTF_8));
			}

			public void deliveryComplete(IMqttDeliveryToken token)
			{
			}
		});
		// A broker that has just started may still drop the first connection: try again a few times.
		for (int attempt = 1; ; attempt++)
		{
			try
			{
				if (!manager.isConnected())
				{
					manager.connect().waitForCompletion(10000);
				}
				manager.subscribe("rtm/+/server", 1).waitForCompletion(10000);
				break;
			}
			catch (MqttException e)
			{
				if (attempt == 5)
				{
					throw e;
				}
				Thread.sleep(200L * attempt);
			}
		}
	}

	public int port()
	{
		return broker.getPort();
	}

	/** Whether a client has subscribed this topic (a test waits for a player's push topic with it). */
	public boolean subscribed(String topic)
	{
		return subscribed.contains(topic);
	}

	/** Pushes a message to the player's topic. */
	void push(String gameId, String playerId, JSONObject message) throws Exception
	{
		manager.publish(gameId + "/" + playerId, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
	}

	private void arrived(String text)
	{
		synchronized (games)
		{
			try
			{
				JSONObject message = new JSONObject(text);
				String roomId = message.getString("roomid");
				String pid = message.getString("participantid");
				String player = pid.substring(roomId.length() + 1);
				JSONObject room = games.rooms.get(roomId);
				JSONObject p = room == null ? null : games.participant(room, player);
				boolean in = p != null && p.getInt("status") == 2;
				int type = message.getInt("msgtype");
				if (type == 1 && in)
				{
					p.put("connected", true);
					publish(roomId, "status", 12, room, pid);
					publish(roomId, pid, 14, room);
					if (ready(room))
					{
						room.put("roomstatus", 3);
						publish(roomId, "status", 7, room);
					}
				}
				else if ((type == 0 || type == 24) && p != null)
				{
					left(room, player);
				}
				else if (type == 21)
				{
					publish(roomId, pid, in ? 22 : 23, room);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/** Once every player in the room that has not left or declined is connected, and no slot is open. */
	private static boolean ready(JSONObject room) throws Exception
	{
		int connected = 0;
		JSONArray list = room.getJSONArray("participants");
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject p = list.getJSONObject(i);
			if (p.getInt("status") == 1 || (p.getInt("status") == 2 && !p.optBoolean("connected")))
			{
				return false;
			}
			connected += p.getInt("status") == 2 ? 1 : 0;
		}
		return room.getInt("roomstatus") != 1 && room.getInt("roomstatus") != 3 && connected > 1;
	}

	/** A player leaves (0, its last will, or the stand-in's leave): the room gets 13 and the player 15, once. */
	void left(JSONObject room, String player) throws Exception
	{
		JSONObject p = games.participant(room, player);
		if (p.getInt("status") != 4 || p.optBoolean("connected"))
		{
			String roomId = room.getString("id");
			p.put("status", 4).put("connected", false);
			publish(roomId, "status", 13, room, roomId + "_" + player);
			publish(roomId, roomId + "_" + player, 15, room);
		}
	}

	/** A status message on rtm/ROOM/TO with the full room and the participants that it is about. */
	private void publish(String roomId, String to, int type, JSONObject room, String... about) throws Exception
	{
		JSONObject message = new JSONObject().put("msgtype", type).put("roomid", roomId).put("participants", new JSONArray(about));
		if (room != null)
		{
			message.put("room", games.roomJson(room));
		}
		manager.publish("rtm/" + roomId + "/" + to, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
	}
}
