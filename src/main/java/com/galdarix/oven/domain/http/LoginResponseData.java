/*
 * Pairs an access token with a user base ID.
 */
package com.galdarix.oven.domain.http;

public class LoginResponseData {
    public String accessToken;
    public int userBaseID;
}
