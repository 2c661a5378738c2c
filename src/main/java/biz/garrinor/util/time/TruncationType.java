/*
 * Selects what DateTimeUtils.truncate keeps of a date: the day, the second, or the time of day.
 */
package biz.garrinor.util.time;

public enum TruncationType
{
	DATE, DATETIME, TIME
}
