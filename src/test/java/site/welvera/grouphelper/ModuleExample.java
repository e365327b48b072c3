/*
 * Sets up the host side for tests. It installs a package record for the chat app at a given
 * version, loads the hook class named on the first line of assets/xposed_init into a chosen
 * package name, and starts LauncherActivity with three conversations. run draws the started screen
 * into a PNG for viewing.
 */
package site.welvera.grouphelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tencent.mm.storage.Conversation;
import com.tencent.mm.ui.LauncherActivity;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, and no more: the chat app 7.0.4 is installed, the class named in
 * assets/xposed_init loads it, and its launcher starts. Run with mvn -B test -Dtest=ModuleExample;
 * the screen is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModuleExample {

    @Test
    public void run() throws Throwable {
        LauncherActivity activity = start("com.tencent.mm", "7.0.4");
        View screen = activity.getWindow().getDecorView();
        // Draws the decor view into a bitmap of its own size, which needs the NATIVE graphics mode
        // set on the class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Installs the chat app at this version, loads the module into packageName, starts the launcher. */
    static LauncherActivity start(String packageName, String version) throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo chatApp = new PackageInfo();
        // The record always names the chat app, whatever packageName is passed, so the hook's
        // version lookup succeeds even when another package is loaded.
        chatApp.packageName = "com.tencent.mm";
        chatApp.versionName = version;
        shadowOf(context.getPackageManager()).installPackage(chatApp);

        // Only the first line is read, trimmed of surrounding whitespace, and used as the class
        // name.
        String hookClass = new BufferedReader(new InputStreamReader(context.getAssets().open("xposed_init")))
                .readLine().trim();
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = packageName;
        param.classLoader = ModuleExample.class.getClassLoader();
        // Clears hooks from an earlier start in the same run, so each start has only its own
        // hooks.
        XposedBridge.unhookAll();
        ((IXposedHookLoadPackage) Class.forName(hookClass).newInstance()).handleLoadPackage(param);

        Intent intent = new Intent(context, LauncherActivity.class)
                .putExtra(LauncherActivity.EXTRA_CONVERSATIONS, conversations());
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Two groups and one friend. */
    static ArrayList<Conversation> conversations() {
        ArrayList<Conversation> list = new ArrayList<>();
        // The two @chatroom entries are the groups the panel lists. wxid_friend is the one it must
        // leave out.
        list.add(new Conversation("18601@chatroom", "项目组", "明天十点开会", at(9, 30), 2));
        list.add(new Conversation("wxid_friend", "小王", "好的", at(10, 5), 1));
        list.add(new Conversation("28602@chatroom", "家人群", "周末回家吃饭", at(11, 15), 0));
        return list;
    }

    static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Seconds are set to zero but milliseconds are not cleared, so two calls can differ by
        // under a second. Rows show only HH:mm, so that difference never appears.
        calendar.set(2026, Calendar.DECEMBER, 16, hour, minute, 0);
        return calendar.getTimeInMillis();
    }
}
