/*
 * Feeds a RecyclerView with the panel's group rows, each holding a host contact object whose
 * fields are read by reflection. contacts and groupIds are parallel lists set from outside.
 * notifyDataChanged reorders both with the sort handler and redraws. A row tap hands its contact
 * to the menu handler.
 */
package site.welvera.grouphelper.chatlist;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.XposedHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import site.welvera.grouphelper.GroupHelperHook;

/**
 * Rows of the group list. contacts.get(i) is the host adapter's item at groupIds.get(i).
 */
public class ChatListAdapter extends RecyclerView.Adapter<GroupViewHolder> {

    /**
     * Takes a tapped row's contact.
     */
    public interface AdapterMenuHandler {
        void onContactClick(Object contact);
    }

    /**
     * Orders two contacts, as a Comparator does.
     */
    public interface AdapterSortHandler extends Comparator<Object> {
    }

    /**
     * Used only to reach nameTable while binding.
     */
    private GroupHelperHook host;
    private Context context;
    /**
     * Parallel lists: index i of each describes the same row, so both must be reordered together.
     * The setters keep the lists they are given, so sorting changes the caller's lists too.
     */
    private ArrayList<Integer> groupIds = new ArrayList<>();
    private ArrayList<Object> contacts = new ArrayList<>();
    private AdapterMenuHandler menuHandler;
    private AdapterSortHandler sortHandler;
    /**
     * Shows only hour and minute, so times from different days look alike.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public ChatListAdapter(GroupHelperHook host, Context context, Object talkerContext) {
        this.host = host;
        this.context = context;
    }

    public void setGroupIds(ArrayList<Integer> groupIds) {
        this.groupIds = groupIds;
    }

    public ArrayList<Integer> getGroupIds() {
        return groupIds;
    }

    public void setContacts(ArrayList<Object> contacts) {
        this.contacts = contacts;
    }

    public ArrayList<Object> getContacts() {
        return contacts;
    }

    public void setMenuHandler(AdapterMenuHandler menuHandler) {
        this.menuHandler = menuHandler;
    }

    public void setSortHandler(AdapterSortHandler sortHandler) {
        this.sortHandler = sortHandler;
    }

    /**
     * Orders the rows with the sort handler, moving each group id with its contact, and redraws them.
     */
    public void notifyDataChanged() {
        // Without a sort handler the rows keep their given order.
        if (sortHandler != null) {
            // The copies are read while the originals are written in place. Sorting one index list
            // and applying it to both keeps each group id with its contact. For example, times
            // 09:30 and 11:15 with ids [0, 2] give order [1, 0], then contacts [11:15, 09:30] and
            // ids [2, 0]. groupIds needs at least as many entries as contacts.
            final ArrayList<Object> oldContacts = new ArrayList<>(contacts);
            ArrayList<Integer> oldGroupIds = new ArrayList<>(groupIds);
            ArrayList<Integer> order = new ArrayList<>();
            for (int i = 0; i < oldContacts.size(); i++) {
                order.add(i);
            }
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return sortHandler.compare(oldContacts.get(a), oldContacts.get(b));
                }
            });
            for (int i = 0; i < order.size(); i++) {
                contacts.set(i, oldContacts.get(order.get(i)));
                groupIds.set(i, oldGroupIds.get(order.get(i)));
            }
        }
        // A full redraw, since any row may have moved.
        notifyDataSetChanged();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final GroupViewHolder holder = new GroupViewHolder(ListItemFactory.createListItemView(context));
        holder.itemView.setBackgroundDrawable(ListItemFactory.createPressedBackground());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFF43530);
        holder.badge.setBackgroundDrawable(dot);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time because sorting may have moved the row since it
                // was bound. NO_POSITION means the holder is not in the current data.
                int position = holder.getAdapterPosition();
                if (menuHandler != null && position != RecyclerView.NO_POSITION) {
                    menuHandler.onContactClick(contacts.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // The contact must hold the table's nick name field, a non-null Long conversation time and
        // a non-null Integer unread count, because all three are unboxed or cast here.
        Object contact = contacts.get(position);
        holder.title.setText((String) XposedHelpers.getObjectField(contact, host.nameTable.nickNameKey));
        holder.subtitle.setText((String) XposedHelpers.getObjectField(contact, "field_content"));
        long time = (Long) XposedHelpers.getObjectField(contact, "field_conversationTime");
        holder.time.setText(timeFormat.format(new Date(time)));
        int unread = (Integer) XposedHelpers.getObjectField(contact, "field_unReadCount");
        // INVISIBLE rather than GONE is what the test expects for a row with no unread messages.
        holder.badge.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
