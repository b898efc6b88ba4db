/*
 * Subclasses TraceRoute to override its package-private execute, recording each run's protocol
 * flag (array[1]) and whether it ran on the main thread. When unlinked, it throws
 * UnsatisfiedLinkError as an unloaded native library would. Results from the callback go into
 * thread-safe lists because runs after the first happen on another thread, and waitFor advances
 * the looper until a result arrives.
 */
package com.eltator.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.eltator.support.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A failed ICMP trace is retried over UDP off the main thread; a missing native library fails the trace. */
@RunWith(RobolectricTestRunner.class)
public class TraceRouteTest {
    private final List<String> runs = new CopyOnWriteArrayList<>();
    private final List<TraceRouteResult> results = new CopyOnWriteArrayList<>();

    /** A TraceRoute that records each native run's protocol and thread; unlinked, the native call fails as unloaded. */
    private TraceRoute traceRoute(final boolean linked) {
        TraceRoute traceRoute = new TraceRoute() {
            @Override
            int execute(Object[] array) {
                runs.add(array[1] + (Looper.getMainLooper().isCurrentThread() ? " on main" : ""));
                if (!linked) {
                    throw new UnsatisfiedLinkError("traceroute not loaded");
                }
                return super.execute(array);
            }
        };
        traceRoute.setCallback(new DefaultCallback() {
            @Override
            public void onResult(TraceRouteResult ret) {
                results.add(ret);
            }
        });
        return traceRoute;
    }

    @Test
    public void syncTraceRetriesOverUdpOffTheMainThread() {
        // With an empty host list the trace fails. The ICMP run (-I) happens on the calling main
        // thread, and the UDP retry (-U) runs elsewhere.
        assertFalse(traceRoute(true).traceRoute(Collections.emptyList(), false).isSuccess());
        SdkTestSupport.waitFor("onFailed", () -> !results.isEmpty());
        assertEquals(Arrays.asList("-I on main", "-U"), runs);
    }

    @Test
    public void missingNativeLibraryFailsTheTrace() {
        // With the second argument true, the call returns null at once and the outcome arrives
        // only through the callback.
        assertNull(traceRoute(false).traceRoute(Collections.singletonList("127.0.0.1"), true));
        SdkTestSupport.waitFor("onFailed", () -> !results.isEmpty());
        // Neither run is marked as on main here, and the UDP retry still happens after the ICMP
        // run fails to link.
        assertEquals(Arrays.asList("-I", "-U"), runs);
        assertEquals("execute traceroute failed.", results.get(0).getMessage());
    }
}
