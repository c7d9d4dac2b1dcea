/*
 * A tag with an ID, a name, and hot and deleted flags, where only the ID and name are parcelled.
 */
package com.galdarix.oven.domain.http;

import android.os.Parcel;
import android.os.Parcelable;

public class TagData implements Parcelable {

    public int tagID;
    public String tagName;
    public boolean isHot;
    public boolean isDeleted = false;

    public TagData() {
    }

    /**
     * isDeleted stays at its default of false.
     */
    public TagData(int iD, String name, boolean isHot) {
        super();
        this.tagID = iD;
        this.tagName = name;
        this.isHot = isHot;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TagData(Parcel in) {
        TagData mapping = new TagData();
        mapping.tagID = in.readInt();
        mapping.tagName = in.readString();
    }

    /**
     * Only tagID and tagName are written, so CREATOR returns isHot and isDeleted as false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tagID);
        dest.writeString(tagName);

    }

    public static final Parcelable.Creator<TagData> CREATOR = new Parcelable.Creator<TagData>() {
        // Reads tagID and then tagName, matching the order writeToParcel writes.
        public TagData createFromParcel(Parcel source) {
            TagData mapping = new TagData();
            mapping.tagID = source.readInt();
            mapping.tagName = source.readString();
            return mapping;
        }

        @Override
        public TagData[] newArray(int size) {
            return new TagData[size];
        }
    };
}
