/*
 * Checks that, under Robolectric, the application declared in the manifest has passed itself to
 * TWSDK, along with its metadata and SDK parameters, and that TwHttpUtils builds its common
 * request parameters from the package and its signing certificate. The package's signature is
 * replaced with fixed bytes, so the digests that follow are fixed values. A special common
 * parameter is added, read through getCommonParams and removed again, so it does not remain for
 * other tests.
 */
package com.eltator.ljzcflbzbmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.eltator.game.sdk.AppInfoReader;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.TwHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The manifest's Application hands the app start to TWSDK. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartGivesTheSdkItsConfigAndCommonParams() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting a signature of known bytes makes the md5, sha1 and sha256 parameters below fixed
        // strings.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("01020304")};
        TWSDK sdk = TWSDK.getInstance();
        // getInstance already holds the running application, so app start has passed it on.
        assertSame(app, sdk.getApplication());
        assertFalse(sdk.getSDKParams().getBoolean("isAdvanceInitChannel", true));
        assertEquals(67, sdk.getMetaData().getInt("ELTATOR_CHANNELID"));
        // No plugin is registered for type 1.
        assertNull(AppInfoReader.getInstance().getPlugin(1));

        sdk.addSpecialCommonParams("game_zone", "z1");
        Map<String, String> params = TwHttpUtils.getInstance().getCommonParams(true);
        // The parameter is removed as soon as the map has been read, and the assertions use the
        // map already taken.
        sdk.removeSpecialCommonParams("game_zone");

        assertEquals("com.eltator.ljzcflbzbmb", params.get("package_name"));
        assertEquals("08d6c05a21512a79a1dfeb9d2a8f262f", params.get("signature_md5"));
        assertEquals("12dada1fff4d4787ade3333147202c3b443e376f", params.get("signature_sha1"));
        assertEquals("9f64a747e1b97f131fabb6b447296c9b6f0201e79fb3c5356e6c77e89b6a806a", params.get("signature_sha256"));
        assertEquals("1.0", params.get("app_version"));
        assertEquals(android.os.Build.MODEL, params.get("model"));
        assertEquals(32, params.get("uuid").length());
        // A second call gives the same 32-character uuid, so it stays the same between calls.
        assertEquals(params.get("uuid"), TwHttpUtils.getInstance().getCommonParams(true).get("uuid"));
        assertEquals("z1", params.get("game_zone"));
    }
}
