/*
 * Tells whether a cache key looks up one object by id or a filtered list.
 */
package biz.garrinor.provider.cache;

enum CachedObjectType
{
	ID, FILTER
}
