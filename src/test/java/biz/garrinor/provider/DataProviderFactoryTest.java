/*
 * Checks that DataProviderFactory finds a provider inside a module registered in Context as a map
 * from id to provider. It looks the provider up either by id or by entity class, and the tests
 * cover the errors raised for an unknown module, id or class.
 */
package biz.garrinor.provider;

import static org.junit.Assert.assertSame;

import biz.garrinor.integration.core.Context;
import biz.garrinor.provider.core.DataProvider;
import biz.garrinor.provider.core.ProviderCoreException;
import biz.garrinor.provider.imp.DataProviderFactory;
import biz.garrinor.provider.imp.jpa.JPADataProvider;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataProviderFactoryTest {

  private static final DataProvider ITEMS = new JPADataProvider(Db.EMF, Item.class);
  private final DataProviderFactory factory = new DataProviderFactory();

  @BeforeClass
  public static void registerModule() {
    Map<String, Object> providers = new HashMap<String, Object>();
    providers.put("items", ITEMS);
    // Registered once for the class; Context is static, so the bean stays for any later test in
    // the same JVM.
    Context.registerBean("shop", providers);
  }

  @Test
  public void makesTheProviderOfAModuleByIdAndByClass() {
    assertSame(ITEMS, factory.make("shop", "items"));
    assertSame(ITEMS, factory.make("shop", Item.class));
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownModuleFails() {
    factory.make("nothing", "items");
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownIdFails() {
    factory.make("shop", "nothing");
  }

  @Test(expected = ProviderCoreException.class)
  public void unknownClassFails() {
    // An unknown class fails with ProviderCoreException, while unknown names fail with
    // IllegalArgumentException.
    factory.make("shop", String.class);
  }
}
