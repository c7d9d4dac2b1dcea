/*
 * Holds one comment with its own ID, the commented object's ID, sender and target profiles, text
 * and time.
 */
package com.galdarix.oven.domain.http;

public class CommentData {
    public int commentObjectID;
    public UserProfileData fromUser;
    public UserProfileData toUser;
    public int commentID;
    public String commentContent;
    public long commentTime;
}
