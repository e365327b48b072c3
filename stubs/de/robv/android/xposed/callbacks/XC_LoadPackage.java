// Stand-in for the Xposed framework's API (not served by any registry): what the framework hands
// to handleLoadPackage about the app being loaded.
package de.robv.android.xposed.callbacks;

public class XC_LoadPackage {

    public static class LoadPackageParam {
        public String packageName;
        public ClassLoader classLoader;
    }
}
