/*
 * Runs JPADataProvider against the test database, with each test starting from an empty table. It
 * covers create, find, update and delete, createOrUpdate, case-sensitive comparison, paging and
 * sorting, and selecting columns into maps. It also covers join and fetch paths one and two levels
 * deep, counts and aggregate operations, subqueries, and a subclass running its own typed query.
 */
package biz.garrinor.provider;

import static biz.garrinor.provider.Db.filter;
import static biz.garrinor.provider.Db.names;
import static biz.garrinor.provider.Db.sort;
import static biz.garrinor.provider.core.FilterOperator.EQUAL;
import static biz.garrinor.provider.core.FilterOperator.EQUAL_IC;
import static biz.garrinor.provider.core.FilterOperator.GREATER;
import static biz.garrinor.provider.core.FilterOperator.IN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import biz.garrinor.provider.core.CastedQuery;
import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.OperationType;
import biz.garrinor.provider.core.Page;
import biz.garrinor.provider.core.SortOrder;
import biz.garrinor.provider.imp.jpa.JPADataProvider;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.IteratorUtils;
import org.junit.Before;
import org.junit.Test;

public class JPADataProviderTest {

  private final JPADataProvider provider = new JPADataProvider(Db.EMF, Item.class);

  @Before
  public void clean() {
    Db.clean();
  }

  /**
   * Stores the item and returns it; create fills the item's id, so a later item can take it as its
   * parent.
   */
  private Item item(String name, Integer amount, Item parent) {
    Item item = new Item(name, amount, null, parent);
    provider.create(item);
    return item;
  }

  @Test
  public void createsFindsUpdatesAndDeletes() {
    Item item = new Item("first", 1, null, null);
    Long id = (Long) provider.create(item);
    Item found = (Item) provider.findById(id);
    assertEquals("first", found.getName());
    // A missing id gives null, not an exception.
    assertNull(provider.findById(id + 1000));

    found.setName("changed");
    // The first argument may also be null, as the call below shows.
    provider.update(item, found);
    assertEquals("changed", ((Item) provider.findById(id)).getName());

    Item unsaved = new Item("unsaved", 2, null, null);
    // Given null and an unsaved object, update still stores it and writes the generated id back
    // into the passed object.
    provider.update(null, unsaved);
    assertNotNull("the stored state is copied back", unsaved.getId());

    provider.delete(found);
    assertNull(provider.findById(id));
  }

  @Test
  public void createOrUpdateCreatesNewObjectsAndUpdatesStoredOnes() {
    Item item = new Item("item", 1, null, null);
    provider.createOrUpdate(item);
    assertNotNull(item.getId());

    item.setAmount(2);
    provider.createOrUpdate(item);
    // The second createOrUpdate, on the now stored item, updates it: the count stays 1 and the
    // amount reads 2.
    assertEquals(1, provider.count(provider.makeFilterBuilder()));
    assertEquals(Integer.valueOf(2), ((Item) provider.findById(item.getId())).getAmount());
  }

  @Test
  public void tablesCompareCaseSensitively() {
    item("abc", 1, null);
    assertEquals(0, provider.count(filter("name", EQUAL, "ABC")));
    // "abc" against "ABC" counts 0 with EQUAL and 1 with EQUAL_IC.
    assertEquals(1, provider.count(filter("name", EQUAL_IC, "ABC")));
  }

  @Test
  public void findsAPageInSortOrder() {
    for (int i = 1; i <= 5; i++) {
      item("i" + i, i, null);
    }
    FilterBuilder all = provider.makeFilterBuilder();
    // Page(1, 2) skips one row and takes two: DESC order i5 i4 i3 i2 i1 gives i4 i3, while ASC
    // gives i2 i3.
    assertEquals("i4 i3", names(provider.findAsList(all, new Page(1, 2), sort("amount", SortOrder.DESC))));
    assertEquals("i2 i3", names(provider.findAsList(all, new Page(1, 2), sort("amount", SortOrder.ASC))));
    // Page(4, 10) starts at the fifth row and asks for more rows than remain, so it returns only
    // i5; find gives an Iterator rather than a List.
    Iterator iterator = provider.find(all, new Page(4, 10), sort("name", SortOrder.ASC));
    assertEquals("i5", names(IteratorUtils.toList(iterator)));
  }

  @Test
  public void selectionGivesAMapPerRow() {
    item("one", 1, null);
    FilterBuilder selection = provider.makeFilterBuilder();
    // With a selection, each row comes back as a Map from property name to value instead of an
    // Item; amount reads as the Integer 1.
    selection.setSelection(new String[] {"name", "amount"});
    // A null sort is accepted.
    List rows = provider.findAsList(selection, Page.ALL, null);
    assertEquals(1, rows.size());
    Map row = (Map) rows.get(0);
    assertEquals("one", row.get("name"));
    assertEquals(1, row.get("amount"));
  }

