/*
 * Shows one coupon's details: onCreate reads the coupon's name, category, rate, amounts and end
 * date from the launching intent, binds the text views, and asks CouponApi for the detail using
 * the shared handler. A reply arrives as message 2023 with a JSON string, or as 3026. On 2023 the
 * string is parsed into limitText and appNames and message 1 is queued, which fills every view. On
 * 3026 message 2 is queued, which shows only the no-data text.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lorretra.xysdk.config.CouponApi;
import com.lorretra.xysdk.tools.ResourceLookup;
import com.lorretra.xysdk.tools.StatisticsReporter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsDetailDialog extends Activity{
    private TextView titleText;
    private TextView rateText;
    private TextView validityText;
    private TextView appsText;
    private String couponCategory;
    private String couponName;
    private String rate;
    /**
     * Both amounts are in hundredths; message 1 divides them by 100.0 before formatting.
     */
    private int reduceAmount;
    private int overAmount;
    private String endDate;
    private String limitText;
    private String appNames;
    /**
     * The pattern keeps at least one integer digit and exactly two decimals, so 1500 hundredths
     * shows as 15.00 and 50 as 0.50.
     */
    private DecimalFormat amountFormat;
    private String parentSource;

    /**
     * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity; CouponApi receives this handler and reports back through what codes
     * 2023 and 3026.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message message){
            switch (message.what) {
                case 1:
                    // Message 4 has no case here and falls through to default.
                    handler.sendEmptyMessage(4);
                    if
                            (couponCategory.equals("discount")) {
                        // The first digit of rate is the whole part and the rest the decimals, so
                        // "85" shows as 8.5折 and "9" as 9折.
                        rateText.setText(rate.substring(0, 1) + (rate.length() > 1 ? "." + rate.substring(1) : "") + "折");
                    }
                    else if
                            (couponCategory.equals("coupon")) {
                        // With overAmount 10000 and reduceAmount 1500 this reads 满100.00减15.00.
                        rateText.setText("满" + amountFormat.format(overAmount / 100.0) + "减" + amountFormat
                                .format(reduceAmount / 100.0));
                    }
                    titleText.setText(couponName);
                    validityText.setText("有效期至" + endDate);
                    // Both parts are reset to empty at the start of parsing; a reply that fails
                    // to parse shows the no-data text.
                    appsText.setText(limitText + appNames);
                    break;
                case 2:
                    handler.sendEmptyMessage(4);
                    appsText.setText("未获取到数据，请稍后再试");
                    break;
                // Parsing finishes before message 1 is queued, so case 1 renders the fields this
                // reply just set.
                case 2023:
                    String jsonString = (String) message.obj;
                    readJsonToCouponsDetail(jsonString);
                    handler.sendEmptyMessage(1);
                    break;
                case 3026:
                    handler.sendEmptyMessage(2);
                    break;
                default:
                    break;
            }
        }
    };

    private void init(){
        titleText = (TextView) findViewById(ResourceLookup.getIdByName(this.getApplicationContext() , "id",
                "xysdk_coupons_detail_titile"));
        rateText = (TextView) findViewById(ResourceLookup.getIdByName(this.getApplicationContext() , "id",
                "xysdk_coupons_detail_rate"));
        validityText = (TextView) findViewById(ResourceLookup.getIdByName(this.getApplicationContext() , "id",
                "xysdk_coupons_validity"));
        appsText = (TextView) findViewById(ResourceLookup.getIdByName(this.getApplicationContext() , "id",
                "xysdk_coupons_apps"));
    }

    /**
     * Fills limitText and appNames from the reply's limittype. Whitelist and blacklist build a
     * quoted, comma-joined list of the apps' names, and full uses a fixed sentence. Any other
     * value leaves both fields empty.
     */
    private void readJsonToCouponsDetail(String jsonString){
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            appNames = "";
            limitText = "";
            if (jsonObject.optString("limittype").equals("whitelist")) {
                limitText = "本折扣券适用于";
                // getJSONArray throws JSONException when apps is absent; the catch then shows the
                // no-data text.
                JSONArray array = jsonObject.getJSONArray("apps");
                for (int i = 0 ; i<array.length() ; i++) {
                    JSONObject json1 = (JSONObject) array.opt(i);
                    // The last entry gets the closing phrase instead of a separator, so with two
                    // apps the first gets the separator and the second the suffix.
                    if (i == array.length()-1) {
                        appNames = appNames + "“" + json1.optString("name") + "“逍遥安卓官方游戏";
                    }
                    else {
                        appNames = appNames + "”" + json1.optString("name") + "“，";
                    }
                }
                // The loop adds nothing for an empty list, so the prefix is replaced with the
                // no-data text.
                if (array.length() == 0) {
                    limitText = "未获取到数据，请稍后再试";
                    appNames = "";
                    return;
                }
            }
            else if (jsonObject.optString("limittype").equals("blacklist")) {
                limitText = "本折扣券适用于除";
                JSONArray array = jsonObject.getJSONArray("apps");
                for (int i = 0 ; i<array.length() ; i++) {
                    JSONObject json1 = (JSONObject) array.opt(i);
                    if (i == array.length()-1) {
                        appNames = appNames + "”" + json1.optString("name") + "“以外的逍遥安卓官方游戏";
                    }
                    else {
                        appNames = appNames + "”" + json1.optString("name") + "“，";
                    }
                }
                if (array.length() == 0) {
                    limitText = "未获取到数据，请稍后再试";
                    appNames = "";
                    return;
                }
            }
            else if (jsonObject.optString("limittype").equals("full")) {
                    limitText = "本折扣券适用于所有逍遥安卓官方游戏";
                    appNames = "";
            }
        }
        catch (JSONException e) {
            limitText = "未获取到数据，请稍后再试";
            appNames = "";
            return;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceLookup.getIdByName(this.getApplicationContext() , "layout",
                "xysdk_coupons_detail_dialog"));
        Intent intent=getIntent();
        String discountTicketId = intent.getStringExtra("ticketId");
        couponCategory = intent.getStringExtra("category");
        couponName = intent.getStringExtra("name");
        rate = intent.getStringExtra("rate");
        // Integer.parseInt throws NumberFormatException when the extra is absent or not a whole
        // number, so both amount extras must arrive as digit strings.
        reduceAmount = Integer.parseInt(intent.getStringExtra("reduceamount"));
        overAmount = Integer.parseInt(intent.getStringExtra("overamount"));
        // enddate is in seconds; multiplying by 1000L gives the milliseconds Date expects, and the
        // date is formatted in the device's default time zone.
        long endDateLong = Long.parseLong(intent.getStringExtra("enddate"));
        endDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(endDateLong * 1000L));
        amountFormat = new DecimalFormat("######0.00");
        parentSource = intent.getStringExtra("parent");
        StatisticsReporter.detailStatistics(this , "coupondetail" , parentSource);
        // init runs after setContentView so findViewById finds ids in the inflated layout, and
        // before the request so the handler's views are already bound.
        init();
        CouponApi.getCouponsDetail(handler , discountTicketId);
    }
}
