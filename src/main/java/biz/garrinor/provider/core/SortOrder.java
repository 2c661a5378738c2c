package biz.garrinor.provider.core;

/**
 * Represents the order of the sort.
 * 
 */
public enum SortOrder {
  
  /**
   * Ascending order.
   */
  ASC,
  
  /**
   * Descending order.
   */
  DESC

}
