/*
 * Runs the full-screen bedside clock: it picks a skin, applies the user's display, sound, radio
 * and orientation preferences, and keeps the skin updated from system broadcasts. Preferences come
 * from the default set, or from a separate night set when day-and-night settings are on and the
 * current time falls in the configured night window. onResume rebuilds everything through
 * applySettings, which also registers a broadcast receiver, and schedules a runnable for the next
 * day/night switch. The static helpers are the entry points for the receiver, handlers and click
 * listeners. The user's ringer and notification settings are captured before muting and put back
 * when the activity finishes, unless a phone call is in progress.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.thirdparty.core.LibraryInitializer;

import org.lansania.kaloerclock.powerpack.PurchaseCache;
import org.lansania.kaloerclock.skins.Skin;
import org.lansania.kaloerclock.skins.SkinFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NightClock extends FragmentActivity
{
	protected PowerManager.WakeLock wakeLock;
	SpeechHelper speechHelper;
	
	String smsBody;
	String smsSenderName;
	int batteryLevel;
	AudioManager audioManager;

	/**
	 * Each of these holds -1 until the user's own value has been read from the AudioManager, and
	 * the restore paths skip any that are still -1, so nothing is restored that was never
	 * captured.
	 */
	private int savedStreamVolume = -1, savedRingerMode = -1, savedNotificationVolume= -1, savedVibrateSetting = -1;
	/**
	 * True while the skin shows its screensaver look; it is saved across recreation and read by
	 * several skin updates, which skip their work while it is set.
	 */
	boolean screensaverMode = false;
	boolean closeAfterPower = false;
	/**
	 * Once true, later ordinary resumes keep the current screensaverMode instead of resetting it
	 * from "startInScreensaverMode".
	 */
	boolean settingsApplied = false;
	/**
	 * Records that this activity switched airplane mode on, so applySettings can switch it off
	 * again when the preference is later cleared.
	 */
	private boolean airplaneModeEnabled = false;
	/**
	 * Posts nightModeRunnable at the next night start or night end; see the end of applySettings.
	 */
	private Handler nightModeHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		LibraryInitializer.initialize(this);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		AppInitializer.initialize(this);
		// Runs before any window or content setup, because the alarm schedule does not depend on
		// this screen.
		AlarmHelper.scheduleNextAlarm(this);
		
		// Window features must be requested before any content is set; the content is set later,
		// in applySettings from onResume.
		if (Build.VERSION.SDK_INT < 11)
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		else
		{
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		}

		// The tracker is created only when this preference is true (it defaults to true);
		// otherwise analyticsTracker stays null and every later use checks for null first.
		if (preferences.getBoolean("sendExceptions", true))
		{
			analyticsTracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
			analyticsTracker.startNewSession("UA-0000000-0", this);
		}

		if (analyticsTracker != null)
		{
			analyticsTracker.trackPageView("/NightClock");
			analyticsTracker.setCustomVar(1, "Powerpack", Boolean.toString(PurchaseCache.isPowerpackOwned(this)));
			try {
				analyticsTracker.setCustomVar(2, "VersionCode", Integer.toString(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
			} catch (PackageManager.NameNotFoundException e) {
				analyticsTracker.setCustomVar(2, "VersionCode", "Unknown");
			}
		}

		closeAfterPower = preferences.getBoolean("closeAfterPower", false);

		// The window flags are read by reflection, so the code runs on platform levels that lack
		// them; on levels below 5 the keyguard is disabled through the KeyguardManager instead.
		// Any failure is only printed.
		if(preferences.getBoolean("autounlockscreen", false)) {
			try {
				if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 5) {
					Window window = getWindow();
					WindowManager.LayoutParams params = window.getAttributes();
	
					// Set FLAG_SHOW_WHEN_LOCKED 
					Field showWhenLockedFlag = WindowManager.LayoutParams.class.getField("FLAG_SHOW_WHEN_LOCKED");
					params.flags |= showWhenLockedFlag.getInt(null);

					// Set FLAG_DISMISS_KEYGUARD
					Field dismissKeyguardFlag = WindowManager.LayoutParams.class.getField("FLAG_DISMISS_KEYGUARD");
					params.flags |= dismissKeyguardFlag.getInt(null);
					
					// Set FLAG_TURN_SCREEN_ON
					Field fi = WindowManager.LayoutParams.class.getField("FLAG_TURN_SCREEN_ON");
					params.flags |= fi.getInt(null);
					
				} else {
					KeyguardManager keyguardManager = (KeyguardManager)getSystemService("keyguard");
					
					keyguardManager.newKeyguardLock("bedsideTimer").disableKeyguard();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// On recreation the saved screensaver state is used, and settingsApplied is set so the
		// first applySettings does not overwrite it from "startInScreensaverMode".
		if(savedInstanceState != null)  {

			screensaverMode = savedInstanceState.getBoolean("screensaver");
			settingsApplied = true;
		}

		// Captures the ringer mode and ring volume before applySettings mutes them, so the values
		// restored on exit are the user's own.
		if(getActivePreferences(this).getBoolean("muteOnStart", false)) {
		
			if (audioManager == null)
				audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			
			if (audioManager != null) {
			
				savedRingerMode = audioManager.getRingerMode();
				savedStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			}
		}

		// Same capture for the notification vibrate setting and notification volume, ahead of the
		// muting in applySettings.
		if(getActivePreferences(this).getBoolean("muteNot_start", false)) {

			if (audioManager == null)
				audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

			if (audioManager != null) {

				savedVibrateSetting = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
				savedNotificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			}
		}


	}

	/**
	 * Returns the private "nightPreferences" set only when day-and-night settings are on and
	 * isNightTime is true; in every other case it returns the default preferences.
	 */
	private SharedPreferences getActivePreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("useDayAndNightSettting", false)
				? (NightClock.isNightTime(context) ? getSharedPreferences("nightPreferences", MODE_PRIVATE) : PreferenceManager.getDefaultSharedPreferences(context))
				: PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Compares the current local time, as fractional hours, with the "nightStart" and "nightEnd"
	 * preferences (default 22:00 and 06:00).
	 */
	private static boolean isNightTime(Context context) {
	
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String nightStart = preferences.getString("nightStart", "22:00");
		String nightEnd = preferences.getString("nightEnd", "06:00");
	
		Date time = Calendar.getInstance().getTime();
		int hours = time.getHours();
		int minute = time.getMinutes();

		float nightStartF = parseTime(nightStart);
		float nightEndF = parseTime(nightEnd);
		
		// For example 23:15 becomes 23 + 15/60 = 23.25.
		float currentTime = new Float(hours) + (new Float(minute) / 60);

		// A window that does not wrap midnight is a plain half-open range; otherwise it is night
		// after the start or before the end. With 22.0 and 6.0, 23.25 and 5.5 are night and 12.0
		// is not.
		if (nightEndF > nightStartF) {
			return (nightStartF <= currentTime && currentTime < nightEndF);
		} else {
			return (currentTime < nightEndF || nightStartF <= currentTime);
		}
	}

	/**
	 * Expects "H:mm"-style text with at least one colon: "7:45" gives 7 + 45/60 = 7.75. Text
	 * without a colon or with non-numeric parts throws.
	 */
	private static float parseTime(String str) {
	
		String[] split = str.split(":");
		int hour = Integer.parseInt(split[0]);
		int minute = Integer.parseInt(split[1]);
		
		return (new Float(hour)) + (new Float(minute) / 60);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("screensaver", screensaverMode);
		// Only save where we've been in normal mode
		if (!screensaverMode)
		{
			skin.saveState(outState);
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Every resume rebuilds the skin and content view and reapplies all preferences, so
		// changes made in the settings screens take effect on return.
		applySettings(false);
		
		// After 30 seconds screensaverHandler, whose callback is a ScreensaverCallback, gets
		// message 0.
		if (getActivePreferences(this).getBoolean("startInScreensaverModeAuto", false)) {
			screensaverHandler.sendEmptyMessageDelayed(0, 30 * 1000);
		}

	}

	/**
	 * Entry point that makes applySettings re-evaluate "startInScreensaverMode" even after
	 * settings have already been applied once.
	 */
	static void reapplySettings(NightClock clock) {
		clock.applySettings(true);
	}

	/**
	 * Handler for delayed dim messages; applyScreensaverMode queues message 0 on it.
	 */
	public Handler dimHandler = new Handler(new ClockTickHandler(this));
	private BroadcastReceiver receiver = new ClockEventReceiver(this);
    
    /**
     * Applies the active preference set to the window, skin, audio, radios and receiver.
     * forceScreensaverMode, or a first call, lets "startInScreensaverMode" decide the mode; later
     * calls keep the current mode.
     */
    private void applySettings(boolean forceScreensaverMode)  {

		SharedPreferences preferenceToRead = getActivePreferences(this);
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The set that is not active right now, for example the default set during the night; its
		// restore options are honoured when the other set's mute no longer applies.
		SharedPreferences otherPreferences = (defaultPreferences.getBoolean("useDayAndNightSettting", false)) ?
				(NightClock.isNightTime(this) ? defaultPreferences : getSharedPreferences("nightPreferences", MODE_PRIVATE))
				: defaultPreferences;
		
		if (Build.VERSION.SDK_INT < 11) {
		
		   if (preferenceToRead.getBoolean("fullscreen", true))
               getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
           else
               getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} else {

			if (preferenceToRead.getBoolean("fullscreen", true))
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			else
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}
		
		// When the preference is false the mode is cleared, so a forced reapply can also leave
		// screensaver mode.
		if (forceScreensaverMode || !settingsApplied)
		{
		    if (preferenceToRead.getBoolean("startInScreensaverMode", false))
		    {
		        screensaverMode = true;
		    }
		    else
		    {
		    	if (screensaverMode)
		    		screensaverMode = false;
		    }

		    settingsApplied = true;
		}
		
		// A dim wake lock is used only when dimming is allowed and screen lock is prevented; any
		// earlier lock is released first so at most one is held.
		if(preferenceToRead.getBoolean("allowDim", false) && preferenceToRead.getBoolean("preventscreenlock", false)) {

			try {
				// Release a lock taken on an earlier resume before taking a new one
				if (wakeLock != null && wakeLock.isHeld())
					wakeLock.release();
				PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "bedsideTimerWakelock");
				wakeLock.acquire();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		IntentFilter filter = new IntentFilter();
		// Skin numbers of 5 or more are written back as "1" and replaced by 1: a stored "7"
		// becomes skin 1.
		int skinNr = Integer.parseInt(preferenceToRead.getString("skin", Integer.toString(1)));
		if (skinNr >= 5) {
			preferenceToRead.edit().putString("skin", "1").commit();
			skinNr = 1;
		}

		try
		{
			// A Power Pack skin is swapped for skin 1 when the purchase is not recorded in
			// PurchaseCache.
			skin = SkinFactory.create(this, skinNr);
			if (skin.isPowerPack() && !PurchaseCache.isPowerpackOwned(this))
			{
				skin = SkinFactory.create(this, 1);
			}
		}
		catch (Throwable e)
		{
			// If creating the requested skin throws, skin 1 is tried; if that fails too the
			// activity finishes.
			Toast.makeText(this, R.string.skin_could_not_be_loaded, Toast.LENGTH_LONG).show();
			try {
				skin = SkinFactory.create(this, 1);
			} catch (Throwable t) {
				t.printStackTrace();
				this.finish();
			}
			e.printStackTrace();
		}

		// Settings are applied first, then the night flag, then any saved state, so the restored
		// state is the last thing applied to the new skin.
		applySkinSettings(this, skin, preferenceToRead);
		
		skin.setNighttime(isNightTime(this) && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("useDayAndNightSettting", false));
		// restoredState is used once and cleared, so later resumes build a fresh skin without old
		// state.
		if (restoredState != null) {
			skin.restoreState(restoredState);
			restoredState = null;
		}

		// The overlay covers the skin with black at alpha 220 of 255, about 86 percent opacity,
		// while the skin stays underneath in the same frame.
		if(preferenceToRead.getBoolean("useDarkOverlay", false))	{
			
			FrameLayout fl = new FrameLayout(this);
			fl.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT));
			fl.addView(skin.getRootView());
			
			View overlay = new View(this);
			overlay.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT));
			overlay.setBackgroundColor(Color.argb(220, 0, 0, 0));
			
			fl.addView(overlay);
			this.setContentView(fl);
		} else {
			this.setContentView(skin.getRootView());
		}

		if (analyticsTracker != null)
		{
			analyticsTracker.trackEvent("Preferences", "SkinId", skinNr);
		}

		updateAlarmInfo();

		// When no dim wake lock is used, the window keeps the screen on and shows over the lock
		// screen instead; each flag is read by reflection in its own try so a missing one does not
		// stop the rest.
		if (!preferenceToRead.getBoolean("allowDim", false) && preferenceToRead.getBoolean("preventscreenlock", false)) {

			Window window = this.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();

			// Set FLAG_SHOW_WHEN_LOCKED 
			try {
				Field showWhenLockedFlag = WindowManager.LayoutParams.class.getField("FLAG_SHOW_WHEN_LOCKED");
				params.flags |= showWhenLockedFlag.getInt(null);
			} catch (Exception e) {
			}

			// Set FLAG_DISMISS_KEYGUARD
			try {
				Field dismissKeyguardFlag = WindowManager.LayoutParams.class.getField("FLAG_DISMISS_KEYGUARD");
				params.flags |= dismissKeyguardFlag.getInt(null);
			} catch (Exception e) {
			}
			
			// Set FLAG_TURN_SCREEN_ON
			try {
				Field fi = WindowManager.LayoutParams.class.getField("FLAG_TURN_SCREEN_ON");
				params.flags |= fi.getInt(null);
			} catch (Exception e) {
			}
			
			// Set FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
			try {
				Field fi = WindowManager.LayoutParams.class.getField("FLAG_ALLOW_LOCK_WHILE_SCREEN_ON");
				params.flags |= fi.getInt(null);
			} catch (Exception e) {
			}

			params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			window.setAttributes(params);
		}

		// The brightness percentage becomes a 0 to 1 window value: the default 75 gives 0.75 for
		// both dimAmount and screenBrightness.
		if (preferenceToRead.getBoolean("alwaysBacklight", false)) {

			float level = preferenceToRead.getInt("BacklightValue", 75) / 100f;
			skin.onHide();

			Window window = this.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			    params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			}
			if (this.getActivePreferences(this).getBoolean("fullscreen", true))
				params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			params.dimAmount = level;
			params.screenBrightness = level;
			window.setAttributes(params);
		}

		// buttonBrightness is set by reflection; where the field does not exist, the exception is
		// ignored and the window is left unchanged.
		if (getActivePreferences(this).getBoolean("disablebuttonbacklight", false)) {
			try {
				Window window = this.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				Field field = WindowManager.LayoutParams.class.getField("buttonBrightness");
				field.setFloat(params, 0f);
				window.setAttributes(params);
			} catch (Exception e) {
			}
		}

		// Airplane mode is switched off again only when this activity was the one that switched it
		// on.
		if (preferenceToRead.getBoolean("startAirplaneMode", false)) {
			setAirplaneMode(true);
		} else {
			if (airplaneModeEnabled) {
				setAirplaneMode(false);
			}
		}

		// Values other than 0, 1 and 2 leave the requested orientation unchanged.
		int orientationMode = Integer.parseInt(preferenceToRead.getString("orientationMode", "0"));
		switch (orientationMode)
		{
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}

		orientationMode = this.getRequestedOrientation();
		
		// A SpeechHelper is needed for speaking the time on long click or for reading an SMS aloud
		// ("smsClickBehaviour" 1).
		if (preferenceToRead.getBoolean("speechOnClick", false) || Integer.parseInt(preferenceToRead.getString("smsClickBehaviour", "0")) == 1) {
			if (speechHelper == null) {
				speechHelper = new SpeechHelper(this);
			}
			if(preferenceToRead.getBoolean("speechOnClick", false)) {
				findViewById(R.id.LinearLayout).setOnLongClickListener(new ClockLongClickListener(this));
			}
		}

		// The battery and SMS actions are added only when their icons are enabled, so the receiver
		// gets only broadcasts the skin can show.
		filter.addAction(Intent.ACTION_TIME_TICK);
		if (preferenceToRead.getBoolean("showBatIcon", false)) {
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		}
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_DOCK_EVENT);
		filter.addAction("android.app.action.EXIT_DESK_MODE");
		if (preferenceToRead.getBoolean("showSMS", true)) {
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		}
		
		skin.getSmsIconView().setOnClickListener(new SmsIconClickListener(this));
		skin.getMissedCallView().setOnClickListener(new MissedCallIconClickListener(this));
		skin.getClockAlarmView().setOnClickListener(new AlarmIconClickListener(this));
	
		// The ringer is not silenced while a call is ringing or active. The saved values are
		// captured only while still -1, so repeated resumes never overwrite them with the
		// already-silent state.
		if(preferenceToRead.getBoolean("muteOnStart", false) && !phoneCallActive) {

			if (audioManager == null)
				audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			
			if (audioManager != null) {
				// As for notifications below: the user's own values are captured only once.
				if (savedRingerMode == -1) {
					savedRingerMode = audioManager.getRingerMode();
					savedStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
				}
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
			
		} else {
			// When the active set no longer mutes, for example after a switch from night to day
			// settings, the other set's "muteOffOnEnd" puts the captured ringer values back.
			if (otherPreferences.getBoolean("muteOffOnEnd", false) && otherPreferences.getBoolean("muteOnStart", false)) {
			
				if (audioManager == null)
					audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
				
				if (audioManager != null && savedRingerMode != -1) {
				
					audioManager.setStreamVolume(AudioManager.STREAM_RING, savedStreamVolume, 0);
					audioManager.setRingerMode(savedRingerMode);
				}
			}
		}
		
		// Same pattern for notifications: capture once, turn notification vibration off, then mute
		// the notification stream.
		if(preferenceToRead.getBoolean("muteNot_start", false) && !phoneCallActive) {

			if (audioManager == null)
				audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

			if (audioManager != null)
			{
				if(savedVibrateSetting == -1) {
					savedVibrateSetting = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
				}

				if(savedNotificationVolume == -1) {
					savedNotificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
				}

				audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);

				try {
					audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Restores the captured notification volume and vibrate setting and unmutes the stream
			// when the other set asks for it.
			if (otherPreferences.getBoolean("muteNot_stop", false) && otherPreferences.getBoolean("muteNot_start", false)) {

				if (audioManager == null)
					audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

				if (audioManager != null) {
					
					if (savedNotificationVolume != -1) {
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, 0);
					}
					if(savedVibrateSetting != -1) {
						audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, savedVibrateSetting);
					}
					try {
						audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// On platform levels other than 3, the start-on-power receiver component is enabled or
		// disabled to match "startonpower", and power-disconnect broadcasts are added when
		// "closeAfterPower" is set.
		if (!Build.VERSION.SDK.equals("3")) {

			PackageManager pm = this.getPackageManager();
			try {
				if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("startonpower", false)) {
					pm.setComponentEnabledSetting(new ComponentName(this, BatteryStartUpReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
				} else {
					pm.setComponentEnabledSetting(new ComponentName(this, BatteryStartUpReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				}
			} catch (Exception e) {
				AppLog.error("PackageManager", e);
			}

			if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("closeAfterPower", false))
			{
				try {
					filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
				} catch (Exception e) {
				
				}
			}

		}

		filter.addAction("android.intent.action.PHONE_STATE");

		// Each resume registers again, so the earlier registration goes first and every broadcast
		// arrives once.
		try {
			this.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// not registered yet
		}
		this.registerReceiver(receiver, filter);
		// Runs after the receiver is registered and the skin listeners are set, and calls
		// updateAlarmInfo again for the chosen mode.
		applyScreensaverMode(screensaverMode);

		// The status bar and action bar are hidden by reflection; a click on the clock view calls
		// a ClockViewClickListener, which can bring them back.
		if (Build.VERSION.SDK_INT >= 11) {

			try {

				Method setSystemUiVisibility = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);
				Field statusBarHiddenField = View.class.getField("STATUS_BAR_HIDDEN");
				Object systemUiVisibility = statusBarHiddenField.get(Integer.TYPE);
				setSystemUiVisibility.invoke(findViewById(R.id.LinearLayout), systemUiVisibility);

				Method getActionBar = Activity.class.getMethod("getActionBar");
				Object actionBar = getActionBar.invoke(this);
				Method hideActionBar = Class.forName("android.app.ActionBar").getMethod("hide");
				hideActionBar.invoke(actionBar);

			} catch (Exception e) {
			}
			findViewById(R.id.LinearLayout).setOnClickListener(new ClockViewClickListener(this));
		}

		// Schedules nightModeRunnable at the next switch between day and night settings. Nothing
		// is scheduled when start and end are equal.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("useDayAndNightSettting", false)
				&& PreferenceManager.getDefaultSharedPreferences(this).getBoolean("autoChangeDayNight", true)) {

			Calendar currentCal = Calendar.getInstance();
			Date currentTime = currentCal.getTime();

			// startTime holds the night end and endTime the night start: during the night the next
			// switch is the end, otherwise the start.
			String startTime = PreferenceManager.getDefaultSharedPreferences(this).getString("nightEnd", "06:00");
			String endTime = PreferenceManager.getDefaultSharedPreferences(this).getString("nightStart", "22:00");

			if (!startTime.equals(endTime)) {
				try {

					if (NightClock.isNightTime(this)) {

						String[] split = startTime.split(":");
						int hh = Integer.parseInt(split[0]);
						int mm = Integer.parseInt(split[1]);

						currentCal.set(Calendar.HOUR_OF_DAY, hh);
						currentCal.set(Calendar.MINUTE, mm);
						// A time already past today moves to tomorrow: at 23:00 with a night end
						// of 06:00 the target is 06:00 the next day, a delay of 7 hours; at 21:30
						// with a start of 22:00 it is 30 minutes.
						if (currentCal.getTimeInMillis() < currentTime.getTime())
							currentCal.add(Calendar.DAY_OF_MONTH, 1);
					} else {

						String[] split = endTime.split(":");
						int hh = Integer.parseInt(split[0]);
						int mm = Integer.parseInt(split[1]);

						currentCal.set(Calendar.HOUR_OF_DAY, hh);
						currentCal.set(Calendar.MINUTE, mm);
						if (currentCal.getTimeInMillis() < currentTime.getTime())
							currentCal.add(Calendar.DAY_OF_MONTH, 1);
					}

					currentCal.set(Calendar.SECOND, 0);
					currentCal.set(Calendar.MILLISECOND, 0);

					// Removing the pending runnable first leaves at most one scheduled switch
					// after repeated resumes.
					nightModeHandler.removeCallbacks(nightModeRunnable);
					nightModeHandler.postDelayed(nightModeRunnable, currentCal.getTimeInMillis() - currentTime.getTime());
				} catch (Exception e) {
				}
			}
		}
	}
	
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The skin is built in onResume, which hands it this state.
		restoredState = savedInstanceState;
	}

	/**
	 * Set by onRestoreInstanceState, consumed and cleared by applySettings.
	 */
	private Bundle restoredState;

	/**
	 * Hands the skin its display settings: those of the main screen from the default preferences,
	 * the others from the given set (the day dream and the clock size editor use it too).
	 */
	static void applySkinSettings(Context context, Skin skin, SharedPreferences preferenceToRead) {
		skin.applySettings(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ampm", !DateFormat.is24HourFormat(context)),
				Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("dateFormat", "0")),
				preferenceToRead.getBoolean("showSMS", true),
				preferenceToRead.getBoolean("showAlarmIcon", true),
				preferenceToRead.getBoolean("showDate", true),
				preferenceToRead.getBoolean("showDayOfWeek", true),
				PreferenceManager.getDefaultSharedPreferences(context).getBoolean("useDefAlarm", false),
				PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sundayStartsWeek", false),
				preferenceToRead.getBoolean("showMissedCalls", true),
				preferenceToRead.getBoolean("showBatIcon", false));
	}

	/**
	 * Toggles by comparing the view's system UI visibility with STATUS_BAR_VISIBLE: visible
	 * becomes hidden with the action bar hidden, anything else becomes visible with it shown.
	 * Reflection keeps this usable on older levels; failures are only printed.
	 */
	static void toggleSystemUi(NightClock clock, View view) {
		try {
			if (View.class.getMethod("getSystemUiVisibility").invoke(view)
					.equals(View.class.getField("STATUS_BAR_VISIBLE").get(Integer.TYPE))) {
				View.class.getMethod("setSystemUiVisibility", Integer.TYPE)
						.invoke(view, View.class.getField("STATUS_BAR_HIDDEN").get(Integer.TYPE));
				Object actionBar = Activity.class.getMethod("getActionBar").invoke(clock);
				Class.forName("android.app.ActionBar").getMethod("hide").invoke(actionBar);
			} else {
				view.getClass().getMethod("setSystemUiVisibility", Integer.TYPE)
						.invoke(view, View.class.getField("STATUS_BAR_VISIBLE").get(Integer.TYPE));
				Object actionBar = Activity.class.getMethod("getActionBar").invoke(clock);
				Class.forName("android.app.ActionBar").getMethod("show").invoke(actionBar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called with the phone state and number; nothing happens when either is null. Ringing sets
	 * phoneCallActive, which stops applySettings from muting and onPause from restoring.
	 */
	static void handlePhoneState(NightClock clock, String state, String incomingNumber) {
		if (incomingNumber != null && state != null) {
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				clock.phoneCallActive = true;
				if (clock.getActivePreferences(clock.getApplicationContext()).getBoolean("handlePhoneCalls", false)) {
					try {
						// "allowedPhoneNumbers" holds contact ids separated by ";"; an entry that
						// does not parse leaves 0 at its place in the array.
						String[] idStrings = clock.getActivePreferences(clock.getApplicationContext()).getString("allowedPhoneNumbers", "")
								.split(";");
						int[] contactIds = new int[idStrings.length];
						for (int index = 0; index < idStrings.length; index++) {
							try {
								contactIds[index] = Integer.parseInt(idStrings[index]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						String[] allowedNumbers;
						// Level 5 and up looks numbers up through AllowedContactsPicker by
						// reflection; older levels use AllowedContactsPickerOld.
						if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
							allowedNumbers = (String[]) Class.forName("org.lansania.kaloerclock.AllowedContactsPicker")
									.getMethod("getNumbersById", Activity.class, int[].class).invoke(null, clock, contactIds);
						} else {
							allowedNumbers = AllowedContactsPickerOld.getNumbersById(clock, contactIds);
						}

						for (String allowedNumber : allowedNumbers) {
							// A number matches either exactly or with the incoming number's first
							// three characters dropped: incoming "+4912345" matches an allowed
							// "12345".
							if (!allowedNumber.equals(incomingNumber) && !incomingNumber.substring(3).equals(allowedNumber)) {
								continue;
							}

							// Let calls from allowed contacts ring
							if (clock.audioManager == null)
								clock.audioManager = (AudioManager) clock.getSystemService(Context.AUDIO_SERVICE);

							if (clock.audioManager != null) {
								try {
									clock.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
									clock.audioManager.setStreamMute(AudioManager.STREAM_RING, false);
									// On the first match the ringer is unmuted at half the maximum
									// ring volume, by integer division: a maximum of 7 gives 3. If
									// no number matches, the ringer is left as it is.
									clock.audioManager.setStreamVolume(AudioManager.STREAM_RING, clock.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) / 2, 0);
									return;
								} catch (NullPointerException e) {
									e.printStackTrace();
									return;
								}
							}
							return;
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				clock.phoneCallActive = false;
				if (clock.getActivePreferences(clock.getApplicationContext()).getBoolean("handlePhoneCalls", false)) {
					if (clock.getActivePreferences(clock.getApplicationContext()).getBoolean("muteOnStart", false)) {
						if (clock.audioManager == null)
							clock.audioManager = (AudioManager) clock.getSystemService(Context.AUDIO_SERVICE);

						if (clock.audioManager != null) {
							clock.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						}
					}
					clock.updateMissedCalls();
				}
			} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				clock.phoneCallActive = false;
				clock.updateMissedCalls();
			}
		}
	}

	@Override
	public void onPause() {
		
		skin.onWake();
		nightModeHandler.removeCallbacks(nightModeRunnable);
		// The screen is let go while another app is in front; onResume takes the lock again.
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		try {
			if(speechHelper != null) speechHelper.shutdown();
		} catch (Exception e) {
			// Ignore this
		}

		// Audio is restored here only when the activity is finishing and no call is active;
		// restoredOnPause then tells onDestroy not to restore a second time.
		restoredOnPause = false;
		if (!phoneCallActive) {
			
			// Preserve on screen orientation changes and release prefs on exit
			if (isFinishing()) {
			
				restoredOnPause = true;

				Log.i("Volume", savedStreamVolume + " - " + savedRingerMode);

				SharedPreferences preferenceToRead = getActivePreferences(this);
				if (preferenceToRead.getBoolean("muteOffOnEnd", false) && preferenceToRead.getBoolean("muteOnStart", false))	{
					
					if (audioManager == null)
						audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);
					
					if (audioManager != null && savedRingerMode != -1) {
					
						audioManager.setStreamVolume(AudioManager.STREAM_RING, savedStreamVolume, 0);
	
						audioManager.setRingerMode(savedRingerMode);
					}
				}

				if (preferenceToRead.getBoolean("muteNot_start", false) && preferenceToRead.getBoolean("muteNot_stop", false))	{

					if (audioManager == null)
						audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);

					if (audioManager != null) {
					
						if (savedNotificationVolume != -1) {
							audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, 0);
						}
						if(savedVibrateSetting != -1) {
							audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, savedVibrateSetting);
						}

						try {
							audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Restores audio for a finish that onPause did not handle, for example during a call or
		// when destruction happens without isFinishing.
		if (!restoredOnPause) {
			Log.i("Volume", this.savedStreamVolume + " - " + this.savedRingerMode);

			SharedPreferences preferenceToRead = getActivePreferences(this);
			if (preferenceToRead.getBoolean("muteOffOnEnd", false) && preferenceToRead.getBoolean("muteOnStart", false))	{
				
				if (audioManager == null)
					audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);
				
				if (audioManager != null && savedRingerMode != -1) {
				
					audioManager.setStreamVolume(AudioManager.STREAM_RING, savedStreamVolume, 0);
	
					audioManager.setRingerMode(savedRingerMode);
				}
			}

			if (preferenceToRead.getBoolean("muteNot_start", false) && preferenceToRead.getBoolean("muteNot_stop", false))	{

				if (audioManager == null)
					audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);

				if (audioManager != null) {
				
					if (savedNotificationVolume != -1) {
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, 0);
					}
					if(savedVibrateSetting != -1) {
						audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, savedVibrateSetting);
					}

					try {
						audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Airplane mode is switched off on exit only when both the start and the exit options are
		// set.
		SharedPreferences preferenceToRead = getActivePreferences(this);
		if (preferenceToRead.getBoolean("exitAirplaneMode", false) && preferenceToRead.getBoolean("startAirplaneMode", false)) {
			setAirplaneMode(false);
		}

		try {
			if (wakeLock != null && wakeLock.isHeld())
				wakeLock.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sends the queued analytics events before ending the session.
		if (analyticsTracker != null)
		{
			analyticsTracker.dispatch();
			analyticsTracker.stopSession();
		}

		// The receiver may never have been registered, so the unregister error is ignored.
		if (receiver != null)
		{
			try
			{
				this.unregisterReceiver(receiver);
			}
			catch (Exception e)
			{

			}
		}

		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	static void enterScreensaverMode(NightClock clock) {
		clock.applyScreensaverMode(true);
	}

	/**
	 * Switches the skin between screensaver and normal mode. Entering queues a dim message one
	 * minute later; leaving reattaches the icon click listeners.
	 */
	private void applyScreensaverMode(boolean activate) {
	
        skin.setScreenSaver(activate);
        if (activate)  {

        	dimHandler.removeMessages(0);
        	dimHandler.sendEmptyMessageDelayed(0, DateUtils.MINUTE_IN_MILLIS);
        } else {
            skin.getClockAlarmView().setOnClickListener(new AlarmIconClickListener(this));
            skin.getMissedCallView().setOnClickListener(new MissedCallIconClickListener(this));
            skin.getSmsIconView().setOnClickListener(new SmsIconClickListener(this));
        }

        if (Build.VERSION.SDK_INT >= 11) {
        	findViewById(R.id.LinearLayout).setOnClickListener(new ClockViewClickListener(this));
        }
        
        screensaverMode = activate;
        updateAlarmInfo();
        
		SharedPreferences preferenceToRead = getActivePreferences(this);
        // SpeechHelper is shut down and recreated here, because onPause shuts down the existing
        // one.
        if (preferenceToRead.getBoolean("speechOnClick", false) || Integer.parseInt(preferenceToRead.getString("smsClickBehaviour", "0")) == 1) {
			if (speechHelper != null) speechHelper.shutdown();
			speechHelper = new SpeechHelper(this);
        	if(preferenceToRead.getBoolean("speechOnClick", false)) {
    			findViewById(R.id.LinearLayout).setOnLongClickListener(new ClockLongClickListener(this));
        	}
		}
}

	/**
	 * With "showAlarmTimeOnAlarmIconClick", the next alarm time is shown as a toast when one
	 * exists; otherwise the icon opens the system alarm screen or this app's AlarmClock, depending
	 * on "useDefAlarm".
	 */
	static void onAlarmIconClicked(NightClock clock) {
		if (clock.getActivePreferences(clock).getBoolean("showAlarmTimeOnAlarmIconClick", false)) {
			if (clock.getNextAlarmTime() > -1L) {
				Calendar alarmTime = Calendar.getInstance();
				alarmTime.setTimeInMillis(clock.getNextAlarmTime());
				Toast.makeText(clock, AlarmHelper.formatAlarmTime(clock, alarmTime), Toast.LENGTH_LONG).show();
			}
		} else if (PreferenceManager.getDefaultSharedPreferences(clock).getBoolean("useDefAlarm", false)) {
			try {
				clock.startActivity(DefaultAlarmHelper.createIntent(clock.getPackageManager()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (clock.analyticsTracker != null)
			{
				clock.analyticsTracker.trackPageView("/Alarms");
			}
			clock.startActivity(new Intent(clock, AlarmClock.class));
		}
	}

	/**
	 * Opens any app that can view the call list type.
	 */
	static void showCallLog(NightClock clock) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setType("vnd.android.cursor.dir/calls");
		clock.startActivity(intent);
	}

	/**
	 * Does nothing until updateAlarmInfo has found an SMS. Behaviour 1 reads it aloud if speech is
	 * ready and not busy; otherwise the messaging app is started, and if that throws, the skin
	 * shows the message itself.
	 */
	static void onSmsIconClicked(NightClock clock) {
		if (clock.smsBody != null) {
			if (Integer.parseInt(clock.getActivePreferences(clock).getString("smsClickBehaviour", "0")) == 1) {
				if (clock.speechHelper != null) {
					if (!clock.speechHelper.isReady()) {
						Toast.makeText(clock.getApplicationContext(), clock.getString(R.string.texToSpeechNotReady), Toast.LENGTH_SHORT)
								.show();
					} else if (!clock.speechHelper.isSpeaking()) {
						clock.speechHelper.speak(clock.getString(R.string.sms_info, clock.smsSenderName, clock.smsBody));
					}
				}
			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setClassName("com.android.mms", "com.android.mms.ui.ConversationList");
					clock.startActivity(intent);
				} catch (Exception e) {
					clock.skin.showSms(clock.smsSenderName, clock.smsBody);
				}
			}
		}
	}

	/**
	 * Its ScreensaverCallback handles the 30-second auto-screensaver message queued by onResume.
	 */
	private Handler screensaverHandler = new Handler(new ScreensaverCallback(this));

	/**
	 * Only below Jelly Bean is the system setting written and the change broadcast; on newer
	 * levels nothing changes, airplaneModeEnabled included.
	 */
	private void setAirplaneMode(boolean enable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enable ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", enable);
			sendBroadcast(intent);
			airplaneModeEnabled = enable;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		this.getMenuInflater().inflate(R.menu.main_menu, menu);

		// The sleep timer item is visible only when the Power Pack is owned.
		menu.findItem(R.id.menu_item_sleep).setVisible(PurchaseCache.isPowerpackOwned(this));

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		MenuItem saveItem = menu.findItem(R.id.menu_item_screensaver);
		saveItem.setTitle(screensaverMode ? R.string.menu_itemSaveScreen_on : R.string.menu_itemSaveScreen);
		
		MenuItem sleepItem = menu.findItem(R.id.menu_item_sleep);
		// Titles follow the current state, so each item reads as start or stop.
		sleepItem.setTitle(SleepTimer.running ? R.string.sleep_timer_stop : R.string.sleep_timer);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);

		if(item.getItemId() == R.id.menu_item_sleep) {
			if (SleepTimer.running) {
				// A running sleep timer is stopped by broadcast; otherwise the dialog to start one
				// is shown.
				this.sendBroadcast(new Intent("com.lansania.kaloerclockpro.ACTION_STOP_SLEEP"));
			} else {
				SleepTimerDialog.newInstance().show(getSupportFragmentManager(), "sleepDialog");
			}
		} else if (item.getItemId() == R.id.menu_item_preferences) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			List<String> strings;
			// The longer settings list, with separate day and night entries, is offered only when
			// day-and-night settings are on and the Power Pack is owned.
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("useDayAndNightSettting", false) && PurchaseCache.isPowerpackOwned(this)) {
				strings = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.settings_menu_items_powerpack)));				
			} else {
				strings = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.settings_menu_items_normal)));
			}

			String[] stringArray = new String[strings.size()];
			strings.toArray(stringArray);

			builder.setItems(stringArray, new PreferenceChoiceListener(this));

			builder.setTitle(R.string.preferences_title);
			builder.show();
			
		} else if (item.getItemId() == R.id.menu_item_alarm) {
		
			if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("useDefAlarm", false))	{
				try {
					Intent intent = DefaultAlarmHelper.createIntent(getPackageManager());
					startActivity(intent);
				} catch(Exception e) {
			        e.printStackTrace();
				}

			} else {
			
				if (this.analyticsTracker != null)
				{
					this.analyticsTracker.trackPageView("/Alarms");
				}

				Intent intent = new Intent(this, AlarmClock.class);
				this.startActivity(intent);
			}
		
		} else if (item.getItemId() == R.id.menu_item_about || item.getItemId() == android.R.id.home) {

			if (this.analyticsTracker != null)
	    	{
				analyticsTracker.trackPageView("/About");
	    	}

			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
	    	
		}  else if (item.getItemId() == R.id.menu_item_screensaver) {
		
			this.applyScreensaverMode(!screensaverMode);
		} else {
			// Unknown items report false so other handlers can take them.
			return false;
		}

		return true;
	}

	static void updateBatteryLevel(NightClock clock, int level) {
		// In screensaver mode, battery, SMS and missed call updates are skipped.
		if (!clock.screensaverMode) {
			clock.skin.setBatteryLevel(level);
		}
	}

	static void updateSkinTime(NightClock clock) {
		clock.skin.updateTime();
	}

	static void updateSkinDate(NightClock clock) {
		clock.skin.updateDate();
	}

	/**
	 * Null when "sendExceptions" was off at creation.
	 */
	com.google.android.apps.analytics.GoogleAnalyticsTracker analyticsTracker;

	Skin skin;

	/**
	 * Posted by nightModeHandler at the next day/night boundary.
	 */
	private Runnable nightModeRunnable = new ClockUpdateRunnable(this);

	boolean restoredOnPause = false;
	boolean phoneCallActive = false;

    /**
     * Keeps the last sender and body when no SMS is found, so the SMS icon click can still use
     * them. getNextAlarmTime runs first, which also updates the skin's alarm display.
     */
    private void updateAlarmInfo() {

        SmsMessageInfo info = SmsReader.findLatestSms(this);

        if (info != null){
        	smsSenderName = info.address;
        	smsBody = info.body;
        }
        
        skin.refresh(getNextAlarmTime(), info != null, MissedCalls.getMissedCalls(this).size());
		skin.setBatteryLevel(batteryLevel);
    }

	/**
	 * Returns the next alarm in epoch milliseconds, or -1 when none is found or reading fails.
	 * With the system alarm and only a message available, the skin gets the text and -1 is
	 * returned without onTimeTick.
	 */
	final long getNextAlarmTime() {
	    long nextAlarmTime = -1l;

	    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("useDefAlarm", false))
        {
        	try {
        		
        		DefaultAlarmHelper alarmHelper = new DefaultAlarmHelper(this.getContentResolver());
        		if (alarmHelper.getAlarm() != null) {
        			nextAlarmTime = alarmHelper.getAlarm().getTime().getTimeInMillis();

        		} else {
	        		String timeString = alarmHelper.getAlarmMessage();
	        		if (timeString != null) {
		        		if (!screensaverMode) {
	
		        			skin.setAlarmText(timeString);
		        		}
	        			return nextAlarmTime;
	        		}
        		}
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
        }
        else
        {
            try{
            	// Any failure, including no next alarm, leaves -1.
            	nextAlarmTime = new AlarmReader(getContentResolver()).findNext().getTime().getTimeInMillis();
            	
            } catch(Exception e){
            	
            }
        }

		// Outside screensaver mode the skin gets the tick with the alarm time, which may be -1.
		if (!screensaverMode) 
			skin.onTimeTick(nextAlarmTime);

	    return nextAlarmTime;
    }

	static void showSkinSmsIcon(NightClock clock) {
		if (!clock.screensaverMode) {
			clock.skin.setUnreadSms(true);
		}
	}
    
    /**
     * Reads the missed call list again on each call and passes only its size to the skin.
     */
    final void updateMissedCalls() {

		if (!screensaverMode) {
			skin.setMissedCallCount(MissedCalls.getMissedCalls(this).size());
		}
		
    }

}
