/*
 * Pairs an OTP account with its current pin so the pair can be compared and passed between Android
 * components as a Parcelable. The pin starts as null and is set later through `setPin`.
 */
package com.gy.jaltenia.business.mine.mfa.otp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.jaltenia.library.greendao.entities.OtpAccountEntity;

public class PinInfo implements Parcelable {

    private String mPin = null;
    private final OtpAccountEntity mAccount;

    /**
     * The boolean argument of the two-argument constructor is not stored, so both constructors
     * build the same object.
     */
    public PinInfo(OtpAccountEntity olp) {
        this(olp, false);
    }

    public PinInfo(OtpAccountEntity account, boolean isHotp) {
        // A null account throws NullPointerException here, so every instance built this way holds
        // an account.
        mAccount = Preconditions.checkNotNull(account);
    }

    public OtpAccountEntity getAccount() {
        return mAccount;
    }

    public String getPin() {
        return mPin;
    }

    /**
     * Returns this object so that construction and setting the pin can be chained.
     */
    public PinInfo setPin(String pin) {
        mPin = pin;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PinInfo)) {
            return false;
        }
        PinInfo that = (PinInfo) obj;
        return Objects.equal(that.mAccount, this.mAccount)
                && Objects.equal(that.mPin, this.mPin);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mPin, mAccount);
    }

    @Override
    public String toString() {
        return String.format("PinInfo {mPin=%s, mAccount=%s}",
                mPin, mAccount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the pin, the account, then a two-element boolean array. The Parcel constructor
        // reads in this same order.
        dest.writeValue(mPin);
        dest.writeSerializable(mAccount);
        dest.writeBooleanArray(new boolean[2]);
    }


    public static final Parcelable.Creator<PinInfo> CREATOR = new Parcelable.Creator<PinInfo>() {
        @Override
        public PinInfo createFromParcel(Parcel source) {
            return new PinInfo(source);
        }

        @Override
        public PinInfo[] newArray(int size) {
            return new PinInfo[size];
        }
    };

    /**
     * Reads the fields in the order `writeToParcel` wrote them. The boolean array is read only to
     * consume its bytes and is then discarded.
     */
    public PinInfo(Parcel source) {
        mPin = (String) source.readValue(PinInfo.class.getClassLoader());
        mAccount = (OtpAccountEntity) source.readSerializable();
        boolean[] booleans = new boolean[2];
        source.readBooleanArray(booleans);
    }

}
