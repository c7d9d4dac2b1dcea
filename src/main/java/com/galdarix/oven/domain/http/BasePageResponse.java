/*
 * Paged response envelope in which status and err sit beside a PagerReponse whose items carry
 * element type T.
 */
package com.galdarix.oven.domain.http;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BasePageResponse<T> {
    public int status;
    public String err;
    public PagerReponse<T> data;

    /**
     * Passing ChefData.class yields BasePageResponse<ChefData>, so Gson fills data.items with
     * ChefData objects rather than maps.
     */
    public Type getJsonType(Type dataType) {
        return TypeToken.getParameterized(BasePageResponse.class, dataType).getType();
    }
}
