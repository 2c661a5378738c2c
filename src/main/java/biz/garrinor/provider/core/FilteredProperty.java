/*
 * One filter condition: a non-empty property, a non-null comparison operator and a value that may
 * be null. toString renders it as property, operator and value, e.g. age GREATER 18, formatting
 * Date values through DateTimeUtils.
 */
package biz.garrinor.provider.core;

import biz.garrinor.util.time.DateTimeUtils;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang.Validate;

public class FilteredProperty
{
	private String property;
	private FilterOperator operator;
	private Object value;

	public FilteredProperty(String property, FilterOperator operator, Object value)
	{
		super();
		// The value is not checked and may be null; toString then prints null.
		Validate.notEmpty(property, "property can't be empty");
		Validate.notNull(operator, "operator can't be null");

		this.property = property;
		this.operator = operator;
		this.value = value;
	}

	private String dateToString()
	{
		// Only called after valueToString has checked that the value is a Date.
		Date dateValue = (Date) value;
		return DateTimeUtils.format(dateValue);
	}

	private String valueToString()
	{
		if (value == null)
		{
			return "null";
		}
		else
		{
			if (value instanceof Date)
				return dateToString();
			else
				return value.toString();
		}
	}

	@Override
	public String toString()
	{
		return property + " " + operator.name() + " " + valueToString();
	}

	@Override
	public int hashCode()
	{
		return ObjectUtils.hash(property, operator, value);
	}

	@Override
	public boolean equals(Object other)
	{
		if (other instanceof FilteredProperty)
		{
			FilteredProperty otherfilter = (FilteredProperty) other;

			boolean equals = property.equals(otherfilter.getProperty());
			equals = equals && operator.equals(otherfilter.getOperator());
			// deepEquals compares array values, such as IN lists, by content rather than by
			// identity.
			equals = equals && Objects.deepEquals(value, otherfilter.getValue());

			return equals;
		}

		return false;
	}

	public String getProperty()
	{
		return property;
	}

	public FilterOperator getOperator()
	{
		return operator;
	}

	public Object getValue()
	{
		return value;
	}
}
