/*
 * A JPA entity with a name, an amount and a timestamp, an optional parent of the same type, the
 * four audit fields of Auditable, and date, time and week-day bounds. Its constructor sets only
 * the first four; everything else starts null and is set through the accessors.
 */
package biz.garrinor.provider;

import biz.garrinor.provider.core.Auditable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The entity of the tests and the example.
 */
@Entity
public class Item implements Auditable {

  /**
   * The database generates the id on insert, so a new Item has a null id until the provider stores
   * it.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;
  private String name;
  private Integer amount;
  @Temporal(TemporalType.TIMESTAMP)
  private Date moment;
  /**
   * A self-reference loaded lazily; the tests ask for it with a fetch path when they read it back,
   * and Db.clean unlinks parents before its bulk delete.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  private Item parent;

  /**
   * The provider fills the four audit fields from the session on create and update, as AuditTest
   * shows; they stay null without a session.
   */
  @Temporal(TemporalType.TIMESTAMP)
  private Date creationDate;
  @Temporal(TemporalType.TIMESTAMP)
  private Date changeDate;
  private String createdBy;
  private String changedBy;

  /**
   * DATE keeps only the day and TIME only the time of day, which matches the DATE and TIME cases
   * of DateTimeUtils.truncate.
   */
  @Temporal(TemporalType.DATE)
  private Date startDate;
  @Temporal(TemporalType.DATE)
  private Date endDate;
  @Temporal(TemporalType.TIME)
  private Date startTime;
  @Temporal(TemporalType.TIME)
  private Date endTime;
  /**
   * Week days as plain integers; FilterTest compares amount against startWeekDay.
   */
  private Integer startWeekDay;
  private Integer endWeekDay;

  public Item() {
  }

  /**
   * Leaves the id null and the audit, bound and week-day fields unset.
   */
  public Item(String name, Integer amount, Date moment, Item parent) {
    this.name = name;
    this.amount = amount;
    this.moment = moment;
    this.parent = parent;
  }

  @Override
  public String toString() {
    // Prints as name(amount), for example apple(4), or delta(null) when the amount is null.
    return name + "(" + amount + ")";
  }

  public Long getId() { return id; }
  public void setId(Long id) { this.id = id; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public Integer getAmount() { return amount; }
  public void setAmount(Integer amount) { this.amount = amount; }
  public Date getMoment() { return moment; }
  public void setMoment(Date moment) { this.moment = moment; }
  public Item getParent() { return parent; }
  public void setParent(Item parent) { this.parent = parent; }

  /**
   * Auditable accessors the provider calls to stamp the audit fields.
   */
  @Override public Date getCreationDate() { return creationDate; }
  @Override public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }
  @Override public Date getChangeDate() { return changeDate; }
  @Override public void setChangeDate(Date changeDate) { this.changeDate = changeDate; }
  @Override public String getCreatedBy() { return createdBy; }
  @Override public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
  @Override public String getChangedBy() { return changedBy; }
  @Override public void setChangedBy(String changedBy) { this.changedBy = changedBy; }

  public Date getStartDate() { return startDate; }
  public void setStartDate(Date startDate) { this.startDate = startDate; }
  public Date getEndDate() { return endDate; }
  public void setEndDate(Date endDate) { this.endDate = endDate; }
  public Date getStartTime() { return startTime; }
  public void setStartTime(Date startTime) { this.startTime = startTime; }
  public Date getEndTime() { return endTime; }
  public void setEndTime(Date endTime) { this.endTime = endTime; }
  public Integer getStartWeekDay() { return startWeekDay; }
  public void setStartWeekDay(Integer startWeekDay) { this.startWeekDay = startWeekDay; }
  public Integer getEndWeekDay() { return endWeekDay; }
  public void setEndWeekDay(Integer endWeekDay) { this.endWeekDay = endWeekDay; }
}
