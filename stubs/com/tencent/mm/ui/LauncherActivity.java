// Stand-in for the chat app (com.tencent.mm 7.0.4), which can't be had here: its launcher, which
// lists the conversation records given in the Intent. Its hooked members (the adapter's
// constructor, the long-press menu, the database insert, onBackPressed) run through
// XposedBridge.invokeHooked.
package com.tencent.mm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.tencent.mm.storage.Conversation;
import com.tencent.mm.ui.conversation.g;
import com.tencent.mm.ui.conversation.h;
import com.tencent.wcdb.database.SQLiteDatabase;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends Activity {
    /** An ArrayList of Conversation records. */
    public static final String EXTRA_CONVERSATIONS = "conversations";

    public SQLiteDatabase database;
    public ListView listView;
    private g menu;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("会话");
        List<Conversation> records = (ArrayList<Conversation>) getIntent().getSerializableExtra(EXTRA_CONVERSATIONS);
        database = new SQLiteDatabase(records);
        h adapter = (h) XposedBridge.invokeHooked(XposedHelpers.findConstructorExact(h.class, Activity.class,
                List.class), null, new Object[]{this, records}, () -> new h(this, records));
        menu = new g(adapter, records);
        listView = new ListView(this);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
        setContentView(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.onCreateContextMenu(contextMenu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        menu.listener.onMMMenuItemSelected(item, item.getItemId());
        return true;
    }

    @Override
    public void onBackPressed() {
        XposedBridge.invokeHooked(XposedHelpers.findMethodExact(LauncherActivity.class, "onBackPressed"), this,
                new Object[0], () -> {
            super.onBackPressed();
            return null;
        });
    }
}
