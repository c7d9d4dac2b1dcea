/*
 * Calls the app's user and social endpoints on the server: profile lookup, follow and unfollow,
 * follow check, paged follower, followed, chef and search lists, and profile, email and phone
 * updates. Each method builds a JSON body, posts it through HttpRestfulClient.JsonPost with the
 * inherited headerMap, and turns the reply into a typed object using a Gson TypeToken. Each call
 * returns only once JsonPost has returned a body. Failures are reported differently by kind:
 * boolean methods give false, object methods give null after an exception, and updateUserData
 * gives -1. The email and phone updates read the user id from AppConst.CurrUserInfo, so it must be
 * set first.
 */
package com.galdarix.oven.business.api;

import com.google.gson.reflect.TypeToken;
import com.galdarix.oven.AppConst;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.domain.http.FansData;
import com.galdarix.oven.domain.http.UserInfoData;
import com.galdarix.oven.utils.HttpRestfulClient;
import com.galdarix.oven.utils.JsonSerializeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserServerAPI extends BaseServerAPI {

    public UserServerAPI() {

    }

    /**
     * 拉取用户信息
     *
     * @param userid
     * @return
     */
    public BaseResponse<UserInfoData> getUserInfo(int userid) {
        String url = "http://203.0.113.38/app/user/get/userBaseID?userBaseID";
        JSONObject jsonObject = new JSONObject();
        // Only building the body is guarded here. An exception from the post or from deserializing
        // propagates to the caller, unlike every other method in this class.
        try {
            jsonObject.put("userBaseID", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonResp = HttpRestfulClient.JsonPost(url, jsonObject.toString(), headerMap);
        // The anonymous TypeToken subclass keeps the full generic type BaseResponse<UserInfoData>,
        // so the helper can build the nested data object rather than an untyped map.
        BaseResponse<UserInfoData> response = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseResponse<UserInfoData>>() {
        }.getType());
        return response;
    }

    /**
     * 关注
     *
     * @param userId：关注人,followedUserId：被关注人
     * @return
     */
    public boolean follow(int userId, int followedUserId) {
        String url = "http://203.0.113.38/app/user/follow/add";
        // Starts true and is cleared on any failure, so true means a non-null reply whose status
        // is exactly 1.
        boolean result = true;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            jsonParam.put("followedUserBaseID", followedUserId);

            String jsonResp = HttpRestfulClient.JsonPost(url, jsonParam.toString(), headerMap);
            BaseResponse<Void> respObj = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseResponse<Void>>() {
            }.getType());
            // A reply with status 0, an unparseable body that comes back as null, or any exception
            // below all end as false.
            if (respObj == null || respObj.status != 1) {
                result = false;
            }
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 取消关注
     *
     * @param userId
     * @param followedUserId
     * @return
     */
    public boolean deleteFollow(int userId, int followedUserId) {
        String url = "http://203.0.113.38/app/user/follow/delete";
        // Same contract as follow: true only for a non-null reply with status 1.
        boolean result = true;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            jsonParam.put("followedUserBaseID", followedUserId);

            String jsonResp = HttpRestfulClient.JsonPost(url, jsonParam.toString(), headerMap);
            BaseResponse<Void> respObj = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseResponse<Void>>() {
            }.getType());
            if (respObj == null || respObj.status != 1) {
                result = false;
            }

        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 检查是否关注了对方
     */

    public boolean hasFollow(int userId, int friendId) {
        String url = "http://203.0.113.38/app/user/follow/check";

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            jsonParam.put("followedUserBaseID", friendId);

            String jsonResp = HttpRestfulClient.JsonPost(url, jsonParam.toString(), headerMap);
            BaseResponse<Integer> respObj = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseResponse<Integer>>() {
            }.getType());
            // Status 1 only says the request succeeded; the relationship itself is in data, where
            // 1 means following. For example, status 1 with data 0 gives false.
            if (respObj != null && respObj.status == 1) {
                // Comparing the Integer with 1 unboxes it, so a missing data field throws
                // NullPointerException, which the catch turns into false.
                return respObj.data == 1;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

    /**
     * 返回我关注大V的列表
     *
     * @param userId
     * @param limit
     * @param page
     * @return
     */
    public BasePageResponse<FansData> getMyFollows(int userId, int limit, int page) {
        String url = "http://203.0.113.38/app/user/follow/get/userBaseID";

        // Unlike follow, the page status is not checked here; the caller gets the deserialized
        // page as is, or null after an exception, and must inspect it.
        BasePageResponse<FansData> myFollowsData;

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            // limit and page are sent unchanged with no range check, so their meaning and bounds
            // are set by the server.
            jsonParam.put("limit", limit);
            jsonParam.put("page", page);

            String jsonResp = HttpRestfulClient.JsonPost(url, jsonParam.toString(), headerMap);
            myFollowsData = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<FansData>>() {
            }.getType());
        } catch (Exception ex) {
            myFollowsData = null;
            ex.printStackTrace();
        }
        return myFollowsData;
    }

    /**
     * 返回我的粉丝的列表
     *
     * @param userId
     * @param limit
     * @param page
     * @return
     */
    public BasePageResponse<FansData> getMyFans(int userId, int limit, int page) {
        String url = "http://203.0.113.38/app/user/fans/get/userBaseID";

        // Same shape as getMyFollows against the fans endpoint: the page as deserialized, or null
        // after an exception.
        BasePageResponse<FansData> myFansData;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            jsonParam.put("limit", limit);
            jsonParam.put("page", page);

            String jsonResp = HttpRestfulClient.JsonPost(url, jsonParam.toString(), headerMap);
            myFansData = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<FansData>>() {
            }.getType());
        } catch (Exception ex) {
            myFansData = null;
            ex.printStackTrace();
        }
        return myFansData;
    }


    /**
     * 大V厨神列表
     *
     * @param userId
     * @param limit
     * @param page
     * @return
     */
    public BasePageResponse<ChefData> getChefList(int userId, int limit, int page) {
        String url = "http://203.0.113.38/app/marvellouschef/get";
        // Returns the page as deserialized, or null after an exception, with no status check.
        BasePageResponse<ChefData> getChefData;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            jsonParam.put("limit", limit);
            jsonParam.put("page", page);

            String jsonResp = HttpRestfulClient.JsonPost(url, jsonParam.toString(), headerMap);
            getChefData = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<ChefData>>() {
            }.getType());
        } catch (Exception ex) {
            getChefData = null;
            ex.printStackTrace();
        }
        return getChefData;
    }

    /**
     * 搜索好友列表
     *
     * @param userId
     * @param limit
     * @param page
     * @param key
     * @return
     */
    public BasePageResponse<ChefData> searchFriendsList(int userId, int limit, int page, String key) {
        String url = "http://203.0.113.38/app/user/search";
        BasePageResponse<ChefData> searchFriendsData;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            jsonParam.put("limit", limit);
            jsonParam.put("page", page);
            // A null key is passed to JSONObject.put, which drops the field from the body instead
            // of sending it.
            jsonParam.put("key", key);

            String jsonResp = HttpRestfulClient.JsonPost(url, jsonParam.toString(), headerMap);
            searchFriendsData = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<ChefData>>() {
            }.getType());
        } catch (Exception ex) {
            searchFriendsData = null;
            ex.printStackTrace();
        }
        return searchFriendsData;
    }

    /**
     * 今日大V
     *
     * @param userId
     * @param limit
     * @param page
     * @return
     */
    public BasePageResponse<ChefData> getTodayChefList(int userId, int limit, int page) {
        String url = "http://203.0.113.38/app/marvellouschef/recommend";
        // Same request body and failure handling as getChefList, against the recommend endpoint.
        BasePageResponse<ChefData> getTodayChefData;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            jsonParam.put("limit", limit);
            jsonParam.put("page", page);

            String jsonResp = HttpRestfulClient.JsonPost(url, jsonParam.toString(), headerMap);
            getTodayChefData = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<ChefData>>() {
            }.getType());
        } catch (Exception ex) {
            getTodayChefData = null;
            ex.printStackTrace();
        }
        return getTodayChefData;
    }

    /**
     * Same request body and failure handling as getChefList, against the cookcircle getunfollow
     * endpoint.
     */
    public BasePageResponse<ChefData> getRecommandChef(int userId, int limit, int page) {
        String url = "http://203.0.113.38/app/cookcircle/getunfollow";
        BasePageResponse<ChefData> recommandChefData;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            jsonParam.put("limit", limit);
            jsonParam.put("page", page);

            String jsonResp = HttpRestfulClient.JsonPost(url, jsonParam.toString(), headerMap);
            recommandChefData = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<ChefData>>() {
            }.getType());
        } catch (Exception ex) {
            recommandChefData = null;
            ex.printStackTrace();
        }
        return recommandChefData;
    }


    /**
     * 更新用户信息
     *
     * @param userInfo
     * @return
     */
    public int updateUserData(UserInfoData userInfo) {
        // -1 covers a null argument (no request is made), any exception and any status other than
        // 1; only status 1 yields 1.
        int result = -1;
        if (userInfo != null) {
            String url = "http://203.0.113.38/app/user/update";
            try {
                // The whole object is serialized as the body, so every field the serializer emits
                // from UserInfoData is sent, not just the changed ones.
                String param = JsonSerializeHelper.JsonSerializer(userInfo);
                String jsonResp = HttpRestfulClient.JsonPost(url, param, headerMap);
                // The reply is read with org.json instead of a BaseResponse. getInt throws if
                // status is missing or not numeric, and the catch then leaves -1.
                JSONObject respObj = new JSONObject(jsonResp);
                if (respObj.getInt("status") == 1) {
                    result = 1;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public BaseResponse<Integer> updateUserEmail(String email) {
        String url = "http://203.0.113.38/app/user/update/email";
        BaseResponse<Integer> respObj;
        try {
            JSONObject jsonObject = new JSONObject();
            // The user id comes from the global current-user object. If CurrUserInfo is null, the
            // resulting exception is caught and the method returns null.
            jsonObject.put("userBaseID", AppConst.CurrUserInfo.UserId);
            jsonObject.put("email", email);
            String param = jsonObject.toString();

            String jsonResp = HttpRestfulClient.JsonPost(url, param, headerMap);
            // The full response is returned, so the caller must check its status to know whether
            // the email changed.
            respObj = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseResponse<Integer>>() {
            }.getType());

        } catch (Exception ex) {
            respObj = null;
            ex.printStackTrace();
        }
        return respObj;
    }

    public BaseResponse<Integer> updateUserPhone(String phone) {
        String url = "http://203.0.113.38/app/user/update/mobile";
        BaseResponse<Integer> respObj;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userBaseID", AppConst.CurrUserInfo.UserId);
            // The phone number goes under the "mobile" field, with the user id again taken from
            // AppConst.CurrUserInfo.
            jsonObject.put("mobile", phone);
            String param = jsonObject.toString();

            String jsonResp = HttpRestfulClient.JsonPost(url, param, headerMap);
            respObj = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseResponse<Integer>>() {
            }.getType());

        } catch (Exception ex) {
            respObj = null;
            ex.printStackTrace();
        }
        return respObj;
    }
}
