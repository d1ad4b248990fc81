/*
 * Wraps a 7-bit repeat mask where bit 0 is Monday and bit 6 is Sunday. It turns the mask into
 * readable text or a boolean array, and mask 0 means no repeat.
 */
package org.lansania.kaloerclock;

import android.content.Context;

public final class DaysOfWeek {
	  // Bitmask of all repeating days
    int days;

    public DaysOfWeek() {
        this(0);
    }

    public DaysOfWeek(int days) {
        this.days = days;
    }

    /**
     * Fixed masks get a single phrase: 0x7f is every day, 0x1f Monday to Friday, 0x60 Saturday and
     * Sunday. Other masks list their days in Monday-first order.
     */
    public final String describeDays(Context context) {
    	StringBuilder ret = new StringBuilder();
        // no days
        if (days == 0) {
            return context.getText(R.string.never).toString();
        }
        // every day
        if (days == 0x7f) {
            return context.getText(R.string.every_day).toString();
        }
        // weekdays
        if (days == 0x1f) {
            return context.getText(R.string.weekdays).toString();
        }
        // weekend
        if (days == 0x60) {
            return context.getText(R.string.weekend).toString();
        }

        // count selected days
        int dayCount = 0, days = this.days;
        // Counts the set bits on a local copy, so the field is untouched. For example, 0x05
        // (Monday and Wednesday) gives 2.
        while (days > 0) {
            if ((days & 1) == 1) dayCount++;
            days >>= 1;
        }

        // short or long form?
        CharSequence[] dayList = context.getResources().getTextArray((dayCount > 1) ?
                R.array.days_of_week_short : R.array.days_of_week);

        // selected days
        for (int i = 0; i < 7; i++) {
            if ((this.days & (1 << i)) != 0) {
                ret.append(dayList[i]);
                dayCount -= 1;
                // The separator follows each day but the last two; "and" follows the second-to-last.
                if (dayCount > 1) ret.append(context.getText(R.string.day_concat));
                if(dayCount == 1){
                	ret.append(context.getString(R.string.and));
                }
            }
        }
        return ret.toString();
    }

    public final void copyFrom(DaysOfWeek src) {
        days = src.days;
    }

    public final boolean[] toBooleanArray() {
        boolean[] ret = new boolean[7];
        for (int i = 0; i < 7; i++) {
            // Index i mirrors bit i, so index 0 is Monday.
            ret[i] = (days & (1 << i)) > 0;
        }
        return ret;
    }

    public final boolean isAnyDaySet() {
        return (days != 0);
    }
}
