/*
 * Record with a type, related and object IDs, a promoter profile, creation time and a read flag.
 */
package com.galdarix.oven.domain.http;

public class Noticfication {

    public int noticficationID;
    public int noticficationType;
    public String relatedDesc;
    public int relatedID;
    public int objectID;
    public UserProfileData promoter;
    public long createdTime;
    public boolean isRead;

    /**
     * It is transient, so Gson's default settings skip it, and it starts empty.
     */
    public transient String title="";

    /**
     * Gives promoter an empty, non-null profile at construction.
     */
    public Noticfication() {
        promoter = new UserProfileData();
    }

}
