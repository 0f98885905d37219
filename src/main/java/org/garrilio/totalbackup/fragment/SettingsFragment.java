/*
 * Lets the user edit the preferences held by the shared settings object: backup destination,
 * restore point options, compression, encryption with a password, and analytics consent. The click
 * listeners and SettingsPasswordTextWatcher keep enablement and errors current while the screen is
 * open. The password is stored only as a hash, and that hash is what the password field shows when
 * the screen opens. Compression and algorithm choices can be changed only with a valid license.
 */
package org.garrilio.totalbackup.fragment;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.storage.StorageLocation;
import org.garrilio.totalbackup.model.storage.compression.CompressionLevel;
import org.garrilio.totalbackup.model.storage.encryption.EncryptionAlgorithm;
import org.garrilio.totalbackup.service.persistence.BackupRunner;
import org.garrilio.totalbackup.util.HashUtils;

/**
 * Screen for the app preferences. populateViews loads them, onPause writes them back, and onStop
 * saves them to the settings file.
 */
public class SettingsFragment extends BaseFragment {

	protected RadioButton internalPrivateRadio;
	protected RadioButton internalPublicRadio;
	protected RadioButton externalRadio;
	protected CheckBox saveBackupTypesCheckBox;
	protected CheckBox ascendingCheckBox;
	protected CheckBox archiveCheckBox;
	protected Spinner compressionSpinner;
	protected CheckBox encryptCheckBox;
	protected Spinner algorithmSpinner;
	protected EditText passwordEditText;
	protected TextView privacyTextView;
	protected CheckBox analyticsCheckBox;

	protected TextView compressionLabelTextView;
	protected TextView algorithmLabelTextView;
	protected TextView passwordLabelTextView;
	protected TextView passwordHintTextView;
	protected TextView internalPrivateNoteTextView;
	protected TextView internalPublicNoteTextView;
	protected TextView externalNoteTextView;
	protected TextView licenseNoteTextView;

	protected RelativeLayout compressionLayout;
	protected RelativeLayout encryptionLayout;

	/**
	 * Writes the preferences to the settings file in the bin directory in onStop.
	 */
	protected BackupRunner settingsWriter;

	/**
	 * Analytics consent as it stood before onPause applied the check box. It is null until onPause
	 * runs, and onStop unboxes it.
	 */
	private Boolean analyticsEnabledBefore;

	protected void populateViews() {
		// Hide license text.
		if (!settings.getStore().isSupported()) {
			// Store not supported: the license note and both the compression and encryption
			// sections are hidden. Valid license: only the note is hidden. Otherwise the
			// compression and algorithm choices show but are disabled.
			licenseNoteTextView.setVisibility(View.GONE);
			compressionLayout.setVisibility(View.GONE);
			encryptionLayout.setVisibility(View.GONE);
		} else if(settings.getLicense().isValid()) {
			licenseNoteTextView.setVisibility(View.GONE);
		} else {
			compressionLabelTextView.setEnabled(false);
			compressionSpinner.setEnabled(false);
			algorithmLabelTextView.setEnabled(false);
			algorithmSpinner.setEnabled(false);
		}

		// Makes links in the privacy text clickable.
		privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());

		// Attached before the password text is set below, so that setText passes through the
		// watcher.
		passwordEditText.addTextChangedListener(new SettingsPasswordTextWatcher(this, passwordEditText));

