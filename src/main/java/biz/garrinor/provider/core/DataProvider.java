/*
 * Service-facing contract that mirrors the data access operations except casted queries and adds
 * findAsList. Through the two factory interfaces it extends, it also makes new filter and sort
 * builders. DataProviderImp implements it over a DataAccessObject, and AllIterator pages through
 * its find.
 */
package biz.garrinor.provider.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public interface DataProvider extends FilterBuilderFactory, SortBuilderFactory
{
	Iterator find(FilterBuilder filterBuilder, Page page, SortBuilder sortBuilder);

	List findAsList(FilterBuilder filterBuilder, Page page, SortBuilder sortBuilder);

	Object createSubquery(FilterBuilder filterBuilder, String property, Class type);

	Class getPersistentClass();

	long count(FilterBuilder filterBuilder);

	Number operate(String property, OperationType operation, FilterBuilder filterBuilder);

	Object create(Object object);

	void createOrUpdate(Object object);

	void update(Object oldObject, Object newObject);

	void delete(Object object);

	Object findById(Serializable id);
}
