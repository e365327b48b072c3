/*
 * Holds the avatar, icon, title, time, subtitle and badge views of one list row. Each is looked up
 * once by the ids ListItemFactory defines, so binding code can reach them without searching the
 * row again.
 */
package site.welvera.grouphelper.chatlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatar;
    public ImageView icon;
    public TextView title;
    public TextView time;
    public TextView subtitle;
    public TextView badge;

    public GroupViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the view with that id has the matching type; an id absent from the row
        // leaves its field null.
        avatar = (ImageView) itemView.findViewById(ListItemFactory.avatarId);
        title = (TextView) itemView.findViewById(ListItemFactory.titleId);
        time = (TextView) itemView.findViewById(ListItemFactory.timeId);
        icon = (ImageView) itemView.findViewById(ListItemFactory.iconId);
        subtitle = (TextView) itemView.findViewById(ListItemFactory.subtitleId);
        badge = (TextView) itemView.findViewById(ListItemFactory.badgeId);
    }
}
