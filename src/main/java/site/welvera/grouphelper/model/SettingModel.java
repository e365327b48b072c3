package site.welvera.grouphelper.model;

/**
 * The module's settings, kept by SettingStore.
 */
public class SettingModel {

    // Title bar colour of the group list; Integer.MAX_VALUE means none was chosen.
    public int mTitleBarColorFor7 = Integer.MAX_VALUE;
}
