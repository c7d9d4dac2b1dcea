/*
 * Cookbook model that passes between Android components as a Parcelable and holds ingredients,
 * steps, tags, a creator profile and oven settings. writeToParcel and CREATOR must handle fields
 * in the same order, because a Parcel is read strictly in sequence. The nested creator and
 * cookbookOven go through their own CREATORs, while the foods, steps and tags lists are written as
 * values and read back with a class loader. Every string, list and nested object starts non-null,
 * so a freshly built instance holds empty values rather than nulls.
 */
package com.galdarix.oven.domain.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.galdarix.oven.ui.homepage.CookStep;

import java.util.ArrayList;
import java.util.List;

public class CookbookData implements Parcelable{
	public int cookbookID;
	public int creatorID;
	public String cookbookName = "";
	public String cookbookDesc = "";
	public String cookbookCoverPhoto = "";
	public long modifiedTime;
	public UserProfileData creator = new UserProfileData();
	public int praiseCount;
	public int status;
	/**
	 * It is transient, so Gson with default settings skips it, yet writeToParcel still carries it.
	 */
	public transient String localPath = "";
	public List<Foods> foods = new ArrayList<Foods>();
	public List<FoodStep> steps = new ArrayList<FoodStep>();
	public String cookbookTip = "";
	public List<TagData> tags = new ArrayList<TagData>();
	public int praises;
	/**
	 * It is transient and not parcelled, so it is false again after a parcel round trip.
	 */
	public transient boolean flag = false;
	public CookbookOven cookbookOven = new CookbookOven();
	@Override
	public int describeContents() {
		return 0;
	}
	
	public CookbookData(Parcel in) {
	}
	
	public CookbookData() {
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// creatorID and praiseCount are not written, so objects built by CREATOR have them at 0.
		dest.writeInt(cookbookID);
		dest.writeString(cookbookName);
		dest.writeString(cookbookDesc);
		dest.writeString(cookbookCoverPhoto);
		dest.writeLong(modifiedTime);
		dest.writeInt(praises);
		dest.writeInt(status);
		dest.writeString(cookbookTip);
		dest.writeString(localPath);
		// writeParcelable records the class name before the contents, so a null creator is written
		// as null and read back as null.
		dest.writeParcelable(creator, flags);
		// writeList stores each element with writeValue, and a null list is written as a marker
		// that readArrayList turns back into null.
		dest.writeList(foods);
		dest.writeList(steps);
		dest.writeList(tags);
		dest.writeParcelable(cookbookOven, flags);
		
	}
	
	  public static final Parcelable.Creator<CookbookData> CREATOR = new Parcelable.Creator<CookbookData>() {  
	        public CookbookData createFromParcel(Parcel source) { 
	        	// Reads in exactly the order writeToParcel writes, so moving one read would
	        	// misalign every value after it.
	        	CookbookData mapping = new CookbookData();
	        	mapping.cookbookID = source.readInt();
	        	mapping.cookbookName = source.readString();
	        	mapping.cookbookDesc = source.readString();
	        	mapping.cookbookCoverPhoto = source.readString();
	        	mapping.modifiedTime = source.readLong();
	        	mapping.praises = source.readInt();
	        	mapping.status = source.readInt();
	        	mapping.cookbookTip = source.readString();
	        	mapping.localPath = source.readString();
	        	mapping.creator = source.readParcelable(UserProfileData.class.getClassLoader());
	        	mapping.foods = source.readArrayList(Foods.class.getClassLoader());
	        	mapping.steps = source.readArrayList(CookStep.class.getClassLoader());
	        	mapping.tags = source.readArrayList(TagData.class.getClassLoader());
	        	mapping.cookbookOven = source.readParcelable(CookbookOven.class.getClassLoader());
                return mapping; 
            }
            
			@Override
			public CookbookData[] newArray(int size) {
				return new CookbookData[size];
			}  
        };  
        
}
