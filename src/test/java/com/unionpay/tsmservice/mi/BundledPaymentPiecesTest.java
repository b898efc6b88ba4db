/*
 * Tests two bundled payment pieces. uploadLogs seeds a fresh temp folder with three dated logs
 * plus one named for today, then runs b with a callback that records each uploaded package and
 * answers the chosen success flag. It polls the folder until the expected number of files remain.
 * The handler test registers a static connection listener and sends it messages through the main
 * looper.
 */
package com.unionpay.tsmservice.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.alipay.security.mobile.module.c.b;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bundled payment-SDK pieces (log upload of c.b, UPTsmAddonHandler messages).
 */
@RunWith(RobolectricTestRunner.class)
public class BundledPaymentPiecesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built in the same yyyyMMdd.log form as the fixed names, so today's log sorts after them.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";

    private String[] uploadLogs(boolean uploadOk, List<String> uploaded, int expectedLeft) throws Exception {
        File dir = tmp.newFolder();
        for (String name : new String[]{"20200101.log", "20200102.log", "20200103.log", today}) {
            Files.write(new File(dir, name).toPath(), ("log of " + name).getBytes(StandardCharsets.UTF_8));
        }
        new b(dir.getAbsolutePath(), filePkg -> {
            uploaded.add(filePkg);
            return uploadOk;
        }).a();
        // Work started by a() may finish after it returns, so the folder is polled for up to 5 s.
        // If the count never matches, whatever is left is returned and the assertion shows it.
        long end = System.currentTimeMillis() + 5000;
        while (dir.list().length != expectedLeft && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        String[] left = dir.list();
        // File.list gives no fixed order, so sorting lets the arrays be compared exactly.
        Arrays.sort(left);
        return left;
    }

    @Test
    public void uploadsNewestEarlierLogAndDeletesOlderOnes() throws Exception {
        List<String> uploaded = new CopyOnWriteArrayList<>();
        // Only today's log may remain, and exactly one package may have been uploaded.
        assertArrayEquals(new String[]{today}, uploadLogs(true, uploaded, 1));
        assertEquals(1, uploaded.size());
        // The package is JSON whose "error" field holds the content of the newest earlier log and
        // whose "type" is "id".
        JSONObject pkg = new JSONObject(uploaded.get(0));
        assertEquals("id", pkg.getString("type"));
        assertEquals("log of 20200103.log", pkg.getString("error"));

        // a failed upload keeps the newest earlier log for the next try
        assertArrayEquals(new String[]{"20200103.log", today}, uploadLogs(false, new ArrayList<>(), 2));
    }

    @Test
    public void tsmHandlerHandlesConnectAndDisconnectOnly() {
        // A plain list is enough because the handler runs on the main looper, the same thread as
        // the test.
        List<String> events = new ArrayList<>();
        UPTsmAddon.UPTsmConnectionListener listener = new UPTsmAddon.UPTsmConnectionListener() {
            @Override
            public void onTsmConnected() {
                events.add("connected");
            }

            @Override
            public void onTsmDisconnected() {
                events.add("disconnected");
            }
        };
        // The listener is registered statically, so the finally block removes it to keep it out of
        // other tests.
        UPTsmAddon.addConnectionListener(listener);
        try {
            UPTsmAddon addon = new UPTsmAddon(Looper.getMainLooper());
            // Per the assertion, what 0 must reach onTsmConnected and what 1 onTsmDisconnected, in
            // that order.
            addon.handler.sendEmptyMessage(0);
            addon.handler.sendEmptyMessage(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("connected", "disconnected"), events);
            // Any other what, such as 5, must be left unhandled: handleMessage returns false.
            assertFalse(new UPTsmAddonHandler(addon).handleMessage(Message.obtain(null, 5)));
        } finally {
            UPTsmAddon.removeConnectionListener(listener);
        }
    }
}
