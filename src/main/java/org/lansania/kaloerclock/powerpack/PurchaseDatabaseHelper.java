/*
 * Creates the single powerpack table at schema version 2, with the product id as the text primary
 * key and the verification value beside it.
 */
package org.lansania.kaloerclock.powerpack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class PurchaseDatabaseHelper extends SQLiteOpenHelper {
    final PurchaseDatabase owner;

    public PurchaseDatabaseHelper(PurchaseDatabase owner, Context context) {
        super(context, "powerpack.db", null, 2);
        this.owner = owner;
    }

    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE powerpack(_id TEXT PRIMARY KEY, verification STRING)");
    }


    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table, losing every stored purchase, only when the target
        // version is not 2.
        if (newVersion != 2) {
            Log.w("PurchaseDatabase", "Database upgrade from old: " + oldVersion + " to: " + newVersion);
            db.execSQL("DROP TABLE IF EXISTS powerpack");
            db.execSQL("CREATE TABLE powerpack(_id TEXT PRIMARY KEY, verification STRING)");
            return;
        }
    }
}
