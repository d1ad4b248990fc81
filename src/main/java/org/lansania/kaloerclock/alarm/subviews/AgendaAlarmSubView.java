package org.lansania.kaloerclock.alarm.subviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.lansania.kaloerclock.R;

/**
 * This view can be used for displaying calendar events.<br>
 * A list will be displayed containing the events loaded for the current date.
 * 
 */
public class AgendaAlarmSubView extends AlarmAlertSubView {

	public AgendaAlarmSubView(final Context context) {
		super(context);
	}

	public AgendaAlarmSubView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.agenda_alarm_subview;
	}

	/**
	 * Loads the events for the current date on a new background thread. The result is applied
	 * through ownerActivity.runOnUiThread, so an Activity is required here.
	 */
	public final void loadAgendaEvents(final Activity ownerActivity) {
		(new AgendaLoaderThread(this, ownerActivity)).start();

	}

	/**
	 * Shows the loading message until AgendaUpdateRunnable hides the panel or replaces the text.
	 */
	@Override
	protected final void initViews() {
		(findViewById(R.id.alarm_alert_agenda_list_info)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.alarm_alert_agenda_list_info_text)).setText(R.string.loading_agenda);

	}
}
