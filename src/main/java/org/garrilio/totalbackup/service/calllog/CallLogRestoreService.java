package org.garrilio.totalbackup.service.calllog;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.data.calllog.CallLogSourceFactory;
import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;

/**
 * Singleton class that creates the call log restore task and injects its dependencies.
 * 
 */
public final class CallLogRestoreService extends CallLogRestoreTask {

  /** The singleton's instance */
  private static CallLogRestoreService instance;

  /** Reference to the system's Context class */
  private Context                              appContext;

  /**
   * Required private constructor
   */
  private CallLogRestoreService(Context context) {
    // initialize() copies it into the inherited context, the field restore() reads.
    this.appContext = context;
  }

  /**
   * Returns the singleton's instance.
   * 
   * @param context
   *          the system's Context
   * @return the singleton's instance
   */
  public static CallLogRestoreService getInstance(Context context) {
    // Only the first call's context is used; later calls return the same instance and ignore their
    // argument.
    if (instance == null) {
      // The current notifier is cleared while the instance is built and restored afterwards, so
      // the caller's notifier is left unchanged.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is held so the singleton does not keep an activity alive.
      instance = new CallLogRestoreService(context.getApplicationContext());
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
    callLogWriter = CallLogSourceFactory.getInstance(appContext);
    fileReader = ObjectReaderFactory.getInstance(appContext);
    super.context = appContext;
  }
  
}
