/*
 * Links two raw contacts by a type string. It is built from the two raw contact ids, and the
 * matching profiles are attached later through mapRawContacts.
 */
package org.garrilio.totalbackup.model.contacts;

import org.garrilio.totalbackup.core.profile.BackupProfile;

public class RawContactLink {

  private String type;

  /**
   * Both ids are transient, so Java serialization and default Gson leave them out and keep only
   * the type and the mapped profiles.
   */
  private transient String rawContact1Id;

  private transient String rawContact2Id;

  private BackupProfile rawContact1;

  private BackupProfile rawContact2;

  /**
   * The constructor stores only the ids. rawContact1 and rawContact2 stay null until
   * mapRawContacts or the setters are called.
   */
  public RawContactLink(String type, String rawContact1Id, String rawContact2Id) {
    super();
    this.type = type;
    this.rawContact1Id = rawContact1Id;
    this.rawContact2Id = rawContact2Id;
  }

  /**
   * Sets both profiles in one call. Nothing here checks that they correspond to the stored ids.
   */
  public void mapRawContacts(BackupProfile rawContact1, BackupProfile rawContact2) {
    this.rawContact1 = rawContact1;
    this.rawContact2 = rawContact2;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getRawContact1Id() {
    return rawContact1Id;
  }

  public void setRawContact1Id(String rawContact1Id) {
    this.rawContact1Id = rawContact1Id;
  }

  public String getRawContact2Id() {
    return rawContact2Id;
  }

  public void setRawContact2Id(String rawContact2Id) {
    this.rawContact2Id = rawContact2Id;
  }

  public BackupProfile getRawContact1() {
    return rawContact1;
  }

  public void setRawContact1(BackupProfile rawContact1) {
    this.rawContact1 = rawContact1;
  }

  public BackupProfile getRawContact2() {
    return rawContact2;
  }

  public void setRawContact2(BackupProfile rawContact2) {
    this.rawContact2 = rawContact2;
  }

}
