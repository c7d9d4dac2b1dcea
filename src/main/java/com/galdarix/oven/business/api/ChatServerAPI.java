/*
 * Wraps the private-chat endpoints, posting JSON bodies with the token header and parsing replies
 * through Gson TypeTokens. Any exception is printed and becomes null or false.
 */
package com.galdarix.oven.business.api;

import com.google.gson.reflect.TypeToken;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.domain.http.ChatMessageData;
import com.galdarix.oven.utils.HttpRestfulClient;
import com.galdarix.oven.utils.JsonSerializeHelper;

import org.json.JSONObject;

/**
 * 私聊接口。失败时返回 null / false，不抛异常
 */
public class ChatServerAPI extends BaseServerAPI {

    public ChatServerAPI() {

    }

    /**
     * 与某人的对话，按时间从新到旧分页
     */
    public BasePageResponse<ChatMessageData> getDialogMessages(int userId, int withUserId, Integer limit, Integer page) {
        String url = "http://203.0.113.38/app/chat/dialog";
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", userId);
            jsonParam.put("withUserBaseID", withUserId);
            // A null limit or page is left out of the body, because JSONObject.put with a null
            // value removes the key.
            jsonParam.put("limit", limit);
            jsonParam.put("page", page);

            String jsonResp = HttpRestfulClient.JsonPost(url, jsonParam.toString(), headerMap);
            // The anonymous TypeToken keeps the generic type so that each page item is parsed as
            // ChatMessageData.
            return JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BasePageResponse<ChatMessageData>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 发送私信
     */
    public boolean sendMessage(int fromUserId, int toUserId, String content) {
        String url = "http://203.0.113.38/app/chat/send";
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("userBaseID", fromUserId);
            jsonParam.put("toUserBaseID", toUserId);
            jsonParam.put("content", content);

            String jsonResp = HttpRestfulClient.JsonPost(url, jsonParam.toString(), headerMap);
            BaseResponse<Void> respObj = JsonSerializeHelper.JsonDeserialize(jsonResp, new TypeToken<BaseResponse<Void>>() {
            }.getType());
            // The call succeeds only when a reply is parsed and its status is 1; every other
            // outcome reports false.
            return respObj != null && respObj.status == 1;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
