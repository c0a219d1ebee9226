/*
 * Holds one tournament as a parcelable value: texts, image addresses, state, expiry, prize list,
 * join status and reward. It can be built from a Parcel, copied from another Tournament, or
 * assembled from explicit values, in which case the image Uris are parsed from the URL strings.
 * writeToParcel and the Parcel constructor must keep the same field order. Only the join status
 * can be set after construction.
 */
package com.renlavel.android.gms.games.tournament;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;

public final class TournamentEntity implements SafeParcelable,Tournament {

    /**
     * Used by Android to rebuild instances from parcels through the Parcel constructor.
     */
    public static final Parcelable.Creator<TournamentEntity> CREATOR = new Parcelable.Creator<TournamentEntity>() {
        @Override
        public TournamentEntity[] newArray(int size) {
            return new TournamentEntity[size];
        }

        @Override
        public TournamentEntity createFromParcel(Parcel source) {
            return new TournamentEntity(source);
        }
    };
    private final String tournamentId;
    private final String tournamentName, tournamentLongDesc, tournamentShortDesc;
    private final Uri iconImageUri, hiresImageUri;
    private final String iconImageurl, hiresImageUrl;
    private final long expiryDate;
    private final ArrayList<String> tournamentPrizes;
    private final int tournamentState;
    /**
     * Unlike the other fields, the join status can change through setJoinStatus.
     */
    private int iJoinStatus;
    private Reward mReward;

    public TournamentEntity(Parcel source) {
        tournamentId = source.readString();
        tournamentName = source.readString();
        tournamentLongDesc = source.readString();
        tournamentShortDesc = source.readString();
        // Uri values are read with Uri.CREATOR to match the Uri.writeToParcel calls in
        // writeToParcel.
        iconImageUri = Uri.CREATOR.createFromParcel(source);
        iconImageurl = source.readString();
        hiresImageUri = Uri.CREATOR.createFromParcel(source);
        hiresImageUrl = source.readString();
        tournamentState = source.readInt();
        expiryDate = source.readLong();
        // The list starts empty, so a tournament parcelled without a prize list comes back with an
        // empty list rather than null.
        tournamentPrizes = new ArrayList<String>();
        // A marker byte tells whether a prize list follows
        if (source.readByte() == 0x01) {
            source.readList(tournamentPrizes, String.class.getClassLoader());
        }
        iJoinStatus = source.readInt();
        // Reads the value written by writeValue and casts it to RewardEntity; a reward written as
        // null comes back as null.
        mReward = (RewardEntity) source.readValue(RewardEntity.class.getClassLoader());
    }

    public TournamentEntity(Tournament pTournament) {
        tournamentId = pTournament.getTournamentId();
        tournamentName = pTournament.getTournamentName();
        tournamentLongDesc = pTournament.getLongDescription();
        tournamentShortDesc = pTournament.getShortDescription();
        iconImageUri = pTournament.getIconImageUri();
        iconImageurl = pTournament.getIconImageUrl();
        hiresImageUri = pTournament.getHiResImageUri();
        hiresImageUrl = pTournament.getHiResImageUrl();
        tournamentState = pTournament.getState();
        expiryDate = pTournament.getExpiryDate();
        // The prize list and reward are stored exactly as the source returns them, with no copy
        // made here.
        tournamentPrizes = pTournament.getPrizes();
        iJoinStatus = pTournament.getJoinStatus();
        mReward = pTournament.getReward();
    }

    public TournamentEntity(String tournamentId, String tournamentName, String tournamentLongDesc,
                            String tournamentShortDesc, String iconImageurl,
                            String hiresimageUrl, int tournamentState, long expiryDate,
                            ArrayList<String> tournamentPrizes, int iJoinStatus, Reward mReward) {
        this.tournamentId = tournamentId;
        this.tournamentName = tournamentName;
        this.tournamentLongDesc = tournamentLongDesc;
        this.tournamentShortDesc = tournamentShortDesc;
        this.iconImageurl = iconImageurl;
        // Each Uri is parsed from its URL string, so the Uri and URL always match in this
        // constructor. Uri.parse throws on a null string, so both URL arguments must be non-null.
        this.iconImageUri = Uri.parse(this.iconImageurl);
        this.hiresImageUrl = hiresimageUrl;
        this.hiresImageUri = Uri.parse(this.hiresImageUrl);
        this.tournamentState = tournamentState;
        this.expiryDate = expiryDate;
        this.tournamentPrizes = tournamentPrizes;
        this.iJoinStatus = iJoinStatus;
        this.mReward = mReward;
    }

    @Override
    public Reward getReward() {
        return mReward;
    }

    @Override
    public void setJoinStatus(int iStatus) {
        this.iJoinStatus = iStatus;
    }

    @Override
    public int getJoinStatus() {
        return iJoinStatus;
    }

    @Override
    public String getTournamentId() {
        return tournamentId;
    }

    @Override
    public String getTournamentName() {
        return tournamentName;
    }

    @Override
    public Uri getIconImageUri() {
        return iconImageUri;
    }

    @Override
    public String getIconImageUrl() {
        return iconImageurl;
    }

    @Override
    public Uri getHiResImageUri() {
        return hiresImageUri;
    }

    @Override
    public String getHiResImageUrl() {
        return hiresImageUrl;
    }

    @Override
    public String getShortDescription() {
        return tournamentShortDesc;
    }

    @Override
    public String getLongDescription() {
        return tournamentLongDesc;
    }

    @Override
    public long getExpiryDate() {
        return expiryDate;
    }

    @Override
    public int getState() {
        return tournamentState;
    }

    @Override
    public ArrayList<String> getPrizes() {
        return tournamentPrizes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order the Parcel constructor reads them; adding or moving a field
        // needs the same change there.
        dest.writeString(tournamentId);
        dest.writeString(tournamentName);
        dest.writeString(tournamentLongDesc);
        dest.writeString(tournamentShortDesc);
        Uri.writeToParcel(dest, iconImageUri);
        dest.writeString(iconImageurl);
        Uri.writeToParcel(dest, hiresImageUri);
        dest.writeString(hiresImageUrl);
        dest.writeInt(tournamentState);
        dest.writeLong(expiryDate);
        // Writes marker byte 0 for a null prize list, or 1 followed by the list otherwise; a null
        // list therefore reads back as an empty one.
        if (tournamentPrizes == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(tournamentPrizes);
        }
        dest.writeInt(iJoinStatus);
        // writeValue tags the reward with its kind so readValue can rebuild it, and it also
        // handles a null reward.
        dest.writeValue(mReward);

    }

    @Override
    public Tournament freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }
}
