/*
 * Declares what a chat-list view must offer: title and colour, group ids, menu and sort handlers,
 * and panel open and close. ContextSupplier hands the view the object it passes on when it fetches
 * contacts.
 */
package site.welvera.grouphelper.chatlist;

import android.view.View;

import java.util.ArrayList;

public interface ChatListContract {

    interface ChatListView {

        void setTitleBarColor(int color);

        boolean isAtLeftEdge();

        void setRightIconClickListener(View.OnClickListener listener);

        void createAdapter();

        void setTitle(String content);

        void setGroupIds(ArrayList<Integer> groupIds);

        void setContextSupplier(ContextSupplier contextSupplier);

        void setMenuHandler(ChatListAdapter.AdapterMenuHandler menuHandler);

        void setSortHandler(ChatListAdapter.AdapterSortHandler sortHandler);

        void resetSlide();

        void refreshItem(String name);

        void openPanel();
    }

    interface ContextSupplier {
        /**
         * Called each time contacts are fetched, so it must return a usable value whenever the
         * list is loaded or refreshed.
         */
        Object getTalkerContext();
    }
}
