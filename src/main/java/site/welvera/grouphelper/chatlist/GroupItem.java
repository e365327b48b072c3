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
    private ChatListContract.ChatListView presenter;
    private Object tag;
    private String name;

    public GroupItem(GroupHelperHook hook, Context context) {
        this.context = context;
        container = new AbsoluteLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The top and bottom padding keep the list content clear of the status bar and the
        // navigation bar.
        container.setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, ScreenUtils.getNavigationBarHeight(context));
        presenter = new ChatListViewImpl(hook, context, container);
        // The presenter reads the talker context back through this supplier. It is null until
        // setTag is called.
        presenter.setContextSupplier(this);
    }


    @Override
    public Object getTalkerContext() {
        return this.tag;
    }

    public void setPosition(int position) {
        presenter.setTitleBarColor(position);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        presenter.setRightIconClickListener(listener);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        presenter.refreshItem(text);
    }

    public void setTitleWithCount(String titleData, int count) {
        // Only the bare title is kept for getTitle. For example, "Work" with count 3 shows
        // "Work(3)", but getTitle returns "Work".
        this.name = titleData;
        this.presenter.setTitle(titleData + "(" + count + ")");
    }

    public void setSelectedPositions(ArrayList<Integer> selectPositions) {
        this.presenter.setGroupIds(selectPositions);
    }

    public void setCallback(ChatListAdapter.AdapterMenuHandler callback) {
        this.presenter.setMenuHandler(callback);
    }

    public void setListener(ChatListAdapter.AdapterSortHandler listener) {
        this.presenter.setSortHandler(listener);
    }

    public String getTitle() {
        return this.name;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public boolean isShowing() {
        // This counts as showing only while the container is attached to a parent and the
        // presenter reports being at the left edge.
        return container != null && container.getParent() != null && presenter.isAtLeftEdge();
    }

    public void dismiss() {
        presenter.resetSlide();
    }

    public void reset() {
        presenter.openPanel();
    }

    public void release() {
        presenter.createAdapter();
    }
}
