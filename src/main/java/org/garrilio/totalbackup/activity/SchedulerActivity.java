/*
 * Activity that adds only an options menu, inflated from scheduler_menu, on top of BaseActivity.
 */
package org.garrilio.totalbackup.activity;

import android.view.Menu;

import org.garrilio.totalbackup.R;

public class SchedulerActivity extends BaseActivity {

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.scheduler_menu, menu);
        return true;
    }
}
