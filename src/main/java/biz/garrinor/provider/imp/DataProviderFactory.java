/*
 * Finds data providers inside a module, where Context.getBean(module) must yield a map of
 * providers; a provider is picked either by its map key or by the persistent class it serves.
 */
package biz.garrinor.provider.imp;

import biz.garrinor.integration.core.Context;
import biz.garrinor.provider.core.DataProvider;
import biz.garrinor.provider.core.ProviderCoreException;

import java.util.Map;

import org.apache.commons.lang.Validate;

public final class DataProviderFactory {

  public DataProvider make(String module, String id) {
    @SuppressWarnings("unchecked")
    Map<String, Object> map = (Map<String, Object>) Context.getBean(module);
    // Validate.notNull throws IllegalArgumentException with this message, so a missing module or
    // id never returns null.
    Validate.notNull(map, "Module " + module + " can't be constructred");
    DataProvider dataProvider = (DataProvider) map.get(id);
    Validate.notNull(dataProvider, "Data provider " + id + " in module " + module + " does not exists");
    return dataProvider;
  }

  public DataProvider make(String module, Class clazz) {
    @SuppressWarnings("unchecked")
    Map<String, Object> map = (Map<String, Object>) Context.getBean(module);
    Validate.notNull(map, "Module " + module + " can't be constructed!");
    // Returns the first provider whose class equals clazz, in the map's iteration order; every
    // value is cast to DataProvider.
    for (Object dp : map.values()) {
      DataProvider dataProvider = (DataProvider) dp;
      if (dataProvider.getPersistentClass().equals(clazz)) {
        return dataProvider;
      }
    }
    throw new ProviderCoreException("Data provider for class " + clazz.getName() + " in module " + module + " does not exists");
  }
}
