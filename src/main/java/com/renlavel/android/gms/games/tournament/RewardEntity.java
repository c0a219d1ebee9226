/*
 * Holds one reward as a parcelable value. The constructors fill it from a Parcel, from another
 * Reward, or from explicit values, and writeToParcel writes the same five fields back. Only the
 * claimed flag can change after construction.
 */
package com.renlavel.android.gms.games.tournament;

import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;

public class RewardEntity implements SafeParcelable, Reward {

    /**
     * Lets Android rebuild a RewardEntity from a parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<RewardEntity> CREATOR = new Parcelable.Creator<RewardEntity>() {
        @Override
        public RewardEntity[] newArray(int size) {
            return new RewardEntity[size];
        }

        @Override
        public RewardEntity createFromParcel(Parcel source) {
            return new RewardEntity(source);
        }
    };
    private final String sRewardType;
    private final long sRewardVal;
    private final String sRewardText;
    private final String sRewardClaimUrl;
    private boolean isCalimed;

    /**
     * Reads fields in exactly the order writeToParcel writes them: claimed byte, type, value,
     * text, claim URL. Reordering either side misaligns every later field.
     */
    public RewardEntity(Parcel source) {
        isCalimed = source.readByte() != 0;
        sRewardType = source.readString();
        sRewardVal = source.readLong();
        sRewardText = source.readString();
        sRewardClaimUrl = source.readString();
    }

    /**
     * Copies the current values of another Reward, including its claimed flag at the time of the
     * call.
     */
    public RewardEntity(Reward pReward) {
        isCalimed = pReward.isRewardClaimed();
        sRewardType = pReward.rewardType();
        sRewardVal = pReward.rewardValue();
        sRewardText = pReward.rewardText();
        sRewardClaimUrl = pReward.rewardClaimUrl();
    }

    public RewardEntity(boolean claimed, String sRewardType, long sRewardVal, String sRewardText, String sRewardClaimUrl) {
        this.isCalimed = claimed;
        this.sRewardType = sRewardType;
        this.sRewardVal = sRewardVal;
        this.sRewardText = sRewardText;
        this.sRewardClaimUrl = sRewardClaimUrl;
    }

    @Override
    public void setRewardClaimed(boolean isClaimed) {
        isCalimed = isClaimed;
    }

    @Override
    public boolean isRewardClaimed() {
        return isCalimed;
    }

    @Override
    public String rewardClaimUrl() {
        return sRewardClaimUrl;
    }

    @Override
    public String rewardType() {
        return sRewardType;
    }


    @Override
    public long rewardValue() {
        return sRewardVal;
    }

    @Override
    public String rewardText() {
        return sRewardText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 for claimed and 0 otherwise; the reader treats any
        // nonzero byte as claimed.
        dest.writeByte((byte) (isRewardClaimed() ? 1 : 0));
        dest.writeString(sRewardType);
        dest.writeLong(sRewardVal);
        dest.writeString(sRewardText);
        dest.writeString(sRewardClaimUrl);
    }

    @Override
    public Reward freeze() {
        return this;
    }


    @Override
    public boolean isDataValid() {
        return true;
    }
}
