/*
 * Binds the settings layout to the inherited fields for storage location, restore point options,
 * compression, encryption and analytics, then calls populateViews. onCreate registers this
 * fragment on its own notifier and obtains the settings writer before super.onCreate. onCreateView
 * keeps the inflated view in contentView_. onViewCreated fires the notifier, whose onViewChanged
 * resolves every view through contentView_, attaches the archive and encrypt listeners, and
 * populates. onDestroyView clears contentView_ and each field that onViewChanged assigns.
 */
package org.garrilio.totalbackup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

public final class SettingsFragment_
    extends SettingsFragment
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens while viewChangedNotifier_ is the current notifier, so this
        // fragment becomes its listener. The previous notifier is restored after super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerForViewChanges(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no view exists, so onViewChanged can resolve views only after
        // onCreateView has stored contentView_.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.settings_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;

        // Every field assigned in onViewChanged is reset here so that no reference to the
        // destroyed view tree survives. Keep this list and the bindings in step when adding a
        // view.
        internalPrivateRadio = null;
        internalPublicRadio = null;
        externalRadio = null;
        saveBackupTypesCheckBox = null;
        ascendingCheckBox = null;
        archiveCheckBox = null;
        encryptCheckBox = null;
        analyticsCheckBox = null;
        compressionSpinner = null;
        algorithmSpinner = null;
        passwordEditText = null;
        privacyTextView = null;
        internalPrivateNoteTextView = null;
        internalPublicNoteTextView = null;
        externalNoteTextView = null;
        compressionLabelTextView = null;
        licenseNoteTextView = null;
        algorithmLabelTextView = null;
        passwordLabelTextView = null;
        passwordHintTextView = null;
        compressionLayout = null;
        encryptionLayout = null;
    }

    private void registerForViewChanges(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The writer comes from getActivity() and is assigned before super.onCreate, so it is in
        // place before any view is bound or populated.
        settingsWriter = ObjectWriterFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // The three storage radio buttons are bound one by one and nothing in this method groups
        // them. Any mutual exclusion comes from the layout or the superclass.
        internalPrivateRadio = ((RadioButton) hasViews.findViewById(R.id.internalPrivateMemoryRadioButton));
        internalPublicRadio = ((RadioButton) hasViews.findViewById(R.id.internalPublicMemoryRadioButton));
        externalRadio = ((RadioButton) hasViews.findViewById(R.id.externalMemoryRadioButton));
        saveBackupTypesCheckBox = ((CheckBox) hasViews.findViewById(R.id.saveDefaultBackupTypesCheckBox));
        ascendingCheckBox = ((CheckBox) hasViews.findViewById(R.id.ascendingRestorePointsCheckBox));
        archiveCheckBox = ((CheckBox) hasViews.findViewById(R.id.archiveRestorePointsCheckBox));
        encryptCheckBox = ((CheckBox) hasViews.findViewById(R.id.encryptRestorePointsCheckBox));
        // Casts throw ClassCastException if an ID resolves to another widget type, and an ID
        // absent from the layout leaves its field null.
        analyticsCheckBox = ((CheckBox) hasViews.findViewById(R.id.allowGoogleAnalyticsCheckBox));
        compressionSpinner = ((Spinner) hasViews.findViewById(R.id.compressionLevelSpinner));
        algorithmSpinner = ((Spinner) hasViews.findViewById(R.id.algorithmSpinner));
        passwordEditText = ((EditText) hasViews.findViewById(R.id.passwordEditText));
        // Several IDs differ from their field names. For example, the three path text views feed
        // the storage note fields, and savePasswordHashTextView feeds passwordHintTextView.
        privacyTextView = ((TextView) hasViews.findViewById(R.id.googleAnalyticsPrivacyPolicyTextView));
        internalPrivateNoteTextView = ((TextView) hasViews.findViewById(R.id.pathInternalPrivateMemoryTextView));
        internalPublicNoteTextView = ((TextView) hasViews.findViewById(R.id.pathInternalPublicMemoryTextView));
        externalNoteTextView = ((TextView) hasViews.findViewById(R.id.pathExternalMemoryTextView));
        compressionLabelTextView = ((TextView) hasViews.findViewById(R.id.compressionLevelTextView));
        licenseNoteTextView = ((TextView) hasViews.findViewById(R.id.premiumFeaturesMessage1TextView));
        algorithmLabelTextView = ((TextView) hasViews.findViewById(R.id.algorithmTextView));
        passwordLabelTextView = ((TextView) hasViews.findViewById(R.id.passwordTextView));
        passwordHintTextView = ((TextView) hasViews.findViewById(R.id.savePasswordHashTextView));
        // compressionLevelRelativeLayout fills compressionLayout and algorithmRelativeLayout fills
        // encryptionLayout.
        compressionLayout = ((RelativeLayout) hasViews.findViewById(R.id.compressionLevelRelativeLayout));
        encryptionLayout = ((RelativeLayout) hasViews.findViewById(R.id.algorithmRelativeLayout));
        {
            // Only the archive and encrypt checkboxes get click listeners here, and each is
            // skipped when its view is missing. Note that the compression listener is attached to
            // archiveCheckBox.
            if (archiveCheckBox != null) {
                archiveCheckBox.setOnClickListener(new SettingsCompressionClickListener(this));
            }
        }
        {
            if (encryptCheckBox != null) {
                encryptCheckBox.setOnClickListener(new SettingsEncryptClickListener(this));
            }
        }
        populateViews();
    }

}
