/*
 * Edits the settings of one skin, chosen by the launching intent's skin id and defaulting to 6. It
 * points the preference manager at that skin's preferences file and loads its XML. It keeps the
 * agenda checkbox from turning on until an account is picked in AgendaAccountListActivity, and it
 * asks for a backup when it pauses.
 */
package org.lansania.kaloerclock.skins;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import org.lansania.kaloerclock.AgendaAccountListActivity;
import org.lansania.kaloerclock.PreferencesBackupHelper;

public class SkinPreferences extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int skin = this.getIntent().getIntExtra("skin_id", 6);
        
        final Skin s = SkinFactory.create(this, skin);
        // skinType 1 marks the skin as night-time but keeps its own preferences file; 2 uses a
        // separate file and the XML from getDayDreamPrefsXmlRes, e.g. a skin id of 3 gives
        // "skin_3_day_dream".
        final int skinType = getIntent().getIntExtra("skinType", 0);
        s.nighttime = skinType == 1;
        // The file name must be set before addPreferencesFromResource, because the loaded
        // preferences read and write the manager's current file.
        this.getPreferenceManager().setSharedPreferencesName(
                skinType == 2 ? "skin_" + s.getSkinId() + "_day_dream"
                        : s.getPreferencesName());
        this.addPreferencesFromResource(skinType == 2 ? s.getDayDreamPrefsXmlRes()
                : s.getPrefsXmlRes());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached only when the loaded XML includes the agenda checkbox, and it
        // is set again on each resume.
        if (this.findPreference("information_skin_show_agenda") != null) {

            this.findPreference("information_skin_show_agenda")
                    .setOnPreferenceChangeListener(
                            new Preference.OnPreferenceChangeListener() {

                                @Override
                                public boolean onPreferenceChange(
                                        Preference preference, Object newValue) {
                                    // Switching on returns false, so the box stays unchecked until
                                    // onActivityResult sets it. Switching off is accepted at once.
                                    if (newValue.equals(true)) {
                                        Intent launchPreferencesIntent = new Intent()
                                                .setClass(
                                                        SkinPreferences.this,
                                                        AgendaAccountListActivity.class);
                                        SkinPreferences.this
                                                .startActivityForResult(
                                                        launchPreferencesIntent,
                                                        2);
                                        return false;
                                    }
                                    return true;
                                }
                            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The preference exists here, because only its listener starts request 2. setChecked
        // updates the box and saves the value, so cancelling the account list leaves the agenda
        // off.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                ((CheckBoxPreference) this
                        .findPreference("information_skin_show_agenda"))
                        .setChecked(true);
            } else {
                ((CheckBoxPreference) this
                        .findPreference("information_skin_show_agenda"))
                        .setChecked(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onPause() {
        // Build.VERSION.SDK is the API level as a string. The backup notification only runs from
        // Froyo onward.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
            PreferencesBackupHelper.notifyBackupDataChanged(this);
        }
        super.onPause();
    }
}
