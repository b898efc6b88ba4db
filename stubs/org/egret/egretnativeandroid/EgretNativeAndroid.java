// Stands in for the Egret native engine (org.egret.egretnativeandroid.EgretNativeAndroid): it keeps the
// config and the registered external interfaces, gives a plain root view, lets a run or test call a
// registered interface as the game's JS would (jsCall) and records what Java sent to JS (sentToJs).
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EgretNativeAndroid {

    public interface INativeInterface {
        void callback(String message);
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    private static EgretNativeAndroid current;

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> sent = new ArrayList<>();
    private FrameLayout rootView;
    private String url;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        current = this;
    }

    /** The engine the app created last. */
    public static EgretNativeAndroid current() {
        return current;
    }

    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /**
     * Nothing is loaded or run here, unlike the Egret engine, which starts the game from url; the
     * stub only keeps url and makes an empty layout.
     */
    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        rootView = new FrameLayout(context);
        Log.i("EgretStandIn", "initialize " + url + " preload " + config.preloadPath);
        return true;
    }

    public String getUrl() {
        return url;
    }

    public FrameLayout getRootFrameLayout() {
        return rootView;
    }

    public void setExternalInterface(String name, INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** Names of the registered external interfaces. */
    public Set<String> interfaces() {
        return interfaces.keySet();
    }

    /** Java to JS: recorded. */
    public synchronized void callExternalInterface(String name, String message) {
        Log.i("EgretStandIn", "to JS " + name + ": " + message);
        sent.add(new String[]{name, message});
    }

    /** Messages sent to JS under {@code name}, oldest first. */
    public synchronized List<String> sentToJs(String name) {
        List<String> out = new ArrayList<>();
        for (String[] m : sent) {
            if (m[0].equals(name)) {
                out.add(m[1]);
            }
        }
        return out;
    }

    /** JS to Java: calls the interface registered under {@code name}. */
    public void jsCall(String name, String message) {
        INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            throw new IllegalStateException("no external interface " + name);
        }
        callback.callback(message);
    }

    /** The engine reports its state changes to "@onState". */
    public void pause() {
        state("pause");
    }

    public void resume() {
        state("resume");
    }

    private void state(String state) {
        INativeInterface callback = interfaces.get("@onState");
        if (callback != null) {
            callback.callback("{\"state\":\"" + state + "\"}");
        }
    }
}
