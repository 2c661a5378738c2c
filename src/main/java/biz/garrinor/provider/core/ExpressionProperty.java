/*
 * Holds a non-empty expression string, checked at construction and read-only afterwards.
 */
package biz.garrinor.provider.core;

import org.apache.commons.lang.Validate;

public class ExpressionProperty
{
	private String expression;

	public ExpressionProperty(String expression)
	{
		super();
		Validate.notEmpty(expression, "expression can't be empty");

		this.expression = expression;
	}

	public String getExpression()
	{
		return expression;
	}
}
