/*
 * Read-only record of one call-log row: the constructor sets all six values once, and they are
 * exposed through getters, with no setters.
 */
package org.garrilio.totalbackup.model.calllog;

/**
 * One call of the call log, with the columns a restore needs to recreate it.
 */
public class CallLogEntry {

  private String number;

  private Long date;

  /**
   * Boxed like the other fields, so a missing column can be carried as null instead of 0.
   */
  private Long duration;

  private Integer type;

  private String name;

  private Integer isNew;

  public CallLogEntry(String number, Long date, Long duration, Integer type, String name, Integer isNew) {
    this.number = number;
    this.date = date;
    this.duration = duration;
    this.type = type;
    this.name = name;
    this.isNew = isNew;
  }

  public String getNumber() {
    return number;
  }

  public Long getDate() {
    return date;
  }

  public Long getDuration() {
    return duration;
  }

  public Integer getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public Integer getIsNew() {
    return isNew;
  }

}
