package com.galdarix.oven.domain.http;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 响应返回数组格式的数据
 */
public class BaseListResponse<T> {

    /**
     * Builds the Gson type for this envelope whose elements are of dataType.
     */
    public Type getTypeToken(Type dataType) {
        return TypeToken.getParameterized(BaseListResponse.class, dataType).getType();
    }

    /**
     * Every list response carries status and err next to the returned elements.
     */
    public int status;
    public String err;
    public List<T> data;
}
