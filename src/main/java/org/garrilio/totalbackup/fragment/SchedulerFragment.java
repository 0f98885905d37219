/*
 * Edits the backup schedule obtained from CoreApplication. populateViews copies the schedule into
 * check boxes, spinners and the time text, and the listener classes in this package keep control
 * enablement, errors and visibility in step as the user edits. SchedulerTimeSetListener writes a
 * picked time straight into the schedule. Every other control is copied back only in onStop, which
 * then saves the schedule to the scheduler file and passes it to the backup scheduler.
 */
package org.garrilio.totalbackup.fragment;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.schedule.BackupSchedule;
import org.garrilio.totalbackup.schedule.RepeatInterval;
import org.garrilio.totalbackup.schedule.WeekDay;
import org.garrilio.totalbackup.service.scheduling.BackupScheduler;
import org.garrilio.totalbackup.service.persistence.BackupRunner;

public class SchedulerFragment extends BaseFragment {

	protected CheckBox enabledCheckBox;
	protected Spinner intervalSpinner;
	protected Spinner dayOfWeekSpinner;
	protected Spinner dayOfMonthSpinner;
	protected TextView timeText;
	protected Button timeButton;
	protected CheckBox inexactCheckBox;
	protected CheckBox pluggedInCheckBox;
	protected CheckBox callLogCheckBox;
	protected CheckBox contactGroupsCheckBox;
	protected CheckBox contactJoinsCheckBox;
	protected CheckBox limitCheckBox;
	protected EditText limitEditText;

	protected RelativeLayout dailyLayout;
	protected RelativeLayout weeklyLayout;
	protected RelativeLayout monthlyLayout;
	protected TextView intervalLabelTextView;
	protected TextView limitLabelTextView;
	protected TextView limitNoteTextView;
	protected TextView dayOfWeekLabelTextView;
	protected TextView dayOfMonthLabelTextView;
	protected TextView timeLabelTextView;
	protected TextView backupTypesLabelTextView;
	protected TextView inexactLabelTextView;
	protected TextView pluggedInLabelTextView;
	protected TextView licenseNoteTextView;
	protected TextView licenseTextView;
	protected View licenseDividerView;

	protected BackupScheduler backupScheduler;
	protected BackupRunner scheduleWriter;
	/**
	 * Holds the instance getScheduler returned when the fragment was created; the setters here and
	 * in SchedulerTimeSetListener change that object directly.
	 */
	BackupSchedule schedule = CoreApplication.getInstance().getScheduler();

