/*
 * Checks each FilterOperator of the provider against four rows made once for the whole class. It
 * also checks AND and OR composition, comparing one property against another of the same row, and
 * the errors raised for wrong operands. Every query sorts by name, so expected results read
 * alphabetically as space-separated names, and an empty string means no match.
 */
package biz.garrinor.provider;

import static biz.garrinor.provider.Db.date;
import static biz.garrinor.provider.Db.filter;
import static biz.garrinor.provider.core.FilterOperator.BETWEEN;
import static biz.garrinor.provider.core.FilterOperator.EQUAL;
import static biz.garrinor.provider.core.FilterOperator.EQUAL_IC;
import static biz.garrinor.provider.core.FilterOperator.GREATER;
import static biz.garrinor.provider.core.FilterOperator.GREATER_EQUALS;
import static biz.garrinor.provider.core.FilterOperator.IN;
import static biz.garrinor.provider.core.FilterOperator.LESS;
import static biz.garrinor.provider.core.FilterOperator.LESS_EQUALS;
import static biz.garrinor.provider.core.FilterOperator.LIKE;
import static biz.garrinor.provider.core.FilterOperator.LIKE_IC;
import static biz.garrinor.provider.core.FilterOperator.NOT_EQUAL;
import static biz.garrinor.provider.core.FilterOperator.NOT_IN;
import static org.junit.Assert.assertEquals;

