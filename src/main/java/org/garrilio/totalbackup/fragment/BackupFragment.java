/*
 * Connects the backup screen's layout to the fields of BackupOptionsFragment. onCreate installs
 * this fragment's own notifier, registers the fragment with it and fetches settingsWriter before
 * the superclass runs. onCreateView keeps the root view, and onViewCreated fires the notifier so
 * that onViewChanged looks up each view, attaches the click listeners and calls initialize.
 * findViewById resolves ids against the kept root view, and onDestroyView drops that view and
 * every view field again.
 */
package org.garrilio.totalbackup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

/**
 * Binds the layout's views and injects settingsWriter into BackupOptionsFragment through the
 * androidannotations view notifier.
 */
public final class BackupFragment extends BackupOptionsFragment
    implements HasViews, OnViewChangedListener
{
  /**
   * Root of the inflated layout; it is null before onCreateView and after onDestroyView, and
   * findViewById then returns null.
   */
  private View rootView;
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is put back at the end, so the registration in injectDependencies goes
    // to this fragment's notifier only while this call runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    // Runs before super.onCreate, so the listener is registered and settingsWriter is set before
    // the superclass onCreate runs.
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Inflates backup_fragment without attaching it to container, and only when the superclass
      // supplies no view.
      rootView = inflater.inflate(R.layout.backup_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The instance is retained across activity recreation, so without this it would keep the old
    // views after their layout is gone.
    rootView = null;
    callLogCheckBox = null;
    contactGroupsCheckBox = null;
    contactJoinsCheckBox = null;
    archiveRestorePointsCheckBox = null;
    encryptRestorePointsCheckBox = null;
    passwordEditText = null;
    startBackupButton = null;
    passwordTextView = null;
    contactJoinsNoteTextView = null;
  }

  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    settingsWriter = ObjectWriterFactory.getInstance(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires only once the view exists, so the lookups in onViewChanged search the inflated layout.
    viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id missing from the layout leaves its field null.
    callLogCheckBox = (CheckBox) hasViews.findViewById(R.id.callLogCheckBox);
    contactGroupsCheckBox = (CheckBox) hasViews.findViewById(R.id.contactGroupsCheckBox);
    contactJoinsCheckBox = (CheckBox) hasViews.findViewById(R.id.contactJoinsCheckBox);
    archiveRestorePointsCheckBox = (CheckBox) hasViews.findViewById(R.id.archiveRestorePointsCheckBox);
    encryptRestorePointsCheckBox = (CheckBox) hasViews.findViewById(R.id.encryptRestorePointsCheckBox);
    passwordEditText = (EditText) hasViews.findViewById(R.id.passwordEditText);
    startBackupButton = (Button) hasViews.findViewById(R.id.startBackupButton);
    passwordTextView = (TextView) hasViews.findViewById(R.id.passwordTextView);
    contactJoinsNoteTextView = (TextView) hasViews.findViewById(R.id.backupContactJoinsNoteTextView);
    // Listeners are attached only to views that were found.
    if (startBackupButton != null) {
        startBackupButton.setOnClickListener(new StartBackupClickListener(this));
    }
    if (encryptRestorePointsCheckBox != null) {
        encryptRestorePointsCheckBox.setOnClickListener(new PasswordToggleClickListener(this));
    }
    if (callLogCheckBox != null) {
        callLogCheckBox.setOnClickListener(new CallLogClickListener(this));
    }
    if (contactGroupsCheckBox != null) {
        contactGroupsCheckBox.setOnClickListener(new ContactGroupsClickListener(this));
    }
    if (contactJoinsCheckBox != null) {
        contactJoinsCheckBox.setOnClickListener(new ContactJoinsClickListener(this));
    }
    // Runs on every view creation; initialize chooses between loading the saved settings and a
    // plain refresh.
    initialize();
  }

}
