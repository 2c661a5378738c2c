/*
 * Pairs a query string with the class its results are cast to, for
 * DataAccessObject.executeCastedQuery. A non-empty query and a non-null class are required at
 * construction and cannot change afterwards.
 */
package biz.garrinor.provider.core;

import java.io.Serializable;

import org.apache.commons.lang.Validate;

public class CastedQuery implements Serializable
{
	private static final long serialVersionUID = -8904289877812867376L;

	private String query;
	private Class castingClass;

	public CastedQuery(String query, Class castingClass)
	{
		super();

		Validate.notEmpty(query, "query can't be empty");
		Validate.notNull(castingClass, "casting class can't be null");

		this.query = query;
		this.castingClass = castingClass;
	}

	public String getQuery()
	{
		return query;
	}

	public Class getCastingClass()
	{
		return castingClass;
	}
}
