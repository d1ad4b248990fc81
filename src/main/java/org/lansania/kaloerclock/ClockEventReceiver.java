/*
 * Routes broadcasts to the NightClock activity. A minute tick refreshes the time, the date and the
 * next alarm. A battery change stores a percent, or -1, and shows it. A power disconnect or
 * leaving desk mode finishes the clock only when closeAfterPower is set. A phone state change goes
 * to handlePhoneState. An incoming SMS sets smsSenderName and smsBody, shows a toast and the
 * skin's SMS icon. The whole dispatch sits in one catch that prints and drops any exception.
 */
package org.lansania.kaloerclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

final class ClockEventReceiver extends BroadcastReceiver {
	private final NightClock clock;

	ClockEventReceiver(NightClock clock) {
		super();
		this.clock = clock;
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
		try {
			// A null action throws at the first equals and ends in the outer catch, so nothing is
			// handled.
			String action = intent.getAction();
			// Time ticks arrive once a minute and refresh the time, the date and the next alarm.
			if (action.equals("android.intent.action.TIME_TICK") == true) {
				NightClock.updateSkinTime(this.clock);
				NightClock.updateSkinDate(this.clock);
				this.clock.getNextAlarmTime();
			} else if (action.equals("android.intent.action.BATTERY_CHANGED")) {
				Log.i("BATTERY", action);
				int status = intent.getIntExtra("status", 0);
				int level = intent.getIntExtra("level", 0);
				// A scale of 0, which is also the default when the extra is missing, makes the
				// division below throw. The outer catch then skips the rest of this branch,
				// leaving batteryLevel as it was.
				int scale = intent.getIntExtra("scale", 0);
				// Battery percent from level and scale, e.g. level 45 of scale 50 gives 90. An
				// unknown or charging status replaces it with -1.
				this.clock.batteryLevel = (level * 100 / scale);
				if ((status == BatteryManager.BATTERY_STATUS_UNKNOWN) || (status == BatteryManager.BATTERY_STATUS_CHARGING)) {
					this.clock.batteryLevel = -1;
				}
				NightClock.updateBatteryLevel(this.clock, this.clock.batteryLevel);
			} else if (action.equals(Intent.class.getDeclaredField("ACTION_POWER_DISCONNECTED").get(action))) {
				if (this.clock.closeAfterPower) {
					this.clock.finish();
				}
			} else if (action.equals("android.intent.action.PHONE_STATE")) {
				NightClock.handlePhoneState(this.clock, intent.getStringExtra("state"), intent.getStringExtra("incoming_number"));
			} else if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				try {
					// A bundle with no pdus entry gives null here, and the inner catch absorbs the
					// failure.
					Object[] pdus = (Object[]) bundle.get("pdus");
					SmsMessage[] messages = new SmsMessage[pdus.length];
					for (int i = 0; i < pdus.length; i++) {
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}
					if (messages.length > 0) {
						// Only the first message part supplies the sender and the body, so a
						// message split over several parts shows just its first part's text.
						this.clock.smsSenderName = messages[0].getOriginatingAddress();
						try {
							// The contact lookup is loaded reflectively, it needs API level 5
							if (Build.VERSION.SDK_INT >= 5) {

								String name = (String) Class.forName("org.lansania.kaloerclock.AllowedContactsPicker")
										.getMethod("findNameByNumber", new Class[] {Context.class, String.class})
										.invoke(
												null,
												new Object[] {this.clock.getApplicationContext(),
														this.clock.smsSenderName});
								if (name != null) {
									this.clock.smsSenderName = name;
								}
							}
						} catch (Exception ignored) {

						} finally {
							// This runs whether or not the name lookup worked, so after a failed
							// lookup the toast shows the raw originating address.
							this.clock.smsBody = messages[0].getMessageBody();
							Toast.makeText(
									context,
									"New SMS received from " + this.clock.smsSenderName + ":\n'" + this.clock.smsBody
											+ "'", Toast.LENGTH_LONG).show();
						}
						NightClock.showSkinSmsIcon(this.clock);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Leaving desk mode is handled like a power disconnect and closes the clock only
				// when closeAfterPower is set.
				if (action.equals("android.app.action.EXIT_DESK_MODE")) {
					if (this.clock.closeAfterPower) {
						this.clock.finish();
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
    }
}
