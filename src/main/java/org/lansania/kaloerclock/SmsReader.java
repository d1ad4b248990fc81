package org.lansania.kaloerclock;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

public final class SmsReader {
	public static SmsMessageInfo findLatestSms(Context context) {
		Cursor sms_inbox_cursor = null;
		SmsMessageInfo info = null;
		try {
			Uri uri = Uri.parse("content://sms");
			// No sort order is passed, so the provider decides which unread row comes first.
			sms_inbox_cursor = context.getContentResolver().query(uri, null, "read = 0", null, null);
			// A null cursor throws here, and the catch turns that into a null result.
			if (sms_inbox_cursor.getCount() > 0) {
				sms_inbox_cursor.moveToFirst();
				info = new SmsMessageInfo();
				info.body = sms_inbox_cursor.getString(sms_inbox_cursor.getColumnIndexOrThrow("body"));
				info.address = sms_inbox_cursor.getString(sms_inbox_cursor.getColumnIndexOrThrow("address"));
				// The contact lookup is loaded reflectively, it needs API level 5
				if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
					String name = (String) Class.forName("org.lansania.kaloerclock.AllowedContactsPicker")
							.getMethod("findNameByNumber", new Class[] {Context.class, String.class})
							.invoke(null, new Object[] {context, info.address});
					if (name != null) {
						info.address = name;
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after a failed lookup.
			if (sms_inbox_cursor != null) {
				sms_inbox_cursor.close();
			}
		}
		return info;
	}
}