		ArrayAdapter<CharSequence> compressionAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.settings_activity_compression_level_content, android.R.layout.simple_spinner_item);
		compressionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		compressionSpinner.setAdapter(compressionAdapter);

		ArrayAdapter<CharSequence> algorithmAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.settings_activity_algorithm_content, android.R.layout.simple_spinner_item);
		algorithmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		algorithmSpinner.setAdapter(algorithmAdapter);

		// Each radio is checked if it matches the stored destination; the public and external
		// radios are enabled only when that storage can be read and written.
		if (this.settings.getPreferences().getBackupDestination().equals(StorageLocation.INTERNAL_PRIVATE_MEMORY)) {
			internalPrivateRadio.setChecked(true);
		}
		// The note's own layout text is the format pattern, filled in with the storage path.
		internalPrivateNoteTextView.setText(String.format(internalPrivateNoteTextView.getText().toString(), StorageLocation.INTERNAL_PRIVATE_MEMORY.getStoragePath()));
		internalPublicRadio.setEnabled(StorageLocation.INTERNAL_PUBLIC_MEMORY.canReadWrite(getActivity()));
		if (this.settings.getPreferences().getBackupDestination().equals(StorageLocation.INTERNAL_PUBLIC_MEMORY)) {
			internalPublicRadio.setChecked(true);
		}
		if (internalPublicRadio.isEnabled()) {
			internalPublicNoteTextView.setText(String.format(internalPublicNoteTextView.getText().toString(),
					StorageLocation.INTERNAL_PUBLIC_MEMORY.getStoragePath()));
		} else {
			// Notes for storage that cannot be used are hidden instead of formatted.
			internalPublicNoteTextView.setVisibility(View.GONE);
		}
		externalRadio.setEnabled(StorageLocation.EXTERNAL_MEMORY.canReadWrite(getActivity()));
		if (this.settings.getPreferences().getBackupDestination().equals(StorageLocation.EXTERNAL_MEMORY)) {
			externalRadio.setChecked(true);
		}
		if (externalRadio.isEnabled()) {
			externalNoteTextView.setText(String.format(externalNoteTextView.getText().toString(),
					StorageLocation.EXTERNAL_MEMORY.getStoragePath()));
		} else {
			externalNoteTextView.setVisibility(View.GONE);
		}

		saveBackupTypesCheckBox.setChecked(this.settings.getPreferences().getSaveDefaultBackupTypes());
		ascendingCheckBox.setChecked(this.settings.getPreferences().getAscendingRestorePoints());
		archiveCheckBox.setChecked(this.settings.getPreferences().getArchiveRestorePoints());

		// The compression entry is found by its localized name, and onCompressionChanged then sets
		// whether it can be changed; the archive box is passed only as the unused view argument.
		compressionSpinner.setSelection(compressionAdapter.getPosition(getResources().getString(this.settings.getPreferences().getCompressionLevel().getNameCode())));
		onCompressionChanged(archiveCheckBox);
		encryptCheckBox.setChecked(this.settings.getPreferences().getEncryptRestorePoint());
		algorithmSpinner.setSelection(algorithmAdapter.getPosition(getResources().getString(this.settings.getPreferences().getAlgorithm().getNameCode())));
		// The field is filled with the stored hash, not a password; onPause treats an unchanged
		// field as keeping that hash.
		passwordEditText.setText(this.settings.getPreferences().getPasswordHash());
		// Called after the text is set, so the field's enablement and error match the restored
		// encrypt state.
		onEncryptChanged(encryptCheckBox);

		analyticsCheckBox.setChecked(this.settings.getPreferences().getAllowGoogleAnalytics());
	}

	/**
	 * Writes every control into the preferences. onStop then saves them.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// The last checked radio in this order wins; with none checked, the stored destination is
		// kept.
		if (internalPrivateRadio.isChecked()) {
			this.settings.getPreferences().setBackupDestination(StorageLocation.INTERNAL_PRIVATE_MEMORY);
		}
		if (internalPublicRadio.isChecked()) {
			this.settings.getPreferences().setBackupDestination(StorageLocation.INTERNAL_PUBLIC_MEMORY);
		}
		if (externalRadio.isChecked()) {
			this.settings.getPreferences().setBackupDestination(StorageLocation.EXTERNAL_MEMORY);
		}

		// Turning the save-default-types option on from off resets the default type list to empty.
		if (!this.settings.getPreferences().getSaveDefaultBackupTypes() && saveBackupTypesCheckBox.isChecked()) {
			this.settings.getPreferences().setDefaultBackupTypes(new ArrayList<BackupType>());
		}
		this.settings.getPreferences().setSaveDefaultBackupTypes(saveBackupTypesCheckBox.isChecked());
		this.settings.getPreferences().setAscendingRestorePoints(ascendingCheckBox.isChecked());
		this.settings.getPreferences().setArchiveRestorePoints(archiveCheckBox.isChecked());

		// Selected text that matches no level leaves the stored level unchanged.
		for (CompressionLevel compressionLevel : CompressionLevel.values()) {
			if (getResources().getString(compressionLevel.getNameCode()).equals(compressionSpinner.getSelectedItem())) {
				this.settings.getPreferences().setCompressionLevel(compressionLevel);
			}
		}

		// Encryption is kept only with the box checked and at least 8 characters in the field, the
		// same minimum SettingsPasswordTextWatcher enforces. Checked with "abc1234" (7
		// characters), encryption saves as off and the hash is cleared.
		this.settings.getPreferences().setEncryptRestorePoint(encryptCheckBox.isChecked() && passwordEditText.getText().toString().length() >= 8);
		if (this.settings.getPreferences().getEncryptRestorePoint()) {
			for (EncryptionAlgorithm algorithm : EncryptionAlgorithm.values()) {
				if (getResources().getString(algorithm.getNameCode()).equals(algorithmSpinner.getSelectedItem())) {
					this.settings.getPreferences().setAlgorithm(algorithm);
				}
			}
			// Text equal to the stored hash means the field was not edited, so the hash is kept.
			// Any other text is a new password and is replaced by its SHA-512 hex digest.
			if(!this.settings.getPreferences().getPasswordHash().equals(passwordEditText.getText().toString())) {
				this.settings.getPreferences().setPasswordHash(HashUtils.sha512Hex(passwordEditText.getText().toString()));
			}
		} else {
			// With encryption off the hash is cleared, so turning it on later needs a new
			// password.
			this.settings.getPreferences().setPasswordHash("");
		}

		// The old consent is captured before it is overwritten, so onStop reports the activity
		// stop only when analytics was allowed before this pause.
		analyticsEnabledBefore = this.settings.getPreferences().getAllowGoogleAnalytics();
		this.settings.getPreferences().setAllowGoogleAnalytics(analyticsCheckBox.isChecked());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Relies on onPause having already applied the controls to the preferences, since the
		// lifecycle runs onPause before onStop.
		settingsWriter.save(this.settings.getPreferences(), this.settings.getStorageConfig().getBinDir(), settings.getStorageConfig().getSettingsFile());

		if (analyticsEnabledBefore) {
			GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
		}
	}

	/**
	 * The compression spinner and its label are usable only with archiving on and a valid license;
	 * the view argument is ignored.
	 */
	protected void onCompressionChanged(View view) {
		if (archiveCheckBox.isChecked() && this.settings.getLicense().isValid()) {
			compressionLabelTextView.setEnabled(true);
			compressionSpinner.setEnabled(true);
		} else {
			compressionLabelTextView.setEnabled(false);
			compressionSpinner.setEnabled(false);
		}
	}

	/**
	 * Checked: the password controls are enabled, the algorithm controls only with a valid license
	 * (otherwise they keep their current state), and re-setting the text fires the watcher so its
	 * error shows again. Unchecked: all are disabled and the error is cleared.
	 */
	protected void onEncryptChanged(View view) {
		if (encryptCheckBox.isChecked()) {
			if (this.settings.getLicense().isValid()) {
				algorithmLabelTextView.setEnabled(true);
				algorithmSpinner.setEnabled(true);
			}
			passwordLabelTextView.setEnabled(true);
			passwordEditText.setEnabled(true);
			passwordEditText.setText(passwordEditText.getText());
			passwordHintTextView.setEnabled(true);
		} else {
			algorithmLabelTextView.setEnabled(false);
			algorithmSpinner.setEnabled(false);
			passwordLabelTextView.setEnabled(false);
			passwordEditText.setEnabled(false);
			passwordEditText.setError(null);
			passwordHintTextView.setEnabled(false);
		}
	}
}
