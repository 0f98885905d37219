/*
 * Whole days between two dates in either order; partial days are cut off, so 36 hours gives 1.
 */
package org.garrilio.totalbackup.util;

import java.util.Date;

public class DateUtils {
    public static Integer daysBetween(Date d1, Date d2) {
        return Math.abs((int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24)));
    }
}
