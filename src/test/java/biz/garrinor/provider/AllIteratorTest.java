/*
 * Checks that AllIterator walks every row of a provider in sort order across several pages, and
 * that it rejects a page size change once the walk has begun and any call to remove.
 */
package biz.garrinor.provider;

import static biz.garrinor.provider.Db.sort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import biz.garrinor.provider.core.AllIterator;
import biz.garrinor.provider.core.ProviderCoreException;
import biz.garrinor.provider.core.SortOrder;
import biz.garrinor.provider.imp.jpa.JPADataProvider;

import java.util.NoSuchElementException;

import org.junit.Before;
import org.junit.Test;

public class AllIteratorTest {

  private final JPADataProvider provider = new JPADataProvider(Db.EMF, Item.class);
  private AllIterator<Item> iterator;

  @Before
  public void items() {
    Db.clean();
    // Amounts are inserted out of order, so the DESC sort, not insertion order, decides the walk.
    for (int amount : new int[] {3, 1, 5, 2, 4}) {
      provider.create(new Item("i" + amount, amount, null, null));
    }
    iterator = new AllIterator<Item>(provider, provider.makeFilterBuilder(), sort("amount", SortOrder.DESC));
    // Two per page over five rows makes three pages, the last with a single row, so the walk must
    // cross page boundaries and handle a short last page.
    iterator.setPageSize(2);
  }

  @Test
  public void walksEveryRowOnceAcrossPages() {
    StringBuilder names = new StringBuilder();
    while (iterator.hasNext()) {
      names.append(iterator.next().getName()).append(' ');
    }
    // The trailing space comes from the append after each name.
    assertEquals("i5 i4 i3 i2 i1 ", names.toString());
    assertFalse(iterator.hasNext());
    try {
      iterator.next();
      fail("next after the last row");
    } catch (NoSuchElementException e) {
      // expected
    }
  }

  @Test(expected = ProviderCoreException.class)
  public void pageSizeIsFixedOnceTheWalkBegan() {
    iterator.next();
    iterator.setPageSize(3);
  }

  @Test(expected = ProviderCoreException.class)
  public void removeIsNotSupported() {
    iterator.next();
    iterator.remove();
  }
}
