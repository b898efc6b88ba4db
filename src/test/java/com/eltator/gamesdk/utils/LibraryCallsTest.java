/*
 * Calls the SDK's utility classes directly under Robolectric and checks their visible results. The
 * tests cover encrypted saved logins, RSA signing, screenshots written to the media store,
 * crash-log files, file downloads from a local HttpServer, parsing and masking helpers, the
 * channel metadata, and the threading of the callback listener and the download observer. Each
 * test builds its own activity, server or files and does not depend on the others. Where work
 * moves to another thread or the main looper, the test idles the looper or polls with a deadline
 * before asserting.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.content.ContentUris;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.eltator.gamesdk.CallBackBaseListener;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.versionupdates.DownloadProgressObserver;
import com.eltator.gamesdk.utils.download.DownLoadFileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The utilities' and library classes' calls on this build. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /**
     * The Robolectric application gives each test its own files, cache and package metadata.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginInfoKeepsAccountsEncryptedAndDeletesOne() {
        // Writing the login file is checked against this permission, so it is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginInfoUtils.addLoginInfoToSDCard(app, "wd1", "p1", true);
        LoginInfoUtils.addLoginInfoToSDCard(app, "wd2", "p2", false);
        // The file sits beside the files directory, under eltator/logininfo; it must begin with
        // DATA= and must not contain the account name in plain text.
        String onDisk = LoginInfoUtils.readFileToString(new File(app.getFilesDir().getParent(), "eltator/logininfo/logininfo.ini"));
        assertTrue(onDisk.startsWith("DATA=") && !onDisk.contains("wd1"));
        // Nothing is written to the public Downloads directory.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "eltator").exists());

        List<LoginInfo> infos = LoginInfoUtils.getInnerLoginInfo(app);
        assertEquals(2, infos.size());
        assertEquals("p1", infos.get(0).getP());
        // The second account was saved with the flag set to false, so its password reads back as
        // empty.
        assertEquals("", infos.get(1).getP());
        // The account added last counts as the last login.
        assertEquals("wd2", LoginInfoUtils.getLastLoginInfo(app, infos).getU());

        LoginInfoUtils.delAccountFormSDCard(app, "wd2");
        infos = LoginInfoUtils.getInnerLoginInfo(app);
        assertEquals(1, infos.size());
        // After wd2 is deleted, only wd1 is left, and it becomes the last login.
        assertEquals("wd1", LoginInfoUtils.getLastLoginInfo(app, infos).getU());
    }

    @Test
    public void rsaSignatureVerifiesOnlyForTheSignedContent() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The private key is passed in as Base64 of its encoded form, and Rsa.doCheck takes the
        // public key the same way.
        String sign = Rsa.sign("orderid=1&money=6", Base64.encode(keys.getPrivate().getEncoded()));
        String publicKey = Base64.encode(keys.getPublic().getEncoded());
        assertTrue(Rsa.doCheck("orderid=1&money=6", sign, publicKey));
        // Changing one digit of the signed content, money=6 to money=7, makes the check fail.
        assertFalse(Rsa.doCheck("orderid=1&money=7", sign, publicKey));
    }

    @Test
    public void screenshotGoesToTheAlbum() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        activity.setContentView(new TextView(activity));
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0); // the next insert answers .../1
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Bytes written to the uri the insert returns are collected in png, so the image content
        // can be checked.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), png);

        ScreenshotUtils.copytocustompicturelib(activity);

        assertEquals("image/png", resolver.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        // The first four bytes are compared with the standard PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png.toByteArray(), 4));
    }

    @Test
    public void crashLogIsReadAndDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage is set first, so the external documents directory used for crash_log.ini
        // is available.
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        try (FileWriter writer = new FileWriter(new File(dir, "crash_log.ini"))) {
            writer.write("java.lang.NullPointerException\n\tat Game.run");
        }
        assertEquals("java.lang.NullPointerException\n\tat Game.run", TwCrashHandlerInfoUtils.getCrashHandlerInfo(app));
        TwCrashHandlerInfoUtils.delCrashHandlerInfo(app);
        // After deletion the reader returns null, not an empty string.
        assertNull(TwCrashHandlerInfoUtils.getCrashHandlerInfo(app));
    }

    @Test
    public void downloadReportsProgressAndAMissingFileAsFailed() throws Exception {
        final byte[] body = new byte[3000];
        // Port 0 makes the server take a free port, which is then read back to build the base url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File dest = new File(app.getCacheDir(), "dl/game.zip");
            List<String> events = new ArrayList<>();
            DownLoadFileUtils.DownLoadFileCallBack callBack = new DownLoadFileUtils.DownLoadFileCallBack() {
                public void downLoadSuccess() { events.add("success"); }
                public void downLoadFail() { events.add("fail"); }
                public void downLoading(int maxSize, int currentSize) { events.add(currentSize + "/" + maxSize); }
                public void downLoadCancel() { events.add("cancel"); }
            };
            // startDownload finishes before it returns, because the events are checked right after
            // it.
            new DownLoadFileUtils().startDownload(base + "/game.zip", dest, callBack);
            // The last progress event reports the full 3000 bytes out of 3000, just before
            // success.
            assertEquals("3000/3000", events.get(events.size() - 2));
            assertEquals("success", events.get(events.size() - 1));
            assertEquals(3000, Files.size(dest.toPath()));

            events.clear();
            new DownLoadFileUtils().startDownload(base + "/missing.zip", dest, callBack);
            // A 404 path gives only a fail event, with no progress or success.
            assertEquals(List.of("fail"), events);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void helperRulesTheScreensUse() {
        // An 11-digit number shows its first three and last four digits, with four stars in
        // between; a 7-digit number is left unchanged.
        assertEquals("138****5678", TwUtils.hideNumberForPhone("13812345678"));
        assertEquals("1381234", TwUtils.hideNumberForPhone("1381234"));
        // The eight digits after "wd" are drawn only from 0 to 8.
        assertTrue(TwUtils.getRandomAccount().matches("wd[0-8]{8}"));

        // Each key of each object becomes one saved login, so the empty object adds none.
        List<LoginInfo> saved = TwUtils.getLoginInfo(app, "[{\"wd1\":\"p1\",\"wd2\":\"p2\"},{}]");
        assertEquals(2, saved.size());
        assertEquals("wd2", saved.get(1).getU());
        assertEquals("p2", saved.get(1).getP());
        // The non-object element 5 is skipped, and the one login before it is kept.
        assertEquals(1, TwUtils.getLoginInfo(app, "[{\"wd1\":\"p1\"},5]").size());

        assertEquals("6", TwUtils.getRequestParamsFromUrl("https://pay/x?order=1&money=6").get("money"));
        // A url without a query gives null rather than an empty map.
        assertNull(TwUtils.getRequestParamsFromUrl("https://pay/x"));
        // A key without "=" maps to an empty string.
        assertEquals("", TwUtils.getRequestParamsFromUrl("https://pay/x?order=1&debug").get("debug"));
    }

    @Test
    public void deviceInfoNamesTheCpuAndSeesTheNavigationBar() {
        assertFalse(MobileInfoUtil.getCpuName().matches("\\d+"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(TwUtils.isNavBarShow(activity));
        Display display = activity.getWindowManager().getDefaultDisplay();
        // When the real display height is 48 pixels taller than the reported height, a navigation
        // bar counts as shown.
        shadowOf(display).setRealHeight(display.getHeight() + 48);
        assertTrue(TwUtils.isNavBarShow(activity));
    }

    @Test
    public void channelConfigListenerAndDownloadObserver() throws Exception {
        // The metadata bundle is edited in place, and getChannleConfigured reads it on each call.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        assertEquals(ChannelControlManager.noConfigured, ChannelControlManager.getChannleConfigured());
        meta.putString("CHANNELCONFIGURED", "eltatorForthirdlogin");
        assertEquals(ChannelControlManager.isEltatorForThirdLogin, ChannelControlManager.getChannleConfigured());
        meta.putString("CHANNELCONFIGURED", "eltator");
        assertTrue(ChannelControlManager.isEltator());
        // The key is removed again so later code sees no channel configured.
        meta.remove("CHANNELCONFIGURED");

        // on a looper thread messages arrive later through the handler, without one inline
        final List<Integer> got = new ArrayList<>();
        CallBackBaseListener onMain = new CallBackBaseListener() {
            public void onMessage(Message msg) { got.add(msg.what); }
        };
        onMain.sendWhat(3);
        // On the main thread sendWhat queues the message, so nothing arrives until the looper is
        // idled.
        assertTrue(got.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(3, (int) got.get(0));
        final CallBackBaseListener[] offLooper = new CallBackBaseListener[1];
        Thread plain = new Thread(() -> offLooper[0] = new CallBackBaseListener() {
            public void onMessage(Message msg) { got.add(msg.what); }
        });
        plain.start();
        plain.join();
        // This listener was created on a thread without a looper, so sendWhat delivers straight
        // away on the calling thread.
        offLooper[0].sendWhat(4);
        assertEquals(4, (int) got.get(1));

        List<Integer> ticks = new ArrayList<>();
        DownloadProgressObserver observer = new DownloadProgressObserver(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { ticks.add(msg.what); }
        });
        observer.onChange(false);
        long until = System.currentTimeMillis() + 3000;
        // The observer posts from its own thread, so the loop idles the main looper until a tick
        // arrives, for at most 3 seconds.
        while (ticks.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(DownloadProgressObserver.CHANGE_MESSAGE, (int) ticks.get(0));
        // Stops the observer's thread so it does not run into later tests.
        observer.stopObserving();
    }

    @Test
    public void downloadObserverPostsOncePerSecondOverChangesAndItsThreadEndsWhenStopped() throws Exception {
        final List<Long> postedAt = new CopyOnWriteArrayList<>();
        final Thread[] poller = new Thread[1];
        DownloadProgressObserver observer = new DownloadProgressObserver(new Handler(Looper.getMainLooper()) {
            // Overridden to capture the thread that posts and the time of each post before the
            // message is queued.
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                poller[0] = Thread.currentThread();
                postedAt.add(System.nanoTime());
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        });
        long start = System.nanoTime();
        observer.onChange(false);
        observer.onChange(false);
        long until = System.currentTimeMillis() + 3000;
        while (postedAt.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        // The extra 200 ms gives a second post time to show up if one were going to follow the
        // changes at once.
        Thread.sleep(200);
        // the next message is due a second after the first, whatever the changes
        assertTrue(postedAt.stream().filter(at -> at - start < 900_000_000L).count() < 2);
        observer.stopObserving();
        poller[0].join(2000);
        // Once stopObserving is called, the posting thread finishes within the 2-second join.
        assertFalse(poller[0].isAlive());
    }
}
