/*
 * Chef profile model that extends BaseJsonModel and can rebuild itself from JSON. parse
 * deserializes the string into a temporary ChefData through JsonSerializeHelper and copies each of
 * its sixteen fields onto this object. toJson serializes this object back through the same helper.
 * The cookbooks and tagInfos lists are assigned by reference from the temporary object, not copied
 * element by element.
 */
package com.galdarix.oven.domain.http;

import com.galdarix.oven.domain.BaseJsonModel;
import com.galdarix.oven.utils.JsonSerializeHelper;

import java.util.List;

public class ChefData extends BaseJsonModel {

    public int userBaseID;
    public int userLevel;
    public boolean isFollowed;
    public int cookbookAmount;
    public int fansAmount;
    public int praiseCookbookCount;
    public int friendCount;
    public String introduction;
    public String userName;
    public String signature;
    public String userAvatar;
    public String videoPath;
    public String chefBackgroundImage;
    public String videoCover;
    public List<CookbookData> cookbooks;
    public List<TagData> tagInfos;

    public ChefData() {

    }

    public ChefData(String data) {
        super(data);
    }

    @Override
    public void parse(String data) {
        // If the helper throws, or returns null so that the first copy throws a
        // NullPointerException, the exception is printed and swallowed before any field is
        // assigned, so every field keeps its earlier value.
        try {
            ChefData jsonModel = JsonSerializeHelper.JsonDeserialize(data, ChefData.class);
            this.userBaseID = jsonModel.userBaseID;
            this.userName = jsonModel.userName;
            this.userAvatar = jsonModel.userAvatar;
            this.userLevel = jsonModel.userLevel;
            this.signature = jsonModel.signature;
            this.isFollowed = jsonModel.isFollowed;
            this.cookbookAmount = jsonModel.cookbookAmount;
            this.fansAmount = jsonModel.fansAmount;
            this.praiseCookbookCount = jsonModel.praiseCookbookCount;
            this.introduction = jsonModel.introduction;
            this.videoPath = jsonModel.videoPath;
            this.friendCount = jsonModel.friendCount;
            this.tagInfos = jsonModel.tagInfos;
            this.cookbooks = jsonModel.cookbooks;
            this.videoCover = jsonModel.videoCover;
            this.chefBackgroundImage = jsonModel.chefBackgroundImage;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike parse, this method does not catch exceptions from the helper, so they reach the
     * caller.
     */
    @Override
    public String toJson() {
        return JsonSerializeHelper.JsonSerializer(this);
    }

}
