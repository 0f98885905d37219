package org.garrilio.totalbackup.service.calllog;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.data.calllog.CallLogSourceFactory;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

/**
 * Singleton class that creates the call log backup task and injects its dependencies.
 * 
 */
public final class CallLogBackupService extends CallLogBackupTask {
  
  /** The singleton's instance */
  private static CallLogBackupService instance;

  /** Reference to the system's Context class */
  private Context appContext;

  /**
   * Required private constructor
   */
  private CallLogBackupService(Context context) {
    // initialize() copies it into the inherited context, the field backup() reads.
    this.appContext = context;
  }

  /**
   * Returns the singleton's instance.
   * 
   * @param context
   *          the system's Context
   * @return the singleton's instance
   */
  public static CallLogBackupService getInstance(Context context) {
    // Only the first call's context is used; later calls return the same instance and ignore their
    // argument.
    if (instance == null) {
      // The current notifier is cleared while the instance is built and restored afterwards, so
      // the caller's notifier is left unchanged.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is held so the singleton does not keep an activity alive.
      instance = new CallLogBackupService(context.getApplicationContext());
      // inject dependencies
      instance.initialize();
      // restore the previous notifier
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance;
  }

  /**
   * Method used to inject dependencies.
   */
  private void initialize() {
    callLogReader = CallLogSourceFactory.getInstance(appContext);
    backupWriter = ObjectWriterFactory.getInstance(appContext);
    super.context = appContext;
  }

}
