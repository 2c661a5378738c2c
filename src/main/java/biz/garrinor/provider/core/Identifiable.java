/*
 * Contract for objects that expose a numeric long id.
 */
package biz.garrinor.provider.core;

public interface Identifiable
{
	long getId();
}
