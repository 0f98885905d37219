/*
 * Lists the kinds of data that can be backed up, each with a display code, a string resource for
 * its translated name and the file it is stored in. isValidOnDevice checks permissions and phone
 * type, and getBackupTypesString joins translated names for logs and notifications.
 */
package org.garrilio.totalbackup.model.backup;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.util.PermissionUtils;

public enum BackupType {

   /**
    * Arguments are the code, the string resource id of the translated name, and the backup file
    * name.
    */
   CALL_LOG( "Call log",
             R.string.backup_type_call_log,
             "Calls.json" ),

   CONTACT_GROUPS( "Contact groups",
                   R.string.backup_type_contact_groups,
                   "Groups.json" ),

   CONTACT_JOINS( "Contact joins",
                  R.string.backup_type_contact_joins,
                  "AggregationExceptions.json" );

   private String code;

   /**
    * This is an Android string resource id, not text. It is resolved through the context's
    * resources.
    */
   private Integer codeTranslation;

   private String filename;

   private BackupType( String code, Integer codeTranslation, String filename ) {
      this.code = code;
      this.codeTranslation = codeTranslation;
      this.filename = filename;
   }

   public String getCode() {
      return this.code;
   }

   public Integer getCodeTranslation() {
      return this.codeTranslation;
   }

   public String getFilename() {
      return this.filename;
   }

   /**
    * Returns true only when every permission the type needs is granted. A constant without a
    * branch here returns TRUE.
    */
   public Boolean isValidOnDevice( Context ctx ) {
      if ( this.equals( CALL_LOG ) ) {
         if ( PermissionUtils.hasAllPermissions( ctx,
                                                 Arrays.asList( Manifest.permission.READ_CALL_LOG,
                                                                Manifest.permission.WRITE_CALL_LOG ) ) )
         {
            TelephonyManager tm = (TelephonyManager) ctx.getApplicationContext().getSystemService( Context.TELEPHONY_SERVICE );
            // Only a GSM phone type counts as valid, so CDMA and phone-less devices report false
            // even when the permissions are granted.
            return tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ? Boolean.TRUE : Boolean.FALSE;
         }
         return Boolean.FALSE;
      }
      if ( this.equals( CONTACT_GROUPS ) || this.equals( CONTACT_JOINS ) ) {
         return PermissionUtils.hasAllPermissions( ctx,
                                                   Arrays.asList( Manifest.permission.READ_CONTACTS,
                                                                  Manifest.permission.WRITE_CONTACTS ) );
      }
      return Boolean.TRUE;
   }

   /**
    * Get backup types string for logging and notifications.
    * 
    * @param backupTypes
    *            list of backup types to concatenate
    * @return backup types string
    */
   public static String getBackupTypesString( Context ctx, List<BackupType> backupTypes ) {
      // Walks the enum in declaration order rather than list order, so the text is stable and
      // duplicates appear once. For example, a list of [CONTACT_JOINS, CALL_LOG] gives the call
      // log name, then ", ", then the contact joins name. An empty list, or one with no matching
      // types, returns null.
      String result = null;

      for ( BackupType backupType : BackupType.values() ) {
         if ( backupTypes.contains( backupType ) ) {
            if ( result == null ) {
               // Names are lower-cased with the default locale.
               result = ctx.getResources()
                           .getString( backupType.getCodeTranslation() )
                           .toLowerCase( Locale.getDefault() );
            } else {
               result += ", " + ctx.getResources()
                                   .getString( backupType.getCodeTranslation() )
                                   .toLowerCase( Locale.getDefault() );
            }
         }
      }

      return result;
   }

}
