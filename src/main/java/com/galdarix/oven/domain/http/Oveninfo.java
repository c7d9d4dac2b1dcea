/*
 * Carries an oven name and parcels it as a single string.
 */
package com.galdarix.oven.domain.http;

import android.os.Parcel;
import android.os.Parcelable;

public class Oveninfo implements Parcelable{
	public String name;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
	}
	
	public Oveninfo(Parcel in) {
		Oveninfo ovenInfo = new Oveninfo();
		ovenInfo.name = in.readString();
	}

	/**
	 * CREATOR uses this constructor and then fills name from the parcel.
	 */
	public Oveninfo() {
		
	}
	
	  public static final Parcelable.Creator<Oveninfo> CREATOR = new Parcelable.Creator<Oveninfo>() {  
	        @Override
			public Oveninfo createFromParcel(Parcel source) { 
	        	Oveninfo mapping = new Oveninfo();
	        	mapping.name = source.readString();
                return mapping; 
            }
            
			@Override
			public Oveninfo[] newArray(int size) {
				return new Oveninfo[size];
			}  
        };  
}
