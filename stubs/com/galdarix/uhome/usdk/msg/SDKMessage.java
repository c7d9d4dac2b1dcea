// Stand-in for the vendor oven SDK (a device simulator), written from the app's calls.
package com.galdarix.uhome.usdk.msg;

/** A message from the SDK itself (what=113): an error number and its data. The simulator sends none. */
public class SDKMessage {
    private final int errorNum;
    private final String messageData;

    SDKMessage(int errorNum, String messageData) {
        this.errorNum = errorNum;
        this.messageData = messageData;
    }

    public int getErrorNum() {
        return errorNum;
    }

    public String getMessageData() {
        return messageData;
    }
}
