// Stand-in for the Boom analytics SDK (com.hardy.boom): builds each event as JSON with the adapter's
// ids and logs it when debug() is on; it sends nothing anywhere.
package com.hardy.boom;

import android.app.Application;
import android.util.Log;

import com.hardy.boomextension.BoomAdapter;

import org.json.JSONObject;

public class Boom {

    private static BoomAdapter sAdapter;
    private static boolean sDebug;

    public static void init(Application application, BoomAdapter adapter) {
        sAdapter = adapter;
    }

    public static void debug() {
        sDebug = true;
    }

    public static void endEvent(String name, boolean status, String message) {
        create(name).status(status).message(message).endEvent();
    }

    public static Event create(String name) {
        return new Event(name);
    }

    public static class Event {
        private final JSONObject json = new JSONObject();

        Event(String name) {
            put("event", name);
        }

        public Event status(boolean status) {
            return put("status", status);
        }

        public Event message(String message) {
            return put("message", message);
        }

        public Event put(String key, Object value) {
            try {
                json.put(key, value instanceof java.util.Map ? new JSONObject((java.util.Map<?, ?>) value) : value);
            } catch (Exception ignored) {
            }
            return this;
        }

        public void endEvent() {
            if (sAdapter != null) {
                sAdapter.fill(json);
            }
            if (sDebug) {
                Log.d("Boom", json.toString());
            }
        }
    }
}
