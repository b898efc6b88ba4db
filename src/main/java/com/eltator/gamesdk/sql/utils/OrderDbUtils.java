/*
 * Reads and writes tw_order rows through the shared MyDatabaseHelper. Saves append a row. Lookups
 * filter on order id and/or the is_report_fail flag and sort by the autoincrement id, so the
 * oldest saved row comes first. Deletes remove every row matching both the id and the flag. Each
 * query opens a cursor through query, maps rows with read, and closes the cursor before returning.
 */
package com.eltator.gamesdk.sql.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eltator.gamesdk.sql.MyDatabaseHelper;
import com.eltator.gamesdk.sql.dao.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单表的读写
 */
public class OrderDbUtils {

    private static final OrderDbUtils INSTANCE = new OrderDbUtils();

    public static OrderDbUtils getDefault() {
        return INSTANCE;
    }

    public void saveOrderInfo(Context context, Order order) {
        ContentValues values = new ContentValues();
        values.put("order_id", order.getOrderId());
        values.put("pay_params", order.getPayParams());
        values.put("is_report_fail", order.getIsReportFail());
        // There is no duplicate check: saving the same order id and flag twice stores two rows,
        // and delOrderInfo removes both together.
        MyDatabaseHelper.getInstance(context).getWritableDatabase().insert(MyDatabaseHelper.TABLE_ORDER, null, values);
    }

    public Order queryFirstOrderInfoByOrderId(Context context, String orderId, int isReportFail) {
        return queryFirst(context, "order_id = ? AND is_report_fail = ?", orderId, String.valueOf(isReportFail));
    }

    /**
     * 第一条支付失败（待查询）的订单
     */
    public Order queryFirstOrderInfoByPayFail(Context context) {
        return queryFirst(context, "is_report_fail = ?", "0");
    }

    /**
     * 该标记的全部订单，按保存先后
     */
    public List<Order> queryOrderInfos(Context context, int isReportFail) {
        List<Order> orders = new ArrayList<>();
        // A null limit returns every matching row rather than just one.
        Cursor cursor = query(context, "is_report_fail = ?", null, String.valueOf(isReportFail));
        try {
            while (cursor.moveToNext()) {
                orders.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return orders;
    }

    public void delOrderInfo(Context context, String orderId, int isReportFail) {
        MyDatabaseHelper.getInstance(context).getWritableDatabase().delete(MyDatabaseHelper.TABLE_ORDER,
                "order_id = ? AND is_report_fail = ?", new String[]{orderId, String.valueOf(isReportFail)});
    }

    private Order queryFirst(Context context, String selection, String... args) {
        // Limit "1" combined with the id ordering returns only the earliest saved match; when
        // nothing matches, the result is null.
        Cursor cursor = query(context, selection, "1", args);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private Cursor query(Context context, String selection, String limit, String... args) {
        return MyDatabaseHelper.getInstance(context).getReadableDatabase().query(MyDatabaseHelper.TABLE_ORDER,
                new String[]{"order_id", "pay_params", "is_report_fail"}, selection, args, null, null, "id", limit);
    }

    /**
     * Indexes 0, 1 and 2 follow the column order of the projection in query, so the two must
     * change together.
     */
    private Order read(Cursor cursor) {
        Order order = new Order();
        order.setOrderId(cursor.getString(0));
        order.setPayParams(cursor.getString(1));
        order.setIsReportFail(cursor.getInt(2));
        return order;
    }
}
