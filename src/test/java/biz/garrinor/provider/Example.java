/*
 * Fills the test database with five items and then prints several results. These are a page of the
 * names starting with p in descending amount, how many such names there are, the sum of all
 * amounts, and the first stored item read back by id. Nothing is deleted first, so rows left by
 * earlier runs or tests count too.
 */
package biz.garrinor.provider;

import biz.garrinor.provider.core.DataProvider;
import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.FilterOperator;
import biz.garrinor.provider.core.FilteredProperty;
import biz.garrinor.provider.core.OperationType;
import biz.garrinor.provider.core.Page;
import biz.garrinor.provider.core.SortBuilder;
import biz.garrinor.provider.core.SortOrder;
import biz.garrinor.provider.core.SortedProperty;
import biz.garrinor.provider.imp.jpa.JPADataProvider;

import java.io.Serializable;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * A short run of the library on the test database: stores a few items, then
 * finds, counts, sums and reads one back. Run it with
 * "mvn -q test-compile exec:java" once .ci/mariadb has started MariaDB.
 */
public final class Example {

  private Example() {
  }

  public static void main(String[] args) {
    // The factory is its own and is closed in finally, so it is closed even when a step throws.
    EntityManagerFactory factory = Persistence.createEntityManagerFactory("provider");
    try {
      DataProvider provider = new JPADataProvider(factory, Item.class);
      String[] names = {"apple", "pear", "plum", "peach", "fig"};
      int[] amounts = {4, 2, 7, 5, 1};
      Serializable firstId = null;
      for (int i = 0; i < names.length; i++) {
        Serializable id = (Serializable) provider.create(new Item(names[i], amounts[i], null, null));
        // Keeps only the first id returned; later ids are ignored.
        firstId = firstId == null ? id : firstId;
      }

      FilterBuilder startsWithP = provider.makeFilterBuilder();
      startsWithP.add(new FilteredProperty("name", FilterOperator.LIKE, "p%"));
      SortBuilder byAmount = provider.makeSortBuilder();
      byAmount.add(new SortedProperty("amount", SortOrder.DESC));

      // Page(0, 2) takes the first two matches: of pear 2, plum 7 and peach 5 that is plum and
      // peach, printed through Item.toString as plum(7) and peach(5) on an empty table.
      System.out.println("names with p, most first, page of 2: " + provider.findAsList(startsWithP, new Page(0, 2), byAmount));
      System.out.println("how many names with p: " + provider.count(startsWithP));
      // An empty filter builder matches every row: 4+2+7+5+1 = 19 on an empty table.
      System.out.println("sum of all amounts: " + provider.operate("amount", OperationType.SUM, provider.makeFilterBuilder()));
      System.out.println("item " + firstId + ": " + provider.findById(firstId));
    } finally {
      factory.close();
    }
  }
}
