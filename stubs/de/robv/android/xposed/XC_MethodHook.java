// Stand-in for the Xposed framework's API (not served by any registry): a hook's callbacks, run
// around the hooked member by XposedBridge.invokeHooked.
package de.robv.android.xposed;

import java.lang.reflect.Member;

public abstract class XC_MethodHook {

    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    /**
     * Unlike the Xposed API, this stub keeps no throwable for hooks.
     */
    public static class MethodHookParam {
        public Member method;
        public Object thisObject;
        public Object[] args;
        private Object result;
        boolean returnEarly;

        public Object getResult() {
            return result;
        }

        /** Set in a before-hook, the member's own body is skipped and this is its result. */
        public void setResult(Object result) {
            this.result = result;
            this.returnEarly = true;
        }
    }
}