  @Test
  public void pathsJoinAndFetchTheParent() {
    Item parent = item("parent", 1, null);
    item("child", 2, parent);
    item("orphan", 3, null);

    FilterBuilder joined = filter("parent.name", EQUAL, "parent");
    // The path parent lets the filter reach parent.name; the orphan and the parent itself, neither
    // of which has a parent, drop out.
    joined.setPaths(new String[] {"parent"});
    assertEquals("child", names(provider.findAsList(joined, Page.ALL, null)));

    FilterBuilder fetched = filter("name", EQUAL, "child");
    // A path of the form "property left fetch" loads the parent with the child, so the parent can
    // be read from the returned entity.
    fetched.setPaths(new String[] {"parent left fetch"});
    Item child = (Item) provider.findAsList(fetched, Page.ALL, null).get(0);
    assertEquals("parent", child.getParent().getName());
  }

  @Test
  public void pathsOfTwoLevelsReachTheGrandparent() {
    item("kid", 1, item("par", 2, item("Grand", 3, null)));
    item("other kid", 4, item("other par", 5, item("Other", 6, null)));

    FilterBuilder joined = filter("parent.parent.name", EQUAL, "Grand");
    // Both levels are listed, parent.parent and parent; the same builder then serves the find, the
    // count and operate.
    joined.setPaths(new String[] {"parent.parent", "parent"});
    assertEquals("kid", names(provider.findAsList(joined, Page.ALL, null)));
    assertEquals(1, provider.count(joined));
    // Sums the grandparent's amount over the matching rows: only kid matches, and Grand has 3.
    assertEquals(3L, provider.operate("parent.parent.amount", OperationType.SUM, joined).longValue());

    FilterBuilder fetched = filter("parent.parent.name", EQUAL, "Grand");
    fetched.setPaths(new String[] {"parent.parent left fetch", "parent left fetch"});
    Item kid = (Item) provider.findAsList(fetched, Page.ALL, null).get(0);
    assertEquals("Grand", kid.getParent().getParent().getName());
  }

  @Test
  public void countsAndOperates() {
    item("a", 1, null);
    item("b", 2, null);
    item("c", 2, null);
    item("d", 5, null);
    FilterBuilder all = provider.makeFilterBuilder();
    assertEquals(4, provider.count(all));
    // Amounts 1, 2, 2, 5 give COUNT 4, COUNT_DISTINCT 3 because 2 repeats, SUM 10, AVERAGE 10 / 4
    // = 2.5, MAXIMUM 5 and MINIMUM 1.
    assertEquals(4L, provider.operate("amount", OperationType.COUNT, all).longValue());
    assertEquals(3L, provider.operate("amount", OperationType.COUNT_DISTINCT, all).longValue());
    assertEquals(10L, provider.operate("amount", OperationType.SUM, all).longValue());
    assertEquals(2.5, provider.operate("amount", OperationType.AVERAGE, all).doubleValue(), 0);
    assertEquals(5, provider.operate("amount", OperationType.MAXIMUM, all).intValue());
    assertEquals(1, provider.operate("amount", OperationType.MINIMUM, all).intValue());
    // amount > 1 leaves 2, 2, 5, which sum to 9; amount > 9 matches nothing, and SUM then gives 0,
    // not null.
    assertEquals(9L, provider.operate("amount", OperationType.SUM, filter("amount", GREATER, 1)).longValue());
    assertEquals(0L, provider.operate("amount", OperationType.SUM, filter("amount", GREATER, 9)).longValue());
  }

  @Test
  public void operatesThroughAPath() {
    Item parent = item("parent", 10, null);
    item("child1", 1, parent);
    item("child2", 2, parent);
    item("orphan", 3, null);
    FilterBuilder children = filter("parent.name", EQUAL, "parent");
    children.setPaths(new String[] {"parent"});
    assertEquals(2, provider.count(children));
    // The parent's amount is summed once per matching child: two children of a parent with 10 give
    // 20.
    assertEquals(20L, provider.operate("parent.amount", OperationType.SUM, children).longValue());
  }

  @Test
  public void subqueryFindsTheParentsOfTheSelectedRows() {
    Item big = item("big", 0, null);
    Item small = item("small", 0, null);
    item("unused", 0, null);
    item("child1", 10, big);
    item("child2", 1, small);

    // The subquery selects parent.id of the rows with amount > 5 as Long; only child1 qualifies,
    // whose parent is big, and the subquery then serves as the value of an IN filter.
    Object parentIds = provider.createSubquery(filter("amount", GREATER, 5), "parent.id", Long.class);
    assertEquals("big", names(provider.findAsList(filter("id", IN, parentIds), Page.ALL, null)));
  }

  /**
   * Shows that a subclass can call executeCastedQuery to page its own JPQL query.
   */
  private static class NamesProvider extends JPADataProvider {

    NamesProvider() {
      super(Db.EMF, Item.class);
    }

    Iterator names(Page page) {
      // CastedQuery pairs the JPQL text with the type of its results.
      return executeCastedQuery(new CastedQuery("select i.name from Item i order by i.name", String.class), page);
    }
  }

  @Test
  public void subclassRunsATypedQuery() {
    item("b", 1, null);
    item("a", 2, null);
    item("c", 3, null);
    // The names sort as a, b, c; Page(1, 5) skips a and returns the two that are left.
    assertEquals("[b, c]", IteratorUtils.toList(new NamesProvider().names(new Page(1, 5))).toString());
  }
}
