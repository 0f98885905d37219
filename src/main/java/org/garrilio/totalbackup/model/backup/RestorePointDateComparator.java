/*
 * Orders restore points by date, oldest first. A null date throws NullPointerException.
 */
package org.garrilio.totalbackup.model.backup;

import java.util.Comparator;

/**
 * RestorePoint date comparator.
 *
 */
final class RestorePointDateComparator implements Comparator<RestorePoint> {

  @Override
  public int compare( RestorePoint left, RestorePoint right ) {
    return left.getDate().compareTo( right.getDate() );
  }

}
