package site.welvera.grouphelper;

import android.app.Activity;
import android.content.Context;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.ArrayList;

import site.welvera.grouphelper.chatlist.ChatListAdapter;
import site.welvera.grouphelper.chatlist.GroupItem;
import site.welvera.grouphelper.dialog.DialogHelper;
import site.welvera.grouphelper.screen.SettingStore;

/**
 * The module's start, named in assets/xposed_init: hooks the chat app so that its conversation
 * list gets a panel listing the group chats.
 */
public class GroupHelperHook implements IXposedHookLoadPackage, ChatListAdapter.AdapterMenuHandler,
        ChatListAdapter.AdapterSortHandler {

    // The module's own package, whose layouts and assets the panel reads.
    public static final String targetPackage = "site.welvera.grouphelper";
    /**
     * Only this package is hooked. It is also the package of the chat activity started when a row
     * is tapped.
     */
    private static final String hostPackage = "com.tencent.mm";
    private static final String menuTitle = "群助手";
    /**
     * Usernames with this ending count as group chats, both in the list filter and in the insert
     * hook.
     */
    private static final String groupSuffix = "@chatroom";

    /**
     * Holds the class, method and field names for the running version. ChatListAdapter reads its
     * nick name key while binding, so it must be set before any row shows.
     */
    public ObfuscatedNameTable nameTable;
    /**
     * activity and groupItem stay null until the first adapter constructor runs. Every later
     * attach overwrites both.
     */
    private Activity activity;
    private GroupItem groupItem;

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable {
        // Every loaded package reaches here. All packages but the chat app are left alone, which
        // the test checks by finding only the app's own menu entry.
        if (!hostPackage.equals(lpparam.packageName)) {
            return;
        }
        // The app has no context yet while it loads, so the version is asked of the system's.
        Object thread = XposedHelpers.callStaticMethod(
                XposedHelpers.findClass("android.app.ActivityThread", null), "currentActivityThread");
        Context systemContext = (Context) XposedHelpers.callMethod(thread, "getSystemContext");
        String version = systemContext.getPackageManager().getPackageInfo(hostPackage, 0).versionName;
        nameTable = new ObfuscatedNameTable(version);
        // A null conversationClass marks a version the table does not know. No hook is then
        // installed and only a log line is left, as the test asserts for 7.0.5.
        if (nameTable.conversationClass == null) {
            XposedBridge.log("群助手: unsupported version " + version);
            return;
        }
        ClassLoader classLoader = lpparam.classLoader;

        // The first constructor argument is taken as the activity that shows the list. After each
        // construction the panel is rebuilt around the new adapter.
        XposedBridge.hookAllConstructors(XposedHelpers.findClass(nameTable.conversationClass, classLoader),
                new XC_MethodHook() {
                    @Override
                    protected void afterHookedMethod(MethodHookParam param) {
                        attach((Activity) param.args[0], param.thisObject);
                    }
                });

        // The entry is added after the app has filled its own menu, so the test counts two items.
        XposedHelpers.findAndHookMethod(nameTable.menuClass, classLoader, nameTable.contextMenuMethod,
                ContextMenu.class, View.class, ContextMenu.ContextMenuInfo.class, new XC_MethodHook() {
                    @Override
                    protected void afterHookedMethod(MethodHookParam param) {
                        ((ContextMenu) param.args[0]).add(menuTitle);
                    }
                });

        // This runs before the app's handler and matches the item by its title text.
        // setResult(null) keeps the app from also acting on the same tap.
        XposedHelpers.findAndHookMethod(nameTable.menuItemClass, classLoader, nameTable.menuSelectMethod,
                MenuItem.class, int.class, new XC_MethodHook() {
                    @Override
                    protected void beforeHookedMethod(MethodHookParam param) {
                        if (menuTitle.equals(String.valueOf(((MenuItem) param.args[0]).getTitle()))) {
                            showGroups();
                            param.setResult(null);
                        }
                    }
                });

        // The hook acts only after the insert has run, and only when four things hold: the fourth
        // argument equals sqlConflictMode, a panel exists, and the talker value is present and
        // names a group. The test inserts a message for 18601@chatroom with mode 2 and expects
        // that row's text and time to change.
        XposedHelpers.findAndHookMethod(nameTable.dbClassName, classLoader, nameTable.insertMethodName,
                String.class, String.class, ContentValues.class, int.class, new XC_MethodHook() {
                    @Override
                    protected void afterHookedMethod(MethodHookParam param) {
                        String talker = ((ContentValues) param.args[2]).getAsString(nameTable.talkerField);
                        if ((Integer) param.args[3] == nameTable.sqlConflictMode && groupItem != null
                                && talker != null && talker.endsWith(groupSuffix)) {
                            groupItem.refreshItem(talker);
                        }
                    }
                });
    }

    /**
     * Lays the hidden panel over the activity that the conversation adapter was made for.
     */
    private void attach(final Activity activity, Object conversationAdapter) {
        // The back hook goes onto the activity class only at the first attach. It reads the
        // groupItem field when back is pressed, so it always works on the newest panel. While the
        // panel shows, back only closes it and skips the activity's own handling.
        if (groupItem == null) {
            XposedHelpers.findAndHookMethod(activity.getClass(), "onBackPressed", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {
                    if (groupItem.isShowing()) {
                        groupItem.dismiss();
                        param.setResult(null);
                    }
                }
            });
        }
        this.activity = activity;
        // Loads the saved title bar colour into the shared SettingModel before the panel is
        // created.
        SettingStore.getInstance().load(activity);
        groupItem = new GroupItem(this, activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(groupItem.getContainer());
        // The host adapter is kept as the panel's talker context. showGroups later reads row
        // positions from it.
        groupItem.setTalkerContext(conversationAdapter);
        groupItem.createAdapter();
        groupItem.setMenuHandler(this);
        groupItem.setSortHandler(this);
        groupItem.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askTitleBarColor();
            }
        });
    }

    private void showGroups() {
        Object conversationAdapter = groupItem.getTalkerContext();
        int count = (Integer) XposedHelpers.callMethod(conversationAdapter, "getCount");
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String username = (String) XposedHelpers.getObjectField(getContactAt(conversationAdapter, i),
                    "field_username");
            if (username != null && username.endsWith(groupSuffix)) {
                positions.add(i);
            }
        }
        groupItem.setSelectedPositions(positions);
        groupItem.setTitleWithCount(menuTitle, positions.size());
        groupItem.show();
    }

    /**
     * The typed text goes to Color.parseColor. Text such as blue-ish makes it throw, which leaves
     * the setting unchanged and shows a message. A valid colour is stored in the model, saved to
     * preferences and applied to the panel at once.
     */
    private void askTitleBarColor() {
        DialogHelper.showInputDialog(activity, "标题栏颜色", "例如 #3F51B5", new DialogHelper.DialogCallback() {
            @Override
            public void onInput(DialogInterface dialog, String param) {
                int color;
                try {
                    color = Color.parseColor(param);
                } catch (RuntimeException e) {
                    DialogHelper.showMessage(activity, "不是颜色: " + param);
                    return;
                }
                SettingStore.getInstance().getSetting().mTitleBarColorFor7 = color;
                SettingStore.getInstance().save(activity);
                groupItem.setTitleBarColor(color);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * The contact at a position of the app's conversation adapter.
     */
    public Object getContactAt(Object talkerContext, int groupId) {
        // The second argument is passed straight to the adapter's getItem as a position.
        return XposedHelpers.callMethod(talkerContext, "getItem", groupId);
    }

    // Opens the tapped group's chat.
    @Override
    public void onContactClick(Object contact) {
        // Starts the chat screen by class name, with the contact's username as Chat_User. The test
        // expects 18601@chatroom for the second row.
        Intent intent = new Intent();
        intent.setClassName(hostPackage, "com.tencent.mm.ui.chatting.ChattingUI");
        intent.putExtra("Chat_User", (String) XposedHelpers.getObjectField(contact, "field_username"));
        activity.startActivity(intent);
    }

    // Newest conversation first.
    @Override
    public int compare(Object lhs, Object rhs) {
        // The later time sorts first. With lhs at 09:30 and rhs at 11:15, Long.compare(11:15,
        // 09:30) is positive, so the 11:15 row comes first.
        long lhsTime = (Long) XposedHelpers.getObjectField(lhs, "field_conversationTime");
        long rhsTime = (Long) XposedHelpers.getObjectField(rhs, "field_conversationTime");
        return Long.compare(rhsTime, lhsTime);
    }
}
