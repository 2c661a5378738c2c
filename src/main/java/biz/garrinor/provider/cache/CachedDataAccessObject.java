/*
 * Wraps another data access object and puts a Guava loading cache in front of its findById and
 * find calls, while count, operate, createSubquery, getPersistentClass and executeCastedQuery pass
 * straight through. The cache is built lazily on first use and is shared by both lookup kinds. It
 * is keyed by CachedObjectKey and filled by CachedObjectsLoader from the wrapped object. Every
 * create, createOrUpdate, update and delete first runs on the wrapped object and then empties the
 * whole cache, so later reads go back to the source. An absent findById result is stored as the
 * NullValue marker and turned back into null on the way out.
 */
package biz.garrinor.provider.cache;

import biz.garrinor.provider.core.CastedQuery;
import biz.garrinor.provider.core.DataAccessObject;
import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.OperationType;
import biz.garrinor.provider.core.Page;
import biz.garrinor.provider.core.ProviderCoreException;
import biz.garrinor.provider.core.SortBuilder;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.Validate;

public class CachedDataAccessObject implements DataAccessObject
{
	private DataAccessObject dataAccessObject;
	/**
	 * Volatile so that the unsynchronized null check in getCachedById sees a cache fully built by
	 * another thread.
	 */
	private volatile LoadingCache<CachedObjectKey, Object> cacheById;
	private long maximumSize;
	private long expireAfterSeconds;
	/**
	 * 900 seconds; an entry that goes unread for this long is dropped.
	 */
	private static final long DEFAULT_EXPIREAFTERSECONDS = 15 * 60; // 15 min

	public CachedDataAccessObject(DataAccessObject dataAccessObject, long maximumSize)
	{
		this(dataAccessObject, maximumSize, DEFAULT_EXPIREAFTERSECONDS);
	}

	public CachedDataAccessObject(DataAccessObject dataAccessObject, long maximumSize, long expireAfterSeconds)
	{
		super();

		Validate.notNull(dataAccessObject, "data access object can't be null");

		this.dataAccessObject = dataAccessObject;
		this.maximumSize = maximumSize;
		this.expireAfterSeconds = expireAfterSeconds;
	}

	/**
	 * Synchronized, with the null check repeated, so two threads that both pass the first check
	 * still build only one cache.
	 */
	private synchronized void loadCachedById()
	{
		if (cacheById == null)
		{
			CachedObjectsLoader loader = new CachedObjectsLoader(dataAccessObject);

			cacheById = CacheBuilder.newBuilder().maximumSize(maximumSize)
				.expireAfterAccess(expireAfterSeconds, TimeUnit.SECONDS)
				.recordStats().build(loader);
		}
	}

	private LoadingCache getCachedById()
	{
		if (cacheById == null)
			loadCachedById();

		return cacheById;
	}

	@Override
	public Object createSubquery(FilterBuilder filterBuilder, String property, Class type)
	{
		return dataAccessObject.createSubquery(filterBuilder, property, type);
	}

	@Override
	public Class getPersistentClass()
	{
		return dataAccessObject.getPersistentClass();
	}

	@Override
	public long count(FilterBuilder filterBuilder)
	{
		return dataAccessObject.count(filterBuilder);
	}

	@Override
	public Number operate(String propertyToOperate, OperationType operationType, FilterBuilder filterBuilder)
	{
		return dataAccessObject.operate(propertyToOperate, operationType, filterBuilder);
	}

	@Override
	public Object create(Object object)
	{
		Object id = dataAccessObject.create(object);
		LoadingCache cache = getCachedById();
		// Runs only after the wrapped create returns; if that call throws, the cache is left as it
		// was. All entries go, filtered lists included, since any write may change their results.
		cache.invalidateAll();
		return id;
	}

	@Override
	public void createOrUpdate(Object object)
	{
		dataAccessObject.createOrUpdate(object);
		LoadingCache cache = getCachedById();
		cache.invalidateAll();
	}

	@Override
	public void update(Object oldObject, Object newObject)
	{
		dataAccessObject.update(oldObject, newObject);
		LoadingCache cache = getCachedById();
		cache.invalidateAll();
	}

	@Override
	public void delete(Object object)
	{
		dataAccessObject.delete(object);
		LoadingCache cache = getCachedById();
		cache.invalidateAll();
	}

	@Override
	public Iterator executeCastedQuery(CastedQuery castedQuery, Page page)
	{
		return dataAccessObject.executeCastedQuery(castedQuery, page);
	}

	@Override
	public Object findById(Serializable id)
	{
		LoadingCache cache = getCachedById();

		try
		{
			CachedObjectKey key = new CachedObjectKey(id);
			// A miss calls CachedObjectsLoader.load, which never returns null, so an absent row
			// comes back as the NullValue marker.
			Object found = cache.get(key);

			if (found == NullValue.getInstance())
				found = null;

			return found;
		}
		catch (ExecutionException e)
		{
			// ExecutionException carries a checked exception thrown by the loader.
			throw new ProviderCoreException("GETFROMCACHEBYID", "Can't get from cache by id", e);
		}
	}

	@Override
	public Iterator find(FilterBuilder filterBuilder, Page page, SortBuilder sort)
	{
		LoadingCache cache = getCachedById();

		try
		{
			CachedObjectKey key = new CachedObjectKey(filterBuilder, page, sort);
			// FILTER keys always load a List, so the cast holds; each call gets a fresh iterator
			// over the same cached list.
			List list = (List) cache.get(key);
			return list.iterator();
		}
		catch (ExecutionException e)
		{
			throw new ProviderCoreException("GETFROMCACHEBYFIELD", "Can't get from cache by field", e);
		}
	}
}
