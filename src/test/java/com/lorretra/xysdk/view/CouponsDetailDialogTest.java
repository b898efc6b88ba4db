/*
 * Opens the coupon detail activity with the intent extras a coupon list would pass. It then waits
 * until the app-limit text is filled, which happens once the ticket fetch from StandInServer
 * answers. setUp seeds ticket "T1" with a blacklist of two app names. The tests check how rate and
 * amounts are shown and what appears for a ticket the server does not know.
 */
package com.lorretra.xysdk.view;

import static com.eltator.support.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.eltator.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The XYSDK coupon detail screen, fetching the coupon from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CouponsDetailDialogTest {

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        // With the "blacklist" limit type, the apps text names each listed app as an exception.
        StandInServer.addCoupon("T1", "{\"limittype\":\"blacklist\",\"apps\":[{\"name\":\"甲\"},{\"name\":\"乙\"}]}");
    }

    @Test
    public void showsRateOrAmountAndTheAppLimits() {
        // The rate display depends on the category. For discount, "85" is shown with a decimal
        // point after its first digit and "9" unchanged. For coupon, the rate is ignored and
        // overamount 10000 and reduceamount 1500 are shown as 100.00 and 15.00, that is, divided
        // by 100 to two decimals.
        CouponsDetailDialog discount = open("T1", "discount", "85");
        assertEquals("8.5折", text(discount, "xysdk_coupons_detail_rate"));
        assertEquals("九折券", text(discount, "xysdk_coupons_detail_titile"));
        assertEquals("有效期至2025-12-31", text(discount, "xysdk_coupons_validity"));
        assertEquals("本折扣券适用于除”甲“，”乙“以外的逍遥安卓官方游戏", text(discount, "xysdk_coupons_apps"));
        assertEquals("满100.00减15.00", text(open("T1", "coupon", "85"), "xysdk_coupons_detail_rate"));
        assertEquals("9折", text(open("T1", "discount", "9"), "xysdk_coupons_detail_rate"));
    }

    @Test
    public void unknownTicketShowsNoData() {
        // "T9" was never seeded, so the fetch finds no ticket and the apps text shows the no-data
        // message.
        assertEquals("未获取到数据，请稍后再试", text(open("T9", "discount", "85"), "xysdk_coupons_apps"));
    }

    private static CouponsDetailDialog open(String ticketId, String category, String rate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsDetailDialog.class)
                .putExtra("ticketId", ticketId).putExtra("category", category).putExtra("name", "九折券")
                .putExtra("rate", rate).putExtra("reduceamount", "1500").putExtra("overamount", "10000")
                .putExtra("enddate", "1767182400").putExtra("parent", "couponlist");
        CouponsDetailDialog dialog = Robolectric.buildActivity(CouponsDetailDialog.class, intent).setup().get();
        // waitFor idles the main looper until the apps text is non-empty, which covers both a
        // found ticket and the no-data message.
        waitFor("coupon detail", () -> !text(dialog, "xysdk_coupons_apps").isEmpty());
        return dialog;
    }

    private static String text(CouponsDetailDialog dialog, String id) {
        // A missing id gives 0 from getIdentifier, then null from findViewById, and the cast call
        // throws NullPointerException.
        return ((TextView) dialog.findViewById(dialog.getResources().getIdentifier(id, "id", dialog.getPackageName())))
                .getText().toString();
    }
}