	/**
	 * One listener instance is set on the interval spinner in populateViews; it shows the weekly,
	 * monthly and time controls that fit the chosen interval.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new SchedulerItemSelectedListener(this);

	@SuppressLint("SetTextI18n")
	protected void populateViews() {
		// Hide schedules.
		weeklyLayout.setVisibility(View.GONE);
		monthlyLayout.setVisibility(View.GONE);
		// The time controls start hidden too; the interval listener shows them again once the
		// spinner selection below is applied.
		timeText.setVisibility(View.GONE);
		timeButton.setVisibility(View.GONE);

		// Hide license text.
		if (!settings.getStore().isSupported()) {
			// Store not supported: the license texts and the two licensed-only options are hidden.
			// Supported with a valid license: only the license text is hidden. Supported but
			// unlicensed: all stay visible.
			licenseNoteTextView.setVisibility(View.GONE);
			licenseDividerView.setVisibility(View.GONE);
			licenseTextView.setVisibility(View.GONE);
			inexactCheckBox.setVisibility(View.GONE);
			pluggedInCheckBox.setVisibility(View.GONE);
		} else if(settings.getLicense().isValid()) {
			licenseTextView.setVisibility(View.GONE);
		}

		// The watcher is attached before the limit text is set below, so that setText already runs
		// through it.
		limitEditText.addTextChangedListener(new SchedulerLimitTextWatcher(this, limitEditText));

		// Spinner entries are the localized strings of the resource array; saving and the interval
		// listener both find enum values by comparing these strings, not positions.
		ArrayAdapter<CharSequence> intervalAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.scheduler_activity_interval_content, android.R.layout.simple_spinner_item);
		intervalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		intervalSpinner.setAdapter(intervalAdapter);
		intervalSpinner.setOnItemSelectedListener(itemSelectedListener);

		ArrayAdapter<CharSequence> dayOfWeekAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.scheduler_activity_day_content, android.R.layout.simple_spinner_item);
		dayOfWeekAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dayOfWeekSpinner.setAdapter(dayOfWeekAdapter);

		List<String> days = new ArrayList<>();
		// Day-of-month entries are the text "1" to "31", so position p holds day p + 1.
		for (Integer i = 1; i <= 31; i++) {
			days.add(i.toString());
		}
		ArrayAdapter<String> dayOfMonthAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, days);
		dayOfMonthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dayOfMonthSpinner.setAdapter(dayOfMonthAdapter);

		enabledCheckBox.setChecked(schedule.getEnabled());
		// Syncs enablement with the restored check state. limitCheckBox is still unset at this
		// point, so onLimitChanged runs afterwards to settle the limit field.
		onEnabledChanged(enabledCheckBox);

		// A stored limit of 0 or less means no limit: box unchecked and field empty. A stored 5
		// gives a checked box and the text "5".
		if (schedule.getLimitNumberOfBackups() > 0) {
			limitCheckBox.setChecked(true);
			limitEditText.setText(schedule.getLimitNumberOfBackups().toString());
		} else {
			limitCheckBox.setChecked(false);
			limitEditText.setText("");
		}
		onLimitChanged(limitEditText);

		// Selects the entry whose text equals the localized name of the stored interval; the
		// weekday spinner is matched the same way.
		intervalSpinner.setSelection(intervalAdapter.getPosition(getResources().getString(schedule.getInterval().getCode())));
		dayOfWeekSpinner.setSelection(dayOfWeekAdapter.getPosition(getResources().getString(schedule.getDayOfWeek().getNameCode())));
		// Day 1 maps to position 0; a stored day of 15 selects position 14, whose text is "15".
		dayOfMonthSpinner.setSelection(schedule.getDayOfMonth() - 1);
		// The stored time is formatted with the storage config's time format and put into the
		// localized template; SchedulerTimeSetListener rebuilds the same text after a change.
		timeText.setText(String.format(getResources().getString(R.string.scheduler_activity_time_text), settings.getStorageConfig().getTimeFormat().format(schedule.getTime())));

		// Set check boxes.
		callLogCheckBox.setChecked(schedule.getBackupTypes().contains(BackupType.CALL_LOG)
                && BackupType.CALL_LOG.isValidOnDevice(getActivity()));
		// Each backup type box is checked only when the schedule holds the type and the type is
		// valid on this device. A stored type that is invalid here shows unchecked and is dropped
		// when onStop rebuilds the list from the boxes.
		contactGroupsCheckBox.setChecked(schedule.getBackupTypes().contains(BackupType.CONTACT_GROUPS)
                && BackupType.CONTACT_GROUPS.isValidOnDevice(getActivity()));
		contactJoinsCheckBox.setChecked(schedule.getBackupTypes().contains(BackupType.CONTACT_JOINS)
                 && BackupType.CONTACT_JOINS.isValidOnDevice(getActivity()));
		// Inexact repeating and plugged-in-only show as set only with a valid license, whatever
		// the schedule holds.
		inexactCheckBox.setChecked(settings.getLicense().isValid() && schedule.getAllowInexactRepeating());
		pluggedInCheckBox.setChecked(settings.getLicense().isValid() && schedule.getExecuteOnlyWhenPluggedIn());
	}

	@Override
	public void onStop() {
		super.onStop();

		// Save all the controls to the schedule object. The enum values are matched
		// against the selected spinner text by iterating over them.
		schedule.setEnabled(enabledCheckBox.isChecked());
		// The limit is read only when the box is checked and the field shows no error. An error
		// left by SchedulerLimitTextWatcher, for instance for "0" or "100000", saves 0 instead.
		if (limitCheckBox.isChecked() && (limitEditText.getError() == null || limitEditText.getError().toString().isEmpty())) {
			Integer limitNumberOfBackups;
			try {
				limitNumberOfBackups = Integer.valueOf(limitEditText.getText().toString());
			} catch (Exception e) {
				Log.e("SchedulerFragment", "ParseException when parsing limitNumberOfBackupsEditText!");
				// Any parse failure, such as digits too many for an int, falls back to 0.
				limitNumberOfBackups = 0;
			}

			// Values from 1 to 99999 are kept, as the limit watcher accepts. 0 and unparsable text store 0.
			if (limitNumberOfBackups > 0 && limitNumberOfBackups <= 99999) {
				schedule.setLimitNumberOfBackups(limitNumberOfBackups);
			} else {
				schedule.setLimitNumberOfBackups(0);
			}
		} else {
			// An unchecked box, or a field showing an error, stores 0.
			schedule.setLimitNumberOfBackups(0);
		}

		// When no enum name matches the selected text, the schedule keeps its previous interval;
		// the weekday loop behaves the same way.
		for (RepeatInterval interval : RepeatInterval.values()) {
			if (getResources().getString(interval.getCode()).equals(intervalSpinner.getSelectedItem())) {
				schedule.setInterval(interval);
			}
		}
		for (WeekDay weekDay : WeekDay.values()) {
			if (getResources().getString(weekDay.getNameCode()).equals(dayOfWeekSpinner.getSelectedItem())) {
				schedule.setDayOfWeek(weekDay);
			}
		}
		// Parses the day text back into a number: "15" stores 15.
		schedule.setDayOfMonth(Integer.valueOf(dayOfMonthSpinner.getSelectedItem().toString()));

		// Populate the backup type list.
		List<BackupType> backupTypes = new ArrayList<>();
		if (callLogCheckBox.isChecked()) {
			backupTypes.add(BackupType.CALL_LOG);
		}
		if (contactGroupsCheckBox.isChecked()) {
			backupTypes.add(BackupType.CONTACT_GROUPS);
		}
		if (contactJoinsCheckBox.isChecked()) {
			backupTypes.add(BackupType.CONTACT_JOINS);
		}

		// If the backup type list is empty, then disable the schedule.
		if (backupTypes.isEmpty()) {
			schedule.setEnabled(false);
		}
		// The list is replaced, not merged, so only the currently checked types remain.
		schedule.setBackupTypes(backupTypes);

		// Unlicensed users can't change from inexact.
		schedule.setAllowInexactRepeating(settings.getLicense().isValid() && inexactCheckBox.isChecked());
		// Plugged-in-only follows the same rule: without a valid license it is saved as false.
		schedule.setExecuteOnlyWhenPluggedIn(settings.getLicense().isValid() && pluggedInCheckBox.isChecked());

		// Schedule the backup and save the schedule.
		scheduleWriter.save(schedule, this.settings.getStorageConfig().getBinDir(), settings.getStorageConfig().getSchedulerFile());
		backupScheduler.schedule(schedule);
	}

	/**
	 * Applies the enabled box's state to the other controls through setControlsEnabled. The view
	 * argument is ignored, so populateViews can pass the box itself.
	 */
	protected void onEnabledChanged(View view) {
		if (enabledCheckBox.isChecked()) {
			setControlsEnabled(true);
		} else {
			setControlsEnabled(false);
		}
	}

