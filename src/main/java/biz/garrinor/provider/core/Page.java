package biz.garrinor.provider.core;

import java.util.Objects;

import org.apache.commons.lang.Validate;

/**
 * Represents a results page.
 * 
 * <p>
 * There are two predefined pages {@link #ALL} to get all results, and
 * {@link #ONE} to get only one result.
 * </p>
 * 
 */
public final class Page {

  /**
   * Start position of the first result, numbered from 0.
   */
  private long start = 0;

  /**
   * Maximum number of results to retrieve and -1 to indicate all results.
   */
  private long size = -1;

  /**
   * Page with all results starting with the first.
   */
  public static final Page ALL = new Page(0, -1);

  /**
   * Page with only one result starting with the first.
   */
  public static final Page ONE = new Page(0, 1);

  /**
   * Generates a new page with only results and starting with the first.
   * 
   * 
   * @param size
   *          maximum number of results to retrieve
   */
  public Page(long size) {
    this(0, size);
  }

  /**
   * Constructs a new page.
   * 
   * <p>
   * Start position of the first result, numbered from 0 and size of the page.
   * </p>
   * 
   * <p>
   * Use -1 to indicate all results. As an example page (10, 10) will start in
   * the eleventh result and contains 10 results.
   * </p>
   * 
   * @param start
   *          start position of the first result
   * @param size
   *          maximum number of results to retrieve
   */
  public Page(long start, long size) {
    // Start is a zero-based offset, so new Page(10, 10) begins at the eleventh result and holds at
    // most 10.
    Validate.isTrue(start >= 0, "start can't be less than zero");
    // The only negative size accepted is -1, which means no limit, as in ALL.
    Validate.isTrue(size >= 0 || size == -1, "size should be greater or equal than zero, or -1 to indicate all records");
    this.start = start;
    this.size = size;
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal pages hash alike.
    return Objects.hash(start, size);
  }

  @Override
  public boolean equals(Object other) {
    // Pages are compared by value, so a page built as (0, -1) equals ALL.
    if (other instanceof Page) {
      Page page = (Page) other;
      return (((this.getStart() == page.getStart()) && (this.getSize() == page.getSize())));
    } else {
      return false;
    }
  }

  /**
   * Start position of the first result, numbered from 0.
   * 
   * @return start position of the first result.
   */
  public long getStart() {
    return start;
  }

  /**
   * Maximum number of results to retrieve and -1 to indicate all results.
   * 
   * <p>
   * To get all records use -1 as a size
   * </p>
   * 
   * @return maximum number of results to retrieve
   */
  public long getSize() {
    return size;
  }
}
