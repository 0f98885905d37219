/*
 * Confirm action that asks EncryptionService_ to encrypt or decrypt one restore point. onClick
 * builds a service intent from several pieces: the configured backup destination, the restore
 * point's timestamp, a notification ID, a direction taken from the point's current encrypted flag,
 * and a hash of the entered password. It then starts the service, shows a queued toast and closes
 * the dialog.
 */
package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.text.ParseException;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.model.backup.RestorePoint;
import org.garrilio.totalbackup.service.EncryptionService_;
import org.garrilio.totalbackup.util.HashUtils;

class StartEncryptionClickListener implements DialogInterface.OnClickListener {
    final RestoreFragment fragment;
    final String timestamp;
    final Integer notificationId;
    final RestorePoint restorePoint;
    final EditText passwordInput;

    StartEncryptionClickListener(RestoreFragment fragment,
                                 String timestamp,
                                 Integer notificationId,
                                 RestorePoint restorePoint,
                                 EditText passwordInput) {
        this.fragment = fragment;
        this.timestamp = timestamp;
        this.notificationId = notificationId;
        this.restorePoint = restorePoint;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        try {
            // start a new service to encrypt or decrypt the backup
            Intent service = new Intent(
                fragment.getActivity(),
                EncryptionService_.class);
            // fromStoragePath and toStoragePath carry the same backup destination path.
            service.putExtra("fromStoragePath",
                             fragment.appConfig.getPreferences().getBackupDestination().getStoragePath());
            service.putExtra("toStoragePath",
                             fragment.appConfig.getPreferences().getBackupDestination().getStoragePath());
            // The displayed timestamp is parsed back with the date-time format that made it and sent
            // as epoch milliseconds.
            service.putExtra("timestamp",
                             fragment.appConfig
                                 .getStorageConfig()
                                 .getDateTimeFormat()
                                 .parse(this.timestamp)
                                 .getTime());
            service.putExtra("notificationId",
                             this.notificationId);
            // The two flags are always opposite: an encrypted point gets decryptRestorePoint true
            // and encryptRestorePoint false, and an unencrypted point gets the reverse. A null
            // encrypted flag makes booleanValue throw NullPointerException, which the catch below
            // does not handle.
            service.putExtra("encryptRestorePoint",
                             !this.restorePoint.getEncrypted().booleanValue());
            service.putExtra("decryptRestorePoint",
                             this.restorePoint.getEncrypted());
            // Only the result of HashUtils.sha512Hex on the typed password goes into the intent,
            // not the password text itself.
            service.putExtra("passwordHash",
                             HashUtils.sha512Hex(
                                 passwordInput.getText().toString()));
            fragment.getActivity().startService(service);

            // tell the user the task has been queued
            Toast.makeText(
                fragment.getActivity(),
                this.restorePoint.getEncrypted().booleanValue() ?
                    R.string.restore_activity_decrypt_queue_message :
                    R.string.restore_activity_encrypt_queue_message,
                Toast.LENGTH_SHORT)
                                      .show();
        } catch (ParseException e) {
            // If the timestamp does not parse, no service starts and no toast appears; the error
            // is only logged.
            Log.e("RestoreFragment",
                  "ParseException when encrypting/decrypting backup!");
            e.printStackTrace();
        }

        // Dismissal comes after the try/catch, so the dialog closes both on success and after a
        // ParseException. Any other exception skips it.
        dialog.dismiss();
    }
}
