package biz.garrinor.provider.core;

/**
 * Operation to execute over a proper or set of properties.
 */
public enum OperationType {

	/**
	 * Count all properties.
	 *
	 */
	COUNT,

	/**
	 * Count distinct operation.
	 */
	COUNT_DISTINCT,

	/**
	 * Sum all properties.
	 *
	 */
	SUM,

	/**
	 * Calculate the average of the property.
	 *
	 */
	AVERAGE,

	/**
	 * Return the maximum property.
	 *
	 */
	MAXIMUM,

	/**
	 * Return the minimum property.
	 *
	 */
	MINIMUM
}
