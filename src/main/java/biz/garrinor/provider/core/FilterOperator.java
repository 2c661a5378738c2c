/*
 * Comparison that a FilteredProperty applies between a property and its value.
 */
package biz.garrinor.provider.core;

public enum FilterOperator
{
	EQUAL, EQUAL_IC, NOT_EQUAL, GREATER_EQUALS, GREATER, LESS_EQUALS, LESS, BETWEEN, IN, LIKE_IC, LIKE, NOT_IN
}
