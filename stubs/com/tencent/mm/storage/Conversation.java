// Stand-in for the chat app (com.tencent.mm), which can't be had here: one conversation record,
// with the public fields the module reads.
package com.tencent.mm.storage;

import java.io.Serializable;

public class Conversation implements Serializable {
    public String field_username;
    public String nickName;
    public String field_content;
    public long field_conversationTime;
    public int field_unReadCount;

    public Conversation(String username, String nickName, String content, long conversationTime, int unReadCount) {
        this.field_username = username;
        this.nickName = nickName;
        this.field_content = content;
        this.field_conversationTime = conversationTime;
        this.field_unReadCount = unReadCount;
    }
}
