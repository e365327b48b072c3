// Stand-in for the chat app (com.tencent.mm 7.0.4), which can't be had here: the long-press menu
// of a conversation, and its listener g$1. Both hooked members run through
// XposedBridge.invokeHooked.
package com.tencent.mm.ui.conversation;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.mm.storage.Conversation;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.util.List;

public class g {
    private static final int DELETE = 1;

    public interface MenuListener {
        void onMMMenuItemSelected(MenuItem item, int index);
    }

    private final h adapter;
    private final List<Conversation> records;
    private int position;

    public final MenuListener listener = new MenuListener() {
        @Override
        public void onMMMenuItemSelected(MenuItem item, int index) {
            XposedBridge.invokeHooked(XposedHelpers.findMethodExact(getClass(), "onMMMenuItemSelected",
                    MenuItem.class, int.class), this, new Object[]{item, index}, () -> {
                if (item.getItemId() == DELETE) {
                    records.remove(position);
                    adapter.notifyDataSetChanged();
                }
                return null;
            });
        }
    };

    public g(h adapter, List<Conversation> records) {
        this.adapter = adapter;
        this.records = records;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        XposedBridge.invokeHooked(XposedHelpers.findMethodExact(g.class, "onCreateContextMenu", ContextMenu.class,
                View.class, ContextMenu.ContextMenuInfo.class), this, new Object[]{menu, v, menuInfo}, () -> {
            position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
            menu.add(Menu.NONE, DELETE, Menu.NONE, "删除该聊天");
            return null;
        });
    }
}
