/*
 * Parses, shifts and formats timestamps that are passed around as strings in one shared
 * millisecond pattern, and turns second counts into localized duration phrases. String helpers
 * parse through the shared formatter, move the value with a Calendar in the default time zone, and
 * format it back. Duration helpers split seconds with getTimeContainer and hand the parts and a
 * TimeOptions to getTimeCalculated, which builds the text. Fiscal-period helpers measure the
 * seconds left in the current seven-day period from the server start time. The static offset in
 * CacheServerService converts between local and server clocks.
 */
package com.galdarix.kob.utilities;

import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.Server;
import com.galdarix.kob.model.internal.time.TimeContainer;
import com.galdarix.kob.model.internal.time.TimeOptions;
import com.galdarix.kob.service.CacheServerService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateTime {

	
	public static final int SECONDS_PER_DAY = 60*60*24;
	public static final int FISCAL_PERIOD_DAYS = 7;
	
	
	/**
	 * Every string timestamp read or written by this class must match this pattern, such as
	 * "yyyy-MM-dd HH:mm:ss.SSS" with milliseconds.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS" , Locale.ENGLISH);	
	
	public static int secondsDifference(String dateTimeBefore, String dateTimeAfter){

		try{
			// The result is the first argument minus the second, so it is positive when
			// dateTimeBefore is the later time. If either string fails to parse, convertToDate
			// returns null, getTime throws, and the catch turns that into 0.
			long diff = convertToDate(dateTimeBefore).getTime() - convertToDate(dateTimeAfter).getTime();
			// Milliseconds are truncated toward zero, so 1500 ms gives 1, and the long is then
			// narrowed to int.
			return (int) TimeUnit.MILLISECONDS.toSeconds(diff);
		}catch (Exception e){
			return 0;
		}
	}
	
	public static String convertToString(Date date){
		return dateFormatter.format(date);		
	}
	
	public static Date convertToDate(String input){
		Date date = new Date();
		
		// Null or empty input gives null without printing anything, while a parse failure prints
		// the stack trace and also gives null.
		if (input==null) return null;
		
		if (input.isEmpty()) return null;
		
		try {
			date = dateFormatter.parse(input);
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
			date = null;
		}
		return date;
	}
	
	public static String addHour(String input, int howManyHours){
		try {
			Date date = dateFormatter.parse(input);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Calendar.add carries over into larger fields, so adding 30 hours to 22:00 moves the
			// date forward by two days and lands on 04:00.
			cal.add(Calendar.HOUR, howManyHours);	
			 
			return dateFormatter.format(cal.getTime());
		}catch (ParseException e) {
			e.printStackTrace();
			return null;
		}	
	}
	
	public static String addSeconds(String input, int howManySeconds){
		try {
			return addSeconds(dateFormatter.parse(input), howManySeconds);
		}catch (ParseException e) {
			e.printStackTrace();
			return null;
		}		
	}
	
	public static String addSeconds(Date date, int howManySeconds){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.SECOND, howManySeconds);		 
		return dateFormatter.format(cal.getTime());
	}
	
	/**
	 * DAY_OF_YEAR addition also rolls the year when it crosses 31 December, because add()
	 * normalizes the larger fields.
	 */
	public static String addDay(String input, int howManyDays){
		try {
			Date date = dateFormatter.parse(input);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DAY_OF_YEAR, howManyDays);	
			return dateFormatter.format(cal.getTime());
		}catch (ParseException e) {
			e.printStackTrace();
			return null;
		}		
	}
	
	
	
	/**
	 * The period length is 86400 * 7 = 604800 seconds. Take currentDay = 3 and 1,300,000 seconds
	 * elapsed since the start: subtracting 2 * 604800 leaves 90,400 seconds into the period, so
	 * 514,400 are returned. With currentDay = 1 both branches give the same value.
	 */
	public static int getSecondsToNextFiscalPeriod(String serverCurrentTime, String serverStartTime, int currentDay){
		
		int secondsDiffToLastFP = secondsDifference(serverCurrentTime, serverStartTime);
		
		if (currentDay>1){
			return (SECONDS_PER_DAY * FISCAL_PERIOD_DAYS) - (secondsDiffToLastFP - ((currentDay-1)*(SECONDS_PER_DAY * FISCAL_PERIOD_DAYS)));
		}else{
			return (SECONDS_PER_DAY * FISCAL_PERIOD_DAYS) - secondsDiffToLastFP;
		}
		
	}
	
	public static String getDateTimeByServerDay(int eventDay, int currentServerDay, String currentServerDateTime){
		
		// 1 - Find difference in days between eventDay and currentServerDay
		int dayDiff = eventDay - currentServerDay;
		
		// Only day and month appear, in the JVM default locale.
		DateFormat df = new SimpleDateFormat("dd/MM");
		String dateAsString = df.format(convertToDate(currentServerDateTime));
		
		if (dayDiff==0)
		{	
			return dateAsString;
		}
		else
		{
			// The shift runs opposite to dayDiff: eventDay 5 with currentServerDay 3 gives hours =
			// -48, so the result is the date two days before the current server date.
			int hours = 24 * dayDiff * -1;
			dateAsString = df.format(convertToDate(addHour(currentServerDateTime, hours)));
			return dateAsString;
		}
			
		
		
		
	}
	
	
	public static String getShortTime(int seconds){
		
		TimeContainer tc = getTimeContainer(seconds);
		
		return getTimeCalculated(tc.getDays(), tc.getHours(), tc.getMinutes(), tc.getSeconds(), new TimeOptions(true, false, false, false));
				
	}
	
	public static String getTimeFuture(int seconds){
		
		TimeContainer tc = getTimeContainer(seconds);
		
		return getTimeCalculated(tc.getDays(), tc.getHours(), tc.getMinutes(), tc.getSeconds(), new TimeOptions(false, false, false, true));
				
	}

	public static String getShortTimeFuture(int seconds){
		
		TimeContainer tc = getTimeContainer(seconds);
		
		return getTimeCalculated(tc.getDays(), tc.getHours(), tc.getMinutes(), tc.getSeconds(), new TimeOptions(true, false, false, true));
				
	}
	
	public static String getShortPastTime(int seconds){
		
		TimeContainer tc = getTimeContainer(seconds);
		
		return getTimeCalculated(tc.getDays(), tc.getHours(), tc.getMinutes(), tc.getSeconds(), new TimeOptions(true, false, true, false));
				
	}	
	
	

	public static String getVeryShortPastTime(int seconds){
		
		TimeContainer tc = getTimeContainer(seconds);
		
		return getVeryShortTime(tc, new TimeOptions(true, false, true, false));
				
	}
	public static String getVeryShortFutureTime(int seconds){
		
		TimeContainer tc = getTimeContainer(seconds);
		
		return getVeryShortTime(tc, new TimeOptions(true, false, false, true));
				
	}

	/**
	 * When at least a day remains, only the day count is shown, so 90061 s becomes "1 day" plus
	 * any past or future wrapper. Otherwise, when at least an hour remains, only hours are shown.
	 * Below an hour, minutes and seconds pass through unchanged.
	 */
	private static String getVeryShortTime(TimeContainer tc, TimeOptions te) {
		if (tc.getDays()>0){
			
			return getTimeCalculated(tc.getDays(), 0, 0, 0, te);
			
		}else if (tc.getHours()>0){
			
			return getTimeCalculated(0, tc.getHours(), 0, 0, te);
			
		}else{
			
			return getTimeCalculated(tc.getDays(), tc.getHours(), tc.getMinutes(), tc.getSeconds(), te);
			
		}
	}
	
	
	public static String getSimpleTime(int seconds){
		
		// Zero gives an empty string at once. Otherwise null options mean seconds are kept and no
		// past or future wording is added.
		if (seconds==0) return "" ;
		
		TimeContainer tc = getTimeContainer(seconds);
		
		return getTimeCalculated(tc.getDays(), tc.getHours(), tc.getMinutes(), tc.getSeconds(), null);
				
	}
	
	
	/**
	 * Splits the count into whole days, hours, minutes and seconds. For example, 90061 becomes 1
	 * day, 1 hour (3661 left), 1 minute (61 left) and 1 second. Negative input falls into the
	 * seconds < 60 branch and comes back as negative seconds, which getTimeCalculated does not
	 * print.
	 */
	private static TimeContainer getTimeContainer(int seconds){

		if (seconds == 0) {
			return new TimeContainer(0, 0, 0, 0);
		} else if(seconds < 60){
			return new TimeContainer(0, 0, 0, seconds);
		}else if (seconds < 3600){
			int totalMinutes = seconds / 60;
			int remainderSeconds = seconds - (totalMinutes * 60);
			return new TimeContainer(0, 0, totalMinutes, remainderSeconds);
		}else if (seconds < 86400){
			int totalHours = seconds / 3600;
			int remainder = seconds - (totalHours * 3600);
			int totalMinutes = remainder / 60;
			int remainderSeconds = remainder - (totalMinutes * 60);
			return new TimeContainer(0, totalHours, totalMinutes, remainderSeconds);
		}else{
			int totalDays = seconds / 86400;
			int remainder = seconds - (totalDays * 86400);
			int totalHours = remainder / 3600;
			remainder = remainder - (totalHours * 3600);
			int totalMinutes = remainder / 60;
			int remainderSeconds = remainder - (totalMinutes * 60);
			return new TimeContainer(totalDays, totalHours, totalMinutes, remainderSeconds);
		}

	}
	
	
	/**
	 * Each part is emitted only when it is positive. Days and hours choose a singular key for
	 * exactly 1 and a plural key otherwise, while minutes and seconds use a single key for every
	 * count. Each part ends in a space that trim() removes at the end.
	 */
	private static String getTimeCalculated(int days, int hours, int minutes, int seconds, TimeOptions opt){
		
		String daysString = "";
		String hoursString = "";
		String minutesString = "";
		String secondsString = "";
		
		if (days==1){
			daysString = days + " " + LocalizedStrings.getString("time_day") + " ";
		}else if (days>1){
			daysString = days + " " + LocalizedStrings.getString("time_days") + " ";
		}
		
		if (hours==1){
			hoursString = hours + " " + LocalizedStrings.getString("time_hour") + " ";
		}else if (hours>1){
			hoursString = hours + " " + LocalizedStrings.getString("time_hours") + " ";
		}
		
		if (minutes>0){
			minutesString = minutes + " " + LocalizedStrings.getString("time_min") + " ";
		}
		
		if(seconds>0){
			secondsString = seconds + " " + LocalizedStrings.getString("time_sec");
		}
		
		String timeString = "";
		if (opt!=null){
			if(opt.isShortTime()){
				// Short mode leaves out seconds, so 45 seconds in short mode yields an empty
				// string and returns "" below.
				timeString = (daysString + hoursString + minutesString).trim();
			} else{
				timeString = (daysString + hoursString + minutesString + secondsString).trim();
			}
			
		} else {
				timeString = (daysString + hoursString + minutesString + secondsString).trim();
		} 
		
		// A phrase with no units is returned empty, without "ago" or "in" wording.
		if (timeString.equals("")){
			return "";
		}
		
		if (opt==null){
			return timeString;
		}
		
		String rtrnString = "";
		// The past flag is checked first, so it wins if both past and future are set.
		if (opt.isPastTime()){
			rtrnString = timeString + " " + LocalizedStrings.getString("time_ago");
		}else if(opt.isFutureTime()){
			// The time text is passed as an argument to the in_time template instead of being
			// appended.
			rtrnString = LocalizedStrings.getString("in_time", timeString);
		}else{
			rtrnString = timeString;
		}
		
		return rtrnString;
	}
	
	/**
	 * This uses the same formula as getSecondsToNextFiscalPeriod, with the server's fiscal period
	 * as the day count, so period 2 with 700,000 seconds elapsed leaves 604800 - 95,200 = 509,600.
	 */
	public static int getSecondsForNextFP(Server server){
		
		int secondsLeftToFirstDAy = secondsDifference(server.getServerCurrentDate(), server.getDateTimeStart());
		
		if (server.getFiscalPeriod() == 1){
			return (SECONDS_PER_DAY * FISCAL_PERIOD_DAYS) - secondsLeftToFirstDAy;
		}else{
			return (SECONDS_PER_DAY * FISCAL_PERIOD_DAYS) - (secondsLeftToFirstDAy - (server.getFiscalPeriod()-1) * (SECONDS_PER_DAY * FISCAL_PERIOD_DAYS));
		}
		
	}


	public static String convertServerToLocalDate(Date date) {
		// Adding the offset here and subtracting it in getNow_ServerDateSincronized treats local
		// time as server time plus secondDifferenceFromServer.
		return addSeconds( date, CacheServerService.secondDifferenceFromServer);
	}


	public static String getNow_ServerDateSincronized() {
		Date date = new Date();
		// The current time goes through the shared pattern as a string and is then reparsed by
		// addSeconds, so millisecond precision is kept.
		return addSeconds(convertToString(date), CacheServerService.secondDifferenceFromServer*-1);
	}
	
	
	
	public static String getReadableMissingTime(final String deliveryDate) {
		String min = null;
		try {

			
			final Calendar now = Calendar.getInstance();
			final Date todayDate = now.getTime();

	
			// ------------------- MEME JOUR --------------------

			// récuperation  de la date de delivery
			
		

			final Calendar date = Calendar.getInstance();
			// A parse failure skips every branch and the method returns null.
			date.setTime(dateFormatter.parse(deliveryDate));
			
			// Minutes are zero-padded to two digits, so 7 becomes "07", while the hour, day and
			// month are left unpadded.
			if (date.get(Calendar.MINUTE)< 10) {
				min = "0" + date.get(Calendar.MINUTE);
			}else{
				min = date.get(Calendar.MINUTE)+"";
			}
			
			// The same calendar day gives the todayAt template with the hour and the padded
			// minute. Any other day, past or future, is formatted as d/M/yyyy H:mm, for example
			// 3/7/2024 9:05.
			if(isSameDay(now, date)){
				
				return LocalizedStrings.getString("todayAt", date.get(Calendar.HOUR_OF_DAY), min);
			}

			// --------------- DATE PASSEE -------------
			else if (date.before(now)) {
				
				int JJ = date.get(Calendar.DAY_OF_MONTH);
				int MM = date.get(Calendar.MONTH)+1;
				int AA = date.get(Calendar.YEAR);
				int hour = date.get(Calendar.HOUR_OF_DAY);
				
				
				return JJ + "/"+ MM + "/" + AA + " " + hour+":"+min;
			}

			// --------------- DATE FUTURE -------------
			else if(date.after(now)){
				
				int JJ = date.get(Calendar.DAY_OF_MONTH);
				int MM = date.get(Calendar.MONTH)+1;
				int AA = date.get(Calendar.YEAR);
				int hour = date.get(Calendar.HOUR_OF_DAY);
				
				return JJ + "/"+ MM + "/" + AA + " " + hour+":"+min;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return null;

	}
	
	
	private static boolean isSameDay(final Calendar cal1, final Calendar cal2) {
		// Only the year, month and day-of-month fields are compared, each in its own calendar's
		// zone, so the time of day is ignored.
		return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && 
				cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
				cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
	}
	private static boolean isSameDay(final Date cal1, final Date cal2) {
		// Both dates are wrapped in default-zone calendars before the field comparison.
		final Calendar gCal1 = Calendar.getInstance(); gCal1.setTime(cal1);
		final Calendar gCal2 = Calendar.getInstance(); gCal2.setTime(cal2);
		return isSameDay(gCal1, gCal2);
	}
}
