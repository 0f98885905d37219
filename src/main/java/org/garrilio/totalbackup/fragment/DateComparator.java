/*
 * Orders restore point dates for sorting. It reads the fragment's ascending flag on every
 * comparison, so a change to that flag takes effect the next time the list is sorted.
 */
package org.garrilio.totalbackup.fragment;

import java.util.Comparator;
import java.util.Date;

class DateComparator implements Comparator<Date>
{
    final RestoreFragment fragment;

    DateComparator(RestoreFragment restoreFragment)
    {
        fragment = restoreFragment;
    }

    @Override
    public int compare(Date date1, Date date2)
    {
        return compareDates(date1, date2);
    }

    public int compareDates(Date date1, Date date2)
    {
        int result;

        if(fragment.ascending)
        {
            result = date1.compareTo(date2);
        }
        else
        {
            // Swapping the operands reverses the natural order, which puts the newest date first.
            result = date2.compareTo(date1);
        }

        return result;
    }
}
