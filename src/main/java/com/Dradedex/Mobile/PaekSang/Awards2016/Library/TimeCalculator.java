/*
 * Static helpers convert calendar fields to epoch milliseconds and back in the default time zone,
 * and measure the millisecond gap between two dates. Month arguments use Calendar's zero-based
 * months, so 4 is May.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Library;

import android.content.Context;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeCalculator {
	private Context context;
	
	public TimeCalculator(Context context){
		this.context = context;
	}
	
	/**
	 * (2016, 4, 1, 9, 30) is 1 May 2016 09:30 local time; Calendar is lenient by default, so
	 * minute 90 rolls into the next hour plus 30.
	 */
	public static long DateToMilliseconds(int INT_Year, int INT_Month, int INT_Days, int INT_Hour, int INT_Min){

		Calendar calendar = Calendar.getInstance();
		calendar.set(INT_Year, INT_Month, INT_Days, INT_Hour, INT_Min, 0);
		long startTime = calendar.getTimeInMillis();
		return startTime;
	}

	/**
	 * Uses the default time zone: in UTC, 0 gives "1970-01-01 00:00".
	 */
	public static String MillisecondsToDate(long LONG_Milliseconds){
		 String pattern = "yyyy-MM-dd HH:mm";
		SimpleDateFormat formatter = 
		             new SimpleDateFormat(pattern);
		String date = formatter.format(new Timestamp(LONG_Milliseconds));
		return date;
		
	}

	/**
	 * A three-field set keeps each calendar's current time of day, so (2016, 4, 1) to (2016, 4, 3)
	 * gives about 172800000 ms; an end before the start gives a negative value.
	 */
	public static long DdayMilliseconds(int INT_StartYear, int INT_StartMonth, int INT_StartDay, int INT_EndYear, int INT_EndMonth, int INT_EndDay){

		Calendar endDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		GregorianCalendar today = new GregorianCalendar();
		long rawResult = 0;
		endDate.set(INT_EndYear, INT_EndMonth, INT_EndDay);
		startDate.set(INT_StartYear, INT_StartMonth, INT_StartDay);
		rawResult = endDate.getTimeInMillis() - startDate.getTimeInMillis();
		
		return rawResult;
	}
	
	/**
	 * Seconds and milliseconds come from the current time in both calendars and nearly cancel, so
	 * 10:00 to 11:30 on one day gives about 5400000 ms.
	 */
	public static long DdayMilliseconds(int INT_StartYear, int INT_StartMonth, int INT_StartDay, int INT_StartHour , int INT_StartMinute,  int INT_EndYear, int INT_EndMonth, int INT_EndDay, int INT_EndHour , int INT_EndMinute){

		Calendar endDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		long rawResult = 0;
		endDate.set(INT_EndYear, INT_EndMonth, INT_EndDay, INT_EndHour, INT_EndMinute);
		startDate.set(INT_StartYear, INT_StartMonth, INT_StartDay, INT_StartHour, INT_StartMinute);
		rawResult = endDate.getTimeInMillis() - startDate.getTimeInMillis();
		
		return rawResult;
	}

	

}
