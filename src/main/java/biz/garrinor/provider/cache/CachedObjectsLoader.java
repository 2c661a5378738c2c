/*
 * Loads a cache miss from the wrapped data access object, by id for ID keys and by filter, page
 * and sort for FILTER keys.
 */
package biz.garrinor.provider.cache;

import biz.garrinor.provider.core.DataAccessObject;
import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.Page;
import biz.garrinor.provider.core.ProviderCoreException;
import biz.garrinor.provider.core.SortBuilder;

import com.google.common.cache.CacheLoader;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.lang.Validate;

class CachedObjectsLoader extends CacheLoader<CachedObjectKey, Object>
{
	private DataAccessObject dataAccessObject;

	public CachedObjectsLoader(DataAccessObject dataAccessObject)
	{
		super();

		Validate.notNull(dataAccessObject, "data access object can't be null");

		this.dataAccessObject = dataAccessObject;
	}

	@Override
	public Object load(CachedObjectKey key) throws Exception
	{
		Object found = null;

		if (key.getCachedObjectType() == CachedObjectType.ID)
		{
			Serializable id = (Serializable) key.getValue();
			found = dataAccessObject.findById(id);
		}
		else if (key.getCachedObjectType() == CachedObjectType.FILTER)
		{
			FilterBuilder filterBuilder = key.getFilterBuilder();
			Page page = key.getPage();
			SortBuilder sortBuilder = key.getSortBuilder();
			Iterator iterator = dataAccessObject.find(filterBuilder, page, sortBuilder);
			// Copied into a list because an iterator can be walked only once, while the cached
			// value is handed out on every hit.
			found = IteratorUtils.toList(iterator);
		}
		else
		{
			// Any other key type fails here instead of being cached.
			throw new ProviderCoreException("cached object type is not supported");
		}

		// Guava loading caches reject a null from the loader, so absence is stored as the
		// NullValue marker.
		if (found == null)
			found = NullValue.getInstance();

		return found;
	}
}
