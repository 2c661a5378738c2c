package biz.garrinor.provider;

import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.FilterBuilderImp;
import biz.garrinor.provider.core.FilterOperator;
import biz.garrinor.provider.core.FilteredProperty;
import biz.garrinor.provider.core.SortBuilder;
import biz.garrinor.provider.core.SortBuilderImp;
import biz.garrinor.provider.core.SortOrder;
import biz.garrinor.provider.core.SortedProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * The test database, shared by all the tests, and small helpers of theirs.
 */
final class Db {

  /**
   * One factory for the whole run, built when the class loads, from the persistence unit
   * "provider".
   */
  static final EntityManagerFactory EMF = Persistence.createEntityManagerFactory("provider");

  private Db() {
  }

  /** Empties the table, so that each test sees only the items it made. */
  static void clean() {
    EntityManager entityManager = EMF.createEntityManager();
    entityManager.getTransaction().begin();
    // Parent links are cut first, so deleting a parent before its child breaks no foreign key.
    entityManager.createQuery("update Item set parent = null").executeUpdate();
    entityManager.createQuery("delete from Item").executeUpdate();
    entityManager.getTransaction().commit();
    entityManager.close();
  }

  /** A date from "yyyy-MM-dd HH:mm" or "yyyy-MM-dd". */
  static Date date(String text) {
    try {
      // Length picks the pattern: "2020-01-02" is midnight of that day in the default zone; longer
      // texts need hours and minutes.
      return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(text);
    } catch (ParseException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** The names of the items, in their order, separated by spaces. */
  static String names(List items) {
    StringBuilder names = new StringBuilder();
    for (Object item : items) {
      names.append(((Item) item).getName()).append(' ');
    }
    // trim drops the last space; an empty list gives "".
    return names.toString().trim();
  }

  static FilterBuilder filter(String property, FilterOperator operator, Object value) {
    return new FilterBuilderImp().add(new FilteredProperty(property, operator, value));
  }

  static SortBuilder sort(String property, SortOrder order) {
    SortBuilder sortBuilder = new SortBuilderImp();
    sortBuilder.add(new SortedProperty(property, order));
    return sortBuilder;
  }
}
