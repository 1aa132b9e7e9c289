/*
 * Stores pending orders in an SQLite table keyed by order number, each row holding a product id.
 * saveOrder writes or replaces a row, findByOrderNo and getPendingOrders read rows back as
 * OrderRecord objects, and deleteOrder removes a row by its order number.
 */
package com.alrerix.core.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending orders, one row each, kept across restarts.
 */
public class OrderDatabase extends SQLiteOpenHelper {

    public static final String NAME = "sw_orders.db";

    public OrderDatabase(Context context) {
        // Schema version 1; onCreate runs only when the database file does not exist yet.
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key allows only one row per order number.
        db.execSQL("CREATE TABLE orders (orderno TEXT PRIMARY KEY, productid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveOrder(OrderRecord order) {
        ContentValues values = new ContentValues();
        values.put("orderno", order.getOrderNo());
        values.put("productid", order.getProductId());
        // Saving an existing order number replaces its product id instead of failing.
        getWritableDatabase().insertWithOnConflict("orders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public OrderRecord findByOrderNo(String orderNo) {
        Cursor c = getReadableDatabase().rawQuery("SELECT orderno, productid FROM orders WHERE orderno = ?",
                new String[]{orderNo});
        try {
            // Returns null when no row matches; the finally block closes the cursor on every path.
            return c.moveToFirst() ? new OrderRecord(c.getString(0), c.getString(1)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Returns every stored row in no set order, or an empty list when there are none.
     */
    public List<OrderRecord> getPendingOrders() {
        List<OrderRecord> orders = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT orderno, productid FROM orders", null);
        try {
            while (c.moveToNext()) {
                orders.add(new OrderRecord(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return orders;
    }

    public void deleteOrder(OrderRecord order) {
        // Matches on the order number only, so the record's product id plays no part.
        getWritableDatabase().delete("orders", "orderno = ?", new String[]{order.getOrderNo()});
    }
}
