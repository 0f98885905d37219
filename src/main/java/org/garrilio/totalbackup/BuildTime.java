/*
 * Exposes one fixed Date, built from an epoch-millisecond constant, as the build time.
 */
package org.garrilio.totalbackup;

import java.util.Date;

public final class BuildTime {
    public static final Date BUILD_DATE = new Date(1461733384112L);
}
