/*
 * Names the keys and integer type codes used to label messages about rooms, invitations, matches,
 * peers and connections. The String constants are field names inside a message, and
 * MSG_CONSTANT_TYPE holds one of the MSG_TYPE_ codes.
 */
package com.renlavel.android.gms.common;

/**
 * Class that holds messages types const
 */

public final class VMessageConstants {

    /**
     * Has the same value as MSG_CONSTANT_PARTICIPANTID, so a player id and a participant id occupy
     * the same field of a message.
     */
    public static final String MSG_CONSTANT_PLAYER_ID = "participantid";
    public static final String MSG_CONSTANT_ROOMID = "roomid";
    public static final String MSG_CONSTANT_PARTICIPANTID = "participantid";
    public static final String MSG_CONSTANT_INVITATIONID = "invitationid";
    public static final String MSG_CONSTANT_TYPE = "msgtype";

    /**
     * Each code is distinct, so a receiver can branch on the type field; the codes run from 0 to 5
     * and then from 7 to 24, and 6 is not assigned.
     */
    public static final int MSG_TYPE_LEAVE_ROOM = 0;
    public static final int MSG_TYPE_JOIN_ROOM = 1;
    public static final int MSG_TYPE_SEND_RELIABLE_MESSAGE = 2;
    public static final int MSG_TYPE_SEND_UNRELIABLE_MESSAGE = 3;
    public static final int MSG_TYPE_INVITATION = 4;
    public static final int MSG_TYPE_TURN_BASED_MATCH = 5;


    public static final int MSG_TYPE_ROOM_CONNECTED = 7;
    public static final int MSG_TYPE_ON_ROOM_CONNECTING = 8;
    public static final int MSG_TYPE_ON_ROOM_AUTOMATCHING = 9;
    public static final int MSG_TYPE_ON_PEER_INVITEDTOROOM = 10;
    public static final int MSG_TYPE_ON_PEER_DECLINED = 11;
    public static final int MSG_TYPE_ON_PEER_JOINED = 12;
    public static final int MSG_TYPE_ON_PEER_LEFT = 13;
    public static final int MSG_TYPE_ON_CONNECTED_TO_ROOM = 14;
    public static final int MSG_TYPE_ON_DISCONNECTED_FROM_ROOM = 15;
    public static final int MSG_TYPE_ON_PEERS_CONNECTED = 16;
    public static final int MSG_TYPE_ON_PEERS_DISCONNECTED = 17;
    public static final int MSG_TYPE_ON_P2P_CONNECTED = 18;
    public static final int MSG_TYPE_ON_P2P_DISCONNECTED = 19;

    public static final int MSG_TYPE_CHALLENGE = 20;
    public static final int MSG_TYPE_REJOINED = 21;
    public static final int MSG_TYPE_STILL_CONNECTED_TO_ROOM = 22;

    public static final int MSG_TYPE_NOT_IN_ROOM = 23;
    public static final int MSG_TYPE_CONNECTION_LOST = 24;


}
