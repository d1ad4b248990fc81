/*
 * A backup agent that registers a single SharedPreferencesBackupHelper. It covers the default
 * preferences file, "nightPreferences" and fifteen skin preference files, all under one key.
 * notifyBackupDataChanged lets the app tell BackupManager that these values changed.
 */
package org.lansania.kaloerclock;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

public class PreferencesBackupHelper extends BackupAgentHelper {
	// A key to uniquely identify the set of backup data
	static final String PREFS_BACKUP_KEY = "YOUR_BACKUP_SERVICE_KEY";

    @Override
    public void onCreate() {
    	// Three files for each skin index from 0 to 4: nighttime, daytime and day_dream.
    	String skinFiles[] = {
    			"skin_1_nighttime", 
    			"skin_1_daytime", 
    			"skin_1_day_dream",  
    			"skin_0_nighttime", 
    			"skin_0_daytime", 
    			"skin_0_day_dream", 
    			"skin_3_nighttime", 
    			"skin_3_daytime", 
    			"skin_3_day_dream", 
    			"skin_2_nighttime", 
    			"skin_2_daytime", 
    			"skin_2_day_dream", 
    			"skin_4_nighttime", 
    			"skin_4_daytime", 
    			"skin_4_day_dream"
    	};

        // Package name plus "_preferences" is the file name PreferenceManager uses for the default
        // SharedPreferences.
        SharedPreferencesBackupHelper prefs = new SharedPreferencesBackupHelper(this,
                getPackageName() + "_preferences", "nightPreferences",
    			skinFiles[0],
    			skinFiles[1],
    			skinFiles[2],
    			skinFiles[3],
    			skinFiles[4],
    			skinFiles[5],
    			skinFiles[6],
    			skinFiles[7],
    			skinFiles[8],
    			skinFiles[9],
    			skinFiles[10],
    			skinFiles[11],
    			skinFiles[12],
    			skinFiles[13],
    			skinFiles[14]
    			);
        // Backed-up entities are routed back to this helper by the key on restore, so changing the
        // key stops earlier backups from restoring into it.
        addHelper(PREFS_BACKUP_KEY, prefs);
    }

    public static void notifyBackupDataChanged(Context context) {
        // Notify the Backup Manager that the preference values have been changed
        BackupManager.dataChanged(context.getPackageName());
    }
}
