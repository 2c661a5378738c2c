package biz.garrinor.provider.core;

import java.util.Collection;

/**
 * Builder to create sorts properties collections.
 * 
 * <p>
 * Usually plugin developers extend implementations of this interface for
 * providing specialized instances often wrapping the sort aggregation in a more
 * human readable query representation.
 * </p>
 * <p>
 * Sort needs to be ordered based on each property natural order unless provide
 * a more sophisticated implementation, for instance the method {@link #equals}
 * for instance must compare both sort order and sort properties in the same
 * order were they were added.
 * </p>
 * 
 * @see SortedProperty
 * 
 */
public interface SortBuilder {

  /**
   * Returns the sort aggregation as a collection of @link {@link SortedProperty}
   * , each one representing an independent sort step.
   * 
   * @return the list of "sort by" step.
   */
  Collection<SortedProperty> getSort();

  /**
   * Adds a new sort step.
   * 
   * @param sortedProperty
   *          the sort step to add
   */
  void add(SortedProperty sortedProperty);

}
