/*
 * Contract for building a query filter from single property conditions and nested builders joined
 * by AND or OR, plus selected properties and paths.
 */
package biz.garrinor.provider.core;

public interface FilterBuilder
{
	void setSelection(String[] selection);

	String[] getSelection();

	String[] getPaths();

	void setPaths(String[] paths);

	Object getFilter();

	FilterBuilder addAND(FilteredProperty filteredProperty);

	FilterBuilder add(FilteredProperty filteredProperty);

	FilterBuilder addOR(FilteredProperty filteredProperty);

	FilterBuilder addAND(FilterBuilder filter);

	FilterBuilder addOR(FilterBuilder filter);
}