	/**
	 * Enables or disables the schedule controls as a group. Backup type boxes also need their type
	 * to be valid on the device, the limit field and label also need the limit box checked, and
	 * the inexact and plugged-in boxes also need a valid license.
	 */
	private void setControlsEnabled(Boolean enabled) {
		limitCheckBox.setEnabled(enabled);
		callLogCheckBox.setEnabled(enabled && BackupType.CALL_LOG.isValidOnDevice(getActivity()));
		contactGroupsCheckBox.setEnabled(enabled && BackupType.CONTACT_GROUPS.isValidOnDevice(getActivity()));
		contactJoinsCheckBox.setEnabled(enabled && BackupType.CONTACT_JOINS.isValidOnDevice(getActivity()));
		limitEditText.setEnabled(enabled && limitCheckBox.isChecked());
		intervalSpinner.setEnabled(enabled);
		dayOfWeekSpinner.setEnabled(enabled);
		dayOfMonthSpinner.setEnabled(enabled);
		timeButton.setEnabled(enabled);
		intervalLabelTextView.setEnabled(enabled);
		limitLabelTextView.setEnabled(enabled && limitCheckBox.isChecked());
		dayOfWeekLabelTextView.setEnabled(enabled);
		dayOfMonthLabelTextView.setEnabled(enabled);
		backupTypesLabelTextView.setEnabled(enabled);
		inexactLabelTextView.setEnabled(enabled);
		timeText.setEnabled(enabled);
		timeLabelTextView.setEnabled(enabled);
		pluggedInLabelTextView.setEnabled(enabled);
		limitNoteTextView.setEnabled(enabled);
		licenseNoteTextView.setEnabled(enabled);
		licenseTextView.setEnabled(enabled);
		inexactCheckBox.setEnabled(settings.getLicense().isValid() && enabled);
		pluggedInCheckBox.setEnabled(settings.getLicense().isValid() && enabled);
	}

	/**
	 * Called from populateViews and the limit click listener. The view argument is not used. The
	 * limit field stays disabled while the schedule is.
	 */
	protected void onLimitChanged(View view) {
		if (limitCheckBox.isChecked() && enabledCheckBox.isChecked()) {
			setLimitEnabled(true);
		} else {
			setLimitEnabled(false);
		}

	}
	/**
	 * Enabling re-assigns the field's own text, which fires its TextWatchers again so the attached
	 * validating watcher can refresh the error. Disabling clears any error so a disabled field
	 * shows none.
	 */
	private void setLimitEnabled(Boolean enabled) {
		limitEditText.setEnabled(enabled);
		if (enabled) {
			limitEditText.setText(limitEditText.getText());
		} else {
			limitEditText.setError(null);
		}
		limitLabelTextView.setEnabled(enabled);
	}

	protected void showTimePicker(View view) {
		// The dialog opens at the schedule's current hour and minute, in 24-hour mode when the
		// device uses it; the picked time goes to SchedulerTimeSetListener.
		final Calendar cal = Calendar.getInstance();
		cal.setTime(schedule.getTime());
		new TimePickerDialog(getActivity(), new SchedulerTimeSetListener(this),
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
				DateFormat.is24HourFormat(getActivity())).show();
	}
}
