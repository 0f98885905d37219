/*
 * Mutable holder for one contact group's columns and its member raw contacts as BackupProfile
 * objects. Callers fill it through the setters and read it back through the getters. Nothing here
 * checks, converts or defaults a value, so every field is null until set.
 */
package org.garrilio.totalbackup.entity.contacts;

import java.util.List;

import org.garrilio.totalbackup.core.profile.BackupProfile;

/**
 * A contact group with the columns needed to recreate it and its members as profiles.
 */
public class ContactGroup {

  private String id;

  private String accountName;

  private String accountType;

  private String dataSet;

  private String title;

  private String notes;

  private String systemId;

  /**
   * Boxed, so null can stand for a column that was absent instead of being forced to 0.
   */
  private Integer groupVisible;

  /**
   * Stored and returned by reference: the list given to setRawContacts is the one getRawContacts
   * hands out, so a change made through either is seen by both.
   */
  private List<BackupProfile> rawContacts;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getAccountName() {
    return accountName;
  }

  public void setAccountName(String accountName) {
    this.accountName = accountName;
  }

  public String getAccountType() {
    return accountType;
  }

  public void setAccountType(String accountType) {
    this.accountType = accountType;
  }

  public String getDataSet() {
    return dataSet;
  }

  public void setDataSet(String dataSet) {
    this.dataSet = dataSet;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public String getSystemId() {
    return systemId;
  }

  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }

  public Integer getGroupVisible() {
    return groupVisible;
  }

  public void setGroupVisible(Integer groupVisible) {
    this.groupVisible = groupVisible;
  }

  public List<BackupProfile> getRawContacts() {
    return rawContacts;
  }

  public void setRawContacts(List<BackupProfile> rawContacts) {
    this.rawContacts = rawContacts;
  }

}
