/*
 * Oven settings of a cookbook that can be converted both to a Parcel and to JSON. writeToParcel
 * and CREATOR share one field order, with the nested Oveninfo handled by its own CREATOR. toJson
 * and parseFromJson go through JsonSerializeHelper and print failures instead of throwing them.
 */
package com.galdarix.oven.domain.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.galdarix.oven.utils.JsonSerializeHelper;

public class CookbookOven  implements Parcelable{
	public String roastStyle;
	public String roastTemperature;
	public int roastTime;
	public String ovenType = "";
	public Oveninfo oveninfo = new Oveninfo();
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(roastStyle);
		dest.writeString(roastTemperature);
		dest.writeInt(roastTime);
		dest.writeString(ovenType);
		dest.writeParcelable(oveninfo, 1);
	}

	public static final Parcelable.Creator<CookbookOven> CREATOR = new Parcelable.Creator<CookbookOven>() {
		@Override
		public CookbookOven createFromParcel(Parcel source) {
			CookbookOven ven = new CookbookOven();
			ven.roastStyle = source.readString();
			ven.roastTemperature = source.readString();
			ven.roastTime = source.readInt();
			ven.ovenType = source.readString();
			ven.oveninfo = source.readParcelable(Oveninfo.class.getClassLoader());
			return ven;
		}
		
		@Override
		public CookbookOven[] newArray(int size) {
			return new CookbookOven[size];
		}
	};
	
	
	
	/**
	 * Returns null when serialization throws.
	 */
	public String toJson(){
		String json = null;
		try {
			json = JsonSerializeHelper.JsonSerializer(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Copies only roastStyle, roastTemperature, roastTime and ovenType from the parsed object, so
	 * oveninfo keeps its current value. On any failure, including a null parse result, every field
	 * stays unchanged.
	 */
	public void parseFromJson(String json){
		try {
			CookbookOven ven = JsonSerializeHelper.JsonDeserialize(json, CookbookOven.class);
			this.roastStyle = ven.roastStyle;
			this.roastTemperature = ven.roastTemperature;
			this.roastTime = ven.roastTime;
			this.ovenType = ven.ovenType;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
