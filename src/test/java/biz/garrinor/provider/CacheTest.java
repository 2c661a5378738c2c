/*
 * Compares a provider built with a third argument of 100 against one without it. Repeated lookups
 * by id, and by an equal filter, page and sort, return the very same objects from the first.
 * Writes made through the other provider stay unseen, while creates, updates and deletes through
 * the first one refresh its finds.
 */
package biz.garrinor.provider;

import static biz.garrinor.provider.Db.filter;
import static biz.garrinor.provider.Db.sort;
import static biz.garrinor.provider.core.FilterOperator.EQUAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import biz.garrinor.provider.core.Page;
import biz.garrinor.provider.core.SortOrder;
import biz.garrinor.provider.imp.jpa.JPADataProvider;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class CacheTest {

  private final JPADataProvider cached = new JPADataProvider(Db.EMF, Item.class, 100);
  private final JPADataProvider direct = new JPADataProvider(Db.EMF, Item.class);

  @Before
  public void clean() {
    Db.clean();
  }

  private List findCached() {
    return cached.findAsList(filter("name", EQUAL, "a"), new Page(0, 10), sort("amount", SortOrder.ASC));
  }

  @Test
  public void findsByIdFromTheCache() {
    Long id = (Long) direct.create(new Item("a", 1, null, null));
    Object found = cached.findById(id);
    assertSame(found, cached.findById(id));
    // A missing id yields null, not an exception, from this provider as well.
    assertNull(cached.findById(id + 1000));
  }

  @Test
  public void findsFromTheCacheUntilItChangesThroughIt() {
    direct.create(new Item("a", 1, null, null));
    List first = findCached();
    assertEquals(1, first.size());

    // Written through the other provider, so the first does not learn of this row.
    direct.create(new Item("a", 2, null, null));
    List again = findCached();
    assertEquals("an equal filter, page and sort are served from the cache", 1, again.size());
    assertSame(first.get(0), again.get(0));

    Item created = new Item("a", 3, null, null);
    cached.create(created);
    // Three rows now: the create through this provider makes it query again, which also picks up
    // the row written directly.
    assertEquals(3, findCached().size());

    created.setName("b");
    cached.update(created, created);
    // Renaming the row to b drops it from the name filter, leaving two.
    assertEquals(2, findCached().size());

    cached.delete(findCached().get(0));
    assertEquals(1, findCached().size());
  }
}
