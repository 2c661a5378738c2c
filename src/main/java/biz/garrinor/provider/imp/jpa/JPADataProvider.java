/*
 * Builds a DataProviderImp over a JPA data access object, which is either plain, wrapped in
 * CachedDataAccessObject with a maximum size, or supplied by the caller, and gives subclasses the
 * entity manager factory behind it.
 */
package biz.garrinor.provider.imp.jpa;

import biz.garrinor.provider.cache.CachedDataAccessObject;
import biz.garrinor.provider.core.DataAccessObject;
import biz.garrinor.provider.core.DataProviderImp;

import javax.persistence.EntityManagerFactory;

/**
 * Data provider backed by a JPA capable framework, optionally cached.
 * 
 */
public class JPADataProvider extends DataProviderImp {

  public JPADataProvider(EntityManagerFactory entityManagerFactory, Class persistentClass) {
    super(createDataAccessObject(entityManagerFactory, persistentClass));
  }

  public JPADataProvider(EntityManagerFactory entityManagerFactory, Class persistentClass, long cacheSize) {
    super(createCachedDataAccessObject(entityManagerFactory, persistentClass, cacheSize));
  }

  public JPADataProvider(DataAccessObject dataAccessObject) {
    super(dataAccessObject);
  }

  /**
   * Static helpers build the DAO because the super call must come first, leaving no room for
   * statements before it.
   */
  private static DataAccessObject createDataAccessObject(EntityManagerFactory entityManagerFactory, Class persistentClass) {
    return new JPADataAccessObject(entityManagerFactory, persistentClass);
  }

  private static DataAccessObject createCachedDataAccessObject(EntityManagerFactory entityManagerFactory, Class persistentClass, long maximumSize) {
    JPADataAccessObject dao = new JPADataAccessObject(entityManagerFactory, persistentClass);
    return new CachedDataAccessObject(dao, maximumSize);
  }

  protected EntityManagerFactory getEntityManagerFactory() {
    // Casts the held DAO to JPADataAccessObject to reach its factory; a DAO of any other type
    // raises ClassCastException.
    JPADataAccessObject dao = (JPADataAccessObject) getDataAccessObject();
    return dao.getEntityManagerFactory();
  }
}
