/*
 * Hashes values null-tolerantly, arrays of any kind by deep content via a one-element wrapper for
 * Arrays.deepHashCode, and folds several values as result = 31 * result + hash, starting at 1.
 */
package biz.garrinor.provider.core;

import java.util.Arrays;
import java.util.Objects;

/**
 * Very simple object utilities.
 *
 */
public final class ObjectUtils {

  private ObjectUtils() {
    // do nothing
  }

  public static int hashCode(Object someObject) {
    if (someObject != null && someObject.getClass().isArray())
      return Arrays.deepHashCode(new Object[] {someObject});
    return Objects.hashCode(someObject);
  }

  public static int hash(Object... object) {
    int result = 1;
    for (Object element : object) {
      result = 31 * result + hashCode(element);
    }
    return result;
  }
}
