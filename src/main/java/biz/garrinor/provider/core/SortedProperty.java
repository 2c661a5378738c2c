package biz.garrinor.provider.core;

import java.util.Objects;

import org.apache.commons.lang.Validate;

/**
 * Define a property and the sortOrder to order the results of a query.
 * 
 * @see SortOrder
 * @see SortBuilder
 * 
 */
public class SortedProperty {

  private String property;
  private SortOrder sortOrder;

  /**
   * Constructs a new instance of the sort.
   * 
   * @param property
   *          the property to order the results.
   * @param sortOrder
   *          sort order to use, ascendent or descendent.
   */
  public SortedProperty(String property, SortOrder sortOrder) {
    // Both fields are checked once here, which lets equals and the name comparator in
    // SortBuilderImp dereference them without null checks.
    Validate.notEmpty(property, "property can't be empty");
    Validate.notNull(sortOrder, "sort order can't be null");
    this.property = property;
    this.sortOrder = sortOrder;
  }

  @Override
  public int hashCode() {
    // Hashes the same pair equals compares, so property and order must both match.
    return Objects.hash(property, sortOrder);
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof SortedProperty) {
      SortedProperty othersp = (SortedProperty) other;
      return ((this.property.equals(othersp.getProperty()) && (this.sortOrder.equals(othersp.getSortOrder()))));
    } else {
      return false;
    }
  }

  /**
   * Returns the property to order the results.
   * 
   * @return the property to order the results.
   */
  public String getProperty() {
    return property;
  }

  /**
   * Returns the sort order of the results: ascendent or descendent.
   * 
   * @return the sort order of the results: ascendent or descendent.
   */
  public SortOrder getSortOrder() {
    return sortOrder;
  }
}
