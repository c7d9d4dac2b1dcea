/*
 * One cookbook step, carried as a Parcelable inside CookbookData's steps list. The Parcel
 * constructor and CREATOR both read in the order writeToParcel writes: step ID, step index, photo,
 * description, then cookbook ID. Only these five fields cross a Parcel.
 */
package com.galdarix.oven.domain.http;

import android.os.Parcel;
import android.os.Parcelable;

public class FoodStep implements Parcelable {

	/**
	 * The IDs and index start at -1 until they are set by the five-argument constructor or a
	 * parcel read.
	 */
	public int cookbookStepID = -1;
	public int cookbookID = -1;
	public int stepIndex = -1;
	public String stepPhoto = "";
	public String stepDesc = "";
	/**
	 * Both transient fields are skipped by Gson's default settings and are not parcelled, so a
	 * round trip brings them back as false and an empty string.
	 */
	public transient boolean deleFlag = false;
	public transient String stepLocalPath = "";

	public FoodStep() {

	}

	public FoodStep(int cookbookStepID, int cookbookID, int stepIndex,
			String stepPhoto, String stepDesc) {
		super();
		this.cookbookStepID = cookbookStepID;
		this.cookbookID = cookbookID;
		this.stepIndex = stepIndex;
		this.stepPhoto = stepPhoto;
		this.stepDesc = stepDesc;
	}

	public FoodStep(Parcel source) {
		this.cookbookStepID = source.readInt();
		this.stepIndex = source.readInt();
		this.stepPhoto = source.readString();
		this.stepDesc = source.readString();
		this.cookbookID = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeInt(cookbookStepID);
		dest.writeInt(stepIndex);
		dest.writeString(stepPhoto);
		dest.writeString(stepDesc);
		dest.writeInt(cookbookID);
	}

	public static final Parcelable.Creator<FoodStep> CREATOR = new Parcelable.Creator<FoodStep>() {

		@Override
		public FoodStep createFromParcel(Parcel source) {
			FoodStep mapping = new FoodStep();
			mapping.cookbookStepID = source.readInt();
			mapping.stepIndex = source.readInt();
			mapping.stepPhoto = source.readString();
			mapping.stepDesc = source.readString();
			mapping.cookbookID = source.readInt();
			return mapping;
		}

		@Override
		public FoodStep[] newArray(int size) {
			return new FoodStep[size];
		}
	};

}
