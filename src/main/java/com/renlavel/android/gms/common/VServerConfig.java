/*
 * Holds the address, port, client id, room id, participant id and a cne string for a server
 * connection, set once in the constructor and read through getters. getCNE and isCNE apply the
 * same test, so isCNE is true exactly when getCNE returns a non-empty array.
 */
package com.renlavel.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class containing configuration settings needed to connect to the server
 */

public class VServerConfig implements Parcelable {

    private String ip = "";
    private String port = "";
    private String clientid = "";
    private String realtimeroomid = "";
    private String currentParticipantid = "";
    private String cne = "";

    public VServerConfig(String ip,String port,String clientid,String realtimeroomid,String participantid,String cne){
        this.ip = ip;
        this.port=port;
        this.clientid=clientid;
        this.realtimeroomid=realtimeroomid;
        this.currentParticipantid = participantid;
        this.cne=cne;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public String getClientid(){
        return this.clientid;
    }

    public String getAddress(){ return this.ip;}

    public String getPort(){return this.port;}

    public String getRoom(){return this.realtimeroomid;}

    /**
     * A null or empty cne yields a zero-length array; otherwise the bytes use the platform default
     * charset.
     */
    public byte[] getCNE(){
        if(cne != null && !cne.equals(""))
            return this.cne.getBytes();
        else
            return new byte[0];
    }

    public boolean isCNE(){
        if(cne != null && !cne.equals(""))
            return true;
        else
            return false;
    }


    public String getParticipantID(){return this.currentParticipantid;}

}
