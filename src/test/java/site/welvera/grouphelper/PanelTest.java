/*
 * Tests the panel's own controls: the back arrow, a horizontal swipe, the title bar colour dialog
 * opened from the right icon, and SlideLayout's measuring rule. Each test starts the host through
 * ModuleExample and opens the list with GroupHelperHookTest's helpers.
 */
package site.welvera.grouphelper;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tencent.mm.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import site.welvera.grouphelper.chatlist.SlideLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static site.welvera.grouphelper.GroupHelperHookTest.idle;
import static site.welvera.grouphelper.GroupHelperHookTest.isShown;
import static site.welvera.grouphelper.GroupHelperHookTest.openGroupList;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    @Test
    public void backArrowClosesTheShownPanel() throws Throwable {
        LauncherActivity activity = ModuleExample.start("com.tencent.mm", "7.0.4");
        openGroupList(activity);
        activity.getWindow().getDecorView().findViewWithTag("back").performClick();
        idle();
        assertEquals(View.INVISIBLE, GroupHelperHookTest.panel(activity).getVisibility());
    }

    @Test
    public void swipePastHalfClosesAndAShortOneSpringsBack() throws Throwable {
        LauncherActivity activity = ModuleExample.start("com.tencent.mm", "7.0.4");
        openGroupList(activity);
        // A drag to x 120 is expected to spring back, and one to 260 to close the panel and hide
        // it.
        swipeRight(activity, 120);
        assertTrue(isShown(activity));

        swipeRight(activity, 260);
        assertFalse(isShown(activity));
        assertEquals(View.INVISIBLE, GroupHelperHookTest.panel(activity).getVisibility());
    }

    @Test
    public void titleBarColourIsAppliedKeptAndCheckedFirst() throws Throwable {
        LauncherActivity activity = ModuleExample.start("com.tencent.mm", "7.0.4");
        // The colour before any choice is made. A bad entry must leave it unchanged and show a
        // 不是颜色 message.
        int layoutColour = titleBarColour(activity);
        enterColour(activity, "blue-ish");
        assertEquals("不是颜色: blue-ish", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(layoutColour, titleBarColour(activity));

        enterColour(activity, "#3F51B5");
        assertEquals(0xFF3F51B5, titleBarColour(activity));
        // A fresh start loads the saved preference again, so the chosen colour survives.
        assertEquals(0xFF3F51B5, titleBarColour(ModuleExample.start("com.tencent.mm", "7.0.4")));
    }

    /**
     * SlideLayout must get an EXACTLY width. An AT_MOST width is expected to throw
     * IllegalStateException.
     */
    @Test(expected = IllegalStateException.class)
    public void measuringWithoutAnExactWidthThrows() {
        new SlideLayout(RuntimeEnvironment.getApplication()).measure(
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    }

    /** Drags the panel from x 60 (past the touch slop) to toX, slowly enough that it is no fling. */
    private static void swipeRight(LauncherActivity activity, int toX) {
        // Events are 500 ms apart, so the drag is slow. The down is at x 20, the first move at 60,
        // then the final x is repeated for the move and the up. y stays at 200.
        long start = SystemClock.uptimeMillis();
        int[] xs = {20, 60, toX, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(start, start + i * 500, actions[i], xs[i], 200, 0);
            activity.dispatchTouchEvent(event);
            // Each obtained event is recycled once it has been dispatched.
            event.recycle();
        }
        idle();
    }

    private static void enterColour(LauncherActivity activity, String text) {
        activity.getWindow().getDecorView().findViewWithTag("right_icon").performClick();
        // The edit_text field inside the dialog's custom view takes the text. The positive button
        // sends it to the hook's callback.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.custom).findViewWithTag("edit_text")).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int titleBarColour(LauncherActivity activity) {
        // The colour is read from the ColorDrawable of the view tagged background.
        return ((ColorDrawable) activity.getWindow().getDecorView().findViewWithTag("background").getBackground())
                .getColor();
    }
}
