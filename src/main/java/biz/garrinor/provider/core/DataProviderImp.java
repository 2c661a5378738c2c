/*
 * Implements DataProvider by delegating to a DataAccessObject and passing results through
 * protected hooks that subclasses can override. Every find, findAsList and findById hands loaded
 * records to loadPropsOnGet, and create and update hand the object to loadPropsOnSave first; the
 * hooks do nothing here. Protected helpers build equality filters from field and value arrays and
 * return the first match through findOne.
 */
package biz.garrinor.provider.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;

public class DataProviderImp implements DataProvider
{
	private DataAccessObject dataAccessObject;

	public DataProviderImp(DataAccessObject dataAccessObject)
	{
		super();

		Validate.notNull(dataAccessObject, "data access objecta can't be null");

		this.dataAccessObject = dataAccessObject;
	}

	@Override
	public Class getPersistentClass()
	{
		return dataAccessObject.getPersistentClass();
	}

	protected DataAccessObject getDataAccessObject()
	{
		return dataAccessObject;
	}

	protected Iterator executeCastedQuery(CastedQuery castedQuery, Page page)
	{
		return dataAccessObject.executeCastedQuery(castedQuery, page);
	}

	@Override
	public FilterBuilder makeFilterBuilder()
	{
		return new FilterBuilderImp();
	}

	@Override
	public SortBuilder makeSortBuilder()
	{
		return new SortBuilderImp();
	}

	/**
	 * Per-object read hook, empty here; findById passes the data access object's result unchecked,
	 * so it may receive null.
	 */
	protected void loadPropsOnGet(Object object)
	{

	}

	/**
	 * Reads the whole iterator into a list, so the hooks run before the caller sees any element;
	 * Map rows go to the map overload and everything else to the object overload.
	 */
	protected List loadPropsOnGet(Iterator iterator)
	{
		List l = new LinkedList<>();

		while (iterator.hasNext())
		{
			Object ob = iterator.next();

			if (ob instanceof Map)
			{
				// The cast picks the Map overload at compile time; without it the Object overload
				// would run.
				loadPropsOnGet((Map) ob);
			}
			else
			{
				loadPropsOnGet(ob);
			}

			l.add(ob);
		}

		return l;
	}

	protected void loadPropsOnGet(Map<String, Object> record)
	{

	}

	protected void loadPropsOnSave(Object object)
	{

	}

	/**
	 * Only for querys will a limit of 1 object
	 */
	protected Object findOne(FilterBuilder filterBuilder)
	{
		// No sort is given; the first element of the result is returned, or null when the result
		// is empty.
		Iterator iterator = find(filterBuilder, Page.ONE, null);

		if (iterator.hasNext())
		{
			return iterator.next();
		}

		return null;
	}

	@Override
	public Object createSubquery(FilterBuilder filterBuilder, String property, Class subqueryType)
	{
		return dataAccessObject.createSubquery(filterBuilder, property, subqueryType);
	}

	@Override
	public Iterator find(FilterBuilder filterBuilder, Page page, SortBuilder sortBuilder)
	{
		Iterator iterator = dataAccessObject.find(filterBuilder, page, sortBuilder);
		return loadPropsOnGet(iterator).iterator();
	}

	@Override
	public List findAsList(FilterBuilder filterBuilder, Page page, SortBuilder sortBuilder)
	{
		Iterator iterator = dataAccessObject.find(filterBuilder, page, sortBuilder);
		return loadPropsOnGet(iterator);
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
	public void createOrUpdate(Object object)
	{
		// Unlike create and update, neither createOrUpdate nor delete runs loadPropsOnSave.
		dataAccessObject.createOrUpdate(object);
	}

	@Override
	public Object create(Object object)
	{
		loadPropsOnSave(object);
		return dataAccessObject.create(object);
	}

	@Override
	public void update(Object oldObject, Object newObject)
	{
		loadPropsOnSave(newObject);
		dataAccessObject.update(oldObject, newObject);
	}

	@Override
	public void delete(Object object)
	{
		dataAccessObject.delete(object);
	}

	@Override
	public Object findById(Serializable id)
	{
		Object object = dataAccessObject.findById(id);
		// The static type is Object, so this always calls the object overload, even for a Map
		// result.
		this.loadPropsOnGet(object);
		return object;
	}

	protected Object findByUniqueField(String field, Object value)
	{
		FilterBuilder filterBuilder = makeFilterBuilder(new String[] { field }, new Object[] { value });

		return findOne(filterBuilder);
	}

	/**
	 * Each field becomes an EQUAL condition ANDed with the rest: fields {a, b} and values {1, 2}
	 * give a EQUAL 1 AND b EQUAL 2. A null value is allowed. A repeated field with the same value
	 * collapses into one condition, because conditions are map keys.
	 */
	protected FilterBuilder makeFilterBuilder(String[] fields, Object[] values)
	{
		Validate.notEmpty(fields, "fields can't be empty");
		Validate.notEmpty(values, "values can't be empty");
		Validate.isTrue(fields.length == values.length, "lengths should be equal");

		FilterBuilder filterBuilder = makeFilterBuilder();

		for (int i = 0; i < fields.length; i++)
		{
			String field = fields[i];
			Object value = values[i];

			Validate.notEmpty(field, "field can't be empty");

			filterBuilder.add(new FilteredProperty(field, FilterOperator.EQUAL, value));
		}

		return filterBuilder;
	}

	protected Object findOneByFields(String[] fields, Object[] values)
	{
		FilterBuilder filterBuilder = makeFilterBuilder(fields, values);
		return findOne(filterBuilder);
	}
}
