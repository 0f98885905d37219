/*
 * Receives broadcasts with BackupReceiver's behavior unchanged, under its own class name.
 */
package org.garrilio.totalbackup.broadcastreceiver;

public final class SchedulerReceiver_ extends BackupReceiver {

}
