/*
 * Tests SchedulingFilterBuilder, which builds a filter for the provider's find queries from date,
 * date-time, time and weekday ranges. Three items are stored once for the whole class. The item
 * open has no schedule. The item january covers 1 to 31 Jan 2026, 08:00 to 18:00, weekdays 1 to 5.
 * The item february covers 1 to 28 Feb 2026, 20:00 to 22:00, weekdays 6 to 7. Each test compares
 * the names of the kept items, sorted by name; open has null bounds and is expected in every
 * result.
 */
package biz.garrinor.provider;

import static biz.garrinor.provider.Db.date;
import static org.junit.Assert.assertEquals;

import biz.garrinor.provider.core.Page;
import biz.garrinor.provider.core.SortOrder;
import biz.garrinor.provider.imp.jpa.JPADataProvider;
import biz.garrinor.provider.utilities.RangePropertyNames;
import biz.garrinor.provider.utilities.SchedulingFilterBuilder;
import biz.garrinor.provider.utilities.SchedulingPropertyNames;
import biz.garrinor.util.time.DateRange;
import biz.garrinor.util.time.WeekDayRange;

import org.junit.BeforeClass;
import org.junit.Test;

public class SchedulingFilterBuilderTest {

  /**
   * Static because the data is loaded once in a static method; the tests only read, so they can
   * share these rows.
   */
  private static final JPADataProvider PROVIDER = new JPADataProvider(Db.EMF, Item.class);

  @BeforeClass
  public static void items() {
    Db.clean();
    PROVIDER.create(new Item("open", null, null, null));
    PROVIDER.create(scheduled("january", 3, "2026-01-01", "2026-01-31", "08:00", "18:00", 1, 5));
    PROVIDER.create(scheduled("february", 7, "2026-02-01", "2026-02-28", "20:00", "22:00", 6, 7));
  }

  private static Item scheduled(String name, int amount, String startDate, String endDate, String startTime, String endTime, int startWeekDay, int endWeekDay) {
    Item item = new Item(name, amount, null, null);
    item.setStartDate(date(startDate));
    item.setEndDate(date(endDate));
    // Times share the date 1970-01-01 so that only their clock parts differ.
    item.setStartTime(date("1970-01-01 " + startTime));
    item.setEndTime(date("1970-01-01 " + endTime));
    item.setStartWeekDay(startWeekDay);
    item.setEndWeekDay(endWeekDay);
    return item;
  }

  private static String find(SchedulingFilterBuilder scheduling) {
    // Page.ALL returns every match, and the name sort keeps the joined string in a fixed order.
    return Db.names(PROVIDER.findAsList(scheduling.get(), Page.ALL, Db.sort("name", SortOrder.ASC)));
  }

  private static SchedulingFilterBuilder scheduling() {
    return new SchedulingFilterBuilder(PROVIDER);
  }

  @Test
  public void findsTheWindowsThatHoldADateRange() {
    assertEquals("january open", find(scheduling().withDate(new DateRange(date("2026-01-10 15:30"), date("2026-01-31 23:00")))));
    // This range runs from January into February, so neither window holds it.
    assertEquals("open", find(scheduling().withDate(new DateRange(date("2026-01-30"), date("2026-02-02")))));
    // A null start leaves the range open on that side, and only february is expected to hold it.
    assertEquals("february open", find(scheduling().withDate(new DateRange(null, date("2026-02-10")))));
  }

  @Test
  public void findsTheWindowsThatHoldADateTimeRange() {
    assertEquals("january open", find(scheduling().withDateTime(new DateRange(date("2026-01-10 15:30"), date("2026-01-30 23:00")))));
    assertEquals("open", find(scheduling().withDateTime(new DateRange(date("2026-01-10 15:30"), date("2026-01-31 23:00")))));
  }

  @Test
  public void findsTheWindowsThatHoldATimeRange() {
    // Only the clock parts are compared: 09:00 to 17:30 lies inside january's 08:00 to 18:00,
    // although the dates fall outside both windows.
    assertEquals("january open", find(scheduling().withTime(new DateRange(date("2026-05-05 09:00"), date("2026-05-06 17:30")))));
    assertEquals("february open", find(scheduling().withTime(new DateRange(null, date("2026-05-05 21:00")))));
  }

  @Test
  public void findsTheWindowsThatHoldWeekDaysAndCombinesRanges() {
    assertEquals("january open", find(scheduling().withWeekDay(new WeekDayRange(2, 3))));
    // Days 5 to 6 straddle both items' ranges, so neither holds them.
    assertEquals("open", find(scheduling().withWeekDay(new WeekDayRange(5, 6))));
    // Days 6 to 7 alone match february, but its dates cannot hold a range from 10 Jan with no end.
    // Combined ranges must all hold.
    assertEquals("open", find(scheduling().withWeekDay(new WeekDayRange(6, 7)).withDate(new DateRange(date("2026-01-10"), null))));
  }

  @Test
  public void usesTheGivenPropertyNames() {
    // Giving amount for both weekday bounds makes the weekday range compare against amount.
    // january's amount 3 holds days 3 to 3, but february's 7 does not.
    RangePropertyNames amount = new RangePropertyNames("amount", "amount");
    RangePropertyNames date = new RangePropertyNames("startDate", "endDate");
    RangePropertyNames time = new RangePropertyNames("startTime", "endTime");
    SchedulingFilterBuilder scheduling = new SchedulingFilterBuilder(PROVIDER, new SchedulingPropertyNames(date, time, amount));
    assertEquals("january open", find(scheduling.withWeekDay(new WeekDayRange(3, 3))));
  }
}
