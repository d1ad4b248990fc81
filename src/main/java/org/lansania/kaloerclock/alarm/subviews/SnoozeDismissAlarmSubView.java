/*
 * An alarm subview that only inflates snooze_dismiss_alarm_subview. initViews and onClick are
 * empty, so no child view gets a listener here.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.lansania.kaloerclock.R;

public class SnoozeDismissAlarmSubView extends AlarmAlertSubView implements
		View.OnClickListener {

	public SnoozeDismissAlarmSubView(final Context context) {
		super(context);
	}

	public SnoozeDismissAlarmSubView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(final View v) {
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.snooze_dismiss_alarm_subview;
	}

	@Override
	protected final void initViews() {

	}

}
