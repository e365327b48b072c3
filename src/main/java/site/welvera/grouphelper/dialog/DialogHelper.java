/*
 * Static helpers that build and show AlertDialogs. They cover an alert with no buttons, a message
 * or confirm with only OK, a confirm with OK and Cancel, plain and filtered item lists, and a
 * text-input dialog. The alert is returned and the others are fire-and-forget. The OK button
 * reports through DialogCallback.onInput, passing null for confirms and the typed text for input.
 * Cancel calls onCancel, and a missing callback means OK simply dismisses. Every dialog except the
 * two lists is non-cancelable, so back presses and outside touches leave it open.
 */
package site.welvera.grouphelper.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.robv.android.xposed.XposedBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import site.welvera.grouphelper.GroupHelperHook;

public class DialogHelper {

    /**
     * One entry for showItems: a label and the listener run when it is tapped. Hidden entries are
     * dropped before the list is built.
     */
    public static class DialogItem {
        private boolean hidden = false;
        private String label;
        private DialogInterface.OnClickListener listener;

        public DialogItem(String label, DialogInterface.OnClickListener listener) {
            this.label = label;
            this.listener = listener;
        }

        public DialogItem(boolean hidden, String label, DialogInterface.OnClickListener listener) {
            this.label = label;
            this.listener = listener;
            this.hidden = hidden;
        }
    }

    /**
     * 弹出不可取消的提示框
     *
     * @param context Activity对象
     * @param title   通知框标题
     * @param content 通知框内容
     * @return 已显示的对话框
     */
    public static AlertDialog showAlert(Context context, String title, String content) {
        // The alert has no buttons and cannot be cancelled, so the returned dialog is the caller's
        // only way to close it.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle(title);
        normalDialog.setMessage(content);
        normalDialog.setCancelable(false);
        AlertDialog alertDialog = normalDialog.create();
        alertDialog.show();

        return alertDialog;
    }

    /**
     * 弹出通用消息框, 仅显示消息，点击确认关闭
     *
     * @param context Activity对象
     * @param msg     对话框内容
     */
    public static void showMessage(Context context, String msg) {
        // Routes through showSimpleConfirm with no callback, so OK just dismisses.
        showSimpleConfirm(context, "信息", msg, null);
    }


    /**
     * 显示简单确认对话框
     *
     * @param context Activity对象
     * @param title   对话框标题
     * @param msg     对话框内容
     * @param cb      回调实例
     */
    public static void showConfirm(Context context, String title, String msg, final DialogCallback cb) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle(title);
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirms carry no text, so onInput always gets null here.
                if (cb != null) cb.onInput(dialog, null);
            }
        });
        normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (cb != null) cb.onCancel(dialog);
            }
        });
        normalDialog.setCancelable(false);
        normalDialog.create().show();
    }

    /**
     * 显示列表选择框
     *
     * @param context 上下文
     */
    public static void showList(Context context, String title, String[] items, final ItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener a tap only dismisses; otherwise the listener gets the tapped
                // index.
                if (listener == null) {
                    dialog.dismiss();
                } else {
                    listener.onItemSelected(dialog, which);
                }
            }
        });
        builder.create().show();
    }


    /**
     * 弹出选项列表框，隐藏的选项不显示
     *
     * @param context 上下文
     */
    public static void showItems(final Context context, String title, final DialogItem... items) {
        // Nothing is shown for a null or empty item array.
        if (items == null || items.length == 0) return;
        final List<DialogItem> filteredItems = new ArrayList<>();
        // The two literals differ, so this comparison is false and the loop below always drops
        // hidden items.
        if ("debug".equals("release")) {
            filteredItems.addAll(Arrays.asList(items));
        } else {
            for (int i = 0; i < items.length; i++) {
                DialogItem item = items[i];
                if (!item.hidden) {
                    filteredItems.add(item);
                }
            }
        }

        // If every item was hidden, no dialog appears.
        if (filteredItems.isEmpty()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        // Labels and listeners are parallel arrays indexed by the filtered list, not by the
        // original items. For example, with items A (hidden), B and C, tapping the second row
        // gives which = 1 and runs C's listener with 1.
        String[] labels = new String[filteredItems.size()];
        final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[filteredItems.size()];
        for (int i = 0; i < filteredItems.size(); i++) {
            DialogItem item = filteredItems.get(i);
            labels[i] = item.label;
            listeners[i] = item.listener;
        }

        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An index beyond the listener array only dismisses the dialog.
                if (listeners.length == 0 || listeners.length <= which) {
                    dialog.dismiss();
                } else {
                    listeners[which].onClick(dialog, which);
                }
            }
        });

        builder.create().show();

    }


    public interface ItemClickListener {
        void onItemSelected(DialogInterface dialog, int which);
    }

    public interface DialogCallback {
        void onInput(DialogInterface dialog, String param);

        void onCancel(DialogInterface dialog);
    }

    /**
     * 显示简单确认对话框
     *
     * @param context Activity对象
     * @param title   对话框标题
     * @param msg     对话框内容
     * @param cb      回调实例
     */
    public static void showSimpleConfirm(Context context, String title, String msg, final DialogCallback cb) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle(title);
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (cb == null) {
                    dialog.dismiss();
                } else {
                    cb.onInput(dialog, null);
                }
            }
        });
        normalDialog.setCancelable(false);
        normalDialog.create().show();
    }

    public static void showInputDialog(final Context context, String title, String msg, final DialogCallback cb) {
        try {

            // The layout comes from the target package's resources, found by name, but is inflated
            // with the caller's inflater. Any failure, such as a missing package, layout or tagged
            // view, is caught and logged, and no dialog is shown.
            Context moduleContext = context.createPackageContext(GroupHelperHook.targetPackage,
                    Context.CONTEXT_IGNORE_SECURITY);
            LayoutInflater inflater = LayoutInflater.from(context);


            int layoutResId = moduleContext.getResources().getIdentifier("dialog_helper_edit_text", "layout",
                    moduleContext.getPackageName());
            LinearLayout layout = (LinearLayout) inflater.inflate(moduleContext.getResources().getLayout(layoutResId), null);
            // The input and message views are found by tag rather than by id.
            final EditText input = (EditText) layout.findViewWithTag("edit_text");
            TextView textView = (TextView) layout.findViewWithTag("text");
            // A null message hides the text view, leaving only the input.
            if (msg == null) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(msg);
            }


            AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
            normalDialog.setTitle(title);
            normalDialog.setView(layout);
            normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (cb == null) {
                        dialog.dismiss();
                    } else {
                        // Passes the text as it stands when OK is pressed; an empty field gives an
                        // empty string.
                        cb.onInput(dialog, input.getText().toString());
                    }
                }
            });
            normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (cb != null) cb.onCancel(dialog);
                }
            });
            normalDialog.setCancelable(false);
            normalDialog.create().show();

        } catch (Exception e) {
            XposedBridge.log(e);
        }
    }

}
