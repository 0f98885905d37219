/*
 * Lists the restore points found at the configured backup destination and drives the actions on
 * them: restore, share, compress or decompress, encrypt or decrypt, delete and view properties.
 * refreshRestorePoints and loadRestorePoints read the dates through restoreManager, sort them with
 * DateComparator by the ascending flag and hand them to the adapter. The adapter's groupNames hold
 * timestamp strings, and every context menu action parses these back into a Date with the storage
 * date-time format. Long-running work is queued in RestoreService_ or ArchiveService_ through
 * Intents, and confirmations are AlertDialogs whose buttons call back into this fragment through
 * small listener classes.
 */
package org.garrilio.totalbackup.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.restore.RestoreExpandableAdapter;
import org.garrilio.totalbackup.service.ArchiveService_;
import org.garrilio.totalbackup.service.RestoreService_;
import org.garrilio.totalbackup.service.restorepoint.RestorePointBase;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.model.backup.RestorePoint;
import org.garrilio.totalbackup.util.FileUtils;

public class RestoreFragment extends BaseFragment
{
    /**
     * Loads, lists, sizes and deletes restore points under a storage path. Every action here goes
     * through it, so it must be set before initList or onResume runs.
     */
    protected RestorePointBase restoreManager;
    /**
     * groupNames holds one timestamp string per list group, indexed by group position. groupItems
     * maps a timestamp to that restore point's items. The context menu actions, deleteRestorePoint
     * and showProperties all read these.
     */
    protected RestoreExpandableAdapter adapter;
    protected ExpandableListView restorePointList;
    protected Button deleteAllButton;
    protected Button sortButton;
    protected RelativeLayout restorePointsLayout;
    protected RelativeLayout emptyLayout;
    /**
     * Dates of the restore points last read from storage. It stays null until the first load, and
     * loadRestorePoints(false) reuses it instead of reading storage again.
     * DeleteAllConfirmListener deletes exactly these dates.
     */
    List<Date> restorePointDates;
    CoreApplication appConfig = CoreApplication.getInstance();

    /**
     * Sort direction, read by DateComparator on each comparison. refreshRestorePoints resets it
     * from preferences, so a toggle lasts only until the next refresh.
     */
    Boolean ascending = false;
    /**
     * Set to true on a configuration change and cleared by toggleSortOrder. It is exposed through
     * the getter and setter below.
     */
    private Boolean reloadPending = false;
    /**
     * Holds a reference to this fragment rather than a copy of the flag, so it sees later changes
     * to ascending.
     */
    private Comparator<Date> dateComparator = new DateComparator(this);
    /**
     * Content URI of the last shared archive. refreshRestorePoints revokes its read grant the next
     * time the list is refreshed.
     */
    private Uri sharedUri = null;

    public List<Date> getRestorePointDates()
    {
        return restorePointDates;
    }

    public Boolean getReloadPending()
    {
        return reloadPending;
    }

    public void setReloadPending(Boolean reloadPending)
    {
        this.reloadPending = reloadPending;
    }

