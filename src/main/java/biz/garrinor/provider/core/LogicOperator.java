/*
 * How a condition is joined to the others in a FilterBuilderImp.
 */
package biz.garrinor.provider.core;

public enum LogicOperator
{
	AND, OR
}
