/*
 * Caches whether each product is owned, rechecking at most once an hour. A recheck scans the
 * purchase table and accepts a row only if its stored verification matches the one computed for
 * this device now. Listeners zero the timestamps to force a recheck. The two methods differ only
 * in the product id they look for.
 */
package org.lansania.kaloerclock.powerpack;

import android.content.Context;
import android.database.Cursor;

public final class PurchaseCache {
    protected static boolean powerpackOwned = false;
    protected static boolean daydreamOwned = false;
    public static long powerpackCheckedAt = 0;
    public static long daydreamCheckedAt = 0;

    public static boolean isPowerpackOwned(Context context) {
        // 60*60*1000 is 3,600,000 ms, one hour. With checkedAt at 0, the elapsed time is the whole
        // current clock value, so the scan always runs.
        if(System.currentTimeMillis() - powerpackCheckedAt > 60*60*1000) {
            PurchaseDatabase database = new PurchaseDatabase(context);

            boolean owned = false;
            Cursor cursor = database.queryPurchases();

            if(cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 0 is _id and column 1 is verification, following the column order
                    // PurchaseDatabase passes to its query.
                    String productId = cursor.getString(0);
                    String verification = cursor.getString(1);
                    if(productId.equals("org.lansania.kaloerclock.powerpack.powerpackproduct") && PurchaseDatabase.verifyPurchase(context, verification) ) {
                        owned = true;
                    }
                } while(cursor.moveToNext());
            }

            if(cursor != null) {
                cursor.close();
            }

            database.close();

            // The stamp is taken after the scan, so a "not owned" answer found here also stays
            // cached for an hour.
            powerpackOwned = owned;
            powerpackCheckedAt = System.currentTimeMillis();
        }
        return powerpackOwned;
    }

    public static boolean isDaydreamOwned(Context context) {
        if(System.currentTimeMillis() - daydreamCheckedAt > 60*60*1000) {

            PurchaseDatabase database = new PurchaseDatabase(context);
            boolean owned = false;

            Cursor cursor = database.queryPurchases();
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    String productId = cursor.getString(0);
                    String verification = cursor.getString(1);
                    if(productId.equals("org.lansania.kaloerclock.powerpack.daydreamproduct") && PurchaseDatabase.verifyPurchase(context, verification)) {
                        owned = true;
                    }
                } while(cursor.moveToNext());
            }

            if(cursor != null) {
                cursor.close();
            }
            database.close();

            daydreamOwned = owned;
            daydreamCheckedAt = System.currentTimeMillis();
        }
        return daydreamOwned;
    }
}
