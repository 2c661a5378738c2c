package biz.garrinor.provider.core;

/**
 * Builds instances of @link {@link SortBuilder}.
 * 
 * <p>
 * Semantics of this class is very simple, when you need a new sort builder just
 * construct using {@link #makeSortBuilder}, and when to finish the usage of the
 * builder just let the instance be garbage collected.
 * </p>
 * 
 */
public interface SortBuilderFactory {

  /**
   * Each call is expected to give a fresh builder; instances are not returned or reused.
   */
  SortBuilder makeSortBuilder();

}
