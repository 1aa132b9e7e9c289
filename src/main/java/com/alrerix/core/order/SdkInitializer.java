/*
 * Lazily creates one shared holder and, inside it, one OrderDatabase; both methods are
 * synchronized, so concurrent first calls still create only one of each.
 */
package com.alrerix.core.order;

import com.alrerix.clogic.out.SWApplication;

/**
 * Holds the order database, opened on first use on SWApplication.context.
 */
public class SdkInitializer {

    public static SdkInitializer instance;

    public OrderDatabase database;

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public synchronized OrderDatabase getDatabase() {
        if (database == null) {
            // SWApplication.context needs to be set before the first call, since the helper is
            // built on it.
            database = new OrderDatabase(SWApplication.context);
        }
        return database;
    }
}
