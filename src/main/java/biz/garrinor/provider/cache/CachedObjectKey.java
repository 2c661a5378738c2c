/*
 * Cache key that holds either an id or a filter, page and sort triple, tagged with its
 * CachedObjectType; the fields of the other kind stay null. Equality and hash cover the type and
 * all four value fields, so a key matches only a key of the same kind with equal parts. A filter
 * key is only as stable as the equals of its FilterBuilder, Page and SortBuilder.
 */
package biz.garrinor.provider.cache;

import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.Page;
import biz.garrinor.provider.core.SortBuilder;

import java.util.Objects;

import org.apache.commons.lang.ObjectUtils;

class CachedObjectKey
{
	private CachedObjectType cachedObjectType;
	private Object value;
	private FilterBuilder filterBuilder;
	private Page page;
	private SortBuilder sortBuilder;

	public CachedObjectKey(FilterBuilder filterBuilder, Page page, SortBuilder sortBuilder)
	{
		super();
		this.cachedObjectType = CachedObjectType.FILTER;

		this.filterBuilder = filterBuilder;
		this.page = page;
		this.sortBuilder = sortBuilder;
	}

	public CachedObjectKey(Object value)
	{
		super();
		this.cachedObjectType = CachedObjectType.ID;

		this.value = value;
	}

	@Override
	public int hashCode()
	{
		// Objects.hash accepts the null fields left by either constructor.
		return Objects.hash(cachedObjectType, value, filterBuilder, page, sortBuilder);
	}

	@Override
	public boolean equals(Object other)
	{
		if (other instanceof CachedObjectKey)
		{
			CachedObjectKey key = (CachedObjectKey) other;

			// The type is compared first, so an id key never equals a filter key even when the
			// other fields are null.
			boolean equals = cachedObjectType == key.getCachedObjectType();
			equals = equals && ObjectUtils.equals(value, key.getValue());
			equals = equals && ObjectUtils.equals(filterBuilder, key.getFilterBuilder());
			equals = equals && ObjectUtils.equals(page, key.getPage());
			equals = equals && ObjectUtils.equals(sortBuilder, key.getSortBuilder());

			return equals;
		}

		return false;
	}

	public CachedObjectType getCachedObjectType()
	{
		return cachedObjectType;
	}

	public FilterBuilder getFilterBuilder()
	{
		return filterBuilder;
	}

	public Page getPage()
	{
		return page;
	}

	public SortBuilder getSortBuilder()
	{
		return sortBuilder;
	}

	public Object getValue()
	{
		return value;
	}
}
