package biz.garrinor.util.time;

/**
 * A range of values; a null start or end leaves that side open.
 */
public interface Range<T>
{
	/**
	 * This interface doesn't require start to come before end.
	 */
	T getStart();

	T getEnd();
}
