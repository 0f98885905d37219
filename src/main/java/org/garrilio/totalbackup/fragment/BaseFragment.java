/*
 * Base fragment that gives subclasses the shared CoreApplication instance as settings.
 */
package org.garrilio.totalbackup.fragment;

import android.app.Fragment;

import org.garrilio.totalbackup.core.CoreApplication;

public class BaseFragment extends Fragment {

    CoreApplication settings = CoreApplication.getInstance();

}
