/*
 * Generic response envelope holding a status code, an error string and one data payload of type T.
 */
package com.galdarix.oven.domain.http;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseResponse<T> {
    public int status;
    public String err;
    public T data;

    /**
     * For ChefData.class this returns BaseResponse<ChefData>, so Gson builds data with that class.
     */
    public Type getJsonType(Type dataType) {
        return TypeToken.getParameterized(BaseResponse.class, dataType).getType();
    }
}
