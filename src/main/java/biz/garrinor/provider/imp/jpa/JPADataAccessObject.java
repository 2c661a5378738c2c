/*
 * Implements data access for one entity class over JPA by wrapping each operation in a JPAAction
 * and running it through one of two runners. Both open a fresh EntityManager from the factory and
 * close it in finally. Writes go through executeAsTransaction, which begins and commits a
 * transaction, or rolls back and wraps the failure in ProviderCoreException carrying ONCREATE,
 * ONUPDATE or ONDELETE. Reads run without a transaction and let exceptions pass unwrapped. Creates
 * and updates stamp audit fields first through AuditUtils.
 */
package biz.garrinor.provider.imp.jpa;

import biz.garrinor.provider.core.CastedQuery;
import biz.garrinor.provider.core.DataAccessObject;
import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.OperationType;
import biz.garrinor.provider.core.Page;
import biz.garrinor.provider.core.ProviderCoreException;
import biz.garrinor.provider.core.SortBuilder;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.PersistenceUnitUtil;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaQuery;

import org.apache.commons.lang.Validate;

public class JPADataAccessObject implements DataAccessObject {

  /**
   * Entity type that every query and lookup targets; writes check the object against it through
   * JPAUtils.checkValidClass.
   */
  private Class persistentClass = null;
  private EntityManagerFactory entityManagerFactory;

  public JPADataAccessObject(EntityManagerFactory entityManagerFactory, Class persistentClass) {
    Validate.notNull(entityManagerFactory, "entity manager factory can't be null");
    Validate.notNull(persistentClass, "persistent class can't be null");
    this.entityManagerFactory = entityManagerFactory;
    this.persistentClass = persistentClass;
  }

  /**
   * trans stays null if creating the entity manager fails, hence the null-tolerant rollback;
   * catching Exception also covers a failing commit, so callers see ProviderCoreException with the
   * given code for any failure.
   */
  protected Object executeAsTransaction(final String code, final JPAAction transaction) {
    EntityManager entityManager = null;
    EntityTransaction trans = null;
    try {
      EntityManagerFactory factory = getEntityManagerFactory();
      entityManager = factory.createEntityManager();

      trans = entityManager.getTransaction();
      trans.begin();

      Object result = transaction.execute(entityManager);

      trans.commit();
      return result;
    } catch (Exception e) {
      JPAUtils.rollbackQuietIfNotNull(trans);
      throw new ProviderCoreException(code, "can't execute a transaction", e);
    } finally {
      JPAUtils.closeQuietIfNotNull(entityManager);
    }
  }

  /**
   * The entity manager is closed once the action returns, so results must already be loaded;
   * list-backed iterators are built from getResultList before this happens.
   */
  protected Object execute(JPAAction action) {
    EntityManager entityManager = null;
    try {
      EntityManagerFactory factory = getEntityManagerFactory();
      entityManager = factory.createEntityManager();
      return action.execute(entityManager);
    } finally {
      JPAUtils.closeQuietIfNotNull(entityManager);
    }
  }

  @Override
  public Class getPersistentClass() {
    return persistentClass;
  }

  public EntityManagerFactory getEntityManagerFactory() {
    return entityManagerFactory;
  }

  @Override
  public Iterator executeCastedQuery(final CastedQuery castedQuery, final Page page) {
    Validate.notNull(castedQuery, "castedHql can't be null");

    JPAAction action = new JPAAction() {

      @Override
      public Object execute(EntityManager entityManager) {
        // The query string is typed by the casting class, then QueryUtils.limit applies the page
        // bounds.
        Query query = entityManager.createQuery(castedQuery.getQuery(), castedQuery.getCastingClass());
        query = QueryUtils.limit(query, page);
        Collection objects = query.getResultList();
        return objects.iterator();
      }

    };
    return (Iterator) execute(action);
  }

  @Override
  public Object createSubquery(final FilterBuilder filterBuilder, final String property, final Class subqueryType) {
    JPAAction action = new JPAAction() {

      @Override
      public Object execute(EntityManager entityManager) {
        // A subquery takes no sort, hence the null sort builder.
        SubqueryProperties qprops = new SubqueryProperties(getPersistentClass(), filterBuilder, null);
        qprops.setSubqueryProperty(property);
        qprops.setSubqueryType(subqueryType);
        return QueryUtils.createSubquery(qprops, entityManager);
      }

    };
    return execute(action);
  }

