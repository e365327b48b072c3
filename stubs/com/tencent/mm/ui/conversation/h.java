// Stand-in for the chat app (com.tencent.mm 7.0.4), which can't be had here: the adapter of the
// conversation list. The launcher creates it through XposedBridge.invokeHooked.
package com.tencent.mm.ui.conversation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.mm.storage.Conversation;

import java.util.List;

public class h extends BaseAdapter {
    private final Activity activity;
    private final List<Conversation> records;

    public h(Activity activity, List<Conversation> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(activity);
            row.setPadding(32, 24, 32, 24);
            row.setTextSize(16);
        }
        Conversation c = records.get(position);
        row.setText(c.nickName + (c.field_unReadCount > 0 ? " (" + c.field_unReadCount + ")" : "")
                + "\n" + c.field_content);
        return row;
    }
}
