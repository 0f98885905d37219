/*
 * Compresses one restore point into the shared directory on a background thread and, once the
 * archive is complete, asks the fragment to share it. A progress dialog is shown in onPreExecute
 * and dismissed in onCompleted, both on the UI thread, so it stays up for the whole compression.
 * The storage path, shared directory and compression level are read from the app's preferences and
 * storage config when the task runs.
 */
package org.garrilio.totalbackup.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.Date;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.fragment.RestoreFragment;
import org.garrilio.totalbackup.service.restorepoint.RestorePointBase;

public class ShareCompressTask extends AsyncTask<Date, Integer, Boolean> {
    private CoreApplication appContext = CoreApplication.getInstance();
    private ProgressDialog progressDialog;
    private RestoreFragment fragment;
    private RestorePointBase restorePointManager;

    public ShareCompressTask(RestoreFragment fragment, RestorePointBase restorePointManager) {
        this.fragment = fragment;
        this.restorePointManager = restorePointManager;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setMessage(fragment.getResources().getString(R.string.restore_activity_share_compress_in_progress_message));
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Date... params) {
        return compressBackup(params);
    }

    /**
     * Only params[0] is used, and that one date is handed to both the compression and the share
     * intent; further dates are ignored.
     */
    protected Boolean compressBackup(Date... params) {
        Boolean compressed = restorePointManager.compressRestorePoint(
                appContext.getPreferences().getBackupDestination().getStoragePath(),
                appContext.getStorageConfig().getSharedDir(),
                params[0],
                appContext.getPreferences().getCompressionLevel().getValue(),
                false
        );

        // Only a whole archive is shared.
        if (compressed) {
            fragment.sendShareIntent(params[0]);
        }
        return compressed;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onCompleted(result);
    }

    protected void onCompleted(Boolean success) {
        // The result changes nothing here: the dialog is dismissed on success and failure alike.
        super.onPostExecute(success);
        progressDialog.dismiss();
    }
}
