// Stand-in for the chat app's database (com.tencent.wcdb), which can't be had here: a message
// insert updates the talker's conversation record. It runs through XposedBridge.invokeHooked.
package com.tencent.wcdb.database;

import android.content.ContentValues;

import com.tencent.mm.storage.Conversation;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.util.List;

public class SQLiteDatabase {
    private final List<Conversation> conversations;
    private long lastRowId;

    public SQLiteDatabase(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    /** A message row holds talker, content and createTime. */
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        // WCDB writes the row to the named table; this stub ignores table, nullColumnHack and
        // conflictAlgorithm and only updates matching conversation records.
        return (Long) XposedBridge.invokeHooked(XposedHelpers.findMethodExact(SQLiteDatabase.class,
                "insertWithOnConflict", String.class, String.class, ContentValues.class, int.class), this,
                new Object[]{table, nullColumnHack, values, conflictAlgorithm}, () -> {
            String talker = values.getAsString("talker");
            for (Conversation c : conversations) {
                if (c.field_username.equals(talker)) {
                    c.field_content = values.getAsString("content");
                    c.field_conversationTime = values.getAsLong("createTime");
                    c.field_unReadCount++;
                }
            }
            return ++lastRowId;
        });
    }
}
