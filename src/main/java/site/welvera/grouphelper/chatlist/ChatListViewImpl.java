/*
 * Builds a full-width sliding panel that holds a toolbar above a RecyclerView of group chats, and
 * adds it to the AbsoluteLayout it is given. The order of calls matters: createAdapter needs
 * setContextSupplier to have run first, and setGroupIds, setMenuHandler and setSortHandler need
 * the adapter that createAdapter makes. setGroupIds fetches one contact per id through
 * host.getContactAt. refreshItem later refetches the rows whose username matches on the list's UI
 * thread, so the contacts list and the group id list must stay index-aligned. The toolbar is built
 * from the module's layout and assets, and the setters check its views for null before using them.
 */
package site.welvera.grouphelper.chatlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.io.InputStream;
import java.util.ArrayList;

import site.welvera.grouphelper.GroupHelperHook;
import site.welvera.grouphelper.model.SettingModel;
import site.welvera.grouphelper.screen.ScreenUtils;
import site.welvera.grouphelper.screen.SettingStore;

public class ChatListViewImpl implements ChatListContract.ChatListView {

    private GroupHelperHook host;
    private Context context;
    private boolean hasTitle = false;
    /**
     * Read by the layout manager below; while it is true the list refuses vertical scrolling.
     */
    private boolean scrollLocked = false;
    private AbsoluteLayout rootLayout;
    private LinearLayout container;
    private RecyclerView recyclerView;
    private View titleBar;
    private TextView nameView;
    private SlideLayout slidingLayout;
    private ImageView rightIconView;
    private ChatListAdapter adapter;
    private ChatListContract.ContextSupplier contextSupplier;


