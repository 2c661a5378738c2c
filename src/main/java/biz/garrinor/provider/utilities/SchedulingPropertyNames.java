/*
 * Groups the three start/end property-name pairs used for date, time and weekday filtering. The
 * constructor rejects any null pair, and the getters return the stored instances as they are.
 */
package biz.garrinor.provider.utilities;

import org.apache.commons.lang.Validate;

public class SchedulingPropertyNames {
	private RangePropertyNames date, time, weekDay;
	
	public SchedulingPropertyNames( RangePropertyNames date, RangePropertyNames time, RangePropertyNames weekDay ){
		Validate.notNull(date,"date range property names can't be null");
		Validate.notNull(time,"time range property names can't be null");
		Validate.notNull(weekDay,"weekDay range property names can't be null");
		this.date=date;
		this.time=time;
		this.weekDay=weekDay;
	}
	
	public RangePropertyNames getDate() {
		return date;
	}
	
	public RangePropertyNames getTime() {
		return time;
	}
	
	public RangePropertyNames getWeekDay() {
		return weekDay;
	}
}
