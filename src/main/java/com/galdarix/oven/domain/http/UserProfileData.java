/*
 * User profile that crosses Android component boundaries as a Parcelable and is read back through
 * the Parcel constructor that CREATOR calls. Boxed Integer fields other than userLevel are written
 * with writeInt after mapping null to 0, while userLevel goes through writeValue so that a null
 * survives. The read side must keep the write order: id, base ID, nick name, user name, sex,
 * birthday, token, note, avatar, the three counters, then level.
 */
package com.galdarix.oven.domain.http;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProfileData implements Parcelable {

    public int id;

    /**
     * Boxed, starting at -1 until set, and writeToParcel maps only null, not -1, to 0.
     */
    public Integer userBaseID = -1;

    public String nickName;

    public String userName;

    public Integer sex = -1;

    public String accessToken;

    /**
     * The counters start at 0 rather than null.
     */
    public Integer focusCount = 0;

    public Integer followCount = 0;

    public Integer maritalStatus = 0;

    public String birthday;

    public String note;

    public String userAvatar;

    public Integer userLevel;

    public Integer points;

    public String address;

    /**
     * Leaves the string fields, userLevel and points null.
     */
    public UserProfileData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads exactly in writeToParcel's order. points and address are not parcelled, so they come
     * back null.
     */
    public UserProfileData(Parcel in) {
        this.id = in.readInt();
        this.userBaseID = in.readInt();
        this.nickName = in.readString();
        this.userName = in.readString();
        this.sex = in.readInt();
        this.birthday = in.readString();
        this.accessToken = in.readString();
        this.note = in.readString();
        this.userAvatar = in.readString();
        this.focusCount = in.readInt();
        this.followCount = in.readInt();
        this.maritalStatus = in.readInt();
        // readValue returns null where writeValue wrote null, so a missing level stays null
        // instead of becoming 0.
        this.userLevel = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Null userBaseID, sex and counters are written as 0, so a null value returns as 0 after a
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeInt(id);
        dest.writeInt(userBaseID == null ? 0 : userBaseID);
        dest.writeString(nickName);
        dest.writeString(userName);
        dest.writeInt(sex == null ? 0 : sex);
        dest.writeString(birthday);
        dest.writeString(accessToken);
        dest.writeString(note);
        dest.writeString(userAvatar);
        dest.writeInt(focusCount == null ? 0 : focusCount);
        dest.writeInt(followCount == null ? 0 : followCount);
        dest.writeInt(maritalStatus == null ? 0 : maritalStatus);
        // writeValue records a type tag before the value, so unlike the writeInt calls above it
        // can carry null.
        dest.writeValue(userLevel);
    }

    public static final Parcelable.Creator<UserProfileData> CREATOR = new Parcelable.Creator<UserProfileData>() {
        public UserProfileData createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the read order is defined in one place only.
            return new UserProfileData(source);
        }

        @Override
        public UserProfileData[] newArray(int size) {
            return new UserProfileData[size];
        }
    };
}
