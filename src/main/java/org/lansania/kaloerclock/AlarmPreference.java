package org.lansania.kaloerclock;

import android.content.Context;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

/**
 * AlarmPreference allows selection of a Ringtone.
 */
public class AlarmPreference extends RingtonePreference {
  public Uri savedRingtone;

  public AlarmPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Remembers the selected ringtone.
   */
  @Override
  protected void onSaveRingtone(Uri ringtoneUri) {
    // A null URI, meaning no ringtone was chosen, keeps the previous selection.
    if (ringtoneUri != null) {
      savedRingtone = ringtoneUri;
      if (saveListener != null) {
        AlarmCallbacks listener = saveListener;
      }
    }
  }

  private AlarmCallbacks saveListener;
  
  /**
   * Called when the chooser is about to be shown.
   *
   * @return The ringtone to be selected as the current ringtone or null for no ringtone.
   */
  @Override
  protected Uri onRestoreRingtone() {
    // This preselects the last saved ringtone in the chooser. It is null until one is saved.
    return savedRingtone;
  }
}
