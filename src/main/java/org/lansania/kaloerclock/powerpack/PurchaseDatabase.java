/*
 * Stores one row per owned product in the powerpack table, keyed by product id, with a hash that
 * ties the row to the current device. updatePurchase writes or deletes rows by purchase state, and
 * queryPurchases returns every row for PurchaseCache to check. verifyPurchase recomputes the
 * device hash to compare it with a stored one. Each instance opens a writable database in its
 * constructor and must be closed.
 */
package org.lansania.kaloerclock.powerpack;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PurchaseDatabase {
    private static final String[] columns;
    private PurchaseDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;

    public PurchaseDatabase(Context context) {
        this.dbHelper = new PurchaseDatabaseHelper(this, context);
        this.database = this.dbHelper.getWritableDatabase();
        this.context = context;
    }

    public final void close() {
        this.dbHelper.close();
    }

    /**
     * True deletes the row for productId. False inserts or overwrites it with a fresh
     * verification, since replace resolves the primary-key conflict.
     */
    private void setRecord(String productId, boolean predicate) {
        if (predicate) {
            this.database.delete("powerpack","_id=?",new String[]{productId});
            return;
        }
        else {
            ContentValues values = new ContentValues();
            values.put("_id", productId);
            values.put("verification", this.computeVerification());
            this.database.replace("powerpack", null, values);
        }
    }

    public final synchronized void updatePurchase(String productId, PurchaseState state) {
        // PURCHASED stores the row, REFUNDED leaves any existing row untouched, and every other
        // state deletes it.
        if (state == PurchaseState.PURCHASED) {
            this.setRecord(productId, false);
        }
        else if (state != PurchaseState.REFUNDED) {
            this.setRecord(productId, true);
        }
    }

    public final Cursor queryPurchases() {
        return this.database.query("powerpack", columns, null, null, null, null, null);
    }

    // Device-bound hash stored with each purchase record
    private String computeVerification() {
        // Starts empty so that a missing telephony service still yields a usable input string.
        String deviceId = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            deviceId = telephonyManager.getDeviceId();
        }
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException nsae) {
            try {
                digest = MessageDigest.getInstance("md5s");
            } catch (Exception nsaeeee) {
                // no digest available, fall back to the plain ids below
            }
        }
        String verificationString = "<verification-salt-prefix>" + deviceId + "<verification-salt-middle>" + androidId + "<verification-salt-suffix>";
        String verification;
        // With a digest, the result is the raw digest bytes decoded as a string; without one, it
        // is the two ids concatenated.
        if(digest != null) {
            digest.update(verificationString.getBytes());
            verification = new String(digest.digest());
        }
        else {
            verification = deviceId + androidId;
        }

        return verification;
    }

    public static boolean verifyPurchase(Context context, String verification) {
        // Opens its own database only to reach computeVerification and then closes it, so each
        // check costs one open and one close.
        PurchaseDatabase database = new PurchaseDatabase(context);
        boolean verified = verification.equals(database.computeVerification());
        database.dbHelper.close();
        return verified;
    }

    static {
        columns = new String[] {"_id", "verification"};
    }
}
