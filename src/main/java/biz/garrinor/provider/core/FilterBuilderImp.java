/*
 * Collects filter conditions in an insertion-ordered map from each FilteredProperty or nested
 * FilterBuilder to the LogicOperator joining it, along with optional selection and path arrays.
 * equals and hashCode are built from the sorted arrays and the map. Builders with the same content
 * therefore match as cache keys, whatever order they were filled in.
 */
package biz.garrinor.provider.core;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class FilterBuilderImp implements FilterBuilder
{
	/**
	 * Adding an equal condition again only replaces its operator; the condition keeps its first
	 * position.
	 */
	private Map<Object, LogicOperator> filterAttributes;
	private String[] paths;
	private String[] selection;

	public FilterBuilderImp()
	{

	}

	@Override
	public int hashCode()
	{
		return ObjectUtils.hash(getPaths(), getSelection(), getFilter());
	}

	@Override
	public boolean equals(Object other)
	{
		if (other instanceof FilterBuilderImp)
		{
			FilterBuilderImp otherfilter = (FilterBuilderImp) other;

			boolean equals = Arrays.equals(getPaths(), otherfilter.getPaths());
			equals = equals && Arrays.equals(getSelection(), otherfilter.getSelection());
			// Map equality ignores order, so adding a then b equals adding b then a.
			equals = equals && getFilter().equals(otherfilter.getFilter());

			return equals;
		}

		return false;
	}

	@Override
	public String[] getSelection()
	{
		if (selection == null)
			selection = new String[0];

		// Sorted in place so that selection order does not affect equality. A null array reads as
		// empty, so null and empty compare equal.
		Arrays.sort(selection);
		return selection;
	}

	@Override
	public void setSelection(String[] selection)
	{
		// Copied so that later changes to the caller's array do not reach the builder.
		this.selection = selection == null ? null : selection.clone();
	}

	@Override
	public String[] getPaths()
	{
		if (paths == null)
			paths = new String[0];

		Arrays.sort(paths);
		return paths;
	}

	@Override
	public void setPaths(String[] paths)
	{
		this.paths = paths == null ? null : paths.clone();
	}

	private Map<Object, LogicOperator> getFilterAttributes()
	{
		if (filterAttributes == null)
			filterAttributes = new LinkedHashMap<Object, LogicOperator>();

		return filterAttributes;
	}

	@Override
	public Object getFilter()
	{
		return getFilterAttributes();
	}

	@Override
	public String toString()
	{
		Map<Object, LogicOperator> atts = getFilterAttributes();
		StringBuilder builder = new StringBuilder();

		for (Map.Entry<Object, LogicOperator> entry : atts.entrySet())
		{
			Object key = entry.getKey();
			LogicOperator operator = entry.getValue();

			if (builder.length() > 0)
				builder.append(" ");

			// Every entry, the first included, is prefixed with its operator, e.g. AND age GREATER
			// 18 OR name EQUAL x.
			builder.append(operator.name() + " " + (key == null ? "null" : key.toString()));
		}

		return builder.toString();
	}

	@Override
	public FilterBuilder addAND(FilteredProperty filteredProperty)
	{
		getFilterAttributes().put(filteredProperty, LogicOperator.AND);
		return this;
	}

	@Override
	public FilterBuilder addOR(FilteredProperty filteredProperty)
	{
		getFilterAttributes().put(filteredProperty, LogicOperator.OR);
		return this;
	}

	@Override
	public FilterBuilder add(FilteredProperty filteredProperty)
	{
		return addAND(filteredProperty);
	}

	@Override
	public FilterBuilder addAND(FilterBuilder filter)
	{
		getFilterAttributes().put(filter, LogicOperator.AND);
		return this;
	}

	@Override
	public FilterBuilder addOR(FilterBuilder filter)
	{
		getFilterAttributes().put(filter, LogicOperator.OR);
		return this;
	}
}
