/*
 * Creates filter builders for callers of a data provider.
 */
package biz.garrinor.provider.core;

public interface FilterBuilderFactory
{
	FilterBuilder makeFilterBuilder();
}
