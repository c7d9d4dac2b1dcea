/*
 * One cookbook ingredient, parcelled inside CookbookData's foods list. writeToParcel and CREATOR
 * share the order ID, index, cookbook ID, name, description. cookbookID is a boxed Integer, so
 * writeToParcel maps null to 0 before writing a primitive int.
 */
package com.galdarix.oven.domain.http;

import android.os.Parcel;
import android.os.Parcelable;

public class Foods implements Parcelable {

    /**
     * The IDs and index start at -1 until they are set.
     */
    public int cookbookFoodsID = -1;
    public int cookbookFoodIndex = -1;
    public Integer cookbookID = -1;
    public String foodName = "";
    public String foodDesc = "";
    /**
     * It is transient and not parcelled, so a round trip resets it to false.
     */
    public transient boolean deleFlag = false;

    public Foods() {
    }

    /**
     * Parameter order is ID, cookbook ID, index, while the field and parcel order is ID, index,
     * cookbook ID, so callers must pass cookbookID second.
     */
    public Foods(int cookbookFoodsID, int cookbookID, int cookbookFoodIndex, String foodName, String foodDesc) {
        super();
        this.cookbookFoodsID = cookbookFoodsID;
        this.cookbookFoodIndex = cookbookFoodIndex;
        this.cookbookID = cookbookID;
        this.foodName = foodName;
        this.foodDesc = foodDesc;
    }

    public Foods(Parcel in) {
        Foods mapping = new Foods();
        mapping.cookbookFoodsID = in.readInt();
        mapping.cookbookFoodIndex = in.readInt();
        mapping.cookbookID = in.readInt();
        mapping.foodName = in.readString();
        mapping.foodDesc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeInt(cookbookFoodsID);
        dest.writeInt(cookbookFoodIndex);
        // For example, a null cookbookID is written as 0 and CREATOR reads it back as Integer 0,
        // not null.
        dest.writeInt(cookbookID == null ? 0 : cookbookID);
        dest.writeString(foodName);
        dest.writeString(foodDesc);
    }

    public static final Parcelable.Creator<Foods> CREATOR = new Parcelable.Creator<Foods>() {

        @Override
        public Foods createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so deleFlag is false on the copy.
            Foods mapping = new Foods();
            mapping.cookbookFoodsID = source.readInt();
            mapping.cookbookFoodIndex = source.readInt();
            mapping.cookbookID = source.readInt();
            mapping.foodName = source.readString();
            mapping.foodDesc = source.readString();
            return mapping;
        }

        @Override
        public Foods[] newArray(int size) {
            return new Foods[size];
        }
    };

}
