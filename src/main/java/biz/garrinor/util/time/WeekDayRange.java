package biz.garrinor.util.time;

/**
 * A range of week days, numbered as the entities store them.
 */
public class WeekDayRange implements Range<Integer>
{
	/**
	 * No range check; a start after the end is kept as given.
	 */
	private Integer start;
	private Integer end;

	public WeekDayRange(Integer start, Integer end)
	{
		super();

		this.start = start;
		this.end = end;
	}

	@Override
	public Integer getStart()
	{
		return start;
	}

	@Override
	public Integer getEnd()
	{
		return end;
	}
}
