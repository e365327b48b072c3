// Stand-in for the Xposed framework's API (not served by any registry). Hooks are kept by member;
// invokeHooked, which only this stand-in has, is how a hooked member of the chat-app stand-in runs.
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class XposedBridge {

    private static final Map<Member, List<XC_MethodHook>> hooks = new HashMap<>();

    private XposedBridge() {
    }

    public static void log(String text) {
        Log.i("Xposed", text);
    }

    public static void log(Throwable t) {
        Log.e("Xposed", Log.getStackTraceString(t));
    }

    /**
     * Unlike the Xposed API, this returns no Unhook and keeps callbacks in insertion order, not by
     * priority.
     */
    public static synchronized void hookMethod(Member member, XC_MethodHook callback) {
        List<XC_MethodHook> list = hooks.get(member);
        if (list == null) {
            list = new ArrayList<>();
            hooks.put(member, list);
        }
        list.add(callback);
    }

    public static void hookAllConstructors(Class<?> hookClass, XC_MethodHook callback) {
        for (Constructor<?> constructor : hookClass.getDeclaredConstructors()) {
            hookMethod(constructor, callback);
        }
    }

    /** Stand-in only: forgets every hook, as a new process of the app would. */
    public static synchronized void unhookAll() {
        hooks.clear();
    }

    /**
     * Stand-in only: runs the member's before-hooks until one sets a result, then its own body
     * unless one did, then the after-hooks of those whose before-hook ran. For a constructor, the
     * body returns the new object, which becomes thisObject for the after-hooks. A callback that
     * throws is logged, as the framework does.
     */
    public static Object invokeHooked(Member member, Object thisObject, Object[] args, Callable<?> body) {
        List<XC_MethodHook> callbacks;
        synchronized (XposedBridge.class) {
            callbacks = hooks.containsKey(member)
                    ? new ArrayList<>(hooks.get(member)) : new ArrayList<XC_MethodHook>();
        }
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = member;
        param.thisObject = thisObject;
        param.args = args;
        int ran = 0;
        while (ran < callbacks.size() && !param.returnEarly) {
            try {
                callbacks.get(ran++).beforeHookedMethod(param);
            } catch (Throwable t) {
                // Unlike the framework, a before-hook that throws keeps any result it set.
                log(t);
            }
        }
        if (!param.returnEarly) {
            try {
                // A throwing body skips the after-hooks, which the framework would still run.
                Object result = body.call();
                param.setResult(result);
                if (member instanceof Constructor) {
                    param.thisObject = result;
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        while (ran > 0) {
            try {
                callbacks.get(--ran).afterHookedMethod(param);
            } catch (Throwable t) {
                log(t);
            }
        }
        return param.getResult();
    }
}
