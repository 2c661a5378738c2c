/*
 * Builds one filter for schedule records by ANDing start and end conditions for date, date-time,
 * time and weekday ranges onto a shared root builder. Each with* call takes the root from get(),
 * looks up the matching RangePropertyNames, and turns the range into AND groups through the two
 * private makeFilterBuilder overloads. Each group is a "start/end property compared to limit OR
 * property is null" clause. Calls can be chained in any order, and each one adds to the same root.
 */
package biz.garrinor.provider.utilities;

import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.FilterBuilderFactory;
import biz.garrinor.provider.core.FilterOperator;
import biz.garrinor.provider.core.FilteredProperty;
import biz.garrinor.util.time.DateRange;
import biz.garrinor.util.time.DateTimeUtils;
import biz.garrinor.util.time.Range;
import biz.garrinor.util.time.TruncationType;
import biz.garrinor.util.time.WeekDayRange;

import java.util.Date;

import org.apache.commons.lang.Validate;

public class SchedulingFilterBuilder {
	private FilterBuilderFactory filterBuilderFactory;
	private SchedulingPropertyNames schedulingProperties;
	/**
	 * This is the root filter. It is created on the first get() and then reused, so every with*
	 * call adds to this one builder.
	 */
	private FilterBuilder filterBuilder;
	
	public SchedulingFilterBuilder(FilterBuilderFactory filterBuilderFactory, SchedulingPropertyNames schedulingProperties){
		// Runs the one-argument constructor first, which sets the default names, and then replaces
		// those names with the given ones.
		this(filterBuilderFactory);
		Validate.notNull(schedulingProperties,"scheduling properties can't be null");
		this.schedulingProperties=schedulingProperties;
	}
	
	public SchedulingFilterBuilder(FilterBuilderFactory filterBuilderFactory){
		Validate.notNull(filterBuilderFactory, "filter builder factory can't be null");
		this.filterBuilderFactory = filterBuilderFactory;
		// These are the default property names used when no SchedulingPropertyNames is supplied.
		RangePropertyNames date = new RangePropertyNames("startDate","endDate");
		RangePropertyNames time = new RangePropertyNames("startTime", "endTime");
		RangePropertyNames weekDay = new RangePropertyNames("startWeekDay", "endWeekDay");
		this.schedulingProperties=new SchedulingPropertyNames(date, time, weekDay);
	}
	
	// Matches when the property is within the limit or is not set at all
	private FilterBuilder makeFilterBuilder(String property, Object limit, boolean start){
		FilterBuilder builder = filterBuilderFactory.makeFilterBuilder();
		// A start property must be at or before the limit and an end property at or after it. So a
		// stored span matches when it covers the limit: for example, startTime 09:00 <= 10:00 and
		// endTime 17:00 >= 16:00.
		if (start){
			builder.add(new FilteredProperty(property, FilterOperator.LESS_EQUALS, limit));
		} else
			builder.add(new FilteredProperty(property, FilterOperator.GREATER_EQUALS, limit));	
		builder.addOR(new FilteredProperty(property, FilterOperator.EQUAL, null));
		return builder;
	}
	
	/**
	 * Only Date values are truncated. Any other value, including null, is returned unchanged, so a
	 * missing range end stays null and is skipped by the caller.
	 */
	private Object truncate(Object object, TruncationType type){
		if (object instanceof Date) {
			return DateTimeUtils.truncate((Date) object, type);
		} else
			return object;
	}
	
	/**
	 * Each range end that is non-null after truncation adds one AND group. If both ends are null,
	 * the returned builder has no conditions added to it.
	 */
	private FilterBuilder makeFilterBuilder(RangePropertyNames rangePropNames, Range range,	TruncationType type) {
		FilterBuilder builder = filterBuilderFactory.makeFilterBuilder();
		Object limit = truncate(range.getStart(), type);
		if (limit != null) {
			FilterBuilder limitFilterBuilder = makeFilterBuilder(rangePropNames.getStart(), limit, true);
			builder.addAND(limitFilterBuilder);
		}
		limit = truncate(range.getEnd(), type);
		if (limit != null) {
			FilterBuilder limitFilterBuilder = makeFilterBuilder(rangePropNames.getEnd(), limit, false);
			builder.addAND(limitFilterBuilder);
		}
		return builder;
	}
	
	/**
	 * Creates the root builder on the first call and returns that same instance on every later
	 * call.
	 */
	public FilterBuilder get(){
		if (filterBuilder == null)
			filterBuilder = filterBuilderFactory.makeFilterBuilder();
		return filterBuilder;
	}
	
	public SchedulingFilterBuilder withDate(DateRange dateRange){
		Validate.notNull(dateRange,"dateRange can't be null");
		FilterBuilder builder =	get();			
		RangePropertyNames propertyNames = schedulingProperties.getDate();
		FilterBuilder rangeFilterBuilder = makeFilterBuilder(propertyNames, dateRange, TruncationType.DATE);
		builder.addAND(rangeFilterBuilder);
		return this;
	}
	
	public SchedulingFilterBuilder withDateTime(DateRange dateRange) {
		Validate.notNull(dateRange,"dateRange can't be null");
		FilterBuilder builder = get();
		// Uses the same date property names as withDate. The only difference is DATETIME
		// truncation, which is applied in place of DATE.
		RangePropertyNames propertyNames = schedulingProperties.getDate();
		FilterBuilder rangeFilterBuilder = makeFilterBuilder(propertyNames, dateRange, TruncationType.DATETIME);
		builder.addAND(rangeFilterBuilder);
		return this;
	}
	
	public SchedulingFilterBuilder withTime(DateRange dateTime){
		Validate.notNull(dateTime, "dateTime can't be null");
		FilterBuilder builder = get();
		// Compares against the time property names, with the range values truncated as TIME.
		RangePropertyNames propertyNames = schedulingProperties.getTime();
		FilterBuilder rangeFilterBuilder = makeFilterBuilder(propertyNames, dateTime, TruncationType.TIME);
		builder.addAND(rangeFilterBuilder);
		return this;
	}
	
	public SchedulingFilterBuilder withWeekDay(WeekDayRange weekDayRange){
		Validate.notNull(weekDayRange, "weekDayRange can't be null");
		FilterBuilder builder = get();
		RangePropertyNames propertyNames = schedulingProperties.getWeekDay();
		// No truncation type is passed, so weekday limits reach the filter as the range returns
		// them, unless they are Dates.
		FilterBuilder rangeFilterBuilder = makeFilterBuilder(propertyNames, weekDayRange, null);
		builder.addAND(rangeFilterBuilder);
		return this;
	}	
}
