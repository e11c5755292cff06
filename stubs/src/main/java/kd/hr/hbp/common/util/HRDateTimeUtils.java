/* Stand-in for the host platform (not its code): dates shown in the user's format, yyyy-MM-dd. */
package kd.hr.hbp.common.util;

import org.joda.time.DateTime;

public final class HRDateTimeUtils {

    private HRDateTimeUtils() {
    }

    public static String formatUserSettingFromString(String date) {
        return new DateTime(date).toString("yyyy-MM-dd");
    }
}
