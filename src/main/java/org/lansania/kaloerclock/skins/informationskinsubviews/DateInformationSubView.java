package org.lansania.kaloerclock.skins.informationskinsubviews;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.AlarmHelper;
import org.lansania.kaloerclock.alarm.subviews.AlarmAlertSubView;
import org.lansania.kaloerclock.skins.SkinListener;

public class DateInformationSubView extends
	AlarmAlertSubView implements SkinListener {

    public DateInformationSubView(Context context) {
	super(context);
    }

    public DateInformationSubView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    protected final int getLayoutId() {
	return R.layout.date_info_information_subview;
    }

    @Override
    protected final void initViews() {
	updateDate();
    }

    protected final void updateDate() {
	// update month names
	Calendar current = Calendar.getInstance();

	SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
	String monthName = monthFormat.format(current.getTime());
	// The first letter is upper-cased because some locales give month names in lower case.
	String monthNameCapitalized = Character.toString(monthName.charAt(0))
		.toUpperCase()
		+ monthName.substring(1);

	TextView dateTextView = (TextView) findViewById(R.id.clock_monthText);
	dateTextView.setText(monthNameCapitalized);

	DateFormat dateFormat = new SimpleDateFormat("d");
	String dateString = dateFormat.format(current.getTime());
	dateTextView = (TextView) findViewById(R.id.clock_dateText);
	dateTextView.setText(dateString);

	DateFormat daysOfWeekFormat = new SimpleDateFormat("EEEE");
	String daysOfWeekString = daysOfWeekFormat.format(current.getTime())
		.toUpperCase();
	dateTextView = (TextView) findViewById(R.id.clock_daysOfWeekText);
	dateTextView.setText(daysOfWeekString);

    }

    @Override
    public final void onRefresh() {
	updateDate();
    }

    @Override
    public final void onTimeChanged(long nextAlarmTime) {
	View v = findViewById(R.id.smsIcon);
	// The alarm icon is shown only while smsIcon exists and is hidden, which matches the state
	// onUnreadSmsChanged sets when no SMS is unread.
	if (v != null && (v.getVisibility() != View.VISIBLE))
	    findViewById(R.id.clock_alarm).setVisibility(View.VISIBLE);

	ImageView alarmIcon = (ImageView) findViewById(R.id.clock_alarm);

	// The icon shows "on" only for an alarm due within the next day. A time of 0 or less shows
	// "off".
	if (nextAlarmTime < System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS
		&& nextAlarmTime > 0)
	    if (alarmIcon != null)
		alarmIcon.setImageResource(R.drawable.ic_clock_alarm_on);
	    else
		;
	else if (alarmIcon != null)
	    alarmIcon.setImageResource(R.drawable.ic_clock_alarm_off);

	// Update text showing when next alarm is set.
	if (nextAlarmTime > -1) {
	    // Any time of 0 or more is formatted, but -1 or less hides the alarm time text instead.
	    Calendar nextAlarm = Calendar.getInstance();
	    nextAlarm.setTimeInMillis(nextAlarmTime);
	    Context context = getContext();
	    if (context != null) {
		String alarmTimeText = AlarmHelper.formatDayTime(
			getContext(), nextAlarm);
		TextView alarmTimeView = (TextView) findViewById(R.id.clock_alarm_time);
		if (alarmTimeView != null)
		    alarmTimeView.setText(alarmTimeText);
	    }
	} else {
	    TextView alarmTimeView = (TextView) findViewById(R.id.clock_alarm_time);
	    if (alarmTimeView != null)
		alarmTimeView.setVisibility(View.GONE);
	}
    }

    @Override
    public final void onUnreadSmsChanged(boolean unread) {
	// smsIcon visibility here is the flag that onTimeChanged and onAlarmChanged check before
	// showing the alarm icon.
	if (unread) {
	    findViewById(R.id.clock_alarm).setVisibility(View.GONE);
	    findViewById(R.id.clock_alarm_time).setVisibility(View.GONE);
	    findViewById(R.id.smsIcon).setVisibility(View.VISIBLE);
	} else {
	    findViewById(R.id.clock_alarm).setVisibility(View.VISIBLE);
	    findViewById(R.id.clock_alarm_time).setVisibility(View.VISIBLE);
	    findViewById(R.id.smsIcon).setVisibility(View.GONE);
	}
    }

    @Override
    public final void onAlarmChanged(String time) {
	// Keeps the alarm icon hidden while smsIcon is showing, as in onTimeChanged.
	if (findViewById(R.id.smsIcon).getVisibility() != View.VISIBLE)
	    findViewById(R.id.clock_alarm).setVisibility(View.VISIBLE);

	((ImageView) findViewById(R.id.clock_alarm))
		.setImageResource(R.drawable.ic_clock_alarm_on);
	((TextView) findViewById(R.id.clock_alarm_time)).setText(time);
    }

    @Override
    public final void onMissedCallCountChanged(int count) {
	// A count of 0 or below hides the view.
	if (count > 0)
	    findViewById(R.id.missedCall).setVisibility(View.VISIBLE);
	else
	    findViewById(R.id.missedCall).setVisibility(View.GONE);
    }

}
