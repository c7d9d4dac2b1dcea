/*
 * Each method builds a JSON body and sends it through the private post helper with the accessToken
 * header set up by BaseServerAPI. The reply is deserialised by Gson into a BaseResponse of the
 * expected data type. Any exception is printed and turned into null or false. The boolean methods
 * reduce the reply to whether status equals 1, so false covers a failed request, an unreadable
 * reply and a refusal alike.
 */
package com.galdarix.oven.business.api;

import com.google.gson.reflect.TypeToken;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.domain.http.LoginResponseData;
import com.galdarix.oven.utils.HttpRestfulClient;
import com.galdarix.oven.utils.JsonSerializeHelper;

import org.json.JSONObject;

/**
 * 账号接口：登录、注册、激活、签到、积分。失败时返回 null / false，不抛异常
 */
public class AccountServerAPI extends BaseServerAPI {

    /**
     * headerMap is already filled by the superclass constructor, which copies the token at this
     * moment.
     */
    public AccountServerAPI() {

    }

    /**
     * 登录
     *
     * @param type 1 手机号，2 邮箱，0 用户名
     */
    public BaseResponse<LoginResponseData> login(String loginId, String password, int type) {
        try {
            // JSONObject.put declares a checked JSONException, which is one reason every method
            // wraps its work in try/catch.
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("loginId", loginId);
            jsonParam.put("password", password);
            jsonParam.put("type", type);
            // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson
            // knows the data field holds LoginResponseData.
            return post("http://203.0.113.38/app/user/login", jsonParam, new TypeToken<BaseResponse<LoginResponseData>>() {
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // A caller must check for null before reading status or data.
            return null;
        }
    }

    /**
     * 第三方登录，首次登录时服务端创建账号
     */
    public BaseResponse<LoginResponseData> loginThirdPart(String loginId, String appId, String accessToken, int accType, String nickName, String avatar) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("loginId", loginId);
            jsonParam.put("appId", appId);
            jsonParam.put("accessToken", accessToken);
            jsonParam.put("accType", accType);
            jsonParam.put("nickName", nickName);
            jsonParam.put("avatar", avatar);
            // The reply has the same shape as a normal login, so both login paths return the same
            // type.
            return post("http://203.0.113.38/app/user/login/thirdpart", jsonParam, new TypeToken<BaseResponse<LoginResponseData>>() {
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 注册
     *
     * @param type 1 手机号，2 邮箱，0 用户名
     */
    public BaseResponse<Void> register(String registName, String password, int type) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("loginName", registName);
            jsonParam.put("password", password);
            jsonParam.put("type", type);
            return post("http://203.0.113.38/app/user/register", jsonParam, new TypeToken<BaseResponse<Void>>() {
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 获取手机验证码
     */
    public boolean getVerifyCode(String mobile) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("mobile", mobile);
            // This returns false when there is no reply, when the reply cannot be parsed, or when
            // status is not 1.
            return isSuccess(post("http://203.0.113.38/app/user/verifycode", jsonParam, new TypeToken<BaseResponse<Void>>() {
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 用验证码激活手机账号
     */
    public boolean activateMobile(String mobile, String code) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("mobile", mobile);
            jsonParam.put("code", code);
            return isSuccess(post("http://203.0.113.38/app/user/activate/mobile", jsonParam, new TypeToken<BaseResponse<Void>>() {
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 今天是否已签到：data 1 已签到，0 未签到
     */
    public BaseResponse<Integer> isattendance(int userId) {
        // A null return means the request failed, not that the user has not signed in.
        return userPost("http://203.0.113.38/app/user/isattendance", userId);
    }

    /**
     * 签到，成功时 status 1 且没有 data
     */
    public BaseResponse<Integer> attendance(int userId) {
        return userPost("http://203.0.113.38/app/user/attendance", userId);
    }

    /**
     * 分享等加积分
     */
    public boolean addPoint(int userId, Integer points) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            // If points is null, put removes the key, so the body carries only userBaseID.
            jsonParam.put("points", points);
            return isSuccess(post("http://203.0.113.38/app/user/point/add", jsonParam, new TypeToken<BaseResponse<Void>>() {
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 绑定设备加积分，每台设备一次
     */
    public boolean bindDevice(int userId, String mac) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            jsonParam.put("mac", mac);
            // The MAC is sent as given; the server decides whether this device has already earned
            // points.
            return isSuccess(post("http://203.0.113.38/app/user/device/bind", jsonParam, new TypeToken<BaseResponse<Void>>() {
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 第三方账号补全手机号/邮箱和昵称
     *
     * @param type 1 QQ，3 新浪
     */
    public BaseResponse<Void> completeThirdPart(int userId, String accountId, String thirdpartId, int type, String mobile, String email, String nickName) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            jsonParam.put("userID", accountId);
            jsonParam.put("thirdpartId", thirdpartId);
            jsonParam.put("type", type);
            jsonParam.put("mobile", mobile);
            jsonParam.put("email", email);
            jsonParam.put("nickName", nickName);
            // A null mobile or email is left out of the body, because put with a null value
            // removes the key.
            return post("http://203.0.113.38/app/user/thirdpart/complete", jsonParam, new TypeToken<BaseResponse<Void>>() {
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Both attendance calls share this helper; the body is only the user id, and the reply's data
     * is parsed as an Integer.
     */
    private BaseResponse<Integer> userPost(String url, int userId) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            return post(url, jsonParam, new TypeToken<BaseResponse<Integer>>() {
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private <T> T post(String url, JSONObject jsonParam, TypeToken<T> type) {
        // The body is sent as a JSON string together with the token headers.
        String jsonResp = HttpRestfulClient.JsonPost(url, jsonParam.toString(), headerMap);
        // The return type T is inferred from the token, so each caller receives the exact
        // BaseResponse type it asked for.
        return JsonSerializeHelper.JsonDeserialize(jsonResp, type.getType());
    }

    private static boolean isSuccess(BaseResponse<Void> respObj) {
        // Only status 1 counts as success; a null reply gives false.
        return respObj != null && respObj.status == 1;
    }
}
