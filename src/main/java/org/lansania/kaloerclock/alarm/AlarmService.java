package org.lansania.kaloerclock.alarm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import org.lansania.kaloerclock.TrackInfo;

/**
 * Plays the alarm for one alarm id. It holds a wake lock from onCreate to onDestroy and, while
 * alive, listens for track and pause actions and for the screen turning on.
 */
public class AlarmService extends Service {

	private AlarmPlayer alarmController;
	private AlarmBinder binder;
	
	/** The alarm id. */
	int alarmId;
	
	private BroadcastReceiver screenOnReceiver = new AlarmActionReceiver(this);

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// If it is a different alarm binded, change the alarm id.
		if (alarmId != intent.getIntExtra("org.lansania.kaloerclock.Alarm.AlarmService.EXTRA_ALARM_ID", -1)) {
			// A bind intent without the extra sets the id to -1.
			alarmId = intent.getIntExtra("org.lansania.kaloerclock.Alarm.AlarmService.EXTRA_ALARM_ID", -1);
		} 
		return binder;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		// Acquired before anything else so the device stays awake during setup; the matching
		// release is in onDestroy.
		AlarmWakeLock.acquire(this);
		
		binder = new AlarmBinder(this);
        
		alarmController = new AlarmPlayer(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.lansania.kaloerclock.Alarm.AlarmService.ACTION_NEXT_TRACK");
		filter.addAction("org.lansania.kaloerclock.Alarm.AlarmService.ACTION_PREVIOUS_TRACK");
		filter.addAction("org.lansania.kaloerclock.Alarm.AlarmService.ACTION_PAUSE_PLAY");
		filter.addAction(Intent.ACTION_SCREEN_ON);

		// Registered once per service instance; onDestroy unregisters it.
		registerReceiver(screenOnReceiver, filter);
		super.onCreate();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Toggled only while playing, so destroying the service never starts playback.
		if (alarmController != null && alarmController.isPlaying()) {
			alarmController.togglePause();
		}
		
		unregisterReceiver(screenOnReceiver);
		
		AlarmWakeLock.release();
		
		super.onDestroy();
	}
	

	/**
	 * Start the alarm if in the correct silent mode.
	 */
	public final void startAlarmIfAllowed() {
		
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  

		// Silent ringer mode blocks the alarm only when the preference is explicitly false; an
		// unset preference counts as true.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT 
				&& !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("alarm_in_silent_mode", true)) {
        	return;
        }
		
		alarmController.scheduleStart(this, alarmId);
	}

	/**
	 * Handles the start command.
	 * 
	 * @param intent the intent
	 * @param flags the flags
	 * @param startId the start id
	 * 
	 * @return {@link #START_STICKY}
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Every non-null start command overwrites the id, with -1 when the extra is absent.
			alarmId = intent.getIntExtra("org.lansania.kaloerclock.Alarm.AlarmService.EXTRA_ALARM_ID", -1);
			
			boolean startAlarm = intent.getBooleanExtra("org.lansania.kaloerclock.Alarm.AlarmService.EXTRA_AUTO_START", false); 
			if (startAlarm) {
				startAlarmIfAllowed();
			}
		}
		// A sticky restart may deliver a null intent; the check above then leaves alarmId
		// unchanged and does not auto-start.
		return START_STICKY;
	}

	/**
	 * Gets the alarm player controller.
	 * 
	 * @return the alarm player controller
	 */
	public final AlarmPlayer getAlarmController() {
		return alarmController;
	}

	/**
	 * Forwards to {@link AlarmPlayer#nextTrack()}.
	 */
	public final void nextTrack() {
		alarmController.nextTrack();
	}
	
	/**
	 * Forwards to {@link AlarmPlayer#togglePause()}.
	 */
	public final void togglePause() {
		alarmController.togglePause();
	}
	
	/**
	 * Checks if the alarm is playing.
	 * 
	 * @return true, if is playing
	 */
	public final boolean isPlaying() {
		return alarmController.isPlaying();
	}

	/**
	 * Forwards to {@link AlarmPlayer#previousTrack()}.
	 */
	public final void previousTrack() {
		alarmController.previousTrack();
	}

	/**
	 * Gets the track info of the current track.
	 * 
	 * @return the current track
	 */
	public final TrackInfo getCurrentTrack() {
		return alarmController.getTrackInfo();
	}
	
	/**
	 * Stop the alarm.
	 * 
	 * @param keepEnabled true to leave a one-shot alarm enabled
	 */
	public final void stopAlarm(boolean keepEnabled) {
		alarmController.stopAlarm(this, keepEnabled);
		// The player handles stop or snooze before the service stops itself and onDestroy releases
		// the wake lock.
		stopSelf();
	}


}