    /**
     * Registers the list for long-press context menus and performs the first load.
     * restorePointList, adapter and restoreManager must already be assigned.
     */
    public void initList()
    {
        registerForContextMenu(restorePointList);
        refreshRestorePoints();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
    {
        super.onCreateContextMenu(menu, view, contextMenuInfo);

        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.restore_more_popup_menu, menu);

        try
        {
            // The group of the pressed row, a restore point or its child, indexes adapter.groupNames,
            // here and in onContextItemSelected.
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) contextMenuInfo;
            // The compress title is shown when the restore point still exists as a directory.
            // Otherwise the decompress title is shown.
            File restorePointFile = RestorePoint.getRestorePointDirectory(appConfig, adapter.groupNames.get(ExpandableListView.getPackedPositionGroup(info.packedPosition)));
            // The timestamp string is parsed with the storage date-time format. If it does not
            // parse, the catch below runs and both menu items keep the titles from the inflated
            // menu.
            RestorePoint restorePoint = restoreManager.loadRestorePoint(appConfig.getPreferences().getBackupDestination().getStoragePath(), appConfig.getStorageConfig().getDateTimeFormat().parse(adapter.groupNames.get(ExpandableListView.getPackedPositionGroup(info.packedPosition))));
            MenuItem compressDecompressItem = menu.findItem(R.id.compress_decompress_action);
            compressDecompressItem.setTitle(restorePointFile.exists() ? R.string.restore_activity_compress_action_title : R.string.restore_activity_decompress_action_title);
            MenuItem encryptDecryptItem = menu.findItem(R.id.encrypt_decrypt_action);
            // A restore point that cannot be loaded is treated as unencrypted, so the encrypt
            // title is offered.
            encryptDecryptItem.setTitle((restorePoint == null || !restorePoint.getEncrypted()) ? R.string.restore_activity_encrypt_action_title : R.string.restore_activity_decrypt_action_title);
        }
        catch(ParseException e)
        {
            Log.e("RestoreFragment", "ParseException when creating context menu!");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Each branch below uses the group of the long-pressed row. A long press on a child row
        // therefore acts on its parent restore point.
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        boolean result = true;
        switch (id)
        {
            case R.id.restore_all_action:
                try
                {
                    // Passing true for call log, contact groups and contact joins makes this a
                    // restore of everything in the restore point.
                    confirmRestore(getResources().getString(R.string.restore_activity_confirmation_title), getResources().getString(R.string.restore_activity_confirmation_all_message), getResources().getString(R.string.restore_activity_confirmation_message_positive_text), getResources().getString(R.string.restore_activity_confirmation_message_negative_text), true, true, true, adapter.groupNames.get(ExpandableListView.getPackedPositionGroup(info.packedPosition)));
                }
                catch(Resources.NotFoundException e)
                {
                    Log.e("RestoreFragment", "NotFoundException when restoring all items!");
                    e.printStackTrace();
                }
                break;
            case R.id.share_action:
                shareRestorePoint(adapter.groupNames.get(ExpandableListView.getPackedPositionGroup(info.packedPosition)));
                break;
            case R.id.compress_decompress_action:
                // Source and destination are both the current backup destination, and notification
                // id 1 is passed through to the archive service.
                compressOrDecompress(appConfig.getPreferences().getBackupDestination().getStoragePath(), appConfig.getPreferences().getBackupDestination().getStoragePath(), adapter.groupNames.get(ExpandableListView.getPackedPositionGroup(info.packedPosition)), 1);
                break;
            case R.id.encrypt_decrypt_action:
                encryptOrDecrypt(appConfig.getPreferences().getBackupDestination().getStoragePath(), appConfig.getPreferences().getBackupDestination().getStoragePath(), adapter.groupNames.get(ExpandableListView.getPackedPositionGroup(info.packedPosition)), 1);
                break;
            case R.id.delete_action:
                deleteRestorePoint(adapter.groupNames.get(ExpandableListView.getPackedPositionGroup(info.packedPosition)));
                break;
            case R.id.properties_action:
                showProperties(adapter.groupNames.get(ExpandableListView.getPackedPositionGroup(info.packedPosition)));
                break;
            default:
                // Items not handled here go to the base implementation, and its result is
                // returned.
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Rereads storage every time the fragment returns to the screen, so deletions or archive
        // changes made meanwhile are picked up. Any expanded group is then collapsed.
        refreshRestorePoints();
        adapter.collapseExpandedGroup();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        // Only marks a reload as pending. The list itself is not rebuilt here.
        setReloadPending(true);
    }

    private void refreshRestorePoints()
    {
        // Restores the direction from the saved preference, discarding any toggle made with
        // toggleSortOrder.
        ascending = appConfig.getPreferences().getAscendingRestorePoints();

        if(sharedUri != null)
        {
            // Withdraws the read access that sendShareIntent granted for the previous share, once
            // the fragment refreshes.
            getActivity().revokeUriPermission(sharedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // A null restorePointsLayout means the views are not bound yet, so nothing is loaded.
        if(restorePointsLayout != null)
        {
            loadRestorePoints(true);
        }
    }

    /**
     * With skipCache true, the dates are reread from storage. With false, the cached list is
     * reused unless no list has been read yet. The dates are then sorted, the list or empty view
     * is shown, and the adapter is set up.
     */
    private void loadRestorePoints(Boolean skipCache)
    {
        if(skipCache || restorePointDates == null)
        {
            restorePointDates = restoreManager.listRestorePointDates(appConfig.getPreferences().getBackupDestination().getStoragePath());
        }

        if(restorePointDates.size() > 0)
        {
            restorePointsLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Sorts the cached list in place, so a later loadRestorePoints(false) starts from this
            // order.
            Collections.sort(restorePointDates, dateComparator);
            adapter.setup(this, restorePointList);

            // The adapter is attached the first time only. Later loads notify it so the list
            // redraws with the new data.
            if(restorePointList.getAdapter() == null)
            {
                restorePointList.setAdapter(adapter);
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
        }
        else
        {
            // With no restore points, only the empty view is visible and the adapter is left
            // untouched.
            restorePointsLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips the direction and resorts the cached dates without rereading storage, then shows a
     * toast naming the new order.
     */
    protected void toggleSortOrder(View v)
    {
        setReloadPending(false);
        // Collapses any expanded group before the groups are reordered.
        adapter.collapseExpandedGroup();
        ascending = !ascending;
        loadRestorePoints(false);

        if(ascending)
        {
            Toast.makeText(getActivity(), R.string.restore_activity_restore_sort_ascending_message, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(getActivity(), R.string.restore_activity_restore_sort_descending_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation before deleting every listed restore point. Because the dialog is not
     * cancelable, back or an outside touch cannot close it, so one of the two buttons must.
     */
    protected void showDeleteAllDialog(View v)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
        dialogBuilder.setTitle(R.string.restore_activity_confirmation_delete_all_title).setMessage(R.string.restore_activity_confirmation_delete_all_message).setCancelable(false);

        dialogBuilder.setPositiveButton(R.string.restore_activity_confirmation_delete_all_message_positive_text, new DeleteAllConfirmListener(this));

        dialogBuilder.setNegativeButton(R.string.restore_activity_confirmation_delete_all_message_negative_text, new DeleteAllCancelListener(this));

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Loads the restore point named by timestamp and shows a confirmation dialog. The positive
     * button hands the restore point, the three data flags and the timestamp to
     * RestoreClickListener. If the timestamp cannot be parsed, the error is logged and no dialog
     * appears.
     */
    public void confirmRestore(String title, String message, String positiveButton, String negativeButton, Boolean callLog, Boolean contactGroups, Boolean contactJoins, String timestamp)
    {
        try
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
            RestorePoint restorePoint = restoreManager.loadRestorePoint(appConfig.getPreferences().getBackupDestination().getStoragePath(), appConfig.getStorageConfig().getDateTimeFormat().parse(timestamp));
            dialogBuilder.setTitle(title).setMessage(message).setCancelable(false);
            dialogBuilder.setPositiveButton(positiveButton, new RestoreClickListener(this, restorePoint, callLog, contactGroups, contactJoins, timestamp));
            dialogBuilder.setNegativeButton(negativeButton, new DismissRestoreDialogListener(this));

            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
        catch(ParseException e)
        {
            Log.e("RestoreFragment", "ParseException when restoring backup!");
            e.printStackTrace();
        }
    }

    /**
     * Queues a restore in RestoreService_ with the chosen data types, the backup path, the restore
     * point time and the password hash, then confirms with a toast. The timestamp string is parsed
     * again here, so it must use the storage date-time format.
     */
    final void startRestoreService(Boolean callLog, Boolean contactGroups, Boolean contactJoins, String timestamp, String passwordHash)
    {
        try
        {
            Intent intent = new Intent(getActivity(), RestoreService_.class);
            intent.putExtra("restoreCallLog", callLog);
            intent.putExtra("restoreContactGroups", contactGroups);
            intent.putExtra("restoreContactJoins", contactJoins);
            intent.putExtra("storagePath", appConfig.getPreferences().getBackupDestination().getStoragePath());
            // The Date is sent as epoch milliseconds, not as the display string.
            intent.putExtra("timestamp", appConfig.getStorageConfig().getDateTimeFormat().parse(timestamp).getTime());
            // Uses fixed notification id 1, the same id the context menu passes for the archive
            // and encryption actions.
            intent.putExtra("notificationId", 1);
            intent.putExtra("passwordHash", passwordHash);
            getActivity().startService(intent);

            Toast.makeText(getActivity(), R.string.restore_activity_restore_queue_message, Toast.LENGTH_SHORT).show();
        }
        catch(ParseException e)
        {
            Log.e("RestoreFragment", "ParseException when restoring backup!");
            e.printStackTrace();
        }
    }

    /**
     * Shares a restore point as an archive. If the restore point is still a directory and its
     * restore point file exists, a dialog offers to compress it first. If no directory exists, the
     * stored archive is copied to a temporary location and that copy is shared.
     */
    public void shareRestorePoint(final String timestamp)
    {
        try
        {
            final Date timestampDate = appConfig.getStorageConfig().getDateTimeFormat().parse(timestamp);
            File restorePointDirectory = RestorePoint.getRestorePointDirectory(appConfig, timestampDate);

            if(restorePointDirectory.exists())
            {
                if(RestorePoint.getRestorePointFile(appConfig, timestampDate).exists())
                {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
                    dialogBuilder.setTitle(R.string.restore_activity_share_compress_title).setMessage(R.string.restore_activity_share_compress_message).setCancelable(false);
                    dialogBuilder.setPositiveButton(R.string.restore_activity_share_compress_message_positive_text, new ShareCompressClickListener(this, timestampDate));
                    dialogBuilder.setNegativeButton(R.string.restore_activity_share_compress_message_negative_text, new DismissRestoreOptionsListener(this));

                    AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                }
                else
                {
                    // A directory that lacks its restore point file cannot be offered for sharing.
                    showFeatureUnavailable();
                }
            }
            else
            {
                //copy archive file to temporary directory
                FileUtils.copyFile(RestorePoint.getRestorePointArchive(appConfig, timestampDate), RestorePoint.getTemporaryRestorePointArchive(appConfig.getStorageConfig(), timestampDate));
                // The share URI points at the temporary copy, not at the stored archive.
                sendShareIntent(timestampDate);
            }
        }
        catch(ParseException e)
        {
            Log.e("RestoreFragment", "ParseException when opening share popup!");
            e.printStackTrace();
        }
        catch(IOException e)
        {
            Log.e("RestoreFragment", "IOException when opening share popup!");
            e.printStackTrace();
            // A failed copy skips the share entirely and reports the feature as unavailable.
            showFeatureUnavailable();
        }
    }

    /**
     * Shares the temporary archive as application/zip through a FileProvider content URI. The URI
     * is stored in sharedUri so refreshRestorePoints can revoke the explicit grants later.
     */
    public void sendShareIntent(Date timestampDate)
    {
        // The authority string must match a FileProvider configured for the app, or getUriForFile
        // throws.
        Uri compressedRestorePoint = FileProvider.getUriForFile(getActivity().getApplicationContext(), "org.garrilio.fileprovider", RestorePoint.getTemporaryRestorePointArchive(appConfig.getStorageConfig(), timestampDate));
        sharedUri = compressedRestorePoint;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, compressedRestorePoint);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("application/zip");

        // every app that may receive the share needs read access to the archive
        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo resolvedInfo : resInfoList)
        {
            String packageName = resolvedInfo.activityInfo.packageName;
            getActivity().grantUriPermission(packageName, compressedRestorePoint, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The chooser lets the user pick the receiving app. Its title comes from resources.
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.restore_activity_share_popup_title)));
    }

    /**
     * Queues work in ArchiveService_: compression when the restore point is a directory,
     * decompression when it is not. A directory whose restore point file is missing gets the
     * unavailable dialog instead.
     */
    public void compressOrDecompress(String fromStoragePath, String toStoragePath, String timestamp, Integer notificationId)
    {
        try
        {
            File restorePointDirectory = RestorePoint.getRestorePointDirectory(appConfig, timestamp);
            File restorePointArchive = RestorePoint.getRestorePointFile(appConfig, timestamp);

            if(!restorePointDirectory.exists() || restorePointArchive.exists())
            {
                final Intent intent = new Intent(getActivity(), ArchiveService_.class);
                intent.putExtra("fromStoragePath", appConfig.getPreferences().getBackupDestination().getStoragePath());
                intent.putExtra("toStoragePath", appConfig.getPreferences().getBackupDestination().getStoragePath());
                intent.putExtra("timestamp", appConfig.getStorageConfig().getDateTimeFormat().parse(timestamp).getTime());
                intent.putExtra("notificationId", notificationId);
                // The directory's existence at this moment decides which of the two flags is true,
                // so exactly one of them is set.
                intent.putExtra("compressRestorePoint", restorePointDirectory.exists());
                intent.putExtra("decompressRestorePoint", !restorePointDirectory.exists());
                // The compression level comes from preferences at queue time, not from the restore
                // point.
                intent.putExtra("compressionLevel", appConfig.getPreferences().getCompressionLevel().getValue());
                getActivity().startService(intent);
                Toast.makeText(getActivity(), restorePointDirectory.exists() ? R.string.restore_activity_compress_queue_message : R.string.restore_activity_decompress_queue_message, Toast.LENGTH_SHORT).show();
            }
            else
            {
                showFeatureUnavailable();
            }
        }
        catch(ParseException e)
        {
            Log.e("RestoreFragment", "ParseException when compressing/decompressing backup!");
            e.printStackTrace();
        }
    }

    /**
     * Uses the same availability check as compressOrDecompress, then asks for a password in a
     * custom dialog. The positive button passes the timestamp, notification id, loaded restore
     * point and password field to StartEncryptionClickListener.
     */
    @SuppressLint("InflateParams")
    public void encryptOrDecrypt(String fromStoragePath, String toStoragePath, String timestamp, Integer notificationId)
    {
        try
        {
            File restorePointDirectory = RestorePoint.getRestorePointDirectory(appConfig, timestamp);
            File restorePointArchive = RestorePoint.getRestorePointFile(appConfig, timestamp);

            if(!restorePointDirectory.exists() || restorePointArchive.exists())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIconAttribute(android.R.attr.alertDialogIcon);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.restore_point_password_dialog, null);
                TextView messageText = (TextView) dialogView.findViewById(R.id.passwordMessageTextView);
                final EditText passwordEditText = (EditText) dialogView.findViewById(R.id.passwordEditText);

                RestorePoint restorePoint = restoreManager.loadRestorePoint(appConfig.getPreferences().getBackupDestination().getStoragePath(), appConfig.getStorageConfig().getDateTimeFormat().parse(timestamp));
                // A restore point whose properties cannot be read cannot be encrypted or decrypted.
                if(restorePoint == null)
                {
                    showFeatureUnavailable();
                    return;
                }

                // For an unencrypted restore point, the message asks the user to choose a new
                // password. Otherwise the layout's own text stays.
                if(!restorePoint.getEncrypted())
                {
                    messageText.setText(R.string.restore_activity_choose_password_message_text);
                }

                builder.setView(dialogView);
                builder.setTitle(R.string.restore_activity_password_dialog_title).setCancelable(false);
                builder.setPositiveButton(R.string.restore_activity_password_dialog_positive_text, new StartEncryptionClickListener(this, timestamp, notificationId, restorePoint, passwordEditText));
                builder.setNegativeButton(R.string.restore_activity_password_dialog_negative_text, new DismissEncryptionPasswordListener(this));

                AlertDialog dialog = builder.create();
                dialog.show();
                // The positive button starts disabled. validatePassword enables it once the
                // entered password is long enough.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                // The watcher is attached before the text is set, so it also sees the initial
                // empty text.
                passwordEditText.addTextChangedListener(new EncryptionPasswordTextWatcher(this, passwordEditText, passwordEditText, dialog));
                passwordEditText.setText("");
            }
            else
            {
                showFeatureUnavailable();
            }
        }
        catch(ParseException e)
        {
            Log.e("RestoreFragment", "ParseException when encrypting/decrypting restore point!");
            e.printStackTrace();
        }
    }

    /**
     * Deletes the restore point from storage and removes its timestamp from the adapter's
     * groupNames and groupItems. It then reloads the list.
     */
    public void deleteRestorePoint(String timestamp)
    {
        try
        {
            restoreManager.deleteRestorePoint(appConfig.getPreferences().getBackupDestination().getStoragePath(), appConfig.getStorageConfig().getDateTimeFormat().parse(timestamp));
            adapter.groupNames.remove(timestamp);
            adapter.groupItems.remove(timestamp);
            // The cached dates still include the deleted date. The onResume that follows rereads
            // storage and refreshes the list.
            loadRestorePoints(false);
            onResume();
        }
        catch(ParseException e)
        {
            Log.e("RestoreFragment", "ParseException when deleting restore point!");
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    public void showProperties(String timestamp)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.restore_point_properties_dialog, null);
            Date restorePointDate = appConfig.getStorageConfig().getDateTimeFormat().parse(timestamp);
            RestorePoint restorePoint = restoreManager.loadRestorePoint(appConfig.getPreferences().getBackupDestination().getStoragePath(), restorePointDate);

            TextView restorePointDateTextView = (TextView) dialogView.findViewById(R.id.restorePointDateTextView);
            TextView restorePointContentTextView = (TextView) dialogView.findViewById(R.id.restorePointContentTextView);
            TextView restorePointTypeTextView = (TextView) dialogView.findViewById(R.id.restorePointTypeTextView);
            TextView restorePointSizeTextView = (TextView) dialogView.findViewById(R.id.restorePointSizeTextView);
            TextView restorePointCompressedSizeTextView = (TextView) dialogView.findViewById(R.id.restorePointCompressedSizeTextView);
            TextView restorePointUncompressedSizeTextView = (TextView) dialogView.findViewById(R.id.restorePointUncompressedSizeTextView);
            TextView restorePointCompressionRatioTextView = (TextView) dialogView.findViewById(R.id.restorePointCompressionRatioTextView);
            TextView restorePointEncryptionTextView = (TextView) dialogView.findViewById(R.id.restorePointEncryptionTextView);

            // The date is formatted back with the same storage format used to parse it.
            restorePointDateTextView.setText(String.format(getResources().getString(R.string.restore_point_properties_dialog_date_text), appConfig.getStorageConfig().getDateTimeFormat().format(restorePointDate)));

            if(restorePoint != null)
            {
                restorePointContentTextView.setText(String.format(getResources().getString(R.string.restore_point_properties_dialog_content_text), restorePoint.getBackupTypesString(getActivity())));
                restorePointEncryptionTextView.setText(String.format(getResources().getString(R.string.restore_point_properties_dialog_encryption_text), restorePoint.getEncrypted() ? getResources().getString(R.string.restore_point_properties_dialog_encryption_yes_text) : getResources().getString(R.string.restore_point_properties_dialog_encryption_no_text)));
            }
            else
            {
                restorePointContentTextView.setText(String.format(getResources().getString(R.string.restore_point_properties_dialog_content_text), BackupType.getBackupTypesString(getActivity(), adapter.groupItems.get(timestamp))));
                restorePointEncryptionTextView.setText(String.format(getResources().getString(R.string.restore_point_properties_dialog_encryption_text), getResources().getString(R.string.restore_point_properties_dialog_encryption_no_text)));
            }

            File restorePointDirectory = RestorePoint.getRestorePointDirectory(appConfig, timestamp);

            // A directory gets a single size row, and the archive-only rows are hidden.
            if(restorePointDirectory.exists())
            {
                restorePointUncompressedSizeTextView.setVisibility(View.GONE);
                restorePointCompressedSizeTextView.setVisibility(View.GONE);
                restorePointCompressionRatioTextView.setVisibility(View.GONE);

                // Bytes become KiB, rounded up with scale 0. For example, 1536 bytes gives 1.5,
                // which rounds up to 2.
                BigDecimal restorePointSize = BigDecimal.valueOf(restoreManager.getRestorePointSize(appConfig.getPreferences().getBackupDestination().getStoragePath(), restorePointDate)).divide(BigDecimal.valueOf(1024), BigDecimal.ROUND_UP);
                restorePointTypeTextView.setText(String.format(getResources().getString(R.string.restore_point_properties_dialog_type_text), getResources().getString(R.string.restore_point_properties_dialog_type_directory_text)));
                restorePointSizeTextView.setText(String.format(getResources().getString(R.string.restore_point_properties_dialog_size_text), restorePointSize));
                restorePointCompressedSizeTextView.setText(String.format(getResources().getString(R.string.restore_point_properties_dialog_size_text), restorePointSize));
            }
            else
            {
                // An archive shows the compressed size, the uncompressed size and the compression
                // ratio instead of the single size row.
                restorePointSizeTextView.setVisibility(View.GONE);

                // Example: 300 KiB compressed out of 1200 KiB uncompressed gives 300/1200 =
                // 0.2500, then 1 − 0.2500 = 0.7500, then ×100 = 75.00 after setScale(2).
                BigDecimal compressedSize = BigDecimal.valueOf(restoreManager.getRestorePointSize(appConfig.getPreferences().getBackupDestination().getStoragePath(), restorePointDate)).divide(BigDecimal.valueOf(1024), BigDecimal.ROUND_UP);
                // Both sizes are whole KiB from here on; uncompressedSize must be nonzero for the
                // division below.
                BigDecimal uncompressedSize = BigDecimal.valueOf(restoreManager.getUncompressedSize(appConfig.getPreferences().getBackupDestination().getStoragePath(), restorePointDate)).divide(BigDecimal.valueOf(1024), BigDecimal.ROUND_UP);
                // percentage of space saved by compression
                BigDecimal compressionRatio = BigDecimal.valueOf(100).multiply(BigDecimal.ONE.subtract(compressedSize.divide(uncompressedSize, 4, BigDecimal.ROUND_HALF_UP))).setScale(2, BigDecimal.ROUND_UP);

                // The archive type text includes the configured zip extension.
                restorePointTypeTextView.setText(String.format(getResources().getString(R.string.restore_point_properties_dialog_type_text), String.format(getResources().getString(R.string.restore_point_properties_dialog_type_archive_text), appConfig.getStorageConfig().getZipExtension())));
                restorePointCompressedSizeTextView.setText(String.format(getResources().getString(R.string.restore_point_properties_dialog_compressed_size_text), compressedSize));
                restorePointUncompressedSizeTextView.setText(String.format(getResources().getString(R.string.restore_point_properties_dialog_uncompressed_size_text), uncompressedSize));
                restorePointCompressionRatioTextView.setText(String.format(getResources().getString(R.string.restore_point_properties_dialog_compression_ratio_text), compressionRatio));
            }

            builder.setView(dialogView);
            builder.setTitle(R.string.restore_activity_properties_dialog_title).setCancelable(false);
            // Because the dialog is not cancelable, this button is the only way to close it.
            builder.setPositiveButton(R.string.restore_activity_properties_dialog_positive_text, new PropertiesDismissListener(this));

            AlertDialog dialog = builder.create();
            dialog.show();
        }
        catch(ParseException e)
        {
            Log.e("RestoreFragment", "ParseException when deleting restore point!");
            e.printStackTrace();
        }
    }

    /**
     * Validates the password field of the encryption dialog and sets the positive button's state.
     * An empty field and one shorter than 8 characters each get their own error, and the button is
     * disabled. For example, "abc" fails the length check, while "abcdefgh" enables the button.
     */
    final void validatePassword(EditText passwordEditText, AlertDialog alertDialog)
    {
        if(passwordEditText.getText().toString().isEmpty())
        {
            passwordEditText.setError(getResources().getString(R.string.restore_activity_blank_field_text));
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
        else if(passwordEditText.getText().toString().length() < 8)
        {
            passwordEditText.setError(getResources().getString(R.string.restore_activity_invalid_length_text));
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
        else
        {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * Reports that an action cannot proceed for this restore point. The message inserts the
     * application name, and the dialog closes only through its button.
     */
    private void showFeatureUnavailable()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setTitle(R.string.restore_activity_feature_unavailable_title).setMessage(String.format(getResources().getString(R.string.restore_activity_feature_unavailable_message), getResources().getString(R.string.application_name))).setCancelable(false);
        builder.setPositiveButton(R.string.restore_activity_feature_unavailable_message_positive_text, new UnavailableDismissListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