  private Iterator toIterator(Collection objects, String[] selection) {
    // With a non-empty selection each row becomes a map through JPAUtils.toMapCollection; with
    // none, entities are returned as loaded.
    if (selection.length > 0) {
      Collection mapCollection = JPAUtils.toMapCollection(objects, selection);
      return mapCollection.iterator();
    } else {
      return objects.iterator();
    }
  }

  @Override
  public Iterator find(final FilterBuilder filterBuilder, final Page page, final SortBuilder sortBuilder) {
    JPAAction action = new JPAAction() {

      @Override
      public Object execute(EntityManager entityManager) {
        QueryProperties qprops = new QueryProperties(getPersistentClass(), filterBuilder, sortBuilder);
        CriteriaQuery criteriaQuery = QueryUtils.createCriteria(qprops, entityManager);
        Query typedQuery = QueryUtils.limit(criteriaQuery, page, entityManager);
        Collection objects = typedQuery.getResultList();
        // filterBuilder is dereferenced here, so find needs a non-null one.
        String[] selection = filterBuilder.getSelection();
        return toIterator(objects, selection);
      }

    };
    return (Iterator) execute(action);
  }

  @Override
  public long count(FilterBuilder filterBuilder) {
    // A count needs no property, so null is passed; the resulting Number is narrowed to long.
    Number result = operate(null, OperationType.COUNT, filterBuilder);
    return result.longValue();
  }

  @Override
  public Number operate(final String propertyToOperate, final OperationType operationType, final FilterBuilder filterBuilder) {
    JPAAction action = new JPAAction() {

      @Override
      public Object execute(EntityManager entityManager) {
        OperationProperties op = new OperationProperties(getPersistentClass(), propertyToOperate, operationType);
        return OperationUtils.operate(op, filterBuilder, entityManager);
      }

    };
    return (Number) execute(action);
  }

  @Override
  public void createOrUpdate(Object object) {
    // A non-null identifier means the object has been stored, so it is merged as both old and new
    // value; otherwise it is inserted.
    if (getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(object) != null) {
      update(object, object);
    } else {
      create(object);
    }
  }

  @Override
  public Object create(Object object) {
    JPAUtils.checkValidClass(getPersistentClass(), object);

    // Audit fields are stamped before the transaction, so they stay set on the object even if
    // persisting fails.
    AuditUtils.onCreateCheckAuditable(object);

    final Object persistedObject = object;
    JPAAction transaction = new JPAAction() {

      @Override
      public Object execute(EntityManager entityManager) {
        entityManager.persist(persistedObject);
        // Flushing inside the transaction forces the insert, so a generated identifier is assigned
        // before commit.
        entityManager.flush();
        return persistedObject;
      }

    };

    // The action's result is ignored; the identifier is read from the caller's object, which
    // persist made managed and identified.
    executeAsTransaction("ONCREATE", transaction);

    // persisted object will have the identity
    EntityManagerFactory factory = getEntityManagerFactory();
    PersistenceUnitUtil puu = factory.getPersistenceUnitUtil();
    return puu.getIdentifier(object);
  }

  @Override
  public void update(final Object oldObject, final Object newObject) {
    JPAUtils.checkValidClass(getPersistentClass(), newObject);
    AuditUtils.onUpdateCheckAuditable(newObject);

    JPAAction transaction = new JPAAction() {

      @Override
      public Object execute(EntityManager entityManager) {
        // merge returns a managed copy rather than newObject itself, so the flushed instance and
        // the caller's object are then passed together to JPAUtils.copyProperties.
        Object flushed = entityManager.merge(newObject);
        entityManager.flush();
        return flushed;
      }

    };

    Object flushed = executeAsTransaction("ONUPDATE", transaction);
    JPAUtils.copyProperties(newObject, flushed);
  }

  @Override
  public void delete(final Object object) {
    JPAUtils.checkValidClass(getPersistentClass(), object);

    JPAAction transaction = new JPAAction() {

      @Override
      public Object execute(EntityManager entityManager) {
        Object todelete = object;
        // remove accepts only managed entities, so a detached object is first merged and its
        // managed copy is removed.
        if (!entityManager.contains(todelete)) {
          todelete = entityManager.merge(object);
        }
        entityManager.remove(todelete);
        entityManager.flush();
        return null;
      }

    };

    executeAsTransaction("ONDELETE", transaction);
  }

  @Override
  public Object findById(final Serializable id) {
    JPAAction action = new JPAAction() {

      @Override
      public Object execute(EntityManager entityManager) {
        // EntityManager.find returns null when no row has this id.
        return entityManager.find(getPersistentClass(), id);
      }
    };
    return execute(action);
  }
}
