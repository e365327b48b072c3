/*
 * Tests DialogHelper's dialogs against a plain activity. Each callback is recorded as a string in
 * calls, so the order and arguments can be checked at the end of each test.
 */
package site.welvera.grouphelper.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    /**
     * Records "input" plus the text, or "cancel".
     */
    private final DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {
        @Override
        public void onInput(DialogInterface dialog, String param) {
            calls.add("input " + param);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            calls.add("cancel");
        }
    };

    @Test
    public void inputDialogHandsOnTheTextOrTheCancel() {
        // With a null hint the text view is GONE. With a hint it is VISIBLE.
        DialogHelper.showInputDialog(activity, "颜色", null, callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.findViewById(android.R.id.custom).findViewWithTag("text").getVisibility());
        ((EditText) dialog.findViewById(android.R.id.custom).findViewWithTag("edit_text")).setText("#3F51B5");
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        DialogHelper.showInputDialog(activity, "颜色", "例如", callback);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(android.R.id.custom).findViewWithTag("text").getVisibility());
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        // The positive button hands on the typed text, and the negative one calls onCancel.
        assertEquals("[input #3F51B5, cancel]", calls.toString());
    }

    @Test
    public void itemsLeaveHiddenOnesOutAndListsHandOnTheIndex() {
        DialogInterface.OnClickListener hidden = (dialog, which) -> calls.add("hidden");
        DialogInterface.OnClickListener shown = (dialog, which) -> calls.add("shown " + which);
        // A DialogItem built with true first is left out of the list, so one row remains. Its
        // listener gets index 0 among the shown rows.
        DialogHelper.showItems(activity, "操作", new DialogHelper.DialogItem(true, "隐藏", hidden),
                new DialogHelper.DialogItem("显示", shown));
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(1, items.getCount());
        assertEquals("显示", items.getItemAtPosition(0));
        items.performItemClick(null, 0, 0);

        // A null title is allowed. The listener gets the clicked index, here 1.
        DialogHelper.showList(activity, null, new String[]{"a", "b"},
                (dialog, which) -> calls.add("list " + which));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("[shown 0, list 1]", calls.toString());
    }

    @Test
    public void confirmDialogsShowTheirTextAndCallBack() {
        // Confirm's positive button calls onInput with null text, and the negative one calls
        // onCancel. Together they make "input null, cancel".
        DialogHelper.showConfirm(activity, "删除", "确定删除?", callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除", shadowOf(dialog).getTitle());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        DialogHelper.showConfirm(activity, "删除", "确定删除?", callback);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);

        // A message dialog is titled 信息, and its positive button closes it.
        DialogHelper.showMessage(activity, "已保存");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("信息", shadowOf(dialog).getTitle());
        assertEquals("已保存", shadowOf(dialog).getMessage());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());

        // showAlert returns its dialog. That dialog cannot be cancelled and has no visible
        // positive button.
        dialog = DialogHelper.showAlert(activity, "请稍候", "正在加载");
        assertEquals("正在加载", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals("[input null, cancel]", calls.toString());
    }

    private static void press(AlertDialog dialog, int button) {
        // Idling lets the click's posted dismissal and callbacks run before the next assertion.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
