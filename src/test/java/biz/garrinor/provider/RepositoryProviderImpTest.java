/*
 * Tests a JPA-backed repository against a database that is emptied and refilled before every test
 * with b (amount 1), a (amount 3) and c (amount 2). The tests cover lookup by id and by field,
 * update, removal, ordered and paged listing, and rejection of bad arguments.
 */
package biz.garrinor.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import biz.garrinor.provider.core.Page;
import biz.garrinor.provider.repository.RepositoryProviderImp;

import java.util.Iterator;

import org.apache.commons.collections.IteratorUtils;
import org.junit.Before;
import org.junit.Test;

public class RepositoryProviderImpTest {

  private final RepositoryProviderImp<Item> repository = new RepositoryProviderImp<Item>(Db.EMF, Item.class);
  /**
   * Kept in a field so the tests can look this item up by its id after it is added.
   */
  private final Item a = new Item("a", 3, null, null);

  @Before
  public void items() {
    Db.clean();
    repository.add(new Item("b", 1, null, null));
    repository.add(a);
    repository.add(new Item("c", 2, null, null));
  }

  private static String names(Iterator<Item> items) {
    return Db.names(IteratorUtils.toList(items));
  }

  @Test
  public void addsFindsUpdatesAndDestroys() {
    assertEquals("a", repository.find(a.getId()).getName());
    assertEquals(Integer.valueOf(1), repository.getByField("name", "b").getAmount());

    a.setAmount(9);
    repository.update(a);
    assertEquals(Integer.valueOf(9), repository.find(a.getId()).getAmount());

    repository.destroy(a);
    assertNull(repository.find(a.getId()));
  }

  @Test
  public void listsAllAndByPagesInTheAskedOrder() {
    assertEquals("c b a", names(repository.all("name", "desc", "amount")));
    // With an empty sort field and a null order, the expected b c a follows ascending amount (1,
    // 2, 3), the third argument.
    assertEquals("b c a", names(repository.all("", null, "amount")));
    // b is the second of a, b, c by name, so Page(1, 1) is expected to skip one item and return
    // one; the order word is also accepted in upper case.
    assertEquals("b", names(repository.byPages(new Page(1, 1), "name", "ASC", "amount")));
  }

  @Test
  public void checksItsArguments() {
    // Each call has one bad argument: a null id, item or page, the unknown field colour, or an
    // unknown order word. Any exception other than IllegalArgumentException ends the test as an
    // error.
    Runnable[] calls = {
      () -> repository.find(null),
      () -> repository.add(null),
      () -> repository.byPages(null, "name", "asc", "id"),
      () -> repository.getByField("colour", "red"),
      () -> repository.all("colour", "asc", "id"),
      () -> repository.all("name", "upwards", "id"),
    };
    for (Runnable call : calls) {
      try {
        call.run();
        fail("an argument is wrong");
      } catch (IllegalArgumentException e) {
        // expected
      }
    }
  }
}
