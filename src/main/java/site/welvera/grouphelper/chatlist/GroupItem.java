/*
 * Builds a full-screen container padded by the status bar and navigation bar heights and hands it
 * to a ChatListViewImpl, which draws the chat list inside it. Almost every public method forwards
 * directly to that view: title, color, listeners, menu and sort handlers, selections, refreshing,
 * showing and dismissing. The item also acts as the view's context supplier, returning whatever
 * talker context was last given to setTalkerContext.
 */
package site.welvera.grouphelper.chatlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

import site.welvera.grouphelper.GroupHelperHook;
import site.welvera.grouphelper.screen.ScreenUtils;

public class GroupItem implements ChatListContract.ContextSupplier {


    private ViewGroup container;
    private Context context;
    private ChatListContract.ChatListView chatListView;
    private Object talkerContext;
    private String title;

    public GroupItem(GroupHelperHook hook, Context context) {
        this.context = context;
        container = new AbsoluteLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Insets the list by the status bar height at the top and the navigation bar height at the
        // bottom.
        container.setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, ScreenUtils.getNavigationBarHeight(context));
        chatListView = new ChatListViewImpl(hook, context, container);
        // The list view reads the talker context back through this supplier. It is null until
        // setTalkerContext is called.
        chatListView.setContextSupplier(this);
    }


    @Override
    public Object getTalkerContext() {
        return this.talkerContext;
    }

    public void setTitleBarColor(int color) {
        chatListView.setTitleBarColor(color);
    }

    public void setRightIconClickListener(View.OnClickListener listener) {
        chatListView.setRightIconClickListener(listener);
    }

    public void setTalkerContext(Object talkerContext) {
        this.talkerContext = talkerContext;
    }

    public void refreshItem(String name) {
        chatListView.refreshItem(name);
    }

    public void setTitleWithCount(String titleData, int count) {
        // Only the bare title is stored, while the view shows it with the count. For example,
        // "Work" and 3 display "Work(3)", but getTitle returns "Work".
        this.title = titleData;
        this.chatListView.setTitle(titleData + "(" + count + ")");
    }

    public void setSelectedPositions(ArrayList<Integer> selectPositions) {
        // The selected positions are handed to the view as its group ids.
        this.chatListView.setGroupIds(selectPositions);
    }

    public void setMenuHandler(ChatListAdapter.AdapterMenuHandler menuHandler) {
        this.chatListView.setMenuHandler(menuHandler);
    }

    public void setSortHandler(ChatListAdapter.AdapterSortHandler sortHandler) {
        this.chatListView.setSortHandler(sortHandler);
    }

    public String getTitle() {
        return this.title;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public boolean isShowing() {
        // This counts as showing only while the container is attached to a parent and the
        // list view reports being at the left edge.
        return container != null && container.getParent() != null && chatListView.isAtLeftEdge();
    }

    /**
     * Only resets the slide; the container stays attached to its parent.
     */
    public void dismiss() {
        chatListView.resetSlide();
    }

    public void show() {
        chatListView.openPanel();
    }

    public void createAdapter() {
        chatListView.createAdapter();
    }
}
