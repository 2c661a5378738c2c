/*
 * Fixes a date range's two bounds at construction; there are no setters, and the given Date
 * objects are kept as they are, not copied.
 */
package biz.garrinor.util.time;

import java.util.Date;

public class DateRange implements Range<Date>
{
	private Date start;
	private Date end;

	public DateRange(Date start, Date end)
	{
		super();

		this.start = start;
		this.end = end;
	}

	@Override
	public Date getStart()
	{
		return start;
	}

	@Override
	public Date getEnd()
	{
		return end;
	}
}