import biz.garrinor.provider.core.ExpressionProperty;
import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.FilteredProperty;
import biz.garrinor.provider.core.Page;
import biz.garrinor.provider.core.ProviderCoreException;
import biz.garrinor.provider.core.SortOrder;
import biz.garrinor.provider.imp.jpa.JPADataProvider;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class FilterTest {

  private static final JPADataProvider PROVIDER = new JPADataProvider(Db.EMF, Item.class);

  @BeforeClass
  public static void items() {
    Db.clean();
    String[] names = {"alpha", "beta", "gamma", "delta"};
    for (int i = 0; i < names.length; i++) {
      // Amounts run 1, 2, 3 and delta gets null so null handling can be tested; moments are
      // midnight of 2020-01-01 to 2020-01-04.
      Integer amount = i < 3 ? i + 1 : null;
      Item item = new Item(names[i], amount, date("2020-01-0" + (i + 1)), null);
      // Every row gets week day 2, a fixed value to compare amount against; it equals only beta's
      // amount.
      item.setStartWeekDay(2);
      PROVIDER.create(item);
    }
  }

  /** The names of the items that the filter finds, sorted. */
  private static String find(FilterBuilder filterBuilder) {
    return Db.names(PROVIDER.findAsList(filterBuilder, Page.ALL, Db.sort("name", SortOrder.ASC)));
  }

  @Test
  public void equalAndLike() {
    assertEquals("beta", find(filter("name", EQUAL, "beta")));
    assertEquals("beta", find(filter("name", EQUAL_IC, "BETA")));
    assertEquals("alpha delta gamma", find(filter("name", NOT_EQUAL, "beta")));
    assertEquals("alpha beta delta gamma", find(filter("name", LIKE, "%a")));
    // LIKE is case sensitive here: %a matches all four names but AL% none, while LIKE_IC matches
    // alpha.
    assertEquals("", find(filter("name", LIKE, "AL%")));
    assertEquals("alpha", find(filter("name", LIKE_IC, "AL%")));
  }

  @Test
  public void nullValues() {
    // A null value with EQUAL matches rows whose amount is null, only delta, and NOT_EQUAL with
    // null matches the rest, unlike a plain SQL comparison with NULL.
    assertEquals("delta", find(filter("amount", EQUAL, null)));
    assertEquals("alpha beta gamma", find(filter("amount", NOT_EQUAL, null)));
  }

  @Test
  public void comparesNumbersAndDates() {
    // Delta's null amount passes no comparison, so it is missing from every amount result below.
    assertEquals("gamma", find(filter("amount", GREATER, 2)));
    assertEquals("beta gamma", find(filter("amount", GREATER_EQUALS, 2)));
    assertEquals("alpha", find(filter("amount", LESS, 2)));
    assertEquals("alpha beta", find(filter("amount", LESS_EQUALS, 2)));
    // Moments are midnight of each day, so GREATER than 2020-01-02 leaves out beta itself, while
    // GREATER_EQUALS keeps it.
    assertEquals("delta gamma", find(filter("moment", GREATER, date("2020-01-02"))));
    assertEquals("beta delta gamma", find(filter("moment", GREATER_EQUALS, date("2020-01-02"))));
    assertEquals("alpha", find(filter("moment", LESS, date("2020-01-02"))));
    assertEquals("alpha beta", find(filter("moment", LESS_EQUALS, date("2020-01-02"))));
  }

  @Test
  public void betweenAndIn() {
    // BETWEEN takes exactly two bounds, inclusive at both ends: 2..3 gives beta and gamma; an
    // array or a List both serve as the bounds.
    assertEquals("beta gamma", find(filter("amount", BETWEEN, new Integer[] {2, 3})));
    assertEquals("alpha beta", find(filter("moment", BETWEEN, Arrays.asList(date("2020-01-01"), date("2020-01-02")))));
    assertEquals("alpha gamma", find(filter("amount", IN, new Integer[] {1, 3})));
    assertEquals("beta", find(filter("amount", NOT_IN, Arrays.asList(1, 3))));
    // A primitive int array works for IN, and two builders made alike are equal with equal hash
    // codes even with arrays as values, which Java compares by identity by default.
    FilterBuilder ids = filter("amount", IN, new int[] {1, 3});
    assertEquals(filter("amount", IN, new int[] {1, 3}), ids);
    assertEquals(filter("amount", IN, new int[] {1, 3}).hashCode(), ids.hashCode());
  }

  @Test
  public void comparesTwoPropertiesOfARow() {
    // ExpressionProperty makes another column of the same row the operand instead of a literal;
    // with week day 2, amounts 1, 2, 3 give LESS alpha, EQUAL beta and GREATER_EQUALS beta gamma,
    // and delta's null matches none.
    ExpressionProperty weekDay = new ExpressionProperty("startWeekDay");
    assertEquals("beta", find(filter("amount", EQUAL, weekDay)));
    assertEquals("alpha gamma", find(filter("amount", NOT_EQUAL, weekDay)));
    assertEquals("alpha", find(filter("amount", LESS, weekDay)));
    assertEquals("beta gamma", find(filter("amount", GREATER_EQUALS, weekDay)));
  }

  @Test
  public void combinesWithOrAndNestedFilters() {
    FilterBuilder alphaOrGamma = filter("name", EQUAL, "alpha").addOR(new FilteredProperty("name", EQUAL, "gamma"));
    assertEquals("alpha gamma", find(alphaOrGamma));
    // amount > 1 AND (alpha OR gamma): alpha has amount 1, so only gamma remains.
    assertEquals("gamma", find(filter("amount", GREATER, 1).addAND(alphaOrGamma)));
    // addOR also takes a whole builder: amount > 2 gives gamma, and OR name alpha adds alpha.
    assertEquals("alpha gamma", find(filter("amount", GREATER, 2).addOR(filter("name", EQUAL, "alpha"))));
  }

  @Test(expected = ProviderCoreException.class)
  public void greaterThanAStringFails() {
    // Ordering operators on a string column fail with ProviderCoreException instead of comparing
    // the text.
    find(filter("name", GREATER, "beta"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void betweenNeedsTwoValues() {
    // Three values for BETWEEN fail with IllegalArgumentException, while a single value that is
    // not a collection fails with ProviderCoreException.
    find(filter("amount", BETWEEN, new Integer[] {1, 2, 3}));
  }

  @Test(expected = ProviderCoreException.class)
  public void betweenNeedsACollection() {
    find(filter("amount", BETWEEN, 1));
  }
}
