/*
 * Holds one chat message with sender and receiver profiles, text, creation time and a read flag.
 */
package com.galdarix.oven.domain.http;

public class ChatMessageData {

    public int messageID;
    public UserProfileData messageFrom;
    public UserProfileData messageTo;
    public String messageContent;
    public long createdTime;
    public boolean isRead;

}
