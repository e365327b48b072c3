/*
 * Holds one SettingModel for the whole process and copies its title bar colour to and from the
 * preferences of whatever context is passed in. With the host activity as that context, this is
 * the host app's storage.
 */
package site.welvera.grouphelper.screen;

import android.content.Context;
import android.content.SharedPreferences;

import site.welvera.grouphelper.model.SettingModel;

/**
 * Keeps the SettingModel in the host app's SharedPreferences.
 */
public class SettingStore {

    private static final String PREFERENCES_NAME = "group_helper";
    private static final String KEY_TITLE_BAR_COLOR = "title_bar_color_for_7";
    private static final SettingStore instance = new SettingStore();

    private final SettingModel setting = new SettingModel();

    public static SettingStore getInstance() {
        return instance;
    }

    public SettingModel getSetting() {
        return setting;
    }

    public void load(Context context) {
        // A missing key gives Integer.MAX_VALUE, the model's marker for no chosen colour. load
        // always overwrites the value the model held.
        setting.mTitleBarColorFor7 = preferences(context).getInt(KEY_TITLE_BAR_COLOR, Integer.MAX_VALUE);
    }

    public void save(Context context) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        preferences(context).edit().putInt(KEY_TITLE_BAR_COLOR, setting.mTitleBarColorFor7).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
