/*
 * Checks that creating and updating an Auditable item through the provider stamps the current
 * thread's session user and the dates, and that nothing is stamped when no session is set.
 */
package biz.garrinor.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import biz.garrinor.integration.core.Context;
import biz.garrinor.integration.core.Session;
import biz.garrinor.provider.imp.jpa.JPADataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AuditTest {

  private final JPADataProvider provider = new JPADataProvider(Db.EMF, Item.class);

  @Before
  public void clean() {
    Db.clean();
  }

  @After
  public void endSession() {
    // Clears the thread's session so that a later test on the same thread does not run as the last
    // user.
    Context.setCurrentSession(null);
  }

  @Test
  public void stampsTheSessionUserOnCreateAndUpdate() {
    Context.setCurrentSession(new Session("ana"));
    Long id = (Long) provider.create(new Item("item", 1, null, null));
    Item stored = (Item) provider.findById(id);
    assertEquals("ana", stored.getCreatedBy());
    assertEquals("ana", stored.getChangedBy());
    assertNotNull(stored.getCreationDate());
    assertNotNull(stored.getChangeDate());

    Context.setCurrentSession(new Session("bob"));
    // Clearing the change date before the update shows that the update sets it again rather than
    // keeping the stored value.
    stored.setChangeDate(null);
    provider.update(stored, stored);
    stored = (Item) provider.findById(id);
    // The creator stays the first user; only the change fields follow the new session.
    assertEquals("ana", stored.getCreatedBy());
    assertEquals("bob", stored.getChangedBy());
    assertNotNull(stored.getChangeDate());
  }

  @Test
  public void withoutASessionNothingIsStamped() {
    Long id = (Long) provider.create(new Item("item", 1, null, null));
    Item stored = (Item) provider.findById(id);
    // Even after an update nothing is stamped: without a session the dates stay null as well, not
    // only the user names.
    provider.update(stored, stored);
    stored = (Item) provider.findById(id);
    assertNull(stored.getCreatedBy());
    assertNull(stored.getChangedBy());
    assertNull(stored.getCreationDate());
    assertNull(stored.getChangeDate());
  }
}
