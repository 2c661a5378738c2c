/*
 * Keeps sort steps in a lazily created linked list and reports them in property-name order,
 * sorting the stored list itself on every getSort call; equals and hashCode both go through
 * getSort, so they see that same order.
 */
package biz.garrinor.provider.core;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Simple implementation for SortBuilder.
 * 
 */
public class SortBuilderImp implements SortBuilder {

  private List<SortedProperty> sortList;

  /**
   * Creates the list on first use, so a builder with no steps still reports an empty list.
   */
  private List<SortedProperty> getSortsList() {
    if (sortList == null) {
      sortList = new LinkedList<SortedProperty>();
    }
    return sortList;
  }

  @Override
  public int hashCode() {
    return Objects.hash(getSort());
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof SortBuilderImp) {
      SortBuilderImp othersort = (SortBuilderImp) other;
      return (this.getSort().equals(othersort.getSort()));
    } else {
      return false;
    }
  }

  @Override
  public Collection<SortedProperty> getSort() {
    List<SortedProperty> sorts = getSortsList();
    // sorted by property name so equality doesn't depend on insertion order
    Collections.sort(sorts, new Comparator<SortedProperty>() {
      @Override
      public int compare(SortedProperty o1, SortedProperty o2) {
        // Collections.sort is stable, so steps with the same property name keep their insertion
        // order.
        return o1.getProperty().compareTo(o2.getProperty());
      }
    });
    return sorts;
  }

  @Override
  public void add(SortedProperty sortedProperty) {
    getSortsList().add(sortedProperty);
  }
}
