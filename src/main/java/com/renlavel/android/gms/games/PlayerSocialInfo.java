/*
 * A plain holder for one social-network account: platform, id, name, email, URL and a list of
 * friend strings. All of these are set once by the constructor and read through getters.
 */
package com.renlavel.android.gms.games;

import java.util.ArrayList;

public class PlayerSocialInfo {
    /**
     * These defaults never survive, because the only constructor overwrites every field; a null
     * argument leaves a null field.
     */
    String socialplat = "";
    String socialid = "";
    String socialname = "";
    String soicialemail = "";
    String socialUrl = "";
    ArrayList<String> socialFriends = null;


    public PlayerSocialInfo(String socialplat, String socialid, String socialname,
                            String soicialemail, String socialUrl, ArrayList<String> socialFriends) {

        this.socialplat = socialplat;
        this.socialid = socialid;
        this.socialname = socialname;
        this.soicialemail = soicialemail;
        this.socialUrl = socialUrl;
        this.socialFriends = socialFriends;
    }


    public String getSocialplat() {
        return socialplat;
    }

    public String getSocialid() {
        return socialid;
    }

    public String getSocialname() {
        return socialname;
    }

    public String getSoicialemail() {
        return soicialemail;
    }

    public String getSocialUrl() {
        return socialUrl;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<String> getSocialFriends() {
        return socialFriends;
    }


}
