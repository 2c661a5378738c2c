package biz.garrinor.util.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateTimeUtils
{
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	private DateTimeUtils()
	{

	}

	public static String format(Date date)
	{
		// A new formatter per call, since a SimpleDateFormat can't be shared between threads;
		// default zone and locale apply.
		return new SimpleDateFormat(FORMAT).format(date);
	}

	/**
	 * DATE gives midnight of the day, DATETIME the same instant to the second,
	 * TIME the same time of day on 1970-01-01, as JPA holds TIME values.
	 */
	public static Date truncate(Date date, TruncationType type)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Every type drops the milliseconds; DATETIME does nothing more.
		calendar.set(Calendar.MILLISECOND, 0);

		if (type == TruncationType.DATE)
		{
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
		}
		else if (type == TruncationType.TIME)
		{
			// Only the date changes, so 2020-05-03 14:07:09.500 gives 1970-01-01 14:07:09.
			calendar.set(1970, Calendar.JANUARY, 1);
		}

		return calendar.getTime();
	}
}
