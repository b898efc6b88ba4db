/*
 * Calls an optional device-verification library and game-engine activities only through
 * reflection, so this code needs none of them to compile. When a target class is missing, each
 * call turns into null, a cached value or a no-op. The MAC address is cached in a static field
 * shared by all callers.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public final class SafeLibUtil {
    private static String MAC_ADDRESS = null;

    public static JSONObject env(Context context){
        try {
            Class<?> clazz = Class.forName("org.hardy.safeverify.SafeManager");
            Method method = clazz.getDeclaredMethod("env", Context.class);
            method.setAccessible(true);
            // Returns null when the library class is absent or the call throws.
            return (JSONObject) method.invoke(null, context);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static void env(Context context,
                           InvocationHandler invocationHandler,
                           ClassLoader classLoader) {
        try {
        Class<?> clazz = Class.forName("org.hardy.safeverify.SafeManager");
        Class<?> callback = Class.forName("org.hardy.safeverify.SafeManager$CallBack");
        Method method = clazz.getMethod("env", Context.class, callback);
        // The proxy implements the library's callback interface and routes every callback method
        // to the given handler. The loader must see that interface, and any failure here is
        // silently dropped, so the handler is then never invoked.
        Object proxy = Proxy.newProxyInstance(classLoader, new Class[]{callback},
                invocationHandler);
        method.invoke(null, context, proxy);
            } catch (Exception ignored) {
        }
    }


    public static String getMacAddress(Context context) {
        try {
            // Only a non-empty result is reused: an empty one is stored, but the next call asks
            // the library again. On failure the cached value, possibly null, is returned.
            if (!TextUtils.isEmpty(MAC_ADDRESS)) {
                return MAC_ADDRESS;
            }
            Class<?> safeUtils = Class.forName("org.hardy.safeverify.device.macaddress.MacAddressUtils");
            Method getMacAddress = safeUtils.getDeclaredMethod("getMacAddress", Context.class);
            MAC_ADDRESS = (String) getMacAddress.invoke(null, context);
            return MAC_ADDRESS;
        } catch (Exception e) {
            return MAC_ADDRESS;
        }
    }

    /**
     * Cocos2d-x 暂停或恢复时SDK错误处理
     *
     * @param activity
     */
    public static void resumeCocos2dx(Activity activity) {
        try {
            // Loading the class only tests for Cocos2d-x; when it is absent the exception skips
            // the focus call.
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            if (activity != null) {
                if (!activity.hasWindowFocus()) {
                    activity.onWindowFocusChanged(true);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Unity 暂停或恢复时SDK错误处理
     *
     * @param activity
     */
    @Deprecated(since = "5.0.0")
    public static void resumeUnityPlayer(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            Class.forName("com.unity3d.player.UnityPlayerActivity");
            Field field = null;
            Class cls = activity.getClass();
            // Walks from the activity's class up to, but not including, Object, so the field is
            // found even when a superclass declares it.
            while (Object.class != cls) {
                try {
                    field = cls.getDeclaredField("mUnityPlayer");
                    break;
                } catch (Exception ignore) {
                }
                cls = cls.getSuperclass();
            }
            if (field != null) {
                field.setAccessible(true);
                Object mUnityPlayer = field.get(activity);
                // getMethod finds only a public resume; any failure ends in the ignored catch.
                Method resume = mUnityPlayer.getClass().getMethod("resume");
                resume.invoke(mUnityPlayer);
                activity.onWindowFocusChanged(true);
            }
        } catch (Exception ignore) {
        }
    }
}
