/*
 * Packs an hour and a minute into one integer whose decimal digits read as HHMM. It builds four
 * zero-padded digit strings and parses them together.
 */
package org.lansania.kaloerclock;

public class TimeSet {
	public static int ToTimeFormat(int hour, int minute)
	{
		String[] currentTime = new String[4];

		if(hour < 10)
		{
			currentTime[0] = "0";
			currentTime[1] = Character.toString(Integer.toString(hour).charAt(0));
		}
		else
		{
			currentTime[0] = Character.toString(Integer.toString(hour).charAt(0));
			currentTime[1] = Character.toString(Integer.toString(hour).charAt(1));
		}
		
		if(minute < 10)
		{
			currentTime[2] = "0";
			currentTime[3] = Character.toString(Integer.toString(minute).charAt(0));
		}
		else
		{
			currentTime[2] = Character.toString(Integer.toString(minute).charAt(0));
			currentTime[3] = Character.toString(Integer.toString(minute).charAt(1));
		}
		
		// Leading zeros vanish on parsing: 7:05 gives "0705" and so 705, while 23:45 gives 2345.
		int time = Integer.parseInt(currentTime[0] + currentTime[1] + currentTime[2] + currentTime[3]);
		return time;
	}
}
