/*
 * Robolectric tests that start the host activity through ModuleExample.start and act as a user
 * would. They long-press a conversation, pick the menu entry, tap rows and press back, then check
 * the panel's views by tag and id. The static helpers here are shared with PanelTest.
 */
package site.welvera.grouphelper;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import site.welvera.grouphelper.chatlist.ListItemFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupHelperHookTest {

    @Test
    public void startHooksOnlyTheSupportedChatApp() throws Throwable {
        // A supported package and version leaves the panel hidden and adds one entry to the menu.
        LauncherActivity activity = ModuleExample.start("com.tencent.mm", "7.0.4");
        assertEquals(View.INVISIBLE, panel(activity).getVisibility());
        assertEquals(2, menuItems(activity));

        // An unknown version installs nothing: there is no panel list, only the app's own menu
        // entry, and a log line names the version.
        activity = ModuleExample.start("com.tencent.mm", "7.0.5");
        assertNull(list(activity));
        assertEquals(1, menuItems(activity));
        assertTrue(ShadowLog.getLogsForTag("Xposed").get(0).msg.contains("unsupported version 7.0.5"));

        // Any other package is ignored even when the version is known.
        activity = ModuleExample.start("com.example.other", "7.0.4");
        assertNull(list(activity));
        assertEquals(1, menuItems(activity));
    }

    @Test
    public void groupListShowsOnlyGroupsNewestFirst() throws Throwable {
        LauncherActivity activity = ModuleExample.start("com.tencent.mm", "7.0.4");
        openGroupList(activity);

        assertTrue(isShown(activity));
        assertEquals("群助手(2)", ((TextView) activity.getWindow().getDecorView().findViewWithTag("name")).getText());
        RecyclerView list = list(activity);
        assertEquals(2, list.getChildCount());
        // Newest first, so the 11:15 group is above the 09:30 one and the 10:05 friend chat is
        // left out. The unread dot shows only on the row with unread messages.
        assertRow(list.getChildAt(0), "家人群", "周末回家吃饭", "11:15", View.INVISIBLE);
        assertRow(list.getChildAt(1), "项目组", "明天十点开会", "09:30", View.VISIBLE);
    }

    @Test
    public void tappingARowOpensThatChat() throws Throwable {
        LauncherActivity activity = ModuleExample.start("com.tencent.mm", "7.0.4");
        openGroupList(activity);
        // After sorting, row 1 is the 09:30 group, so the intent must carry its username.
        list(activity).getChildAt(1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.chatting.ChattingUI", intent.getComponent().getClassName());
        assertEquals("18601@chatroom", intent.getStringExtra("Chat_User"));
    }

    @Test
    public void newGroupMessageRefreshesItsRow() throws Throwable {
        LauncherActivity activity = ModuleExample.start("com.tencent.mm", "7.0.4");
        openGroupList(activity);
        ContentValues message = new ContentValues();
        message.put("talker", "18601@chatroom");
        message.put("content", "改到十一点");
        message.put("createTime", ModuleExample.at(12, 0));
        // Mode 2 matches the 7.0.4 table's sqlConflictMode, so the hook refreshes that group's
        // row. The talker key is the one the hook reads.
        activity.database.insertWithOnConflict("message", null, message, 2);
        idle();

        assertRow(list(activity).getChildAt(1), "项目组", "改到十一点", "12:00", View.VISIBLE);
    }

    @Test
    public void backKeyClosesAShownPanelAndOtherwiseLeavesTheApp() throws Throwable {
        LauncherActivity activity = ModuleExample.start("com.tencent.mm", "7.0.4");
        openGroupList(activity);
        // The first back press only closes the panel and the activity stays. The second press
        // reaches the activity and finishes it.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, panel(activity).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Long-presses the first conversation and chooses 群助手 from its menu. */
    static void openGroupList(LauncherActivity activity) {
        // Finds the entry by its text rather than by index, then idles so posted work runs before
        // the caller checks the panel.
        activity.listView.getChildAt(0).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals("群助手")) {
                items.performItemClick(null, i, i);
            }
        }
        idle();
    }

    static RecyclerView list(LauncherActivity activity) {
        // Null when no panel was attached, which the unsupported cases rely on.
        return activity.getWindow().getDecorView().findViewById(android.R.id.list);
    }

    /** The sliding layout that holds the panel. */
    static View panel(LauncherActivity activity) {
        // Two parents up from the list is the layout whose visibility tells whether the panel
        // shows.
        return (View) list(activity).getParent().getParent();
    }

    static boolean isShown(LauncherActivity activity) {
        View content = (View) list(activity).getParent();
        // Shown means the panel is visible and its content has slid fully in, with its left edge
        // at 0.
        return panel(activity).getVisibility() == View.VISIBLE && content.getLeft() == 0;
    }

    static void idle() {
        // Moves the main looper clock two seconds ahead, running posted and delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int menuItems(LauncherActivity activity) {
        // Dismisses the dialog after counting, so the next long-press opens a fresh one.
        activity.listView.getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int count = dialog.getListView().getCount();
        dialog.dismiss();
        return count;
    }

    private static void assertRow(View row, String title, String message, String time, int dot) {
        assertEquals(title, ((TextView) row.findViewById(ListItemFactory.titleId)).getText());
        assertEquals(message, ((TextView) row.findViewById(ListItemFactory.subtitleId)).getText());
        assertEquals(time, ((TextView) row.findViewById(ListItemFactory.timeId)).getText());
        assertEquals(dot, row.findViewById(ListItemFactory.badgeId).getVisibility());
    }
}
