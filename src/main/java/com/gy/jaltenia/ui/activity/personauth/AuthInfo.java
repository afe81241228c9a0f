/*
 * Carries the details of one real-name attempt between screens as a Parcelable. writeToParcel and
 * the Parcel constructor write and read the same fields in the same order, and CREATOR lets an
 * Intent rebuild the object. The getters and setters only read and store fields.
 * RealNameOcrManager.getAuthInfo fills one from the last review it fetched.
 */
package com.gy.jaltenia.ui.activity.personauth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a failed real-name attempt shows on AuthFaildActivity, handed between the real-name
 * screens in an Intent. status is the way it was tried: 1 ID card (IVS), 2 face, 3 bank card,
 * 4 manual review.
 */
public class AuthInfo implements Parcelable {
    private int status;
    private String name;
    private String idCardNo;
    /**
     * Set by RealNameOcrManager from PrefUtils.getUserContact, not from the review.
     */
    private String account;
    private String contact;
    private String bankNo;
    private String bankMobile;
    /**
     * Filled from the review's reason by RealNameOcrManager.
     */
    private String errorReason;
    private String ivsErrorReason;
    /**
     * RealNameOcrManager fills this from RealNameDetail.getHandFront and idCardFrontImage from
     * getFront.
     */
    private String idCardImage;
    private String idCardFrontImage;
    /**
     * Filled from the review's description by RealNameOcrManager.
     */
    private String memo;
    /**
     * Sent as one byte, 1 for true and 0 for false.
     */
    private boolean withoutFace;

    public AuthInfo() {
    }

    protected AuthInfo(Parcel in) {
        // Must read in exactly the order writeToParcel writes. A field added in one place and not
        // the other shifts every later value. Null strings come back as null.
        status = in.readInt();
        name = in.readString();
        idCardNo = in.readString();
        account = in.readString();
        contact = in.readString();
        bankNo = in.readString();
        bankMobile = in.readString();
        errorReason = in.readString();
        ivsErrorReason = in.readString();
        idCardImage = in.readString();
        idCardFrontImage = in.readString();
        memo = in.readString();
        withoutFace = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static field to unpack an AuthInfo, or an array of them, from a
     * Parcel.
     */
    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel in) {
            return new AuthInfo(in);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor.
        dest.writeInt(status);
        dest.writeString(name);
        dest.writeString(idCardNo);
        dest.writeString(account);
        dest.writeString(contact);
        dest.writeString(bankNo);
        dest.writeString(bankMobile);
        dest.writeString(errorReason);
        dest.writeString(ivsErrorReason);
        dest.writeString(idCardImage);
        dest.writeString(idCardFrontImage);
        dest.writeString(memo);
        // The Parcel constructor reads any nonzero byte as true.
        dest.writeByte((byte) (withoutFace ? 1 : 0));
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankMobile() {
        return bankMobile;
    }

    public void setBankMobile(String bankMobile) {
        this.bankMobile = bankMobile;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public String getIvsErrorReason() {
        return ivsErrorReason;
    }

    public void setIvsErrorReason(String ivsErrorReason) {
        this.ivsErrorReason = ivsErrorReason;
    }

    public String getIdCardImage() {
        return idCardImage;
    }

    public void setIdCardImage(String idCardImage) {
        this.idCardImage = idCardImage;
    }

    public String getIdCardFrontImage() {
        return idCardFrontImage;
    }

    public void setIdCardFrontImage(String idCardFrontImage) {
        this.idCardFrontImage = idCardFrontImage;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public boolean isWithoutFace() {
        return withoutFace;
    }

    public void setWithoutFace(boolean withoutFace) {
        this.withoutFace = withoutFace;
    }
}