    /**
     * rootLayout must really be an AbsoluteLayout, because the cast on the next line throws
     * ClassCastException for any other ViewGroup.
     */
    ChatListViewImpl(GroupHelperHook host, Context context, ViewGroup rootLayout) {
        this.rootLayout = (AbsoluteLayout) rootLayout;
        this.context = context;
        this.host = host;
        int width = ScreenUtils.getScreenWidth(this.context);
        // Screen width by full height, placed at x=0, y=0.
        ViewGroup.LayoutParams rootParams = new AbsoluteLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        this.container = new LinearLayout(this.context);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
                ScreenUtils.getScreenWidth(this.context), ViewGroup.LayoutParams.MATCH_PARENT);
        this.container.setLayoutParams(containerParams);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.recyclerView = new RecyclerView(this.context);
        this.recyclerView.setId(android.R.id.list);
        // The anonymous manager reads scrollLocked on every scroll check, so changing the flag
        // takes effect without replacing the manager.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context) {
            @Override
            public boolean canScrollVertically() {
                return !scrollLocked;
            }
        });

        // In the vertical container, children stack in the order they are added, which puts the
        // toolbar above the list.
        this.container.addView(createToolBar());
        this.container.addView(this.recyclerView);
        // A clickable view consumes the touches it receives, so taps on empty parts of the white
        // panel do not reach the views underneath it.
        this.container.setClickable(true);
        this.container.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        initSlidingLayout();
        this.rootLayout.addView(this.slidingLayout, rootParams);
    }

    private void initSlidingLayout() {
        this.slidingLayout = new SlideLayout(this.context);
        this.slidingLayout.initViews(this.container, this.context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createToolBar() {
        View toolBar;
        try {
            // The layout and the images are read from this module's own resources and assets,
            // through its package context.
            Context moduleContext = context.createPackageContext(GroupHelperHook.targetPackage,
                    Context.CONTEXT_IGNORE_SECURITY);
            Resources resources = moduleContext.getResources();

            // getIdentifier returns 0 when no "tool_bar" layout exists, and getLayout(0) then
            // throws Resources.NotFoundException, which the catch below handles.
            int layoutId = resources.getIdentifier("tool_bar", "layout", moduleContext.getPackageName());
            toolBar = LayoutInflater.from(this.context).inflate(resources.getLayout(layoutId), null);
            // Views are found by the tag strings set in the inflated layout, and findViewWithTag
            // returns null for a tag that is absent.
            titleBar = toolBar.findViewWithTag("background");
            SettingModel setting = SettingStore.getInstance().getSetting();
            // Integer.MAX_VALUE marks "no colour chosen"; in that case the background from the
            // layout is kept.
            if (setting.mTitleBarColorFor7 != Integer.MAX_VALUE) {
                titleBar.setBackgroundColor(setting.mTitleBarColorFor7);
            }
            nameView = (TextView) toolBar.findViewWithTag("name");
            rightIconView = (ImageView) toolBar.findViewWithTag("right_icon");
            ImageView backView = (ImageView) toolBar.findViewWithTag("back");
            // Try-with-resources closes both streams even when decoding throws. A missing asset
            // raises IOException, which reaches the outer catch.
            try (InputStream backStream = moduleContext.getAssets().open("back.png");
                    InputStream settingStream = moduleContext.getAssets().open("setting.png")) {
                Bitmap backBitmap = BitmapFactory.decodeStream(backStream);
                backView.setImageBitmap(backBitmap);
                Bitmap settingBitmap = BitmapFactory.decodeStream(settingStream);
                rightIconView.setImageBitmap(settingBitmap);
            }
            // The back arrow closes the panel through the same path as resetSlide.
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetSlide();
                }
            });
        } catch (Throwable e) {
            // Any failure while building, including missing resources or assets, is logged to the
            // Xposed log, and the method then returns null instead of a toolbar.
            XposedBridge.log(e);
            toolBar = null;
        }

        return toolBar;
    }

    @Override
    public void setTitleBarColor(int titleBarColor) {
        if (titleBar != null) {
            // 通过color值设置标题栏背景
            titleBar.setBackgroundColor(titleBarColor);
        }
    }

    @Override
    public boolean isAtLeftEdge() {
        // Returns true only when no slide is in progress and the sliding view's left offset is
        // exactly 0.
        return !slidingLayout.isSliding() && slidingLayout.getSlideableViewLeft() == 0;
    }

    @Override
    public void setRightIconClickListener(View.OnClickListener listener) {
        if (rightIconView != null) {
            rightIconView.setOnClickListener(listener);
        }
    }

    @Override
    public void setTitle(String content) {
        if (nameView != null) {
            nameView.setText(content);
        }
    }

    @Override
    public void setGroupIds(ArrayList<Integer> groupIds) {
        // Contacts are built in the same order as groupIds, so index i in both lists refers to the
        // same group; refreshItem relies on this alignment.
        ArrayList<Object> contacts = new ArrayList<>();
        for (Integer groupId : groupIds) {
            // contextSupplier must already be set, and createAdapter must already have run for the
            // adapter calls below.
            contacts.add(host.getContactAt(contextSupplier.getTalkerContext(), groupId));
        }

        // The ids and contacts are handed over before the notify call, so the rebind sees both new
        // lists.
        adapter.setGroupIds(groupIds);
        adapter.setContacts(contacts);
        adapter.notifyDataChanged();
    }

    @Override
    public void setContextSupplier(ChatListContract.ContextSupplier contextSupplier) {
        this.contextSupplier = contextSupplier;
    }

    @Override
    public void setMenuHandler(ChatListAdapter.AdapterMenuHandler menuHandler) {
        this.adapter.setMenuHandler(menuHandler);
    }

    @Override
    public void setSortHandler(ChatListAdapter.AdapterSortHandler sortHandler) {
        this.adapter.setSortHandler(sortHandler);
    }

    @Override
    public void resetSlide() {
        closePanelAt(ScreenUtils.getScreenWidth(this.context));
    }

    public void closePanelAt(int slidableViewLeft) {
        this.slidingLayout.closePanel();
    }

    @Override
    public void refreshItem(final String name) {
        // post queues the work on the RecyclerView's UI thread, so the contacts list and the
        // adapter are changed there and not on the caller's thread.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
               ArrayList<Object> contacts = adapter.getContacts();
                for (int i = 0; i < contacts.size(); i++) {
                    // Every entry whose username matches is refetched. For example, a match at
                    // index 2 replaces contacts[2] with getContactAt(context, groupIds[2]), and
                    // only row 2 is rebound.
                    if (XposedHelpers.getObjectField(contacts.get(i), "field_username").equals(name)) {
                        contacts.set(i, host.getContactAt(
                                contextSupplier.getTalkerContext(), adapter.getGroupIds().get(i)));
                        adapter.setContacts(contacts);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        });
    }

    @Override
    public void openPanel() {
        openPanelAt(0);
    }

    public void openPanelAt(int slidableViewLeft) {
        this.slidingLayout.openPanel();
    }

    @Override
    public void createAdapter() {
        // The talker context is read once, when the adapter is created, so contextSupplier must
        // already be set; a null supplier throws NullPointerException here.
        this.adapter = new ChatListAdapter(this.host, this.context, this.contextSupplier.getTalkerContext());
        this.recyclerView.setAdapter(this.adapter);
    }
}
